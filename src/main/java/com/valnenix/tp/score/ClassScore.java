/*
 * Shows a class score table and a per-subject line chart inside a fragment. onCreateView inflates
 * the layout once, wires the views through showContent and starts the first load. loadData reruns
 * the score fetch and the subject setup with the classId, year and month last given to setParam.
 * Each network call runs on a new thread and hands its parsed result to mHandler, so every view
 * change happens in a posted Runnable. The subject selector takes its subject list and grid size
 * (10, 12 or 15 lines) from the grade of the selected class and passes each choice to
 * LineView.loadData.
 */
package com.valnenix.tp.score;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级成绩
 */

public class ClassScore extends Fragment
{
	
	/**
	 * Created with the fragment, so its posts run on the looper of the thread that constructed it;
	 * every worker below uses it to reach the views.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Cached root view: once set, onCreateView returns it again without inflating or reloading,
	 * and loadData does nothing until it is set.
	 */
	private View convertView;
	private Context context;
	private LayoutInflater factory;
	private LinearLayout layoutMain = null;
	private LinearLayout layoutLineFrame = null;
	private TextView tvKemu;// 科目名称
	private View layoutKemu;
	private LineView lineView;
	private View layoutLine; // 画线
	/**
	 * classId, year and month stay null until setParam is called, and are then passed as they are
	 * to BaseDataService.score by the worker in _loadData.
	 */
	private String classId;
	private String year;
	private String month;
	
	/**
	 * Each worker thread calls simpleModeShowHandleThread on it when it starts and
	 * closeHandleThread in its finally block.
	 */
	private ProgressDialogEx progressDlgEx; // 进度条
	
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		if (null == convertView)
		{
			// Inflated with a null parent because the fragment framework attaches the returned
			// view itself.
			convertView = inflater.inflate(R.layout.view_score, null);
			context = getContext();
			factory = LayoutInflater.from(context);
			
			progressDlgEx = new ProgressDialogEx(getContext(), mHandler);
			
			// showContent must run before loadData, because _loadData uses layoutLine and
			// layoutMain, which are looked up there.
			showContent();
			
			loadData("");
		}
		
