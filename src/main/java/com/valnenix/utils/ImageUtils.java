/*
 * Bitmap helpers: decoding from a file, stretching to a fixed size, saving as JPEG, and loading a
 * URL into an ImageView with rounded corners through the shared ImageLoader. saveJPEGImage uses
 * scaleBitmap whenever the size differs.
 */
package com.valnenix.utils;

import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valnenix.config.Define;

public class ImageUtils {

	/** Decodes the image file at path; null when it cannot be read. */
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** A new bitmap of exactly width x height holding bm scaled; bm itself is left as it is. */
	public static Bitmap scaleBitmap(Bitmap bm, int width, int height) {
		// The whole source is drawn into the whole target rect, so the aspect ratio is not kept:
		// 200x100 into 100x100 halves the width only.
		Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaled);
		// Filtering smooths the resampled pixels, and anti-aliasing smooths the edges.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, width, height), paint);
		return scaled;
	}

	/**
	 * Writes bm, scaled to width x height when its size differs, as a JPEG of the given quality
	 * (0-100) to path. Returns whether the file was written.
	 */
	public static boolean saveJPEGImage(String path, Bitmap bm, int width, int height, int quality) {
		Bitmap out = bm;
		// Only a size mismatch costs a new bitmap. At the same size, bm is compressed directly.
		if (bm.getWidth() != width || bm.getHeight() != height) {
			out = scaleBitmap(bm, width, height);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// compress reports its own success. An IOException from opening or flushing the file
			// gives false instead.
			boolean ok = out.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Loads the image at url into imageView with its corners rounded by radius dp. */
	public static void setRoundByUrl(Context context, int radius, ImageView imageView, String url) {
		// The shared default options are copied and only the displayer is swapped, so the defaults
		// themselves are unchanged. A radius of 8 dp at density 2 becomes 16 px.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(Define.getDisplayImageOptions())
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, radius)))
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
