/*
 * Builds its content in code: an InformationList is created with this activity as its context and
 * added to layout_main. The back button finishes the screen.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 教育资讯: hosts an InformationList.
 */
public class Information extends Activity {

	private LinearLayout layout_main;
	private InformationList view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		layout_main = (LinearLayout) findViewById(R.id.layout_main);
		view = new InformationList(Information.this);
		// MATCH_PARENT both ways gives the list all of layout_main.
		layout_main.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		findViewById(R.id.informationdet_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