		return convertView;
	}
	
	public void showContent()
	{
		layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
		layoutLineFrame = (LinearLayout) convertView.findViewById(R.id.layoutLineFrame);
		tvKemu = (TextView) convertView.findViewById(R.id.tvKemu);
		layoutKemu = convertView.findViewById(R.id.layoutKemu);
		layoutLine = convertView.findViewById(R.id.layoutLine);
		
		// The chart is built in code with a fixed height of 600 pixels; its data arrives later
		// through showKemu.
		lineView = new LineView(context);
		layoutLineFrame.addView(lineView, LinearLayout.LayoutParams.FILL_PARENT, 600);
	
		// Stays hidden until _loadData receives a non-empty result.
		layoutLine.setVisibility(View.GONE);
		
		showKemu();
	}
	
	//二次加载科目
	private void showKemu()
	{
		// Fetches BaseDataService.children for the current user, then on the main thread sets up
		// the subject selector from the entry marked as selected.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.children(2,Data.getInstance().userId);
					// Any code other than 100 leaves the selector and the chart unchanged.
					if (jsobj.getInt("code") == 100)
					{
						JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable()
						{
							public void run()
							{
								// Each entry whose isSel is "0" sets up the selector again, so if
								// several entries are marked the last one wins.
								for (int q = 0; q < listt.size(); q++)
								{
									Map map1 = (Map) listt.get(q);
									String isSel = map1.get("isSel").toString(); // 是否选中班级
									final String gradeClass = map1.get("gradeClass").toString(); // 班级年级
									
									if ("0".equals(isSel))
									{// 0：选中 1：未选
										String[] kemu = null;
										// gradeClass 1 gets three subjects and a 10-line grid; 2
										// and 3 get nine subjects with 12 and 15 lines. The chart
										// starts on the first subject.
										if ("1".equals(gradeClass))
										{
											kemu = new String[] { "语文", "数学", "英语" };
											lineView.loadData(kemu[0], 10);
										}
										if ("2".equals(gradeClass))
										{
											kemu = new String[] { "语文", "数学", "英语", "政治", "历史", "地理", "生物", "化学", "物理" };
											lineView.loadData(kemu[0], 12);
										}
										if ("3".equals(gradeClass))
										{
											kemu = new String[] { "语文", "数学", "英语", "政治", "历史", "地理", "生物", "化学", "物理" };
											lineView.loadData(kemu[0], 15);
										}
										// An unrecognised gradeClass returns from the whole
										// Runnable, so no entry after it is examined.
										if (kemu == null) return;
										
										tvKemu.setText(kemu[0]);
										
										// Copied to a final local so the click listener can
										// capture it.
										final String[] kemu1 = kemu;
										layoutKemu.setOnClickListener(new View.OnClickListener()
										{
											public void onClick(View v)
											{
												if (kemu1 != null)
												{
													new AlertDialog.Builder(ClassScore.this.getContext())
															.setTitle("科目")
															.setItems(kemu1, new DialogInterface.OnClickListener()
															{
																public void onClick(DialogInterface dialog,
																		int which)
																{
																	String km = kemu1[which];
																	tvKemu.setText(km);
																	
																	// The dialog reuses the grid size of the grade, so
																	// switching subject never changes the line count.
																	if ("1".equals(gradeClass))
																	{
																		lineView.loadData(km, 10);
																	}
																	if ("2".equals(gradeClass))
																	{
																		lineView.loadData(km, 12);
																	}
																	if ("3".equals(gradeClass))
																	{
																		lineView.loadData(km, 15);
																	}
																}
															})
															.setNegativeButton("取消", null)
															.show();
												}
											}
										});
									}
								}
								
							}
						});
						
					}
				}
				catch (NetConnectionException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Runs on every exit, including a non-100 code or an exception.
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
		
	}
	
	/**
	 * Only stores the query parameters; a later loadData call fetches with them.
	 */
	public void setParam(
			String classId,
			String year,
			String month)
	{
		this.classId = classId;
		this.year = year;
		this.month = month;
	}
	
	public void loadData(String content)
	{
		if (convertView == null) return; // onCreateView loads with the params set by then
		// _loadData runs before showKemu, but each starts its own thread, so their results can
		// arrive in either order. On first creation showKemu runs once from showContent and again
		// here.
		_loadData(content);
		showKemu();
	}
	
	/**
	 * Counts requests made by _loadData; the posted Runnables compare their captured number
	 * against it and drop stale answers.
	 */
	private int loads;

	public void _loadData(final String content)
	{ 
		layoutLine.setVisibility(View.GONE); //初次加载隐藏线布局
		final int load = ++loads; // only the latest request's answer fills the table
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.score(classId, year, month, content,Data.getInstance().studentId);
					// A non-100 code returns without touching the views, so the previous table
					// stays.
					if (jsobj.getInt("code") != 100) return;
					
					final int type = jsobj.getInt("type");// 1：小学 2：中学
					JSONObject result = jsobj.getJSONObject("results");
					if(result.length()==0)
					{
						mHandler.post(new Runnable()
						{
							public void run()
							{	
								if (load != loads) return;
								layoutMain.removeAllViews();
								layoutLine.setVisibility(View.GONE);
							}
						});
						return;
					}
					
					JSONArray subjectName = result.getJSONArray("subjectName");
					JSONArray subjectNameScore = result.getJSONArray("subjectNameScore");
					final List subjectNameList = JsonUtils.parseJsonStringArray(subjectName);
					final List subjectNameScoreList = JsonUtils.parseJsonStringArray(subjectNameScore);
					// count is the number of fields per student in the flat score list. It is read
					// from the top level of the response, not from results.
					final int count = jsobj.getInt("count");
					
					mHandler.post(new Runnable()
					{
						public void run()
						{
							if (load != loads) return;
							layoutMain.removeAllViews();
							layoutLine.setVisibility(View.VISIBLE); //显示线布局
							// 加载成绩列表需要在主线程中
							View convertView3 = factory.inflate(
									R.layout.score_view,
									null);
							layoutMain.addView(convertView3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
							
							LinearLayout view_mian = (LinearLayout) convertView3.findViewById(R.id.view_mian);
							view_mian.removeAllViews();
							
							// This first score_view_list becomes the header row; it is filled from
							// subjectNameList, not from any student's data.
							final View convertView = factory.inflate(
									R.layout.score_view_list,
									null);
							view_mian.addView(convertView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
							TextView list_Number = (TextView) convertView.findViewById(R.id.list_Number); 
							RoundAngleImageView list_Img = (RoundAngleImageView) convertView.findViewById(R.id.list_Img);
							TextView list_Name = (TextView) convertView.findViewById(R.id.list_Name);
							TextView list_Count = (TextView) convertView.findViewById(R.id.list_Count);
							TextView list_Num1 = (TextView) convertView.findViewById(R.id.list_Num1);
							TextView list_Num2 = (TextView) convertView.findViewById(R.id.list_Num2);
							TextView list_Num3 = (TextView) convertView.findViewById(R.id.list_Num3);
							TextView list_Num4 = (TextView) convertView.findViewById(R.id.list_Num4);
							TextView list_Num5 = (TextView) convertView.findViewById(R.id.list_Num5);
							TextView list_Num6 = (TextView) convertView.findViewById(R.id.list_Num6);
							TextView list_Num7 = (TextView) convertView.findViewById(R.id.list_Num7);
							TextView list_Num8 = (TextView) convertView.findViewById(R.id.list_Num8);
							TextView list_Num9 = (TextView) convertView.findViewById(R.id.list_Num9);
							
							// Primary school (type 1) hides the last six score columns of the
							// header, which leaves three.
							if (type == 1)
							{// 1：小学 2：中学
								list_Num4.setVisibility(View.GONE);
								list_Num5.setVisibility(View.GONE);
								list_Num6.setVisibility(View.GONE);
								list_Num7.setVisibility(View.GONE);
								list_Num8.setVisibility(View.GONE);
								list_Num9.setVisibility(View.GONE);
							}
							// Header texts come from indices 3 to 12 of subjectNameList, matching
							// field offsets 3 to 12 in the rows below; indices 0 to 2 are not
							// shown, and a list with fewer than 13 entries makes get throw on the
							// main thread.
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
							
							// These hold the views of the current student row across iterations,
							// since each field of a row is set in a later iteration.
							RoundAngleImageView list_Img1 = null;
							TextView list_Name1 = null;
							TextView list_Count1 = null;
							TextView list_Num11 = null;
							TextView list_Num21 = null;
							TextView list_Num31 = null;
							TextView list_Num41 = null;
							TextView list_Num51 = null;
							TextView list_Num61 = null;
							TextView list_Num71 = null;
							TextView list_Num81 = null;
							TextView list_Num91 = null;
							
							// subjectNameScoreList is flat, and every run of count consecutive
							// items forms one student row. With count 13, items 0 to 12 fill the
							// first row, item 13 starts the second, and item 15 is offset 2 there
							// and becomes the name. count must be positive, because zero makes i %
							// count throw ArithmeticException.
							for (int i = 0; i < subjectNameScoreList.size(); i++)
							{
								if((i%count == 0) || i == 0)
								{									
									View convertView5 = factory.inflate(
											R.layout.score_view_list,
											null);
									view_mian.addView(convertView5,
											new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.FILL_PARENT));
									
									TextView list_Number1 = (TextView) convertView5.findViewById(R.id.list_Number);
									list_Img1 = (RoundAngleImageView) convertView5.findViewById(R.id.list_Img);
									list_Name1 = (TextView) convertView5.findViewById(R.id.list_Name);
									list_Count1 = (TextView) convertView5.findViewById(R.id.list_Count);
									list_Num11 = (TextView) convertView5.findViewById(R.id.list_Num1);
									list_Num21 = (TextView) convertView5.findViewById(R.id.list_Num2);
									list_Num31 = (TextView) convertView5.findViewById(R.id.list_Num3);
									list_Num41 = (TextView) convertView5.findViewById(R.id.list_Num4);
									list_Num51 = (TextView) convertView5.findViewById(R.id.list_Num5);
									list_Num61 = (TextView) convertView5.findViewById(R.id.list_Num6);
									list_Num71 = (TextView) convertView5.findViewById(R.id.list_Num7);
									list_Num81 = (TextView) convertView5.findViewById(R.id.list_Num8);
									list_Num91 = (TextView) convertView5.findViewById(R.id.list_Num9);
									
									// temp marks where the current row starts; the branches below
									// use i - temp as the field offset, and the first field
									// becomes the row number.
									temp = i;
									list_Number1.setText(subjectNameScoreList.get(i)
											.toString());
								}
								else
								{
									// Offset 1 is an image path appended to Define.BASEADDR1 and
									// loaded with rounded corners. Offsets 2 to 12 fill the name,
									// the total and nine score columns, and any offset above 12 is
									// ignored.
									if(i-temp == 1)
									{
										ImageUtils.setRoundByUrl(getContext(),5,list_Img1,Define.BASEADDR1 + subjectNameScoreList.get(i).toString());
									}						
									if(i-temp == 2)
									{
										list_Name1.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 3)
									{
										list_Count1.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 4)
									{
										list_Num11.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 5)
									{
										list_Num21.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 6)
									{
										list_Num31.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 7)
									{
										list_Num41.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 8)
									{
										list_Num51.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 9)
									{
										list_Num61.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 10)
									{
										list_Num71.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 11)
									{
										list_Num81.setText(subjectNameScoreList.get(i).toString());
									}
									if(i-temp == 12)
									{
										list_Num91.setText(subjectNameScoreList.get(i).toString());
									}
								}  
							}

						}
					});
					
				}
				catch (NetConnectionException e)
				{
					// A network failure leaves the current table in place.
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// A malformed response clears the table.
					mHandler.post(new Runnable()
					{
						public void run()
						{	
							layoutMain.removeAllViews();
						}
					});
				}
				finally
				{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	
	/**
	 * Start index of the student row being filled in the _loadData loop; only that loop reads it.
	 */
	int temp;
}
