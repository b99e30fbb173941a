/*
 * Activity that displays the text handed to it in its intent and returns result code 3 to the
 * caller when the back image is tapped.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.utils.ui.ProgressDialogEx;

/**
 * Shows the string passed under the extra "data" in the wv_oauth text view.
 */
public class Introduce extends Activity {

	private LinearLayout informationdetails_details;
	private TextView informationdetails_detailsTitle,
			informationdetails_detailsContent, informationdetails_detailsDate,
			tv_introduce;
	private ImageView informationdet_back;
	private String introduce;
	private ProgressDialogEx progressDlgEx;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);

		informationdetails_details = (LinearLayout) findViewById(R.id.informationdetails_details);
		informationdetails_detailsTitle = (TextView) findViewById(R.id.informationdetails_detailsTitle);
		informationdetails_detailsContent = (TextView) findViewById(R.id.informationdetails_detailsContent);
		informationdetails_detailsDate = (TextView) findViewById(R.id.informationdetails_detailsDate);
		Intent i = getIntent();
		// The text is read only here in onCreate, and this is the only place that fills the
		// wv_oauth view.
		introduce = i.getStringExtra("data");
		informationdet_back = (ImageView) findViewById(R.id.informationdet_back);
		informationdet_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is set before finish so the caller's onActivityResult receives code
				// 3.
				Introduce.this.setResult(3);
				Introduce.this.finish();
			}
		});
		tv_introduce = (TextView) findViewById(R.id.wv_oauth);
		tv_introduce.setText(introduce);
	}

	private String fmtString(String str) {
		return str;
	}

}
