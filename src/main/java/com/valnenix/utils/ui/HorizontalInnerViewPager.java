/*
 * On every touch event this decides whether the parents may take over the gesture, by comparing
 * the move with the down point, then passes the event on to the ViewPager.
 */
package com.valnenix.utils.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager to put inside scrolling parents: it keeps horizontal drags for itself and leaves
 * vertical ones to the parents.
 */
public class HorizontalInnerViewPager extends ViewPager {
	private float downX, downY;

	public HorizontalInnerViewPager(Context context) {
		super(context);
	}

	public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// A new gesture starts claimed, so no parent can intercept it before its direction is
			// known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Distances are measured from the down point, not from the last move. 20 px across and
			// 5 px down keeps the drag; 5 px across and 20 px down releases it. Equal distances
			// count as horizontal.
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// A mostly vertical drag goes back to the parents.
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The claim ends with the gesture, so the next gesture starts fresh.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
