/*
 * Shows a student's exam scores in a two-page ViewPager (class scores and a score line) and
 * reloads them as the user picks an exam month, a test, a search keyword or another class. Each
 * network call runs on a new worker Thread through BaseDataService, checks for code 100, and posts
 * its view work to mHandler so it runs on the UI thread. month, year, classId, schoolId and
 * studentId are shared fields: the pickers write them and the ClassScore fragment reads them
 * through setParam. initViewPager must run before any month result is posted, because those
 * results call classScore directly.
 */
package com.valnenix.parent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnenix.adapter.FragmentAdapter;
import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.tp.score.ClassScore;
import com.valnenix.tp.score.ScoreLine;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Score screen: a pager showing classScore and scoreLine, a month and test picker in a popup, a
 * keyword search dialog, and a class switcher. Network calls run on worker threads, and view
 * updates are posted to mHandler.
 */
public class PerforMance extends FragmentActivity {

	private PopupWindow mPopupWindow;
	private LayoutInflater factory;
	/**
	 * Row width for the score table in showScore, taken from the response's "count"; it must be
	 * positive, because each row break is found with i % count.
	 */
	private int count;
	private Handler mHandler = new Handler();

	private ImageView performance_back, performance_search;

	// 顶部按钮
	private LinearLayout performance_class, performance_history;

	private TextView performance_class_text, performance_history_text;

	private View performance_class_view, performance_history_view;

	// 底部分页
	private LinearLayout performance_ScoreMonth, performance_test;

	private TextView performance_ScoreMonth_text, performance_test_text;

	private LinearLayout performance_linear, convertView3;

	private View performance_ScoreMonth_text_view, performance_test_text_view;

	private boolean flag = true;
	private boolean state = true;
	private boolean statee = true;

	private LinearLayout performance_pop, week, am_course;
	/**
	 * month and year are sent to classScore.setParam. They start from the calendar in onCreate and
	 * are then replaced by the server's "month" and "year" values when a month or test is picked.
	 */
	private String month;
	private String year;
	private TextView paixu;
	/**
	 * Set while building the month list and again on each pick. After a build it holds the last
	 * entry's id, until the user picks an entry.
	 */
	private String examNameId;

	private int type = 1;
	/**
	 * Index in subjectNameScoreList where the current table row started; showScore subtracts it
	 * from i to find the column.
	 */
	private int temp = 0;
	private Context context;
	private ProgressDialogEx progressDlgEx;
	private LinearLayout linear;
	private ClassScore classScore;
	private ScoreLine scoreLine;

	private View announcement_cut;
	/**
	 * 1-based copy of the pager position (page 0 gives 1, page 1 gives 2), set in PagerListener.
	 * The search dialog and onActivityResult use it to pick a fragment.
	 */
	private int currentPageIndex = 1;
	/**
	 * Public statics that the class switcher overwrites. They are read again each time a request
	 * is sent, not only at startup.
	 */
	public static String classId="";
	public static String studentId="";
	private ViewPager pager;
	private FragmentAdapter adapter;
	private List<Fragment> fragmentnList;
	/**
	 * Replaced as a whole by getChildClass on a worker thread. Until that finishes, the class
	 * chooser shows an empty list.
	 */
	private List listChildrenClass = new ArrayList();
	private String schoolId="";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The IDs come from the Data singleton, so the first requests use the class and school
		// stored there before the user switches class.
		classId=Data.getInstance().classId;
		schoolId=Data.getInstance().schoolId;
		setContentView(R.layout.performance);
		context = this;
		factory = LayoutInflater.from(this);

		// Gets mHandler so that worker threads can show and close the progress dialog through it.
		progressDlgEx = new ProgressDialogEx(this, mHandler);


		announcement_cut=findViewById(R.id.announcement_cut);
		
		classId=Data.getInstance().classId;
		schoolId=Data.getInstance().schoolId;
		studentId=Data.getInstance().studentId;

