/*
 * A plain Gallery subclass with the two standard constructors, so it can be built in code or from
 * layout XML.
 */
package com.valnenix.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A Gallery of detail images. */
public class DetialGallery extends Gallery {

	public DetialGallery(Context context) {
		super(context);
	}

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
