/*
 * A titled message dialog built only through its Builder: the private constructor forces callers
 * through create(). create() removes the window title bar, inflates the sharecomplete layout and
 * fills its two text views.
 */
package com.valnenix.parent;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Shown when a share has completed.
 */
public class ShareCompleteDialog extends Dialog {

	private ShareCompleteDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public ShareCompleteDialog create() {
			ShareCompleteDialog dialog = new ShareCompleteDialog(context);
			// requestWindowFeature must come before setContentView; Android refuses window
			// features requested after content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflated with no parent; the dialog window becomes its container through
			// setContentView.
			View layout = LayoutInflater.from(context).inflate(R.layout.sharecomplete, null);
			((TextView) layout.findViewById(R.id.tv_title)).setText(title);
			((TextView) layout.findViewById(R.id.tv_content)).setText(message);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
