/*
 * Shows the student's task list as cards built into a vertical layout, loading the data on a
 * worker thread and posting the view work back through mHandler. Tapping a card opens a
 * full-screen popup that fetches the task's detail and image grid. Tapping the attachment row
 * either downloads the file with a progress notification or offers to open the copy already
 * stored. The camera button saves its task id in a field and starts the camera; onActivityResult
 * shrinks and saves the photo, uploads it as feedback and reloads the list. Closing the popup, by
 * a tap or through onKeyDown, also reloads the list.
 */
package com.valnenix.tp.interaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.DateUtils;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.ImagePagerActivity;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task extends Fragment {
	/**
	 * Every download notification is posted under this one id, so each progress update or new
	 * download replaces the notification already shown rather than adding another.
	 */
	public static final int XIMALA_ID = 0x0400;
	/**
	 * Static, so all instances share it. showFujian sets it to 1 for a pdf file name and to 2
	 * otherwise. The download callback and the open dialog read it when they run, to pick the MIME
	 * type.
	 */
	public static int Type=1;
	/**
	 * Holds the popup while popDown's window is open, or null otherwise; onKeyDown and the popup's
	 * own click handler use null to tell whether one is showing.
	 */
	private PopupWindow popuoWindow;
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * fragment; worker threads post every view change through it.
	 */
	protected Handler mHandler = new Handler();
	private View layout_null;
	private View scrollView1;
	private View convertViewMain;
	private Context context;
	private LayoutInflater factory = null;
	private LinearLayout layoutMain = null;
	private Bitmap bm;
	/**
	 * Holds the maps sent by the photo upload; onActivityResult clears it and puts in one map with
	 * "path" and "bitmap" keys.
	 */
	private List listBm = new ArrayList();
	private ProgressDialogEx progressDlgEx;
	/**
	 * xUtils client built with 5000 passed to its constructor, used only for attachment downloads.
	 */
	private HttpUtils mHttpUtils = new HttpUtils(5000);
	/**
	 * Handle to the attachment download started most recently.
	 */
	private HttpHandler<File> mDownload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the fragment returns this root and all later lookups go
		// through it.
		convertViewMain = inflater.inflate(R.layout.view_task, null);
		context = getContext();
		factory = LayoutInflater.from(context);
		layout_null = convertViewMain.findViewById(R.id.layout_null);
		scrollView1 = convertViewMain.findViewById(R.id.scrollView1);
		// Every view lookup above and progressDlgEx must be ready before showContent and loadData
		// run, because loadData's posted runnable uses layout_null, scrollView1, layoutMain and
		// factory.
		progressDlgEx = new ProgressDialogEx(getContext(), mHandler);
		// 获取内容
		showContent();
		// 加载数据
		loadData();
		// Records the analytics event "zy" each time the view is created.
		MobclickAgent.onEvent(getActivity(), "zy");
		return convertViewMain;
	}

	public void showContent() {
		layoutMain = (LinearLayout) convertViewMain
				.findViewById(R.id.layoutMain);
	}

	/**
	 * Public entry for reloading the list; it simply repeats loadData.
	 */
	public void refresh() {
		loadData();
	}

	/**
	 * The request runs on a new thread. Only a reply code of 100 changes the screen; network and
	 * JSON errors are only printed, so the cards already shown stay unchanged.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Fixed arguments 2, 999 and 1 are sent together with the user, class and
					// student ids held in the Data singleton.
					JSONObject jsobj = BaseDataService.task(2,
							Data.getInstance().userId,
							Data.getInstance().classId,
							Data.getInstance().studentId,
							999,
							1);
					if (jsobj.getInt("code") == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						// Views may only be touched on the thread that owns them, so the parsed
						// list is handed to mHandler's thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// An empty list shows the layout_null placeholder and hides the
								// scroll view; any tasks reverse that.
								if (listt.size() > 0) {
									layout_null.setVisibility(View.GONE);
									scrollView1.setVisibility(View.VISIBLE);
								} else {
									layout_null.setVisibility(View.VISIBLE);
									scrollView1.setVisibility(View.GONE);
								}
								if (listt.size() == 0) {
									layoutMain.setVisibility(View.GONE);
								} else {
									layoutMain.setVisibility(View.VISIBLE);
									// Old cards are removed before rebuilding, so repeated loads
									// replace the list instead of stacking copies.
									layoutMain.removeAllViews();
									for (int q = 0; q < listt.size(); q++) {
										// Each map is one task. Every key read below must be
										// present, because map.get(...).toString() throws on a
										// missing key, and that throw would happen on the main
										// thread.
										final Map map = (Map) listt.get(q);
										// 动态加载main
										final View convertView = factory
												.inflate(
														R.layout.interaction_home_work,
														null);
										LinearLayout layoutHomeWork_viewFujian = (LinearLayout) convertView
												.findViewById(R.id.layoutHomeWork_viewFujian);
										TextView tvHomeWork_viewName = (TextView) convertView
												.findViewById(R.id.tvHomeWork_viewName);
										TextView tvHomeWork_viewTime = (TextView) convertView
												.findViewById(R.id.tvHomeWork_viewTime);
										TextView tvHomeWork_viewClass = (TextView) convertView
												.findViewById(R.id.tvHomeWork_viewClass);
										TextView tvHomeWork_viewContent = (TextView) convertView
												.findViewById(R.id.tvHomeWork_viewContent);
										LinearLayout layoutHomeWork_viewImg = (LinearLayout) convertView
												.findViewById(R.id.layoutHomeWork_viewImg);
										TextView tvHomeWork_viewCourse = (TextView) convertView
												.findViewById(R.id.tvHomeWork_viewCourse);
										final TextView tvHomeWork_viewSign1 = (TextView) convertView
												.findViewById(R.id.tvHomeWork_viewSign1);
										final TextView tvHomeWork_viewSign2 = (TextView) convertView
												.findViewById(R.id.tvHomeWork_viewSign2);
										final TextView tvHomeWork_viewSign3 = (TextView) convertView
												.findViewById(R.id.tvHomeWork_viewSign3);
										final TextView tvHomeWork_viewSign2_1 = (TextView) convertView
												.findViewById(R.id.tvHomeWork_viewSign2_1);
										// The card is added before its fields are filled; this
										// order makes no difference to what is finally shown.
										layoutMain.addView(convertView);
										String userName = map.get("userName")
												.toString(); // 用户名
										String className = map.get("className")
												.toString(); // 班级名称
										String content = map.get("content")
												.toString(); // 任务内容
										String createDate = map
												.get("createDate").toString(); // 时间
										String icon = map.get("icon")
												.toString(); // 任务图标
										String taskTypeName = map.get(
												"taskTypeName").toString(); // 任务类型名称
										final String taskId = map
												.get("taskId").toString(); // 任务id
										// The two flags are parsed to int, so non-numeric text
										// throws NumberFormatException; isComplete and isLook stay
										// strings and are only compared with "1".
										final int ifComplete = new Integer(map
												.get("ifComplete").toString()); // 是否需要学生完成
										final int ifExamine = new Integer(map
												.get("ifExamine").toString()); // 是否需要用户点击查看
										String isComplete = map
												.get("isComplete").toString(); // 学生是否完成
										String isLook = map.get("isLook")
												.toString(); // 查看
										final String accessory = map.get(
												"accessory").toString(); // 附件
										RoundAngleImageView ivHomeWork_viewImg = (RoundAngleImageView) convertView
												.findViewById(R.id.ivHomeWork_viewImg);
										// Both sizes are 5 dp converted to pixels by DensityUtil
										// before being handed to the rounded image view.
										int w = DensityUtil.dip2px(
												context, 5);
										int h = DensityUtil.dip2px(
												context, 5);
										ivHomeWork_viewImg.setParam(w, h);
										ivHomeWork_viewImg.setArc(true, true,
												true, true);
										// The avatar URL is BASEADDR1 followed by userIcon.
										// Exceptions are caught here so one bad image does not
										// stop the remaining cards from being built.
										try {
											ImageLoader.getInstance()
													.displayImage(
															Define.BASEADDR1
																	+ map.get(
																			"userIcon")
																			.toString(),
															ivHomeWork_viewImg,
															Define.getDisplayImageOptions());// 加载图片
										} catch (Exception e) {
											e.printStackTrace();
										}
										String s = createDate.split(" ")[0];
										// createDate is parsed with DateUtils.DEFAULT_FORMAT and
										// reformatted with a two-digit year, month, day and
										// 24-hour time.
										Date date = DateUtils
												.parseStrToDateTime(
														createDate,
														DateUtils.DEFAULT_FORMAT);
										String createDateyear = DateUtils
												.formatDateToStr(date,
														"yy年MM月dd日  HH:mm");
										tvHomeWork_viewName.setText(userName);
										tvHomeWork_viewTime
												.setText(createDateyear);
										tvHomeWork_viewClass
												.setText(className);
										tvHomeWork_viewContent.setText(content);
										tvHomeWork_viewCourse
												.setText(taskTypeName);
										// The attachment row is hidden when the value is empty or
										// is the literal text "null", which is what a value
										// printing as null turns into through toString.
										if (accessory.equals("null")
												|| accessory.equals("")) {
											layoutHomeWork_viewFujian
													.setVisibility(View.GONE);
										} else {
											layoutHomeWork_viewFujian
													.setVisibility(View.VISIBLE);
										}
										// ifExamine是否需要用户点击查看 //1是 0否
										// ifComplete是否需要学生完成 //1是 0否
										// isLook是否需要查看 0否 1是
										// isComplete是否已完成 0否 1是
										if (ifExamine == 1) { // 用户点击查看
											// Sign3 is visible only when ifExamine is 1 and isLook
											// is not "1"; in every other case it is hidden.
											if ("1".equals(isLook)) { // 已查看
												tvHomeWork_viewSign3
														.setVisibility(View.GONE);// 查看
											} else {
												tvHomeWork_viewSign3
														.setVisibility(View.VISIBLE);// 查看
											}
										} else {
											tvHomeWork_viewSign3
													.setVisibility(View.GONE);
										}
										// Trace for ifComplete 1: if viewing is required and not
										// yet done, both Sign2 views stay hidden. Otherwise
										// Sign2_1 shows when isComplete is "1" and Sign2 when it
										// is not. For example, ifComplete 1, ifExamine 1 and
										// isLook "0" give Sign3 visible with Sign2 and Sign2_1
										// hidden.
										if (ifComplete == 1) {// 需要学生进行相应操作
											if (ifExamine == 1 && !"1".equals(isLook)) {
												tvHomeWork_viewSign2
														.setVisibility(View.GONE);
												tvHomeWork_viewSign2_1
														.setVisibility(View.GONE);
											} else {
												tvHomeWork_viewSign2
														.setVisibility(View.GONE);
												tvHomeWork_viewSign2_1
														.setVisibility(View.GONE);
												if ("1".equals(isComplete)) {
													tvHomeWork_viewSign2_1
															.setVisibility(View.VISIBLE);
													tvHomeWork_viewSign2
															.setVisibility(View.GONE);
												} else {
													tvHomeWork_viewSign2.setVisibility(View.VISIBLE);
													tvHomeWork_viewSign2_1
															.setVisibility(View.GONE);
												}
											}
										} else {
											tvHomeWork_viewSign2
													.setVisibility(View.GONE);
											tvHomeWork_viewSign2_1
													.setVisibility(View.GONE);
											// With no completion step, Sign2_1 is reused to show
											// the viewed label. Each card is freshly inflated, so
											// this setText does not carry over to other cards.
											if (ifExamine == 1) {
												if ("1".equals(isLook)) {
													tvHomeWork_viewSign2_1
															.setText("已查看");
													tvHomeWork_viewSign2_1
															.setVisibility(View.VISIBLE);
												}
											}
										}
										// Sign2 is only made visible when the student still has to
										// complete the task; its click starts the camera for this
										// card's task.
										tvHomeWork_viewSign2
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(
																MediaStore.ACTION_IMAGE_CAPTURE);
														// Without mounted storage the intent has no
														// EXTRA_OUTPUT, and onActivityResult then shows a
														// toast instead of reading a photo.
														if (hasSdcard()) {
															intent.putExtra(
																			MediaStore.EXTRA_OUTPUT,
																			Uri.fromFile(new File(
																					Environment
																							.getExternalStorageDirectory(),
																					PHOTO_FILE_NAME)));
														}
														// The result callback receives only the request
														// code, so the card's task id is stored in the field
														// for the upload to read.
														Task.this.taskId = taskId;
														startActivityForResult(
																intent,
																PHOTO_REQUEST_CAMERA);
													}
												});

										// The attachment row passes this card's accessory path to
										// showFujian.
										layoutHomeWork_viewFujian
												.setOnClickListener(new View.OnClickListener() {// 查看附件
													@Override
													public void onClick(
															View v) {
														showFujian(accessory);
													}
												});
										// Both the whole card and Sign3 open the same detail popup
										// for this card's task.
										convertView
												.setOnClickListener(new View.OnClickListener() {// 弹出整个
													@Override
													public void onClick(
															View v) {
														popDown(v, taskId);
													}
												});
										tvHomeWork_viewSign3
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														popDown(v, taskId);
													}
												});
										// icon holds one image path or several joined by commas;
										// an empty value leaves the image container with no
										// children.
										if (icon.equals("")) {
											layoutHomeWork_viewImg
													.removeAllViews();
										} else {
											showHomeworkImg(icon,
													layoutHomeWork_viewImg);
										}
									}
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void feedback(final String taskId) {
		new AlertDialog.Builder(getActivity()).setTitle("提示")
		.setMessage("确认作业已完成？").setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject jsobj;
						try {
							jsobj = BaseDataService.feedback(taskId,
									Data.getInstance().studentId);
							if (jsobj.getInt("code") == 100) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
									}
								});
							}
						} catch (NetConnectionException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
				};
				}).start();
			};
			}).setNegativeButton("否", null).show();
	}

	private void look(final String taskId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.taskContent(
							2, taskId,Data.getInstance().studentId);
					if (jsobj.getInt("code") == 100) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Trace: "upload/a.pdf?v=2" has last segment "a.pdf?v=2", name "a.pdf", extension "pdf", so
	 * Type becomes 1. For a name without a dot, lastIndexOf gives -1, and -1 + 1 = 0 makes the
	 * whole name the extension, so Type becomes 2.
	 */
	private void showFujian(String accessory) {
		String extension="";
		String [] segments=accessory.split("/");
		String lastSegment=segments[segments.length-1];
		String [] nameAndQuery=lastSegment.split("\\?");
		String name=nameAndQuery[0];
		extension=name.substring(name.lastIndexOf(".")+1);
		if("pdf".equals(extension)){
			Type=1;
		}else{
			Type=2;
		}
		// The local copy is named only by the last path segment with its query removed, so two
		// accessories with the same file name share one local file.
		final String target = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "jiaxiao"+ File.separator + name;
		// 文档保存路径
		File file = new File(Environment.getExternalStorageDirectory()
							.getAbsoluteFile() + File.separator + "jiaxiao", name);
		// An existing file is never downloaded again; the user is offered to open it instead.
		if (!file.exists()) {
			// The remote URL is BASEADDR1, a slash and the accessory path, and the file is saved
			// to target.
			mDownload =mHttpUtils.download(HttpRequest.HttpMethod.GET,Define.BASEADDR1 + "/" + accessory, target, null, true,
							false,new RequestCallBack<File>() {

								// These are created when the callback object is built, inside
								// showFujian, so getContext() must be non-null at that moment.
								NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext());

								@Override
								public void onStart() {
									super.onStart();
									mBuilder.setAutoCancel(true);
									mBuilder.setSmallIcon(R.drawable.ic_launcher);
									mBuilder.setContentTitle("下载文件");
									mBuilder.setTicker("开始下载");
									mBuilder.setContentText("下载进度： 0%");
									// Progress starts at 0 out of a maximum of 100, matching the
									// percent scale used in onLoading.
									mBuilder.setProgress(100, 0, false);
									mNotificationManager.notify(XIMALA_ID,mBuilder.build());
								}

								@Override
								public void onLoading(long total,long current, boolean isUploading) {
									super.onLoading(total, current, isUploading);
									// 计算当前下载百分比
									int percent = (int) (current * 100 / total);

									// The percent is worked out in long before the int cast, so
									// large files do not overflow. For example, 2500 of 10000
									// bytes gives 250000 / 10000 = 25.
									mBuilder.setProgress(100, percent, false);
									mBuilder.setContentText("已下载： " + percent + "%");
									mNotificationManager
											.notify(XIMALA_ID, mBuilder.build());
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									mBuilder.setContentText("文件下载完成，点击查看");
									// The notification tap opens the saved file with ACTION_VIEW.
									// Type 1 gives application/pdf, and every other extension is
									// labelled application/msword.
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									File file = new File(target);
									Uri data = Uri.fromFile(file);
									if(Type==1){
										intent.setDataAndType(data, "application/pdf");
									}else{
										intent.setDataAndType(data,"application/msword");
									}
									
									// FLAG_ONE_SHOT lets the pending intent be used only once.
									PendingIntent pendingIntent = PendingIntent.getActivity(
											context, 0, intent,
											PendingIntent.FLAG_ONE_SHOT);
									mBuilder.setContentIntent(pendingIntent);

									mNotificationManager
											.notify(XIMALA_ID, mBuilder.build());
								}

								@Override
								public void onFailure(
										HttpException error,
										String msg) {
									// A part-downloaded file would pass for the whole one.
									new File(target).delete();
									// Setting the maximum to 0 removes the progress bar from the
									// notification.
									mBuilder.setProgress(0, 0, false);
									mBuilder.setContentText("文件下载失败");
									mNotificationManager.notify(XIMALA_ID, mBuilder.build());
								}
							});
		 } else {
			 
			// Type was set earlier in this same call, so the MIME type chosen here matches this
			// file's extension.
			new AlertDialog.Builder(getContext()).setTitle("提示")
					.setMessage("文件已经存在").setPositiveButton("查看",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									File file = new File(target);
									  Uri data = Uri.fromFile(file);
									  Intent intent = new Intent();  
									  intent.setAction(Intent.ACTION_VIEW); 
									  if(Type==1){
										  intent.setDataAndType(data, "application/pdf");
									  }else{
										  intent.setDataAndType(data,"application/msword");  
									  }
									  startActivity(intent);
								}
					}).setNegativeButton("取消", null).show();
		 }

	}

	/**
	 * Inflates the popup and shows it at once, full screen. Meanwhile a worker thread fetches the
	 * task detail and posts the text and thumbnails into the already visible views.
	 */
	public void popDown(View v, final String id) {
		View layout = factory.inflate(R.layout.operationpop, null, false);
		final TextView operationpop_content = (TextView) layout
				.findViewById(R.id.operationpop_content);
		final TextView operationpop_course = (TextView) layout.findViewById(R.id.operationpop_course);
		final TextView operationpop_time = (TextView) layout.findViewById(R.id.operationpop_time);
		final LinearLayout interaction_list_imgMain = (LinearLayout) layout.findViewById(R.id.interaction_list_imgMain);
		final List listImgView = new ArrayList();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsobj ;
				try {
					// The progress dialog is opened before the request and closed in finally, so
					// it closes on success, on failure, and on a code other than 100.
					progressDlgEx.simpleModeShowHandleThread();
					jsobj = BaseDataService.taskContent(2, id,
							 Data.getInstance().studentId);
					if (jsobj.getInt("code") == 100) {
						final JSONObject result = jsobj.getJSONObject("results");
						mHandler.post(new Runnable() {
							@SuppressWarnings("deprecation")
							@Override
							public void run() {
								Map map = JsonUtils.parseJson(result);
								String imgs = map.get("icon").toString();
								String content =map.get("content").toString();
								String createDate = map.get("createDate").toString();
								String taskTypeName = map.get("taskTypeName").toString();
								operationpop_content.setText(content);
								operationpop_course.setText(taskTypeName);
								operationpop_time.setText(createDate);
								if (imgs.equals("")) {
									interaction_list_imgMain
											.removeAllViews();
								} else {
									// Each thumbnail side is a third of the width stored in Data
									// minus 50 dp. For example, 1080 px minus 150 px leaves 930,
									// which gives 310 px per side.
									int mwidth = Data.getInstance().mwidth;
									int mwid = mwidth
											- DensityUtil
													.dip2px(getContext(), 50);
									
									// Paths are comma separated; a value with no comma becomes a
									// one-element array holding the whole string.
									String[] arr = imgs.split("\\,");
									if(!imgs.contains(",")) {
										arr = new String[] { imgs };
									}
									listImgView.clear();
									// Full image URLs are kept in the field so the click handlers
									// can pass all of them to the pager; each popup replaces the
									// array.
									ImagePath = new String[arr.length];
									LinearLayout homework_view = null;
									for (int j = 0; j < arr.length; j++) {
										String s = arr[j];
										ImagePath[j] = Define.BASEADDR1
												+ arr[j];
										// A new horizontal row starts at indices 0, 3, 6 and so
										// on, so 7 images give rows of 3, 3 and 1. Index 0 always
										// creates a row, so homework_view is set before it is
										// used.
										if (j % 3 == 0) {
											homework_view = new LinearLayout(
													getContext());
											homework_view
													.setOrientation(LinearLayout.HORIZONTAL);
											interaction_list_imgMain.addView(
																	homework_view,
																	new LinearLayout.LayoutParams(
																			LinearLayout.LayoutParams.MATCH_PARENT,
																			LinearLayout.LayoutParams.WRAP_CONTENT));
										}
										LinearLayout img_view = (LinearLayout) factory
												.inflate(
														R.layout.homework_img_view,
														null);
										homework_view.addView(img_view,
												new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.WRAP_CONTENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));
										LinearLayout layoutHomework_imgView = (LinearLayout) img_view
												.findViewById(R.id.layoutHomework_imgView);
										layoutHomework_imgView
												.getLayoutParams().width = mwid / 3;
										layoutHomework_imgView
												.getLayoutParams().height = mwid / 3;
										ImageView ivHomework_imgView = (ImageView) img_view
												.findViewById(R.id.ivHomework_imgView);
										try {
											ImageLoader.getInstance()
													.displayImage(Define.BASEADDR1
																	+ arr[j],
															ivHomework_imgView,
															Define.getDisplayImageOptions());// 加载图片
										} catch (Exception e) {
											e.printStackTrace();
										}
										listImgView.add(img_view);
									}
								}
								// Each thumbnail is tagged with its position, which is also its
								// position in ImagePath because both are filled in the same loop
								// order.
								if (listImgView.size() > 0) {
									for (int k = 0; k < listImgView.size(); k++) {
										LinearLayout linearView = (LinearLayout) listImgView
												.get(k);
										linearView.setTag(k);
										linearView.setOnClickListener(new android.view.View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														// The pager receives every URL plus the tapped
														// index, so it opens on the tapped image.
														int indext = (Integer) v.getTag();
														Intent intent = new Intent(
																getContext(),
																ImagePagerActivity.class);
														intent.putExtra(
																EXTRA_IMAGE_URLS,
																ImagePath);
														intent.putExtra(
																EXTRA_IMAGE_INDEX,
																indext);
														startActivity(intent);
													}
												});
									}
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The popup is sized to the full display, so its layout covers the whole screen.
		popuoWindow = new PopupWindow(layout, width, height, true);
		popuoWindow.setFocusable(false);
		popuoWindow.setOutsideTouchable(true);
		ColorDrawable dr = new ColorDrawable(0xb0000000);
		popuoWindow.setBackgroundDrawable(dr);
		popuoWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// Tapping anywhere on the popup closes it and reloads the list, so the card markers
		// reflect the view just made.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuoWindow.dismiss();
				loadData();
				// Clearing the field is what lets onKeyDown tell later that no popup is open.
				popuoWindow = null;
			}
		});
	}

	/**
	 * Card thumbnails are a third of the width stored in Data minus 100 dp. For example, 1080 px
	 * minus 300 px leaves 780, which gives 260 px per side. The container is not cleared here;
	 * callers pass a freshly inflated card.
	 */
	private void showHomeworkImg(String imgs, LinearLayout layoutHomeWork_viewImg) {
		int mwidth = Data.getInstance().mwidth;
		int mwid = mwidth - DensityUtil.dip2px(getContext(), 100);
		// A single image is added with a full-width wrapper while its inner frame keeps the fixed
		// size; several images are laid out in rows of three, as in popDown.
		if (imgs.indexOf(",") < 0) {
			View img_view = factory.inflate(
							R.layout.homework_img_view, null);
			layoutHomeWork_viewImg.addView(img_view, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout layoutHomework_imgView = (LinearLayout) img_view
					.findViewById(R.id.layoutHomework_imgView);
			layoutHomework_imgView.getLayoutParams().width = mwid / 3;
			layoutHomework_imgView.getLayoutParams().height = mwid / 3;
			ImageView ivHomework_imgView = (ImageView) img_view
					.findViewById(R.id.ivHomework_imgView);
			try {
				ImageLoader.getInstance()
						.displayImage(Define.BASEADDR1 + imgs,
								ivHomework_imgView,
								Define.getDisplayImageOptions());// 加载图片
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String[] arr = imgs.split("\\,");
			LinearLayout homework_view = null;
			for (int j = 0; j < arr.length; j++) {
				String s = arr[j];
				if (j % 3 == 0) {
					homework_view = new LinearLayout(getContext());
					homework_view.setOrientation(LinearLayout.HORIZONTAL);
					layoutHomeWork_viewImg.addView(homework_view,
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				View img_view = factory.inflate(
						R.layout.homework_img_view, null);
				homework_view.addView(img_view, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout layoutHomework_imgView = (LinearLayout) img_view
						.findViewById(R.id.layoutHomework_imgView);
				layoutHomework_imgView.getLayoutParams().width = mwid / 3;
				layoutHomework_imgView.getLayoutParams().height = mwid / 3;
				ImageView ivHomework_imgView = (ImageView) img_view
						.findViewById(R.id.ivHomework_imgView);
				try {
					ImageLoader.getInstance().displayImage(
							Define.BASEADDR1 + arr[j], ivHomework_imgView,
							Define.getDisplayImageOptions());// 加载图片
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/****************************** 拍照开始 *****************************/
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Request code matched in onActivityResult. 0xf123 is 61731, which fits in 16 bits as support
	 * Fragment.startActivityForResult requires.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 0xf123;// 拍照
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	private File tempFile;
	/**
	 * Written by the camera button and read by the upload thread in onActivityResult.
	 */
	private String taskId = "";
	private String[] ImagePath;
	private String fileUlr;

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount returns false.
	 */
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST_CAMERA) {// 拿照片
			// 如果有SD卡，获取数据
			if (resultCode != Activity.RESULT_CANCELED) {
				// Any result except RESULT_CANCELED goes on. The photo is read from the fixed temp
				// file, not from the returned intent.
				if (hasSdcard()) {
					tempFile = new File(
							Environment.getExternalStorageDirectory(),
							PHOTO_FILE_NAME);
					Bitmap bm1 = ImageUtils.loadBitmap(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ PHOTO_FILE_NAME);
					Bitmap bm = bm1;
					// A photo wider than 480 px is scaled to 480 px keeping its aspect ratio. For
					// example, 1920×1080 gives h = 1080 × 480 / 1920 = 270. The original is
					// recycled only when a scaled copy replaced it.
					if(bm1.getWidth()>480){
						int w = 480;
						int h = bm1.getHeight() * w / bm1.getWidth();
						bm = ImageUtils.scaleBitmap(bm1, w, h);
						if (!bm1.isRecycled()) {
							bm1.recycle();
						}
					}
					String path = Environment.getExternalStorageDirectory()
							.getPath();
					// The file name comes from the current time in milliseconds, so each upload is
					// saved as a separate file in the storage root.
					long time=System.currentTimeMillis();
					String imgname="/"+time+".jpg";
					ImageUtils.saveJPEGImage(
							Environment.getExternalStorageDirectory().getPath()
									+ imgname, bm, bm.getWidth(), bm
									.getHeight(), 100);
					Map map = new HashMap();
					map.put("path", Environment
							.getExternalStorageDirectory().getPath()
							+ imgname);
					map.put("bitmap", bm);
					// Clearing first means exactly one photo map is sent with the feedback.
					listBm.clear();
					listBm.add(map);
					this.taskId = taskId;
					// The upload runs off the main thread. On code 100 it shows a success message
					// and reloads the list; network and JSON failures show the messages from Text.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The progress dialog is closed in finally, so it does not stay
								// open after a failed upload.
								progressDlgEx.simpleModeShowHandleThread();
								JSONObject jsobj = BaseDataService.feedback(
										Task.this.taskId,
										Data.getInstance().studentId, listBm);
								if (jsobj.getInt("code") == 100) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											DialogUtils
													.showPopMsgInHandleThread(
															context,
															mHandler, "发布成功");
											loadData();
										}
									});
								}
							} catch (NetConnectionException e) {
								DialogUtils.showPopMsgInHandleThread(context,
										mHandler, Text.NetConnectFault);
								e.printStackTrace();
							} catch (JSONException e) {
								DialogUtils.showPopMsgInHandleThread(context,
										mHandler, Text.ParseFault);
								e.printStackTrace();
							} finally {
								progressDlgEx.closeHandleThread();
							}
						}
					}).start();
				} else {
					// Without mounted storage no file was written, so nothing is uploaded.
					Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}

	/****************************** 拍照结束 *****************************/

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired with the fragment's own lifecycle
		// callbacks.
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	/**
	 * Not a Fragment override; it only runs when the hosting code calls it. It returns false after
	 * closing an open popup, and true when no popup is showing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closing here mirrors the popup's click handler: it dismisses, reloads the list and
		// clears the field.
		if (popuoWindow != null) {
			popuoWindow.dismiss();
			loadData();
			popuoWindow = null;
		} else {
			return true;
		}
		return false;
	}
}
