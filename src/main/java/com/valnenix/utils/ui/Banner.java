/*
 * An auto-scrolling image carousel: a FrameLayout holding a ViewPager, a bottom title TextView and
 * a page-indicator strip. Callers add entries with addImage and then call refresh. Refresh builds
 * one page view per entry on the handler's thread, installs a new adapter and, a second later,
 * rebuilds the indicator with one point per entry. A Timer advances the pager every 3 seconds
 * through mHandler, wrapping to the first page. The adapter loads each page's image by URL when
 * the page is instantiated.
 */
package com.valnenix.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.parent.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Banner extends FrameLayout {
	private ViewPagerAdapter adapter;
	protected boolean isNetMode = false;
	/**
	 * Raw entries, each a Map with "url" and "param" keys. clear empties only this list; pages
	 * already built stay until the next refresh.
	 */
	private List listData=new ArrayList();
	private BannerPoint bannerPoint;
	/**
	 * Page views built by refresh. The adapter is given this same list, so refilling it also
	 * changes what the adapter holds.
	 */
	private ArrayList mList;
	private ViewPager mViewPager;
	private Timer timer;
	private OnBannerItemCLick mOnBannerItemCLick = null;
	/**
	 * Both refresh runnables synchronize on this object.
	 */
	private Object lock = new Object();
	private Handler mHandler = new Handler();
	TextView tvTitle;
	/**
	 * A translucent strip that holds the indicator. It is added to the banner by refresh's delayed
	 * step, not by the constructor.
	 */
	private LinearLayout layoutBannerPoint = new LinearLayout(getContext());

	public void setOnBannerItemCLick(OnBannerItemCLick mOnBannerItemCLick) {
		this.mOnBannerItemCLick = mOnBannerItemCLick;
	}

	public Banner(Context context,AdapterView.OnItemClickListener listener) {
		super(context);
		
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutBannerPoint.setLayoutParams(lpp);
    	layoutBannerPoint.setGravity(Gravity.CENTER);
		
    	layoutBannerPoint.setBackgroundColor(0x40000000);
    	
		bannerPoint = new BannerPoint(getContext());
		mList = new ArrayList();
		mViewPager = new HorizontalInnerViewPager(getContext());
		addView(mViewPager,  LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
		// onPageScrolled fires during every scroll, including the timer's own setCurrentItem. Each
		// scroll therefore restarts the 3-second countdown, so a manual swipe delays the next
		// auto-advance.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				bannerPoint.setCurrentPoint(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				startTimer();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		tvTitle = new TextView(getContext());
		tvTitle.setTextSize(16);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setPadding(5, 0, 130, 3);
		tvTitle.setMaxLines(1);
		tvTitle.setMaxEms(40);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		tvTitle.setTextColor(Color.WHITE);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		addView(tvTitle, lp);
		
		startTimer();
	}

	/**
	 * Cancels any previous Timer before creating one, so repeated calls leave one schedule
	 * running. The first tick comes after 3000 ms and then every 3000 ms.
	 */
	public void startTimer() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The tick posts to mHandler because the Timer runs on its own thread, while the
				// pager must be changed on the thread that owns the view.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						int n = mViewPager.getCurrentItem() + 1;
						// Wraps after the last page. With 4 pages, current item 3 gives n=4, which
						// resets to 0. With no pages, n becomes 0.
						if(n >= mList.size()) n = 0;
						mViewPager.setCurrentItem(n);
						Log.e("ddddddd", "n="+n+",mViewPager.getChildCount()="+mViewPager.getChildCount());
					}
				});
				
			}
		}, 3000, 3000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimer();
	}

	/** The timer stops with the view, so a closed screen's banner neither runs on nor is held. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
	}

	class ImgData{
		public int imgid;
		public String url;
		public String param;
		public boolean isLoad = false;
		public Drawable img = null;
	}
	
	public void clear() {
		listData.clear();
	}

	public void addImage(String url,String param) {
		Map map = new HashMap();
		map.put("url",url);
		map.put("param",param);
		listData.add(map);
	}
	
	/**
	 * Works in two posted steps. Pages are rebuilt when the first runnable runs, and the indicator
	 * is rebuilt 1000 ms later. Both read listData when they run, not when refresh is called.
	 */
	public void refresh() {
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					mViewPager.removeAllViewsInLayout();
					mList.clear();
					for (int i = 0; i < listData.size(); i++) {
						// ii captures the loop index, so each page's click reports its own
						// position.
						final int ii = i;
						View view = LayoutInflater.from(getContext()).inflate(
								R.layout.layout_guide, null);

						final ImageView ivImg = (ImageView) view
								.findViewById(R.id.ivImg);
						String url = ((Map) listData.get(i)).get("url").toString();

						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mOnBannerItemCLick != null)
									mOnBannerItemCLick.itemCLick(ii);
							}
						});
						// Every page starts with this drawable; instantiateItem later loads the
						// real image over it.
						ivImg.setImageResource(R.drawable.welcome3);
						mList.add(view);
					}
					// A fresh adapter is set on each refresh. Because getItemPosition returns
					// POSITION_NONE, notifyDataSetChanged recreates all pages.
					adapter = new ViewPagerAdapter(mList);
					mViewPager.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		
		});
		
		mHandler.postDelayed(new Runnable() {
		
			@Override
			public void run() {
				synchronized (lock) {

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

					// 移除旧的指示器容器
					for(int i=0;i<getChildCount();i++)
						if(getChildAt(i) == layoutBannerPoint){
							removeView(layoutBannerPoint);
							break;
						}

					// The strip is removed above before it is added here, because a view that
					// already has a parent cannot be added again.
					addView(layoutBannerPoint,params);
					
					layoutBannerPoint.setPadding(10, 0, 0, 10);
					
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.gravity = Gravity.RIGHT|Gravity.TOP;
					
					// 移除旧的指示器
					for(int i=0;i<layoutBannerPoint.getChildCount();i++)
						if(layoutBannerPoint.getChildAt(i) == bannerPoint){
							layoutBannerPoint.removeView(bannerPoint);
							break;
						}

					// A new indicator replaces the old one on each refresh, sized to the number of
					// entries and reset to point 0. The page listener reads the field, so it
					// updates this new instance.
					bannerPoint = new BannerPoint(getContext());
					bannerPoint.setPoint(listData.size());
					layoutBannerPoint.addView(bannerPoint,params1);
					bannerPoint.setCurrentPoint(0);
				
				
			}}
		}, 1000);
	}

	public class ViewPagerAdapter extends PagerAdapter {

		private ArrayList<View> mList;

		/**
		 * Keeps the caller's list rather than a copy, so it is the banner's mList.
		 */
		public ViewPagerAdapter(ArrayList list) {
			this.mList = list;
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
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("wing", "viewAdatper here");
			// The page list and listData can differ in size if addImage or clear ran after the
			// last refresh. In that case the page keeps its placeholder. A failed load is
			// swallowed, which also leaves the placeholder.
			if(listData.size()>position) {
				String urlPath = ((Map)listData.get(position)).get("url").toString();
				ImageView ivImg = (ImageView)mList.get(position).findViewById(R.id.ivImg);
				try {
					ImageLoader.getInstance().displayImage(urlPath, ivImg, Define.getDisplayImageOptions());
				} catch (Exception e) {
				}
			}
			container.addView(mList.get(position));
			return mList.get(position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	/**
	 * Receives the zero-based index of the tapped page, in addImage order as of the last refresh.
	 */
	public interface OnBannerItemCLick{
		public void itemCLick(int position);
	}
}