		// Calendar.MONTH counts from zero, so in March month1 is 2 and month becomes "2月考试". This
		// value is used only until showMonthType(null) replaces it with the server's first entry.
		Calendar c = Calendar.getInstance();
		int year1 = c.get(Calendar.YEAR); // 获取当前年份
		int month1 = c.get(Calendar.MONTH);// 获取当前月份
		year = year1 + "";
		month =month1 + "月考试";
		performance_back = (ImageView) findViewById(R.id.performance_back);
		performance_search = (ImageView) findViewById(R.id.performance_search);
		performance_class = (LinearLayout) findViewById(R.id.performance_class);
		performance_class_text = (TextView) findViewById(R.id.performance_class_text);
		performance_class_view = findViewById(R.id.performance_class_view);
		performance_history = (LinearLayout) findViewById(R.id.performance_history);
		performance_history_text = (TextView) findViewById(R.id.performance_history_text);
		performance_history_view = findViewById(R.id.performance_history_view);
		performance_ScoreMonth_text_view = findViewById(R.id.performance_ScoreMonth_text_view);
		performance_test_text_view = findViewById(R.id.performance_test_text_view);
		linear = (LinearLayout) findViewById(R.id.linear);
		performance_ScoreMonth = (LinearLayout) findViewById(R.id.performance_ScoreMonth);
		performance_test = (LinearLayout) findViewById(R.id.performance_test);
		performance_ScoreMonth_text = (TextView) findViewById(R.id.performance_ScoreMonth_text);
		performance_test_text = (TextView) findViewById(R.id.performance_test_text);
		performance_pop = (LinearLayout) findViewById(R.id.performance_pop);


