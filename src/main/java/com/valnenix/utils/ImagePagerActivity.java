/*
 * Shows a swipeable set of remote images full screen, one ImageView page per URL. onCreate reads
 * the URL array and the start index from the launching intent. The inner adapter then builds each
 * page on demand and hands its URL to the shared ImageLoader, which fills the view asynchronously
 * with the app's default display options.
 */
package com.valnenix.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnenix.config.Define;
import com.valnenix.parent.R;

/**
 * Full-screen viewer of the images whose URLs come in the "image_urls" extra, one page each,
 * opening at the page in "image_index".
 */
public class ImagePagerActivity extends Activity {
	private static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String EXTRA_IMAGE_URLS = "image_urls";

	private ViewPager mPager;
	/**
	 * This is read once in onCreate and used by the adapter for the page count and for each page's
	 * URL, so the intent needs the "image_urls" extra.
	 */
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter());
		// ViewPager keeps the page inside 0..count-1.
		mPager.setCurrentItem(index);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's view itself as its key, so the match is a test of
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(Color.BLACK);
			// The view joins the container before loading starts. destroyItem removes the same
			// view when the pager drops the page.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls[position], imageView, Define.getDisplayImageOptions());
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
