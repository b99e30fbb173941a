/*
 * Settings menu. Each of three rows starts another screen with an explicit Intent and expects no
 * result, and the back button finishes. The about-us row passes ABOUT_US_ID as the "educationId"
 * extra of AboutUsDetails, which selects the page it shows.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnenix.tp.AboutUsDetails;

/**
 * 设置: change phone, feedback, about us.
 */
public class SetActivity extends Activity {

	/** The ed.do article that holds the "about us" page. */
	private static final String ABOUT_US_ID = "aboutus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		findViewById(R.id.ivLogin_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 更换手机号
		findViewById(R.id.linear1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Same as new Intent(SetActivity.this, AmendPhone.class); no extras are sent.
				intent.setClass(SetActivity.this, AmendPhone.class);
				startActivity(intent);
			}
		});
		// 意见反馈
		findViewById(R.id.linear2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SetActivity.this, SuggestActivity.class);
				startActivity(intent);
			}
		});
		// 关于我们
		findViewById(R.id.linear3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The key must match what AboutUsDetails reads from its Intent; the value is a
				// fixed text id.
				intent.putExtra("educationId", ABOUT_US_ID);
				intent.setClass(SetActivity.this, AboutUsDetails.class);
				startActivity(intent);
			}
		});
	}
}