		performance_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PerforMance.this.finish();
			}
		});
		
		
		// The tabs only move the pager. Highlighting and currentPageIndex are updated later, in
		// PagerListener.onPageSelected.
		performance_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		performance_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
		
		
		
		// Both bottom buttons open the same popup. Argument 1 fills it from showMonthType and
		// argument 2 from showTest.
		performance_ScoreMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopMenu(1);
			}
		});

		
		
		
		performance_test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopMenu(2);

			}
		});

		
		// Opens a free-text dialog. On confirm, the typed keyword reloads whichever page is
		// showing.
		performance_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText editText =new EditText(PerforMance.this);
				new AlertDialog.Builder(PerforMance.this).setTitle("请输入")  
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(editText)
						.setPositiveButton("确定", new   DialogInterface.OnClickListener() { 
							    
							   @Override
							public void onClick(DialogInterface dialog, int which) {
								    String content= editText.getText().toString() ;
								    // On the class page, the current classId, year and month are
								    // set again before loading, so the keyword search keeps the
								    // chosen exam.
								    if(currentPageIndex==1){
								    	 if(type==1){
								             classScore.setParam(classId, year, month);
											 classScore.loadData(content);
								    	 }
								    	 if(type==2){
								    		 classScore.setParam(classId, year, month);
											 classScore.loadData(content);
								    	 }
								    }
								    else if(currentPageIndex==2){
										// The score-line page gets only the keyword, with no class
										// or month parameters.
										scoreLine.loadData(content);
								    }
								    
								  
							   }  
							  })
						  .setNegativeButton("取消" ,null)
						  .show();  
			}
		});
		
		
		// Must come before showMonthType(null). The posted result calls classScore.setParam and
		// loadData, and the tab listeners call pager.
		initViewPager();
		
		
		// A null layout means "no popup": the first month returned is selected and loaded right
		// away.
		showMonthType(null);

		// Starts with the month button highlighted and the test button in black, matching the
		// default month selection.
		performance_ScoreMonth_text_view.setVisibility(View.VISIBLE);
		performance_ScoreMonth_text.setTextColor(Color.rgb(18, 205, 238));
		performance_test_text_view.setVisibility(View.GONE);
		performance_test_text.setTextColor(Color.rgb(0, 0, 0));
		
		
		announcement_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads listChildrenClass at click time, so it reflects whatever getChildClass has
				// stored by then. Each entry needs "classs", "classId", "schoolId" and "studentId" keys.
				String[] Name=new String[listChildrenClass.size()];
				for(int i=0;i<listChildrenClass.size();i++){
					Map map=(Map)listChildrenClass.get(i);
					Name[i]=map.get("classs").toString();
				}
				new AlertDialog.Builder(PerforMance.this)
						.setTitle("请选择班级")
						.setItems(Name, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The chosen entry replaces classId, schoolId and studentId. Then
								// showMonthType(null) fetches that class's months and loads the
								// first one on the class page.
								Map map=(Map)listChildrenClass.get(which);
								classId=map.get("classId").toString();
								schoolId=map.get("schoolId").toString();
								studentId=map.get("studentId").toString();
								showMonthType(null);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		

		getChildClass();
		
	}
	
	
	
	/**
	 * Fetches the children's classes for the logged-in student in the background. It only fills
	 * listChildrenClass; the chooser dialog reads that list when it is clicked.
	 */
	public void getChildClass(){
		new Thread(new Runnable() {
			public void run() {
				try {
					// Skipped when no user is logged in, which leaves the chooser empty.
					if (Data.getInstance().userId != null) {
						JSONObject jsobj = BaseDataService.childrenClass(Data.getInstance().studentId);
						if (null != jsobj && jsobj.getInt("code") == 100) {
							JSONArray results = jsobj.getJSONArray("results");
							List listt = JsonUtils.parseJsonArray(results);
							// Only a response with code 100 replaces the list. Any other code
							// keeps the previous list.
							listChildrenClass = listt;
							
						} 
					}
				} catch (NetConnectionException e) {
					// Network and parse failures are shown to the user through the handler,
					// because this code runs off the UI thread.
					DialogUtils.showPopMsgInHandleThread(PerforMance.this,
							mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(PerforMance.this,
							mHandler, Text.ParseFault);
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	/**
	 * Builds both fragments once and hands them to FragmentAdapter in a fixed order. Index 0 is
	 * ClassScore and index 1 is ScoreLine, which is the order onActivityResult relies on through
	 * currentPageIndex - 1.
	 */
	private void initViewPager() {
		pager = (ViewPager)findViewById(R.id.pager);
		fragmentnList = new ArrayList<Fragment>();
		
		classScore= new ClassScore();
		// Gives classScore the calendar-based parameters first. showMonthType then replaces them
		// with the server's values.
		classScore.setParam(classId, year, month);
		scoreLine = new ScoreLine();
		fragmentnList.add(classScore);
		fragmentnList.add(scoreLine);

		adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentnList);
		// Clears any views left in the pager before the adapter is attached.
		pager.removeAllViews();
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		// Without this listener, currentPageIndex would stay at 1 and the tab highlight would not
		// follow swipes.
		pager.setOnPageChangeListener(new PagerListener());
		adapter.notifyDataSetChanged();
	}

	

		
	/**
	 * Loads the exam months for schoolId and classId. With a null layout it selects the first
	 * month for the class page. Otherwise it fills the popup's list so the user can pick one.
	 */
	private void showMonthType(final LinearLayout layoutMain) {
		
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsobj = BaseDataService
							.schoolScoreMonth(schoolId,classId);
					// Any code other than 100 posts nothing, so neither the popup nor the
					// selection changes.
					if (jsobj.getInt("code") == 100) {
						JSONArray results = jsobj.getJSONArray("result");
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Default path, used at startup and after a class switch. An empty
								// result leaves month, year and the label unchanged.
								if(layoutMain==null){
									// 默认选中第一项
									if(listt.size()>0){
										Map  map=(Map)listt.get(0);
										// Example: with a first entry whose month is "5" and year
										// is "2", classScore gets setParam(classId, "2", "5") and
										// then loads with an empty keyword.
										month = map.get("month").toString();
										year = map.get("year").toString();
						 					classScore.setParam(classId, year, month);
											classScore.loadData("");
										performance_ScoreMonth_text.setText(map.get("name").toString());
									}
									
									
								}else{
									// Clears earlier rows so that a repeated fill of the same
									// layout does not duplicate entries.
									layoutMain.removeAllViews();
									for (int i = 0; i < listt.size(); i++) {
										
										final Map map = (Map) listt.get(i);
										View comment_view = factory.inflate(R.layout.perfor_view,null);
										layoutMain.addView(comment_view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
										paixu = (TextView) comment_view.findViewById(R.id.paixu);
										paixu.setText(map.get("name").toString());
										// Overwritten on each pass of the loop, so after the loop
										// it holds the last entry's id.
										examNameId = map.get("examNameId").toString();
										paixu.setOnClickListener(new View.OnClickListener() {
		
											@Override
											public void onClick(View v) {
												// Each row's listener captures its own map. A click
												// applies that entry's month and year, reloads the
												// class page, and closes the popup.
												performance_pop.setVisibility(View.GONE);
												performance_ScoreMonth_text.setText(map.get("name").toString());
												examNameId = map.get("examNameId").toString();
												month = map.get("month").toString();
												year = map.get("year").toString();
								 					classScore.setParam(classId, year, month);
													classScore.loadData("");
												
												// Dismisses whichever popup is current at click
												// time, because mPopupWindow is read when the click
												// happens.
												mPopupWindow.dismiss();
												performance_ScoreMonth_text_view
														.setVisibility(View.VISIBLE);
												performance_ScoreMonth_text
														.setTextColor(Color
																.rgb(18, 205, 238));
												performance_test_text_view
														.setVisibility(View.GONE);
												performance_test_text
														.setTextColor(Color.rgb(
																0, 0, 0));
											}
		
										});
		
									}
								}
								
							}
						});
					}

				} catch (NetConnectionException e) {
					// Failures here are only logged. The popup stays empty and the user sees no
					// message.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same flow as showMonthType, but it uses the schoolMonth endpoint and always fills a popup.
	 * It highlights the test button instead of the month button.
	 */
	private void showTest(final LinearLayout layoutMain) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.schoolMonth(schoolId,classId);
					if (jsobj.getInt("code") == 100) {
						JSONArray results = jsobj.getJSONArray("result");
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < listt.size(); i++) {
									final Map map = (Map) listt.get(i);
									View comment_view = factory.inflate(R.layout.perfor_view,null);
									// No rows are removed first. Each popup comes from a newly
									// inflated layout in showPopMenu, so it starts empty.
									layoutMain.addView(comment_view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
									paixu = (TextView) comment_view.findViewById(R.id.paixu);
									paixu.setText(map.get("name").toString());
									examNameId = map.get("examNameId").toString();
									// Here the whole row is clickable, while showMonthType makes
									// only the text clickable.
									comment_view.setOnClickListener( new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											performance_pop.setVisibility(View.GONE);
											performance_test_text.setText(map.get("name").toString());
											month = map.get("month").toString();
											year = map.get("year").toString();
											classScore.setParam(classId, year, month);
											classScore.loadData("");

											mPopupWindow.dismiss();
											// Swaps the highlight to the test button, the reverse
											// of the month pick.
											performance_ScoreMonth_text_view.setVisibility(View.GONE);
											performance_ScoreMonth_text.setTextColor(Color.rgb(0, 0, 0));
											performance_test_text_view.setVisibility(View.VISIBLE);
											performance_test_text.setTextColor(Color.rgb(18, 205, 238));
											
										}
									});
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					// Errors are only logged, as in showMonthType.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 条件查询所有成绩
	public void showScore(final String content ) {

		// Requests the score table for the current class, exam and keyword. It renders a header
		// row from subjectName, then splits the flat subjectNameScore list into rows of count
		// cells each.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Shows the progress dialog from the worker thread. The finally block below
					// closes it on every path.
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.score(classId,year,month,content,Data.getInstance().studentId);
							 
					int code = jsobj.getInt("code");
					// Read before the code check. A response without "count" throws JSONException
					// here, even when code is not 100.
					count = jsobj.getInt("count");
					if (code == 100) {
						JSONObject result = jsobj.getJSONObject("results");
						JSONArray subjectName = result.getJSONArray("subjectName");
						final JSONArray subjectNameScore = result.getJSONArray("subjectNameScore");
						final List subjectNameList = JsonUtils.parseJsonStringArray(subjectName);
						final List subjectNameScoreList = JsonUtils.parseJsonStringArray(subjectNameScore);

						mHandler.post(new Runnable() {
							public void run() {
								// Each call adds a new score_view under performance_linear. The
								// view_mian inside it is cleared, but earlier score_view blocks
								// are not removed.
								performance_linear.setVisibility(View.VISIBLE);

								convertView3 = (LinearLayout) factory.inflate(R.layout.score_view, null);
								performance_linear.addView(convertView3,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

								LinearLayout view_mian = (LinearLayout) convertView3.findViewById(R.id.view_mian);
								view_mian.removeAllViews();

								LinearLayout convertView = (LinearLayout) factory  .inflate(R.layout.score_view_list, null);
								view_mian.addView(convertView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

								TextView list_Number = (TextView) convertView.findViewById(R.id.list_Number);
								RoundAngleImageView list_Img = (RoundAngleImageView) convertView.findViewById(R.id.list_Img);
								TextView list_Name = (TextView) convertView.findViewById(R.id.list_Name);
								TextView list_Count = (TextView) convertView.findViewById(R.id.list_Count);
								TextView list_Num1 = (TextView) convertView  .findViewById(R.id.list_Num1);
								TextView list_Num2 = (TextView) convertView  .findViewById(R.id.list_Num2);
								TextView list_Num3 = (TextView) convertView  .findViewById(R.id.list_Num3);
								TextView list_Num4 = (TextView) convertView  .findViewById(R.id.list_Num4);
								TextView list_Num5 = (TextView) convertView  .findViewById(R.id.list_Num5);
								TextView list_Num6 = (TextView) convertView  .findViewById(R.id.list_Num6);
								TextView list_Num7 = (TextView) convertView  .findViewById(R.id.list_Num7);
								TextView list_Num8 = (TextView) convertView  .findViewById(R.id.list_Num8);
								TextView list_Num9 = (TextView) convertView  .findViewById(R.id.list_Num9);
								

								// Header cells use subjectNameList indices 3 to 12, so the list
								// needs at least 13 entries. Indices 0 to 2 are not shown.
								list_Count.setText(subjectNameList.get(3).toString());
								list_Num1.setText(subjectNameList.get(4).toString());
								list_Num2.setText(subjectNameList.get(5).toString());
								list_Num3.setText(subjectNameList.get(6).toString());
								list_Num4.setText(subjectNameList.get(7).toString());
								list_Num5.setText(subjectNameList.get(8).toString());
								list_Num6.setText(subjectNameList.get(9).toString());
								list_Num7.setText(subjectNameList.get(10).toString());
								list_Num8.setText(subjectNameList.get(11).toString());
								list_Num9.setText(subjectNameList.get(12).toString());

								// 当前行的控件，跨循环保留
								RoundAngleImageView    list_Img1 = null;
								TextView  list_Name1 = null, list_Count1 = null, list_Num11 = null;
								TextView   list_Num21 = null,  list_Num31 = null,  list_Num41 = null, list_Num51 = null;
								TextView    list_Num61 = null,  list_Num71 = null,  list_Num81 = null,   list_Num91 = null;

								// Example with count 13 and 26 scores: i = 0 and i = 13 start rows
								// with temp 0 and 13. Offsets 1 to 12 then fill the image, name,
								// count and Num1 to Num9 of that row.
								for (int i = 0; i < subjectNameScoreList.size(); i++) {
									
									// The i == 0 test is already covered by i % count == 0. For a
									// row start, the value goes into list_Number.
									if (i % count == 0 || i == 0) {
										LinearLayout convertView5 = (LinearLayout) factory .inflate(R.layout.score_view_list, null);
										view_mian.addView(convertView5,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

										TextView list_Number1 = (TextView) convertView5  .findViewById(R.id.list_Number);
										list_Img1 = (RoundAngleImageView) convertView5  .findViewById(R.id.list_Img);
										list_Name1 = (TextView) convertView5  .findViewById(R.id.list_Name);
										list_Count1 = (TextView) convertView5  .findViewById(R.id.list_Count);
										list_Num11 = (TextView) convertView5  .findViewById(R.id.list_Num1);
										list_Num21 = (TextView) convertView5   .findViewById(R.id.list_Num2);
										list_Num31 = (TextView) convertView5  .findViewById(R.id.list_Num3);
										list_Num41 = (TextView) convertView5   .findViewById(R.id.list_Num4);
										list_Num51 = (TextView) convertView5   .findViewById(R.id.list_Num5);
										list_Num61 = (TextView) convertView5  .findViewById(R.id.list_Num6);
										list_Num71 = (TextView) convertView5   .findViewById(R.id.list_Num7);
										list_Num81 = (TextView) convertView5   .findViewById(R.id.list_Num8);
										list_Num91 = (TextView) convertView5  .findViewById(R.id.list_Num9);
										// Marks where the row starts, so the i - temp offsets
										// below name a column.
										temp = i;
										list_Number1.setText(subjectNameScoreList   .get(i).toString());

									} 
									else {
										// Offset 1 is an image path appended to Define.BASEADDR1.
										// When count is larger than 13, the cells at offsets of 13
										// or more are skipped.
										if (i - temp == 1) {
											ImageUtils.setRoundByUrl(PerforMance.this, 5,
													list_Img1, Define.BASEADDR1
															+ subjectNameScoreList.get(i).toString());
										}

										if (i - temp == 2)
											list_Name1.setText(subjectNameScoreList   .get(i).toString());
										if (i - temp == 3)
											list_Count1.setText(subjectNameScoreList   .get(i).toString());
										
										if (i - temp == 4)
											list_Num11.setText(subjectNameScoreList   .get(i).toString());
										if (i - temp == 5)
											list_Num21.setText(subjectNameScoreList    .get(i).toString());
										if (i - temp == 6)
											list_Num31.setText(subjectNameScoreList    .get(i).toString());
										if (i - temp == 7)
											list_Num41.setText(subjectNameScoreList   .get(i).toString());
										if (i - temp == 8)
											list_Num51.setText(subjectNameScoreList    .get(i).toString());
										if (i - temp == 9)
											list_Num61.setText(subjectNameScoreList    .get(i).toString());
										if (i - temp == 10)
											list_Num71.setText(subjectNameScoreList   .get(i).toString());
										if (i - temp == 11)
											list_Num81.setText(subjectNameScoreList   .get(i).toString());
										if (i - temp == 12)
											list_Num91.setText(subjectNameScoreList   .get(i).toString());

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
					// Runs after a failure too, so the dialog always closes. A table post may
					// still be pending at that point.
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}

	/**
	 * Lists schools that match the keyword, each with its yearly results. Tapping a school card
	 * toggles whether its result list is shown.
	 */
	private void show(final String content) {
		
		new Thread(new Runnable() {
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// The first two arguments are fixed. Only content changes between calls.
					final JSONObject jsobj = BaseDataService.schoolScore(1,999,content);
					if (jsobj.getInt("code") == 100) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									JSONArray results = jsobj.getJSONArray("result");
									final List list = JsonUtils.parseJsonArray(results);
										// With no match the whole container is hidden. Otherwise
										// it is cleared and rebuilt.
										if(list.size()==0){
											performance_linear.setVisibility(View.GONE);
										}else{
										performance_linear.setVisibility(View.VISIBLE);
										performance_linear.removeAllViews();

										// One open/closed flag per school, all starting open
										// (true). It is final so that the click listeners can read
										// and flip entries.
										final boolean booleasnList[] = new boolean[list.size()];
										
										for (int i = 0; i < list.size(); i++) {
											booleasnList[i] = true;
											Map map = (Map) (list.get(i));
											View performance_view = factory.inflate(R.layout.performance_view, null);
											 performance_linear.addView(performance_view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
											
											final RoundAngleImageView performance_view_icon = (RoundAngleImageView) performance_view  .findViewById(R.id.performance_view_icon);
											
											final ImageView performance_view_img = (ImageView) performance_view  .findViewById(R.id.performance_view_img);
											
											final TextView performance_viewName = (TextView) performance_view  .findViewById(R.id.performance_viewName);
											final LinearLayout performance_viewMain = (LinearLayout) performance_view  .findViewById(R.id.performance_viewMain);
											final LinearLayout performance_view_linear = (LinearLayout) performance_view  .findViewById(R.id.performance_view_linear);

											performance_viewName.setText(map .get("schoolName").toString());
											
//------------------------------------网络获取图片开始--------------------------------------
											try {
												ImageUtils.setRoundByUrl(PerforMance.this, 5,   performance_view_icon, Define.BASEADDR1
												+ map.get("icon").toString());
											} catch (Exception e) {
												e.printStackTrace();
											}
											// An empty "results" list hides the card's detail
											// area. Then the loop body, including the click
											// listener, is skipped for that school.
											List children = (List) map.get("results");
											
											if(children.size()<1)
											performance_view_linear.setVisibility(View.GONE);
											
											else
											for (int j = 0; j < children.size(); j++) {
												Map map1 = (Map) children.get(j);

												LinearLayout performance_viewitem = (LinearLayout) factory  .inflate(R.layout.performance_viewitem, null);
												performance_viewMain.addView(   performance_viewitem,
														LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

												TextView performance_viewitem_data = (TextView) performance_viewitem  .findViewById(R.id.performance_viewitem_data);
												TextView performance_viewitem_index = (TextView) performance_viewitem   .findViewById(R.id.performance_viewitem_index);
												TextView performance_viewitem_recruitment = (TextView) performance_viewitem  .findViewById(R.id.performance_viewitem_recruitment);
												View performance_viewitem_view = performance_viewitem   .findViewById(R.id.performance_viewitem_view);

												String unifyScore = map1.get("unifyScore").toString();
												// This local year hides the field year, so the card
												// rows do not change the selected exam year.
												String year = map1.get("year").toString();
												String indexScore = map1.get("indexScore").toString();
												
												performance_viewitem_data.setText(year);
												performance_viewitem_index.setText(indexScore);
												performance_viewitem_recruitment.setText(unifyScore);

												// The divider is hidden under the last result row
												// only.
												if (children.size() - 1 == j) {
													performance_viewitem_view.setVisibility(View.GONE);
												}else {
													performance_viewitem_view  .setVisibility(View.VISIBLE);
								
												}
											// Set once per result row for the same card, so the
											// last setting applies. The tag always equals k, so
											// the check below passes for this view.
											performance_view.setTag(i);
											final int k=i;											
											performance_view.setOnClickListener( new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// A tap flips booleasnList[k]. Open rows collapse
													// and show dakia; closed rows expand and show
													// guanbi.
													int tag=(Integer )	v.getTag();
													if(k==tag){
														if (booleasnList[k]) {
															performance_view_img
																	.setImageResource(R.drawable.dakia);
															performance_view_linear
																	.setVisibility(View.GONE);
															booleasnList[k] = false;
														} else {
															performance_view_img
																	.setImageResource(R.drawable.guanbi);
															performance_view_linear
																	.setVisibility(View.VISIBLE);
															booleasnList[k] = true;
														}
														}
												}
											});
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					});
				} 
			} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Closes the progress dialog on every path, including after a parse failure.
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
		}
	// 将TextView颜色设为默认黑色
	public void resetTextViewColor() {
		// Puts both top tabs back to black with their underlines hidden. onPageSelected then
		// highlights only the chosen tab.
		performance_class_text.setTextColor(Color.BLACK);
		performance_history_text.setTextColor(Color.BLACK);
		performance_class_view.setVisibility(View.INVISIBLE);
		performance_history_view.setVisibility(View.INVISIBLE);

	}

	/**
	 * Keeps currentPageIndex, the tab highlight and the month/test bar in step with the pager.
	 * Only page selection is handled.
	 */
	private class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 shows linear, the month/test bar, because those pickers feed classScore. Page
			// 1 hides it.
			switch (position) {
			case 0:
				currentPageIndex = 1;
				resetTextViewColor();
				performance_class_text.setTextColor(Color.rgb(18, 205, 238));
				performance_class_view.setVisibility(View.VISIBLE);
				linear.setVisibility(View.VISIBLE);
				break;
			case 1:
				currentPageIndex = 2;
				resetTextViewColor();
				performance_history_text.setTextColor(Color.rgb(18, 205, 238));
				performance_history_view.setVisibility(View.VISIBLE);
				linear.setVisibility(View.GONE);
				break;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the fragment that is showing. Index 1 maps to ClassScore and index 2
		// to ScoreLine, following the fragmentnList order.
		Fragment fragment = fragmentnList.get(currentPageIndex - 1);
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a new popup over the pager each time. classType 1 fills it with months and 2 with
	 * tests. Any other value shows an empty popup.
	 */
	public void showPopMenu(int classType) {

		// Only one popup is open at a time. The old one is dismissed before its field is replaced.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.popwindows, null);
		LinearLayout layoutMain = (LinearLayout) layout .findViewById(R.id.layoutMain);
		// The popup takes the pager's current size, so it covers exactly the pager area.
		int width = pager.getWidth();
		int height = pager.getHeight();
		// The fill runs in the background. The popup is shown empty, and its rows appear when the
		// posted runnable runs.
		if(classType==1){
			showMonthType(layoutMain);
		}if(classType==2){
			showTest(layoutMain);
		}
		// The last argument makes the popup focusable, so it takes touches and the back key while
		// it is open.
		mPopupWindow = new PopupWindow(layout, width, height, true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// A semi-transparent gray background. PopupWindow needs a background drawable for outside
		// touches to dismiss it.
		ColorDrawable dw = new ColorDrawable(0x7DC0C0C0);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setClippingEnabled(true);

		// Tapping the list area outside a row closes the popup without changing the selection.
		layoutMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		int pos[] = new int[2];
		// Anchors the popup at the pager's on-screen position, so it lines up with the pager's top
		// edge.
		pager.getLocationOnScreen(pos);
		mPopupWindow.showAtLocation(pager, Gravity.TOP | Gravity.RIGHT, pos[0], pos[1]);

	}

}
