/*
 * Hosts three tabs in a FragmentTabHost, each tagged with its title. After the first layout it
 * asks the server for the child's unread flags to show the Home tab's red dots. onActivityResult
 * finds the tab fragments by those same title tags. The statics mMainFrameActivity and
 * HomeFrame.mHomeFrame expose the live instances.
 */
package com.valnenix.tp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.JsonUtils;

/**
 * 主界面：首页、辅导、我的三个标签
 */
public class MainFrameActivity extends FragmentActivity {
	/**
	 * Cleared in onDestroy only while it still points at this instance, so an older instance's
	 * destroy does not wipe a newer one.
	 */
	public static MainFrameActivity mMainFrameActivity;

	private static final String[] TABS = { "首页", "辅导", "我的" };
	/**
	 * Parallel to TABS: index i pairs a title with its fragment class.
	 */
	private static final Class[] FRAMES = { HomeFrame.class, CoachFrame.class, UserFrame.class };

	/**
	 * Created on the main thread; the badge update is posted through it.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe);
		mMainFrameActivity = this;
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		for (int i = 0; i < TABS.length; i++) {
			// Inflated without a parent, because setIndicator attaches it to the tab.
			TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.tabbar_layout, null);
			tab.setText(TABS[i]);
			// The tag is the title, which onActivityResult passes to findFragmentByTag.
			tabHost.addTab(tabHost.newTabSpec(TABS[i]).setIndicator(tab), FRAMES[i], null);
		}
		// The Home tab's badges exist once the tab host is on screen and has made its first tab.
		tabHost.post(new Runnable() {
			public void run() {
				getPoint();
			}
		});
	}

	/**
	 * 读取孩子的未读标记，显示首页各入口的红点
	 */
	public void getPoint() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Network call on the worker thread, for the student id held in Data.
					JSONObject jsobj = BaseDataService.getChildren(Data.getInstance().studentId);
					// Any code other than 100 leaves the badges as they are.
					if (jsobj.getInt("code") == 100) {
						final Map map = JsonUtils.parseJson(jsobj.getJSONObject("result"));
						mHandler.post(new Runnable() {
							public void run() {
								HomeFrame home = HomeFrame.mHomeFrame;
								// HomeFrame may not exist yet, or may not have its views, when the
								// reply arrives; then no dot changes until getPoint runs again.
								if (home == null || home.p_dati == null) {
									return;
								}
								show(home.p_dati, map, "dati");
								show(home.p_pingan, map, "kaoqin");
								// One dot per Home entry, lit by any of its flags; the hudong dot
								// covers five.
								show(home.p_hudong, map, "zuoye", "tongzhi", "kechengbiao", "qingjia", "shipu");
								show(home.p_banji, map, "guangrongbang", "banganbu", "zuocibiao", "banhui");
							}
						});
					}
				} catch (NetConnectionException e) {
					// Failures are only logged; the badges keep their current state.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** The badge shows while any of the flags is "1". */
	private static void show(View badge, Map map, String... flags) {
		boolean unread = false;
		for (String flag : flags) {
			// String.valueOf turns a missing key into "null" and a number 1 into "1", so absent
			// and non-1 values both count as read.
			unread |= "1".equals(String.valueOf(map.get(flag)));
		}
		// GONE rather than INVISIBLE, so a hidden dot takes no space.
		badge.setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	/**
	 * The tabs start their screens through this activity, so their results come here and are
	 * passed on to them; a request a fragment made itself carries its index in the high bits and
	 * has already reached it through super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes that fit in the low 16 bits, such as 1, came from the activity itself and are
		// offered to every tab. A code such as 0x00010001 fails the mask and is skipped here.
		if ((requestCode & 0xffff0000) == 0) {
			for (String tag : TABS) {
				Fragment frame = getSupportFragmentManager().findFragmentByTag(tag);
				// Tabs never opened have no fragment yet and are skipped.
				if (frame != null) {
					frame.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMainFrameActivity == this) {
			mMainFrameActivity = null;
		}
	}
}
