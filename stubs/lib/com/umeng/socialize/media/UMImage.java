// Stand-in for Umeng share's UMImage: a picture to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		// Only a bitmap is taken here; Umeng's UMImage also accepts URLs, files and resource ids.
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return bitmap == null ? "UMImage(none)" : "UMImage(" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
	}
}
