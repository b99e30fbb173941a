/*
 * Shows a swipeable welcome guide of three pages, each inflated from layout_guide with its own
 * drawable. Tapping the last page opens Login, stores "isGuide" = "1" in shared preferences and
 * finishes the guide. ViewPagerAdapter serves the prebuilt page views by position, adding them to
 * the pager when instantiated and removing them when destroyed.
 */
package com.valnenix.tp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnenix.parent.Login;
import com.valnenix.parent.R;
import com.valnenix.utils.SharedPreferencesUtils;
import com.valnenix.utils.ui.DetialGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GuideActivity extends Activity {

	private Handler mHandler = new Handler();
	private ViewPager mViewPager;
	private ArrayList mList;
	public static List mps = new ArrayList();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	private DetialGallery gallery = null;
	private Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mList = new ArrayList();
		View view = LayoutInflater.from(this).inflate(R.layout.layout_guide,
				null);
		ImageView iv = (ImageView) view.findViewById(R.id.ivImg);
		iv.setImageResource(R.drawable.welcome1);
		mList.add(view);
		view = LayoutInflater.from(this).inflate(R.layout.layout_guide, null);
		iv = (ImageView) view.findViewById(R.id.ivImg);
		iv.setImageResource(R.drawable.welcome2);
		mList.add(view);
		view = LayoutInflater.from(this).inflate(R.layout.layout_guide, null);
		iv = (ImageView) view.findViewById(R.id.ivImg);
		iv.setImageResource(R.drawable.welcome3);
		mList.add(view);
		// view now refers to the third page, so only the last page reacts to taps.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuideActivity.this.startActivityForResult(new Intent(
						GuideActivity.this, Login.class), 0);
				// Saved before finish so the flag is written while the activity is still valid.
				SharedPreferencesUtils.put(GuideActivity.this, "isGuide", "1");
				GuideActivity.this.finish();

			}
		});

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(mList);
		mViewPager.setAdapter(adapter);
	}

	/**
	 * Pages are created once and reused; instantiateItem returns the View itself as the page key,
	 * which isViewFromObject compares by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> mList;

		// 构造方法，参数是我们的页卡，这样比较方便。
		public ViewPagerAdapter(ArrayList list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page from the pager but keeps it in mList, so scrolling back re-adds the
			// same View.
			container.removeView(mList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("wing", "viewAdatper here");
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}

}
