/*
 * Declares a Jelly Bean postOnAnimation helper taking a view and a runnable; its body is empty, so
 * calls return without scheduling r.
 */
package com.valnenix.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void postOnAnimation(View view, Runnable r) {
    }
}
