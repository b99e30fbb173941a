/*
 * Draws page-indicator dots whose sizes come from dp values. setPoint sets how many dots there are
 * and setCurrentPoint which one is highlighted. onMeasure and onDraw share the same radius and
 * gap, so the drawn row fits the measured width.
 */
package com.valnenix.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.valnenix.utils.DensityUtil;

/** A row of page-indicator dots, the current one drawn solid white. */
public class BannerPoint extends View {
	private int count = 0;
	private int current = 0;
	private final int radius;
	private final int gap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BannerPoint(Context context) {
		super(context);
		radius = DensityUtil.dip2px(context, 3);
		gap = DensityUtil.dip2px(context, 6);
	}

	/** The number of dots. */
	public void setPoint(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	/** Marks the dot at index as the current page. */
	public void setCurrentPoint(int index) {
		current = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every dot has a gap before it and one more gap follows the last. With radius 3 px and
		// gap 6 px, three dots measure 18 + 24 = 42 px wide and 6 + 12 = 18 px high.
		int w = count > 0 ? count * 2 * radius + (count + 1) * gap : 0;
		int h = 2 * radius + 2 * gap;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// The spacing matches onMeasure: with those sizes the centres fall at 9, 21 and 33.
			float cx = gap + radius + i * (2 * radius + gap);
			// The other dots are white at half alpha. An index outside 0..count-1 highlights none.
			paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(cx, cy, radius, paint);
		}
	}
}
