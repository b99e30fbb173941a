/*
 * Takes touch events through onTouchEvent, reports whether scaling is in progress, and notifies a
 * set OnGestureListener.
 */
package com.valnenix.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();
    boolean onTouchEvent(MotionEvent ev);
    void setOnGestureListener(OnGestureListener listener);
}
