/*
 * Clips the image's drawing to a rounded rectangle the size of the view. setParam and setArc store
 * the radii and the corner choices, then invalidate. onDraw rebuilds the path from them on every
 * draw.
 */
package com.valnenix.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose chosen corners are cut round. */
public class RoundAngleImageView extends ImageView {
	/**
	 * A zero in either radius turns the clip off.
	 */
	private int roundWidth = 0;
	private int roundHeight = 0;
	private boolean leftTop = true, rightTop = true, leftBottom = true, rightBottom = true;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The corner radii in pixels, across and down. */
	public void setParam(int width, int height) {
		roundWidth = width;
		roundHeight = height;
		invalidate();
	}

	/** Which corners are rounded: left top, right top, left bottom, right bottom. */
	public void setArc(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
		this.leftTop = leftTop;
		this.rightTop = rightTop;
		this.leftBottom = leftBottom;
		this.rightBottom = rightBottom;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both radii must be positive; otherwise the image draws unclipped.
		if (roundWidth > 0 && roundHeight > 0) {
			float rw = roundWidth, rh = roundHeight;
			// Path.addRoundRect reads the radii as x,y pairs clockwise from the top left, so
			// bottom right comes before bottom left. A corner that is turned off gets 0, 0 and
			// stays square.
			float[] radii = new float[] {
					leftTop ? rw : 0, leftTop ? rh : 0,
					rightTop ? rw : 0, rightTop ? rh : 0,
					rightBottom ? rw : 0, rightBottom ? rh : 0,
					leftBottom ? rw : 0, leftBottom ? rh : 0 };
			rect.set(0, 0, getWidth(), getHeight());
			path.reset();
			path.addRoundRect(rect, radii, Path.Direction.CW);
			// save and restore limit the clip to this drawing.
			canvas.save();
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
