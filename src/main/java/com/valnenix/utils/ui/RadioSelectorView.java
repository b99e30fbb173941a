/*
 * The selection lives only in position. init builds the TextViews and their click handlers. draw
 * paints every button from position and the size fields. A click sets position, redraws and only
 * then notifies, so the listener reads the new index through getPosition.
 */
package com.valnenix.utils.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.utils.DensityUtil;

/**
 * A row of buttons of which exactly one is selected. init creates the buttons; draw applies the
 * sizes and shows the selection. A tap selects a button and calls the OnChangeListener.
 */
public class RadioSelectorView extends LinearLayout {
	/**
	 * Fill of the selected button and text colour of the unselected ones.
	 */
	private static final int COLOR_SELECTED = 0xFF2DB7F5;

	private OnChangeListener mOnChangeListener;
	private List<TextView> buttons = new ArrayList<TextView>();
	private int position = 0;
	/**
	 * The sizes default to 80x36 dp and 14 sp. draw reads them, so set them before calling it.
	 */
	private int buttonWidth = 80;
	private int buttonHeight = 36;
	private int fontsize = 14;

	public interface OnChangeListener {
		public void onChange();
	}

	public RadioSelectorView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public RadioSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mOnChangeListener = listener;
	}

	/** The index of the selected button. */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		// This stores the index only; the buttons change at the next draw.
		this.position = position;
	}

	/** Width of each button in dp. */
	public void setButtonWidth(int width) {
		buttonWidth = width;
	}

	/** Height of each button in dp. */
	public void initButtonHeight(int height) {
		buttonHeight = height;
	}

	/** Text size of the buttons in sp. */
	public void setFontsize(int size) {
		fontsize = size;
	}

	/** Creates count buttons labelled with names, replacing any earlier ones. */
	public void init(int count, String[] names) {
		removeAllViews();
		buttons.clear();
		for (int i = 0; i < count; i++) {
			// The index is copied into a final variable so each listener keeps its own.
			final int index = i;
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(names[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					position = index;
					draw();
					if (mOnChangeListener != null) {
						mOnChangeListener.onChange();
					}
				}
			});
			buttons.add(button);
			addView(button);
		}
	}

	/** Lays the buttons out at the set sizes and marks the selected one. */
	public void draw() {
		// The sizes are converted on every draw, so changes take effect at the next one: 80 dp at
		// density 2 is 160 px.
		int w = DensityUtil.dip2px(getContext(), buttonWidth);
		int h = DensityUtil.dip2px(getContext(), buttonHeight);
		for (int i = 0; i < buttons.size(); i++) {
			TextView button = buttons.get(i);
			// Any earlier layout params are replaced, giving every button the same fixed size.
			button.setLayoutParams(new LinearLayout.LayoutParams(w, h));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);
			// A position outside the buttons leaves all of them unselected.
			if (i == position) {
				button.setBackgroundColor(COLOR_SELECTED);
				button.setTextColor(Color.WHITE);
			} else {
				button.setBackgroundColor(Color.WHITE);
				button.setTextColor(COLOR_SELECTED);
			}
		}
	}
}
