/*
 * Shows a class-announcement screen with four tabs, each backed by a fragment in a ViewPager, plus
 * red-dot markers that flag tabs with unseen content. Tapping a tab header moves the pager, and
 * PagerListener then restyles the headers, refreshes that page's fragment, tells the server the
 * tab was seen and hides its dot. getPoint loads the dot flags on a worker thread and posts the
 * result to the UI thread through mHandler. The same worker-thread-then-post pattern drives
 * showHonorRoll, showClassLeader, showMeeting and popDown, which build rows or a popup inside this
 * activity's own layout. Umeng calls record an open event and bracket the activity's visible time.
 */
package com.valnenix.parent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnenix.adapter.FragmentAdapter;
import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.fragment.ClassConversation_Fragment;
import com.valnenix.fragment.ClassLeader_Fragment;
import com.valnenix.fragment.DeskRank_Fragment;
import com.valnenix.fragment.Honor_Fragment;
import com.valnenix.tp.MainFrameActivity;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RadioSelectorView;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceMent extends FragmentActivity {
	
	private String[] buttonNames = {"光荣榜","班干部","座次表","班会"};
	
	/**
	 * Container that showHonorRoll, showClassLeader and showMeeting fill with inflated rows; each
	 * of them hides it when the server list is empty.
	 */
	private LinearLayout announcement_main;
	
	private Context context;
	
	private ClassConversation_Fragment mClassConversation_Fragment;
	
	private DeskRank_Fragment mDeskRank_Fragment;
	
	private Honor_Fragment mHonor_Fragment;
	
	private ClassLeader_Fragment mClassLeader_Fragment;
	
	private RadioSelectorView rsView;
	
	/**
	 * Built as a field initializer on the thread that creates the activity, the main thread, so
	 * every Runnable posted here from a worker thread runs on the UI thread and may touch views.
	 */
	protected Handler mHandler = new Handler();
	
	private LayoutInflater factory;
	
	/**
	 * Wraps mHandler, so worker threads can show and close the progress dialog through it without
	 * touching views themselves.
	 */
	private  ProgressDialogEx progressDlgEx;
	
	private	int rowStart = 0;
	
	private LinearLayout announcement_honorroll;
	private LinearLayout announcement_classleader;
	private LinearLayout announcement_seat;
	private LinearLayout announcement_classmeeting;
	
	private TextView announcement_honorroll_text;
	private TextView announcement_classleader_text;
	private TextView announcement_seat_text;
	private TextView announcement_classmeeting_text;
	
	private TextView classmeeting_content;
	private TextView classmeeting_time;
	
	private ViewPager pager;
	
	private List<Fragment> fragmentnList;
	private FragmentAdapter adapter;
	
	private ImageView announcement_back;
	
	private View announcement_honorroll_view;
	private View announcement_classleader_view;
	private View announcement_seat_view;
	private View announcement_classmeeting_view;
	
	private LinearLayout announce;
	/**
	 * Current honor-roll row being filled; showHonorRoll inflates a new one at each multiple of
	 * three entries and fills slots two and three into it.
	 */
	private LinearLayout convertView;
	
	private AnimationDrawable anim = null;
	
	/**
	 * Red-dot markers, one per tab, in the same order as the pager pages; they start hidden and
	 * only getPoint makes them visible.
	 */
	private View p_guangrongbang;
	private View p_banganbu;
	private View p_zuocibiao;
	private View p_banhui;
	
	/**
	 * Records the selected page as position plus one, so it runs from 1 to 4.
	 */
	private int p = 1;
	
	private int isTeacher = 0;
	
	private int position;
	
	private List list1;
	private List list2;
	private List merirStudent;
	private List modeStudent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement);
		
		context = this;
		
		announcement_main = (LinearLayout) findViewById(R.id.announcement_main);
		
		announce = (LinearLayout) findViewById(R.id.announce);
  
		// Built after mHandler exists, because the dialog wrapper needs the handler to show and
		// close itself from worker threads.
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		
		factory = LayoutInflater.from(this);
		
		announcement_honorroll = (LinearLayout) findViewById(R.id.announcement_honorroll);
		announcement_classleader = (LinearLayout) findViewById(R.id.announcement_classleader);
		announcement_seat = (LinearLayout) findViewById(R.id.announcement_seat);
		announcement_classmeeting = (LinearLayout) findViewById(R.id.announcement_classmeeting);
		
		announcement_honorroll_text = (TextView) findViewById(R.id.announcement_honorroll_text);
		announcement_classleader_text = (TextView) findViewById(R.id.announcement_classleader_text);
		announcement_seat_text = (TextView) findViewById(R.id.announcement_seat_text);
		announcement_classmeeting_text = (TextView) findViewById(R.id.announcement_classmeeting_text);
		
		announcement_honorroll_view = findViewById(R.id.announcement_honorroll_view);
		announcement_classleader_view = findViewById(R.id.announcement_classleader_view);
		announcement_seat_view = findViewById(R.id.announcement_seat_view);
		announcement_classmeeting_view = findViewById(R.id.announcement_classmeeting_view);
		
		announcement_back = (ImageView) findViewById(R.id.announcement_back);
		// The back arrow simply finishes the activity; no state is saved.
		announcement_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				
			}

			
		});
		
		// The four headers map to pages 0 to 3 in the same order as fragmentnList; header styling
		// is not changed here but in PagerListener once the page actually changes.
		announcement_honorroll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				pager.setCurrentItem(0);	
				
			}
		});
		
		announcement_classleader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				pager.setCurrentItem(1);
				
			}
		});
		
		announcement_seat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				pager.setCurrentItem(2);
				
			}
		});
		
		announcement_classmeeting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				pager.setCurrentItem(3);
				
			}
		});
		
		// Must run before any header is tapped, since every tab listener calls pager, which
		// initViewPager assigns.
		initViewPager();
		
		// These lookups have to come before getPoint, because the Runnable that getPoint posts
		// sets the visibility of these four views.
		p_guangrongbang = findViewById(R.id.p_guangrongbang);
		p_banganbu = findViewById(R.id.p_banganbu);
		p_zuocibiao = findViewById(R.id.p_zuocibiao);
		p_banhui = findViewById(R.id.p_banhui);
		
		// Dots stay hidden until the server reports which tabs have something new.
		p_guangrongbang.setVisibility(View.GONE);
		p_banganbu.setVisibility(View.GONE);
		p_zuocibiao.setVisibility(View.GONE);
		p_banhui.setVisibility(View.GONE);
		
		getPoint();
		/* 友盟统计 */
		MobclickAgent.onEvent(this, "bjgg");
	}
	
	/*
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		
		// Pager index is the fragment's position in fragmentnList, so the add order below must
		// stay in step with the header listeners and the switch in PagerListener.
		pager = (ViewPager) findViewById(R.id.pager);
		
		fragmentnList = new ArrayList<Fragment>();
		
		mHonor_Fragment = new Honor_Fragment();
		mClassLeader_Fragment = new ClassLeader_Fragment();
		mDeskRank_Fragment = new DeskRank_Fragment();
		mClassConversation_Fragment = new ClassConversation_Fragment();
		
		
		fragmentnList.add(mHonor_Fragment);
		fragmentnList.add(mClassLeader_Fragment);
		fragmentnList.add(mDeskRank_Fragment);
		fragmentnList.add(mClassConversation_Fragment);
		
		// FragmentAdapter gets the support FragmentManager, so the four fragments are managed as
		// children of this activity.
		adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentnList);
		pager.removeAllViews();
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so the first page never passes through
		// onPageSelected; the honor tab's header styling comes from the layout, and its seen-flag
		// is cleared by the updateTeacherPoint call inside getPoint.
		pager.setOnPageChangeListener(new PagerListener());
		adapter.notifyDataSetChanged();
	}
	
	/*
	 * textview颜色的重置
	 */
	private void resetTextViewColor() {
		
		// Each onPageSelected case calls this first and then highlights one header, so exactly one
		// text is colored and one underline visible after any page change.
		announcement_honorroll_text.setTextColor(Color.BLACK);
		announcement_classleader_text.setTextColor(Color.BLACK);
		announcement_seat_text.setTextColor(Color.BLACK);
		announcement_classmeeting_text.setTextColor(Color.BLACK);
		
		announcement_honorroll_view.setVisibility(View.INVISIBLE);
		announcement_classleader_view.setVisibility(View.INVISIBLE);
		announcement_seat_view.setVisibility(View.INVISIBLE);
		announcement_classmeeting_view.setVisibility(View.INVISIBLE);
	
	}
	
	
	/*
	 * 判断当前页有没有红点
	 */
	public void getPoint() {
		
		// The request runs off the main thread because Android forbids network calls on it;
		// results return to the UI through mHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					// With no studentId the thread does nothing and all dots stay hidden.
					if(Data.getInstance().studentId != null) {
						JSONObject jsobj = BaseDataService.getChildren(Data.getInstance().studentId);
						if(jsobj != null)
						{
							// Code 100 is the only response treated as success; any other code
							// leaves the dots as they are without a message.
							if (jsobj.getInt("code") == 100) {
								
								JSONObject result = jsobj.getJSONObject("result");
								
								Map map = JsonUtils.parseJson(result);
								
								map.get("dati").toString();
								
								map.get("zuoye").toString();
								
								map.get("tongzhi").toString();
								
								map.get("kechengbiao").toString();
								
								map.get("qingjia").toString();
								
								map.get("shipu").toString();
								
								// Each flag is compared with "1" below; any other string,
								// including "0", leaves that dot hidden.
								final String guangrongbang = map.get("guangrongbang").toString();
								
								final String banganbu = map.get("banganbu").toString();
								
								final String zuocibiao = map.get("zuocibiao").toString();
								
								final String banhui = map.get("banhui").toString();
								
								// View updates are posted to the UI thread, since this code runs
								// on the worker thread.
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										
										p_guangrongbang.setVisibility(View.GONE);
										p_banganbu.setVisibility(View.GONE);
										p_zuocibiao.setVisibility(View.GONE);
										p_banhui.setVisibility(View.GONE);
										
										p_guangrongbang.setVisibility(View.GONE);
										if("1".equals(guangrongbang)) {		
											p_guangrongbang.setVisibility(View.VISIBLE);
										}

										p_banganbu.setVisibility(View.GONE);
										if("1".equals(banganbu)) {
											p_banganbu.setVisibility(View.VISIBLE);
										}
										
										p_zuocibiao.setVisibility(View.GONE);
										if("1".equals(zuocibiao)){
											p_zuocibiao.setVisibility(View.VISIBLE);
										}
										
										p_banhui.setVisibility(View.GONE);
										if("1".equals(banhui)) {
											p_banhui.setVisibility(View.VISIBLE);
										}
										
										// Runs after the dots are set, marking the honor tab seen
										// on the server because it is the opening page and
										// onPageSelected is not fired for it.
										updateTeacherPoint("guangrongbang");
										
									}
								});
								
								
								
							}
						}
					}
					
				}catch(NetConnectionException e) {
					
					// Errors are reported by a popup posted through mHandler; the dots then simply
					// stay hidden.
					DialogUtils.showPopMsgInHandleThread(AnnounceMent.this,
							mHandler, Text.NetConnectFault);
					e.printStackTrace();
					
				}catch(JSONException e) {
					
					DialogUtils.showPopMsgInHandleThread(AnnounceMent.this,
							mHandler, Text.ParseFault);
					e.printStackTrace();
					
				}
				
			}
		}).start();
	}
	
	/*
	 * 更新当前页状态
	 */
	public void updateTeacherPoint(final String key) {
		
		// Sends the tab key for the current student to the server; on a code-100 reply it
		// refreshes the dots kept by MainFrameActivity and, for the honor key only, hides this
		// screen's honor dot.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					if(Data.getInstance().userId != null) {
						
						JSONObject jsobj = BaseDataService.updateStudentPoint(Data.getInstance().studentId, key);
						
						if (jsobj != null && jsobj.getInt("code") == 100) {
							
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									
									// Reaches the main frame through its static instance field so
									// that its own dots reflect the flag just cleared on the
									// server.
									MainFrameActivity.mMainFrameActivity.getPoint();
									
									// Only the honor dot is hidden on success here; onPageSelected
									// hides the other three itself right after calling this
									// method.
									if("guangrongbang".equals(key)) {
										p_guangrongbang.setVisibility(View.GONE);
									}
									
								}
							});
							
							
														
						}
						
					}
				}catch(NetConnectionException e){
					
					DialogUtils.showPopMsgInHandleThread(AnnounceMent.this,
							mHandler, Text.NetConnectFault);
					e.printStackTrace();
					
				}catch(JSONException e) {
					
					DialogUtils.showPopMsgInHandleThread(AnnounceMent.this,
							mHandler, Text.ParseFault);
					e.printStackTrace();
					
				}
				
			}
		}).start();
		
	}

	
	/**
	 * Drives all per-page work on a page change; the scroll callbacks are left empty.
	 */
	private class PagerListener implements OnPageChangeListener {
		

		@Override
		public void onPageScrollStateChanged(int position) {
			
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			// Every case follows the same steps: reset headers, highlight the chosen one, set the
			// backdrop, refresh the fragment, clear the seen-flag on the server and hide the dot
			// locally.
			switch(position){
			
			
			case 0:
				
				resetTextViewColor();
				
				// The selected-tab color; the same rgb(18, 205, 238) is used in all four cases.
				announcement_honorroll_text.setTextColor(Color.rgb(18, 205, 238));
				announcement_honorroll_view.setVisibility(View.VISIBLE);
				
				// Only the honor page uses a drawable backdrop; the other three set a flat
				// rgb(238, 238, 238) light gray, which replaces this drawable when the user leaves
				// page 0.
				announce.setBackgroundResource(R.drawable.grbbj);
				
				mHonor_Fragment.refresh();
				
				// The dot is hidden right away rather than after the server replies, so it
				// disappears even if the request fails.
				updateTeacherPoint("guangrongbang");
				p_guangrongbang.setVisibility(View.GONE);
				
				p = 1;
				break;
				
				
				
				
			case 1:
				
				resetTextViewColor();
				
				announcement_classleader_text.setTextColor(Color.rgb(18, 205, 238));
				
				announcement_classleader_view.setVisibility(View.VISIBLE);
				
				announce.setBackgroundColor(Color.rgb(238, 238, 238));
				
				mClassLeader_Fragment.refresh();
				
				updateTeacherPoint("banganbu");
				p_banganbu.setVisibility(View.GONE);
				p = 2;
				break;
				
			case 2:
				
				resetTextViewColor();
				
				announcement_seat_text.setTextColor(Color.rgb(18, 205, 238));
				
				announcement_seat_view.setVisibility(View.VISIBLE);
				
				announce.setBackgroundColor(Color.rgb(238, 238, 238));
				
				mDeskRank_Fragment.refresh();
				
				updateTeacherPoint("zuocibiao");
				p_zuocibiao.setVisibility(View.GONE);
				p = 3;
				break;
				
			case 3:
				
				resetTextViewColor();
				
				announcement_classmeeting_text.setTextColor(Color.rgb(18, 205, 238));
				
				announcement_classmeeting_view.setVisibility(View.VISIBLE);
				
				announce.setBackgroundColor(Color.rgb(238, 238, 238));
				
				mClassConversation_Fragment.refresh();
				
				updateTeacherPoint("banhui");
				p_banhui.setVisibility(View.GONE);
				p = 4;
				break;
				
			}
			
		}
		
	}
	
	
	private String honorId;
	
	@SuppressWarnings("deprecation")
	private void showHonorRoll() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					
					// Shown from the worker thread through the wrapper; the finally block below
					// closes it on every exit.
					progressDlgEx.simpleModeShowHandleThread();

					final JSONObject jsonData = BaseDataService.honor(2,
							Data.getInstance().classId);
					// Only code 100 builds rows; any other code ends quietly after the dialog
					// closes.
					if (jsonData.getInt("code") == 100) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {

								try {
									
									// Parsing happens inside the posted Runnable, so a
									// JSONException here is caught by the inner catch on the UI
									// thread, not by the outer one.
									JSONArray results = jsonData
											.getJSONArray("results");

									List list = JsonUtils
											.parseJsonArray(results);

								if(list.size() == 0) {

										announcement_main.setVisibility(View.GONE);
										
								} else {

									announcement_main.setVisibility(View.VISIBLE);
							
								// Each category restarts j at 0, so each one begins on a fresh row
								// and its first row keeps linear4 visible.
								for (int i = 0; i < list.size(); i++) {

									Map map = (Map) list.get(i);

									List list2 = (List) map.get("DataList");
									
									final String name = map.get("name").toString();

									for (int j = 0; j < list2.size(); j++) {

										Map map2 = (Map) list2.get(j);

										// A new row starts at j = 0, 3, 6 and so on; with five
										// students, j 0 to 2 fill row one's three slots, and j 3
										// and 4 fill slots one and two of row two, whose third
										// slot is left untouched.
										if (j == 0 || j % 3 == 0) {
											
											convertView = (LinearLayout) factory.inflate(R.layout.honor_roll, null);
				
											announcement_main.addView(convertView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
											
											// rowStart is the index where the current row starts.
											// Later j values in the row use j - rowStart (1 or 2) to
											// pick slot 2 or 3. It is a field, so concurrent
											// builds would share it.
											rowStart = j;
											
											final RoundAngleImageView honor_roll_img1 = (RoundAngleImageView) convertView.findViewById(R.id.honor_roll_img1);
											
											// The same 5 dp value, converted to pixels by
											// DensityUtil, is passed as both setParam arguments,
											// and all four setArc flags are set.
											int w = DensityUtil.dip2px(AnnounceMent.this, 5);
											
											int h = DensityUtil.dip2px(AnnounceMent.this, 5);
											
											honor_roll_img1.setParam(w, h);
											
											honor_roll_img1.setArc(true, true, true, true);
											
											final TextView honor_roll_name = (TextView) convertView.findViewById(R.id.honor_roll_name);
											final TextView honor_roll_name1 = (TextView) convertView.findViewById(R.id.honor_roll_name1);
										
											final LinearLayout linear1 = (LinearLayout) convertView.findViewById(R.id.linear1);
											final LinearLayout linear2 = (LinearLayout) convertView.findViewById(R.id.linear2);
											final LinearLayout linear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
											final LinearLayout linear4 = (LinearLayout) convertView.findViewById(R.id.linear4);
											
											// A failed image load is only printed, so the row
											// still gets its name text.
											try {
											ImageLoader.getInstance().displayImage(
													Define.BASEADDR1
															+ map2.get("icon").toString(),
													honor_roll_img1, Define
															.getDisplayImageOptions());
											} catch(Exception e) {
												e.printStackTrace();
											}
											
											/* 只有第一行头像显示linear4，之后的行都隐藏 */
											if(rowStart >= 3) {
												
												linear4.setVisibility(View.GONE);
											
											} else {
												
												linear4.setVisibility(View.VISIBLE);
												
											}
											
											// The category name appears only in each row's first
											// slot; slots two and three carry just the student
											// name.
											honor_roll_name.setText(name);
											honor_roll_name1.setText(map2.get("studentName").toString());
											
											linear1.setVisibility(View.VISIBLE);
		
										} else {
											
											// Second slot of the current row, found in the
											// convertView inflated at the last multiple of three.
											if (j - rowStart == 1) {
												
												final RoundAngleImageView honor_roll_img2 = (RoundAngleImageView) convertView.findViewById(R.id.honor_roll_img2);

												int w2 = DensityUtil.dip2px(AnnounceMent.this, 5);
												
												int h2 = DensityUtil.dip2px(AnnounceMent.this, 5);
												
												honor_roll_img2.setParam(w2, h2);
												
												honor_roll_img2.setArc(true, true, true, true);
												
												try {
													ImageLoader.getInstance()
														.displayImage(
																Define.BASEADDR1
																		+ map2.get(
																				"icon")
																				.toString(),
																honor_roll_img2,
																Define.getDisplayImageOptions());
												} catch(Exception e) {
													e.printStackTrace();
												}
												
												final TextView honor_roll_name2 = (TextView) convertView.findViewById(R.id.honor_roll_name2);

												final LinearLayout linear1_1 = (LinearLayout) convertView.findViewById(R.id.linear1);
												final LinearLayout linear2_1 = (LinearLayout) convertView.findViewById(R.id.linear2);
												final LinearLayout linear3_1 = (LinearLayout) convertView.findViewById(R.id.linear3);
												
												
												honor_roll_name2.setText(map2.get("studentName").toString());
												
												
												linear2_1.setVisibility(View.VISIBLE);
												
											}
											
											// Third slot; after it the next j is a multiple of
											// three and opens a new row.
											if (j - rowStart == 2) {

												final RoundAngleImageView honor_roll_img3 = (RoundAngleImageView) convertView
														.findViewById(R.id.honor_roll_img3);

												int w3 = DensityUtil.dip2px(AnnounceMent.this, 5);
												
												int h3 = DensityUtil.dip2px(AnnounceMent.this, 5);
												
												honor_roll_img3.setParam(w3, h3);
												
												honor_roll_img3.setArc(true, true, true, true);
												
										
												
												try {
													ImageLoader.getInstance()
														.displayImage(
																Define.BASEADDR1
																		+ map2.get(
																				"icon")
																				.toString(),
																honor_roll_img3,
																Define.getDisplayImageOptions());
												} catch(Exception e) {
													e.printStackTrace();
												}
												final TextView honor_roll_name3 = (TextView) convertView.findViewById(R.id.honor_roll_name3);
												
												final LinearLayout linear1_2 = (LinearLayout) convertView.findViewById(R.id.linear1);
												final LinearLayout linear2_2 = (LinearLayout) convertView.findViewById(R.id.linear2);
												final LinearLayout linear3_2 = (LinearLayout) convertView.findViewById(R.id.linear3);
											
												honor_roll_name3.setText(map2.get("studentName")
														.toString());
										
												linear3_2.setVisibility(View.VISIBLE);
												
											}
										
										}

									}

								}

							}
								
							} catch (JSONException e) {

								e.printStackTrace();
							}

						}
						});

					}

					}catch (NetConnectionException e) {

					e.printStackTrace();
						
					} catch (JSONException e) {
					
					e.printStackTrace();
					} finally {

					// Runs after the background work whether it succeeded or threw, so the dialog
					// never stays open; UI rows are built later on the UI thread.
					progressDlgEx.closeHandleThread();
				}

			}
		}).start();

	}
	
	
	/**
	 * Builds class leader rows in announcement_main, three per row, with the same grouping as
	 * showHonorRoll: a new row at each multiple of 3, filled by i - rowStart.
	 */
	public void showClassLeader() {

		// Unlike showHonorRoll, the list is parsed here on the worker thread, so parse errors
		// reach the outer catch and produce the ParseFault popup.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				try {
				
					progressDlgEx.simpleModeShowHandleThread();
				
					JSONObject jsobj = BaseDataService.post(2,
							Data.getInstance().classId);

					// Only code 100 builds rows; other codes return silently after the dialog
					// closes.
					if (jsobj.getInt("code") == 100) {
						
						JSONArray results = jsobj.getJSONArray("results");
						
						final List listt = JsonUtils.parseJsonArray(results);
				
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								
								if (listt.size() == 0) {
									
									announcement_main.setVisibility(View.GONE);
								
								} else {
									
									announcement_main.setVisibility(View.VISIBLE);
									
									// Local row holder; it starts null and is assigned at i = 0
									// before slots two and three read it, because the first index
									// always opens a row.
									View convertView = null;
								
									for (int i = 0; i < listt.size(); i++) {

										Map map = (Map) listt.get(i);

										// With four leaders, i 0 to 2 fill row one, i 3 opens row
										// two, and that row's second and third slots remain empty.
										if (i == 0 || i % 3 == 0) {

											convertView = factory.inflate(R.layout.class_leader, null);

											announcement_main.addView(convertView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

											rowStart = i;
											
											final RoundAngleImageView class_leader_img1 = (RoundAngleImageView) convertView.findViewById(R.id.class_leader_img1);

											int w = DensityUtil.dip2px(AnnounceMent.this, 5);
											
											int h = DensityUtil.dip2px(AnnounceMent.this, 5);
											
											class_leader_img1.setParam(w, h);
											
											class_leader_img1.setArc(true, true, true, true);
											
											
											final TextView class_leader_name1 = (TextView) convertView.findViewById(R.id.class_leader_name1);
											final TextView class_leader_position1 = (TextView) convertView.findViewById(R.id.class_leader_position1);
											final TextView class_leader_time1 = (TextView) convertView.findViewById(R.id.class_leader_time1);
											
											final LinearLayout class_linear1 = (LinearLayout) convertView.findViewById(R.id.class_linear1);
											final LinearLayout class_linear2 = (LinearLayout) convertView.findViewById(R.id.class_linear2);
											final LinearLayout class_linear3 = (LinearLayout) convertView.findViewById(R.id.class_linear3);
									
											try {
											ImageLoader.getInstance().displayImage(
													Define.BASEADDR1
															+ map.get("icon").toString(),
													class_leader_img1, Define
															.getDisplayImageOptions());
											} catch(Exception e) {
												e.printStackTrace();
											}
											
											// Keeps the text before the first space, so a value "A
											// B" shows as "A"; a value without a space is used
											// whole.
											String startDate = map.get("startDate").toString();
											final String startcreateDate = startDate.split(" ")[0];

											String endDate = map.get("endDate").toString();
											final String endcreateDate = endDate.split(" ")[0];
											
											class_leader_name1.setText(map.get("studentName").toString());
											class_leader_position1.setText(map.get("classLeader").toString());
											// Builds "start-" and "-end" on two lines, so start
											// "A" and end "B" give "A-\n-B".
											class_leader_time1.setText(startcreateDate + "-\n" + "-" + endcreateDate);
											
											class_linear1.setVisibility(View.VISIBLE);
											
										} else {

											// Slot two and slot three repeat slot one's image,
											// name, position and date steps on their own views.
											if (i - rowStart == 1) {

												final RoundAngleImageView class_leader_img2 = (RoundAngleImageView) convertView
														.findViewById(R.id.class_leader_img2);

												int w2 = DensityUtil.dip2px(AnnounceMent.this, 5);
												
												int h2 = DensityUtil.dip2px(AnnounceMent.this, 5);
												
												class_leader_img2.setParam(w2, h2);
												
												class_leader_img2.setArc(true, true, true, true);
												
											
												try {
													ImageLoader.getInstance().displayImage(
															Define.BASEADDR1
																	+ map.get("icon").toString(),
															class_leader_img2, Define
																	.getDisplayImageOptions());
												} catch(Exception e) {
													e.printStackTrace();
												}
											
												final TextView class_leader_name2 = (TextView) convertView.findViewById(R.id.class_leader_name2);
												final TextView class_leader_position2 = (TextView) convertView.findViewById(R.id.class_leader_position2);
												final TextView class_leader_time2 = (TextView) convertView.findViewById(R.id.class_leader_time2);
												
												final LinearLayout class_linear1_1 = (LinearLayout) convertView.findViewById(R.id.class_linear1);
												final LinearLayout class_linear2_1 = (LinearLayout) convertView.findViewById(R.id.class_linear2);
												final LinearLayout class_linear3_1 = (LinearLayout) convertView.findViewById(R.id.class_linear3);
											
												
											    String startDate = map.get("startDate").toString();
											    final String startcreateDate = startDate.split(" ")[0];
	
												String endDate = map.get("endDate").toString();
												final String endcreateDate = endDate.split(" ")[0];
												
												class_leader_name2.setText(map.get("studentName").toString());
												class_leader_position2.setText(map.get("classLeader").toString());
												class_leader_time2.setText(startcreateDate + "-\n" + "-" + endcreateDate);
											
										
												class_linear2_1.setVisibility(View.VISIBLE);
												
											}

											if (i - rowStart == 2) {
										
												final RoundAngleImageView class_leader_img3 = (RoundAngleImageView) convertView
														.findViewById(R.id.class_leader_img3);

												int w3 = DensityUtil.dip2px(AnnounceMent.this, 5);
												
												int h3 = DensityUtil.dip2px(AnnounceMent.this, 5);
												
												class_leader_img3.setParam(w3, h3);
												
												class_leader_img3.setArc(true, true, true, true);
		
												try {
												ImageLoader.getInstance().displayImage(
														Define.BASEADDR1
																+ map.get("icon").toString(),
														class_leader_img3, Define
																.getDisplayImageOptions());
												} catch(Exception e) {
													e.printStackTrace();
												}
												
												String startDate = map.get("startDate").toString();
												final String startcreateDate = startDate.split(" ")[0];

												String endDate = map.get("endDate").toString();
												final String endcreateDate = endDate.split(" ")[0];
												
												final TextView class_leader_name3 = (TextView) convertView.findViewById(R.id.class_leader_name3);
												final TextView class_leader_position3 = (TextView) convertView.findViewById(R.id.class_leader_position3);
												final TextView class_leader_time3 = (TextView) convertView.findViewById(R.id.class_leader_time3);
												
												final LinearLayout class_linear1_2 = (LinearLayout) convertView.findViewById(R.id.class_linear1);
												final LinearLayout class_linear2_2 = (LinearLayout) convertView.findViewById(R.id.class_linear2);
												final LinearLayout class_linear3_2 = (LinearLayout) convertView.findViewById(R.id.class_linear3);

												class_leader_name3.setText(map.get("studentName").toString());
												class_leader_position3.setText(map.get("classLeader").toString());
												class_leader_time3.setText(startcreateDate + "-\n" + "-" + endcreateDate);
											
												class_linear3_2.setVisibility(View.VISIBLE);
												
											}
											
										}

									}
									
								}

							}
						});
					}
					
				}catch (NetConnectionException e) {

					e.printStackTrace();
					DialogUtils.showPopMsgInHandleThread(AnnounceMent.this, mHandler, Text.NetConnectFault);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
					DialogUtils.showPopMsgInHandleThread(AnnounceMent.this, mHandler, Text.ParseFault);
					
				} finally {

					progressDlgEx.closeHandleThread();
				}
			}
		}).start();

	}
	
   /**
    * Replaces announcement_main's content with one row per class meeting, each row opening a
    * detail popup when tapped.
    */
   private void showMeeting() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				try {
				
					progressDlgEx.simpleModeShowHandleThread();
					
					JSONObject jsobj = BaseDataService.classMeeting(2,
							Data.getInstance().classId);
					if (jsobj.getInt("code") == 100) {

						JSONArray results = jsobj.getJSONArray("results");

						final List listt = JsonUtils.parseJsonArray(results);
						
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								
								if(listt.size() == 0) {			
									
									announcement_main.setVisibility(View.GONE);
									
								} else {
									announcement_main.setVisibility(View.VISIBLE);

									// Clearing first means a second call shows the fresh list
									// instead of adding to the old rows.
									announcement_main.removeAllViews();
									
									for (int q = 0; q < listt.size(); q++) {
										
										Map map = (Map) listt.get(q);
										
										// One inflated row per meeting, with no grouping, unlike
										// the three-per-row honor and leader layouts.
										final View convertView = factory.inflate(R.layout.classmeeting, null);
										
										final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.dish);
										
										// These fields are overwritten on every pass and end up
										// pointing at the last row's views; earlier rows keep
										// their text because it is set before the next pass.
										classmeeting_content = (TextView) convertView.findViewById(R.id.classmeeting_content);
										classmeeting_time = (TextView) convertView.findViewById(R.id.classmeeting_time);
										
										announcement_main.addView(convertView);
										
										String title = map.get("title").toString();
										String createDate = map.get("createDate").toString();

										// Copied to a final local so each row's click listener
										// keeps its own meeting id rather than the loop's last
										// one.
										final String classMeeting = map.get("classMeetingId").toString();
										
										// Only the part before the first space is shown, as with
										// the leader dates.
										String[] endTimestr = createDate.split(" ");
										String createDateyear = endTimestr[0];
									
										classmeeting_content.setText(title);	
										classmeeting_time.setText(createDateyear);
										
										convertView.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
											
												// Passes the tapped row as the anchor for the popup.
												popDown(v, classMeeting);
											
											}
										});
										
									}
									
									
								}

							}
						});
					
						
						}
				
					
				}catch (NetConnectionException e) {

					e.printStackTrace();
					
				} catch (JSONException e) {
					
					e.printStackTrace();
					
				} finally {

					progressDlgEx.closeHandleThread();
			}
		}
		}).start();
		
	}
   
   /**
    * Shows a full-screen popup at once and fills its title, content and time when the detail
    * request returns, so the texts start empty and appear later.
    */
   public void popDown(View v, final String id) {
		
		View layout = getLayoutInflater().inflate(R.layout.classmeetingpop, null);
		final TextView classmeeting_title = (TextView) layout.findViewById(R.id.classmeeting_title);	
		final TextView classmeeting_content = (TextView) layout.findViewById(R.id.classmeeting_content);
		final TextView classmeeting_time = (TextView) layout.findViewById(R.id.classmeeting_time);
		
	
		new Thread(new Runnable() {

			@Override
			public void run() {
			
				try {
				
					progressDlgEx.simpleModeShowHandleThread();
				
					// Fetches the one meeting whose id came from the tapped row.
					JSONObject jsobj = BaseDataService.classMeetingManager(2, id);
				
					if(jsobj.getInt("code") == 100) {
						// The detail response holds a single object under "results", not an array
						// as in the list calls.
						final JSONObject result = jsobj.getJSONObject("results");
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								
								// Parsing runs on the UI thread after the post; createDate is
								// shown whole here, not cut at the space.
								Map map = JsonUtils.parseJson(result);
								String title = map.get("title").toString();
								String content = map.get("content").toString();
								String createDate = map.get("createDate").toString();
								classmeeting_title.setText(title);
								classmeeting_content.setText(content);
								classmeeting_time.setText(createDate);
								
							}
						});
						
					}
					
					
				}catch (NetConnectionException e) {

					e.printStackTrace();
				
				} catch (JSONException e) {
				
					e.printStackTrace();
				
				} finally {

					progressDlgEx.closeHandleThread();
					
				}
				
			}
		}).start();
		
		// The popup is sized to the full display in pixels, so it covers the whole screen.
		DisplayMetrics display  = new DisplayMetrics();
		
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
		
		int width  = display.widthPixels;
		int height = display.heightPixels;
		
		// Replaces the field each call; the dismiss listener reads the field when tapped, so it
		// closes whichever popup was opened last.
		popuoWindow = new PopupWindow(layout,width, height);
		popuoWindow.setFocusable(true);
		popuoWindow.setOutsideTouchable(true);
		// 0xb0000000 is black with alpha 0xb0, about 69 percent opacity, dimming the screen behind
		// the content; with a background set and the popup focusable and outside-touchable, the
		// back key and outside touches can dismiss it.
		ColorDrawable dr = new ColorDrawable(0xb0000000);
		popuoWindow.setBackgroundDrawable(dr);
		// Centered in the window that holds the tapped row, with no offset.
		popuoWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
		// A tap anywhere on the popup's root layout closes it, since the popup fills the screen.
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popuoWindow.dismiss();				
			}
		});
		
	}
	  
  private PopupWindow popuoWindow;

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics session for this screen; onResume below starts it again, so the two
		// must stay paired with the super calls.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
