/*
 * A plain LinearLayout that panels extend; it is built in code only.
 */
package com.valnenix.utils.ui;

import android.content.Context;
import android.widget.LinearLayout;

/** Base of the app's panels: a LinearLayout that a subclass fills with its own layout. */
public class WindowsBase extends LinearLayout {

	public WindowsBase(Context context) {
		super(context);
	}
}
