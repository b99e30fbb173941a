/*
 * Shows one class circle's feed and lets the user like posts and comment on them. Each post is
 * drawn with its author, time, text, up to six image thumbnails, a list of likers and nested
 * comments, under a banner built from images already held in Data. show() fetches the feed on a
 * worker thread, then posts one runnable to mHandler that rebuilds every row on the UI thread. A
 * like, a comment or a return from ReleaseDynamic with result 33 each end by calling show() again,
 * so the whole list is reloaded from the server. popUp opens a full-screen comment box and sets
 * state, which onLayoutChange reads so it can close that box when the soft keyboard drops away.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImagePagerActivity;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.Banner;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnLayoutChangeListener itself, so size changes of the root view arrive in
 * onLayoutChange once onResume has registered it.
 */
public class ClassDynamic extends Activity implements
		OnLayoutChangeListener {

	/**
	 * The root_layout view whose bottom edge is compared between layouts to tell when the soft
	 * keyboard opens or closes.
	 */
	private View activityRootView;
	/**
	 * Created with the activity on the main thread, so runnables posted from worker threads run
	 * where views may be changed.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;

	/**
	 * Holds one inflated row per post; show() empties and refills it on every successful reload.
	 */
	private LinearLayout classdynamic_view;
	/**
	 * These row widgets are fields, but show() reassigns them for each post, so after a reload
	 * they point at the last row's views; each is read only within the same loop iteration.
	 */
	private LinearLayout interaction_list_img;
	private ImageView information_like_img;
	private TextView interaction_list_Name;
	private TextView interaction_list_time;
	private TextView interaction_list_content;
	private TextView information_like;
	private LinearLayout interaction_list_img1;
	private LinearLayout interaction_list_img2;
	private ImageView ivNearD_imgView_image1;
	private ImageView ivNearD_imgView_image2;
	private ImageView ivNearD_imgView_image3;
	private ImageView ivNearD_imgView_image4;
	private ImageView ivNearD_imgView_image5;
	private ImageView ivNearD_imgView_image6;
	private TextView information_comment;
	private int mark;
	private LayoutInflater factory;
	private String[] arr = null;
	/**
	 * Intent extra keys read by ImagePagerActivity: the full URL array and the position of the
	 * tapped thumbnail.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private String[] ImagePath;
	private AnimationDrawable anim = null;
	private String classCircleId;
	private ImageView classdynamic_back;
	private ImageView classdynamic_photo;
	private LinearLayout classdynamic_banner;
	private Banner banner;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0; // 软件盘弹起后所占高度阀值
	private PopupWindow popuoWindow;
	/**
	 * Stays 0 until popUp first runs and then stays 1; while it is 0, popuoWindow has not been
	 * created yet.
	 */
	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classdynamic);
		activityRootView = findViewById(R.id.root_layout);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高度
		// For example, a screen 1920 pixels tall gives a threshold of 640, so the layout must
		// shrink or grow by more than 640 pixels to count as the keyboard moving.
		keyHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3
		factory = LayoutInflater.from(this);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		// Comes from the launching intent and is passed unchanged both to the feed query and to
		// ReleaseDynamic.
		classCircleId = getIntent().getStringExtra("classCircleId");
		classdynamic_back = (ImageView) findViewById(R.id.classdynamic_back);
		classdynamic_photo = (ImageView) findViewById(R.id.classdynamic_photo);
		classdynamic_banner = (LinearLayout) findViewById(R.id.classdynamic_banner);
		classdynamic_view = (LinearLayout) findViewById(R.id.classdynamic_view);

		classdynamic_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the banner list shared through Data before finishing; leaving with the
				// system back key finishes without this step.
				Data.getInstance().listBanner1.clear();
				ClassDynamic.this.finish();
			}
		});
		classdynamic_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ClassDynamic.this, ReleaseDynamic.class);
				intent.putExtra("classCircleId", classCircleId);
				// Request code 0 is not checked on return; onActivityResult reloads only when the
				// result code is 33.
				startActivityForResult(intent, 0);
			}
		});

		// Starts the feed download first; it runs on its own thread, so the banner setup below
		// does not wait for it.
		show();
		// Banner item clicks are accepted but do nothing.
		banner = new Banner(this, new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		// Each banner entry is a map whose "img" value is appended to Define.BASEADDR1 to form the
		// image URL; the list comes already filled from Data and is not fetched here.
		for (int i = 0; i < Data.getInstance().listBanner1.size(); i++) {
			Map map = (Map) Data.getInstance().listBanner1.get(i);
			banner.addImage(Define.BASEADDR1 + map.get("img").toString(), "1");
		}
		classdynamic_banner.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Called only after every image is added and the banner is attached to its container.
		banner.refresh();
	}

	// 添加layout大小发生改变监听器
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity so that onLayoutChange sees the root view's bounds change when
		// the window resizes for the keyboard.
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ReleaseDynamic answers 33 once the post is made.
		if (resultCode == 33) {
			// Reloads the whole feed; any other result code, including a cancelled return, leaves
			// the list as it was.
			show();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// A zero bottom on either side means there was no earlier layout, so it is ignored. With
		// keyHeight 640, a bottom going from 1900 to 1100 shrinks by 800 and counts as the
		// keyboard opening, which needs no action here; going from 1100 back to 1900 counts as the
		// keyboard closing.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight))// 监听键盘弹起
		{
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {// 监听键盘隐藏
			// When the keyboard closes, the comment box is dismissed with it. The check on state
			// keeps dismiss from running before popUp has created popuoWindow; state is never
			// reset, so later keyboard closes call dismiss on the last popup created.
			if (state == 1) {
				popuoWindow.dismiss();
			}
		}
	}

	private void show() {
		// The network call runs off the UI thread; every view change below is posted through
		// mHandler instead.
		new Thread(new Runnable() {
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// The arguments 1 and 999 are passed unchanged. The reply must carry an int
					// "code" and, on success, a "results" array.
					JSONObject jsobj = BaseDataService.coachClassDynamic(
							classCircleId, 1, 999);
					// Only code 100 touches the view; any other code leaves the old rows in place,
					// and finally just closes the progress dialog.
					if (jsobj.getInt("code") == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						@SuppressWarnings("unchecked")
						final List listt = JsonUtils.parseJsonArray(results);

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// An empty feed hides the container but does not remove its old
								// rows, so they show again if a later reload has posts.
								if (listt.size() == 0) {
									classdynamic_view.setVisibility(View.GONE);
								} else {
									classdynamic_view.setVisibility(View.VISIBLE);
									// Clears the previous rows before adding new ones, because
									// show() runs again after every like, comment and new post.
									classdynamic_view.removeAllViews();
									for (int q = 0; q < listt.size(); q++) {

										Map map = (Map) listt.get(q);
										// Inflated with a null parent, so the row gets default
										// layout params when it is added to the container below.
										View convertView = factory
												.inflate(
														R.layout.classdynamic_view,
														null);
										RoundAngleImageView interaction_list_icon = (RoundAngleImageView) convertView
												.findViewById(R.id.interaction_list_icon);
										interaction_list_img = (LinearLayout) convertView
												.findViewById(R.id.interaction_list_img);
										interaction_list_img1 = (LinearLayout) convertView
												.findViewById(R.id.interaction_list_img1);
										interaction_list_img2 = (LinearLayout) convertView
												.findViewById(R.id.interaction_list_img2);
										interaction_list_Name = (TextView) convertView
												.findViewById(R.id.interaction_list_Name);
										interaction_list_time = (TextView) convertView
												.findViewById(R.id.interaction_list_time);
										interaction_list_content = (TextView) convertView
												.findViewById(R.id.interaction_list_content);
										information_like = (TextView) convertView
												.findViewById(R.id.information_like);
										information_comment = (TextView) convertView
												.findViewById(R.id.information_comment);
										View view = convertView
												.findViewById(R.id.view);
										LinearLayout classdynamic_linear1 = (LinearLayout) convertView
												.findViewById(R.id.classdynamic_linear1);
										TextView classdynamic_like = (TextView) convertView
												.findViewById(R.id.classdynamic_like);
										information_like_img = (ImageView) convertView
												.findViewById(R.id.information_like_img);
										// These locals hide the same-named fields, so the
										// visibility code and click listeners below act on this
										// row's own thumbnails.
										ImageView ivNearD_imgView_image1 = (ImageView) convertView
												.findViewById(R.id.ivNearD_imgView_image1);
										ImageView ivNearD_imgView_image2 = (ImageView) convertView
												.findViewById(R.id.ivNearD_imgView_image2);
										ImageView ivNearD_imgView_image3 = (ImageView) convertView
												.findViewById(R.id.ivNearD_imgView_image3);
										ImageView ivNearD_imgView_image4 = (ImageView) convertView
												.findViewById(R.id.ivNearD_imgView_image4);
										ImageView ivNearD_imgView_image5 = (ImageView) convertView
												.findViewById(R.id.ivNearD_imgView_image5);
										ImageView ivNearD_imgView_image6 = (ImageView) convertView
												.findViewById(R.id.ivNearD_imgView_image6);
										// The row is attached before its widgets are filled; that
										// order is harmless because the filling happens in this
										// same UI-thread runnable, before anything is drawn.
										classdynamic_view.addView(convertView);
										// Each map.get(...).toString() throws NullPointerException
										// if its key is missing, and nothing in this runnable
										// catches it. userName, the post author, also starts every
										// reply line below.
										final String userName = map.get(
												"userName").toString();
										String content = map.get("content")
												.toString();
										final String createDate = map.get(
												"createDate").toString();
										final String userIcon = map.get(
												"userIcon").toString();
										// The like and comment listeners capture this id, so each
										// row's buttons act on their own post even though later
										// rows overwrite the widget fields.
										final String classDynamicId = map.get(
												"classDynamicId").toString();
										// The value must parse as an int, or NumberFormatException
										// is thrown; 1 selects the xin01 heart and any other value
										// selects xin02.
										int type = new Integer(map.get("type")
												.toString());
										List praiseName = (List) map
												.get("praiseName");
										List classDynamicIdList = (List) map
												.get("classDynamicIdList");
										// Builds "点赞：" followed by every liker's pName, each with
										// a "、" after it; for example, likers A and B give
										// "点赞：A、B、" with a trailing separator.
										if (praiseName.size() != 0) {
											String pName = "";
											classdynamic_like
													.setVisibility(View.VISIBLE);
											view.setVisibility(View.VISIBLE);
											for (int j = 0; j < praiseName
													.size(); j++) {

												Map map1 = (Map) praiseName
														.get(j);
												pName = pName
														+ map1.get("pName")
																.toString()
														+ "、";
											}
											classdynamic_like.setText("点赞："
													+ pName);
										} else {
											classdynamic_like
													.setVisibility(View.GONE);
											// Hiding the divider here can be undone by the comment
											// branch, which runs after this one, so the divider
											// ends visible if there are likes or comments.
											view.setVisibility(View.GONE);
										}

										// Each top-level comment becomes one sub-row labelled
										// "userComment:" with contentComment as its text; that
										// comment's replies go into its nested
										// classdynamic_linearlayout.
										if (classDynamicIdList.size() == 0) {
											classdynamic_linear1
													.setVisibility(View.GONE);
										} else {
											classdynamic_linear1
													.setVisibility(View.VISIBLE);
											view.setVisibility(View.VISIBLE);
											for (int k = 0; k < classDynamicIdList
													.size(); k++) {

												Map map2 = (Map) classDynamicIdList
														.get(k);
												View convertView2 = factory
														.inflate(
																R.layout.classdynamic_list_view,
																null);
												TextView classdynamic_name = (TextView) convertView2
														.findViewById(R.id.classdynamic_name);
												TextView classdynamic_content = (TextView) convertView2
														.findViewById(R.id.classdynamic_content);
												LinearLayout classdynamic_linearlayout = (LinearLayout) convertView2
														.findViewById(R.id.classdynamic_linearlayout);
												classdynamic_linear1
														.addView(convertView2);
												String contentComment = map2
														.get("contentComment")
														.toString();
												String userComment = map2.get(
														"userComment")
														.toString();
												List contentCommentList = (List) map2
														.get("contentCommentList");
												classdynamic_name
														.setText(""
																+ userComment
																+ ":");
												classdynamic_content
														.setText(contentComment);

												// An empty reply list hides the reply area;
												// otherwise each reply becomes one
												// classdynamic_list_view2 line inside it.
												if (contentCommentList.size() == 0) {
													classdynamic_linearlayout
															.setVisibility(View.GONE);
												} else {
													classdynamic_linearlayout
															.setVisibility(View.VISIBLE);
													for (int l = 0; l < contentCommentList
															.size(); l++) {

														Map map3 = (Map) contentCommentList
																.get(l);
														View convertView3 = factory
																.inflate(
																		R.layout.classdynamic_list_view2,
																		null);
														TextView classdynamic_name1 = (TextView) convertView3
																.findViewById(R.id.classdynamic_name);
														TextView classdynamic_content1 = (TextView) convertView3
																.findViewById(R.id.classdynamic_content);
														classdynamic_linearlayout
																.addView(convertView3);
														String replay = map3
																.get("replay")
																.toString();
														// Each reply line names the post author replying to
														// the commenter, "userName回复userComment:"; only the
														// "replay" text is read from the reply map.
														classdynamic_name1
																.setText(""
																		+ userName
																		+ "回复"
																		+ userComment
																		+ ":");
														classdynamic_content1
																.setText(replay);
													}
												}

											}
										}

										if (type == 1) {
											information_like_img
													.setBackgroundResource(R.drawable.xin01);
										} else {
											information_like_img
													.setBackgroundResource(R.drawable.xin02);
										}
										interaction_list_content
												.setText(content);
										interaction_list_time
												.setText(createDate);
										interaction_list_Name.setText(userName);
										// Loads the author's icon from BASEADDR1 plus userIcon,
										// with 5 passed as the second argument to
										// ImageUtils.setRoundByUrl.
										ImageUtils
												.setRoundByUrl(
														ClassDynamic.this,
														5,
														interaction_list_icon,
														Define.BASEADDR1
																+ userIcon);
										// An empty string hides the whole image block. One path, or
										// several joined by commas, reach the thumbnail code below.
										String imgs = map.get("img").toString();
										if (imgs.equals("")) {
											interaction_list_img
													.setVisibility(View.GONE);
										} else {
											if (imgs.length() > 0) {
												interaction_list_img
														.setVisibility(View.VISIBLE);
												// 按","拆分图片地址
												String[] arr = imgs
														.split("\\,");
												// 初始化传递值的长度
												String[] ImagePath = new String[arr.length];
												// Visibility is set once for each index, so the last
												// index reached decides the layout. One image shows
												// the first row with only its first thumbnail. Two
												// or three images fill the first row and keep the
												// unused thumbnails INVISIBLE, so spacing holds.
												// Four to six images also show the second row.
												// Indices past 5 match no branch and get no
												// thumbnail.
												for (int i = 0; i < arr.length; i++) {
													// 实例化对应的数组
													ImagePath[i] = Define.BASEADDR1
															+ arr[i];
													if (i == 0) {
														// Any exception from starting the load is printed
														// and the row is still laid out; the five branches
														// after this one follow the same pattern.
														try {
															ImageLoader
																	.getInstance()
																	.displayImage(
																			Define.BASEADDR1
																					+ arr[0],
																			ivNearD_imgView_image1,
																			Define.getDisplayImageOptions());
														} catch (Exception e) {
															e.printStackTrace();
														}
														interaction_list_img1
																.setVisibility(View.VISIBLE);
														interaction_list_img2
																.setVisibility(View.GONE);
														ivNearD_imgView_image1
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image2
																.setVisibility(View.INVISIBLE);
														ivNearD_imgView_image3
																.setVisibility(View.INVISIBLE);

													}
													if (i == 1) {
														try {
															ImageLoader
																	.getInstance()
																	.displayImage(
																			Define.BASEADDR1
																					+ arr[1],
																			ivNearD_imgView_image2,
																			Define.getDisplayImageOptions());
														} catch (Exception e) {
															e.printStackTrace();
														}
														ivNearD_imgView_image1
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image2
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image3
																.setVisibility(View.INVISIBLE);

													}
													if (i == 2) {
														try {
															ImageLoader
																	.getInstance()
																	.displayImage(
																			Define.BASEADDR1
																					+ arr[2],
																			ivNearD_imgView_image3,
																			Define.getDisplayImageOptions());
														} catch (Exception e) {
															e.printStackTrace();
														}
														ivNearD_imgView_image1
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image2
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image3
																.setVisibility(View.VISIBLE);

													}
													if (i == 3) {
														try {
															ImageLoader
																	.getInstance()
																	.displayImage(
																			Define.BASEADDR1
																					+ arr[3],
																			ivNearD_imgView_image4,
																			Define.getDisplayImageOptions());
														} catch (Exception e) {
															e.printStackTrace();
														}
														interaction_list_img2
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image1
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image2
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image3
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image4
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image5
																.setVisibility(View.INVISIBLE);
														ivNearD_imgView_image6
																.setVisibility(View.INVISIBLE);

													}
													if (i == 4) {
														try {
															ImageLoader
																	.getInstance()
																	.displayImage(
																			Define.BASEADDR1
																					+ arr[4],
																			ivNearD_imgView_image5,
																			Define.getDisplayImageOptions());
														} catch (Exception e) {
															e.printStackTrace();
														}
														ivNearD_imgView_image1
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image2
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image3
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image4
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image5
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image6
																.setVisibility(View.INVISIBLE);
													}
													if (i == 5) {
														try {
															ImageLoader
																	.getInstance()
																	.displayImage(
																			Define.BASEADDR1
																					+ arr[5],
																			ivNearD_imgView_image6,
																			Define.getDisplayImageOptions());
														} catch (Exception e) {
															e.printStackTrace();
														}
														ivNearD_imgView_image1
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image2
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image3
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image4
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image5
																.setVisibility(View.VISIBLE);
														ivNearD_imgView_image6
																.setVisibility(View.VISIBLE);

													}
												}
												// Every thumbnail gets a listener that opens
												// ImagePagerActivity with the whole URL array and
												// its own fixed position, 0 to 5. Hidden thumbnails
												// receive no touches, so tapping never selects a
												// position beyond the image count.
												ivNearD_imgView_image1
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		ClassDynamic.this,
																		ImagePagerActivity.class);
																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_URLS,
																		ImagePath);

																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_INDEX,
																		0);
																startActivity(intent);
															}
														});
												ivNearD_imgView_image2
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		ClassDynamic.this,
																		ImagePagerActivity.class);
																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_URLS,
																		ImagePath);

																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_INDEX,
																		1);
																startActivity(intent);
															}
														});
												ivNearD_imgView_image3
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		ClassDynamic.this,
																		ImagePagerActivity.class);
																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_URLS,
																		ImagePath);

																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_INDEX,
																		2);
																startActivity(intent);
															}
														});
												ivNearD_imgView_image4
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		ClassDynamic.this,
																		ImagePagerActivity.class);
																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_URLS,
																		ImagePath);

																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_INDEX,
																		3);
																startActivity(intent);
															}
														});
												ivNearD_imgView_image5
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		ClassDynamic.this,
																		ImagePagerActivity.class);
																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_URLS,
																		ImagePath);

																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_INDEX,
																		4);
																startActivity(intent);
															}
														});
												ivNearD_imgView_image6
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		ClassDynamic.this,
																		ImagePagerActivity.class);
																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_URLS,
																		ImagePath);

																intent.putExtra(
																		ClassDynamic.EXTRA_IMAGE_INDEX,
																		5);
																startActivity(intent);
															}
														});
											}
										}
										// A tap sends this row's post id to showlike, which
										// reloads the whole feed on success; the heart drawn here
										// comes only from type.
										information_like
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														showlike(classDynamicId);
													}
												});
										information_comment
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														mark = 1;
														// Passes the tapped view as the popup's anchor and
														// this row's post id as the target of the comment.
														popUp(v, classDynamicId);
													}
												});
									}
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					// This catch runs on the worker thread, so the message goes through mHandler.
					// Other exception types thrown on this thread are not caught here, but finally
					// still closes the dialog.
					DialogUtils.showPopMsgInHandleThread(ClassDynamic.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(ClassDynamic.this, mHandler, Text.ParseFault);
					e.printStackTrace();
				} finally {
					// Runs as soon as the UI runnable is posted, not when it finishes, so the
					// dialog can close before the rows are drawn.
					progressDlgEx.closeHandleThread();
				}

			}
		}).start();
	}

	/**
	 * Sends a like for one post with 2 and the current userId from Data. On code 100 it shows
	 * "操作成功！" and calls show(); any other code shows nothing.
	 */
	private void showlike(final String classDynamicId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.classDynamicPrise(2,
							Data.getInstance().userId, classDynamicId);
					if (jsobj.getInt("code") == 100) {
						DialogUtils.showPopMsgInHandleThread(ClassDynamic.this,
								mHandler, "操作成功！");
						// Called from this worker thread; show() only starts another thread that
						// reloads every row, so no view is touched here.
						show();
					}
				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(ClassDynamic.this,
							mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(ClassDynamic.this,
							mHandler, Text.ParseFault);
					e.printStackTrace();
				} finally {
					progressDlgEx.closeHandleThread();
				}

			}
		}).start();
	}

	/**
	 * Opens a full-screen comment box over the activity and sends its text as a comment on
	 * classDynamicId. Setting state to 1 lets onLayoutChange close the box when the keyboard
	 * hides. Each call creates a new PopupWindow and stores it in popuoWindow, replacing the
	 * previous one.
	 */
	public void popUp(View v, final String classDynamicId) {
		state = 1;
		// 一个自定义的布局，作为显示的内容和关联的listener
		View layout = getLayoutInflater().inflate(R.layout.classdynamic_pop,
				null);
		final EditText etPost_text = (EditText) layout
				.findViewById(R.id.etPost_text);
		TextView tvPost_send = (TextView) layout.findViewById(R.id.tvPost_send);
		DisplayMetrics display = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
		int width = display.widthPixels;
		int height = display.heightPixels;
		// Sized to the whole display in pixels, so its translucent background covers the entire
		// screen.
		popuoWindow = new PopupWindow(layout, width, height);
		// Focusable so the EditText inside the popup can take keyboard input.
		popuoWindow.setFocusable(true);
		// 设置允许在外点击消失
		popuoWindow.setOutsideTouchable(true);

		// 设置半透明的窗口背景
		ColorDrawable dr = new ColorDrawable(0xb0000000);
		// ARGB colour with alpha 0xb0 out of 0xff, which is black at about 69 percent opacity.
		popuoWindow.setBackgroundDrawable(dr);

		// 居中显示
		popuoWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Tapping part of the layout that no clickable child handles, such as the dimmed area,
		// closes the box without sending.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popuoWindow.dismiss();
			}
		});
		tvPost_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final String content = etPost_text.getText().toString();
				// Only an exactly empty string is refused; text made only of spaces is still sent.
				// The warning goes through mHandler even though this listener already runs on the
				// UI thread.
				if (content.equals("")) {
					DialogUtils.showPopMsgInHandleThread(ClassDynamic.this,
							mHandler, "请说点什么吧！");
				} else {
					new Thread(new Runnable() {
						public void run() {
							try {
								progressDlgEx.simpleModeShowHandleThread();
								// Sends the comment with 2, the current userId, the typed text and
								// this post's id.
								JSONObject jsobj = BaseDataService
										.classDynamicComment(2,
												Data.getInstance().userId,
												content, classDynamicId);
								if (jsobj.getInt("code") == 100) {
									// The success steps are posted back to the UI thread, because
									// dismissing the popup and rebuilding the rows must not happen
									// on this worker thread.
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											DialogUtils
													.showPopMsgInHandleThread(
															ClassDynamic.this,
															mHandler, "评论成功！");
											// Dismisses whatever popuoWindow holds at this moment,
											// which is the latest popup opened.
											popuoWindow.dismiss();
											show();
										}
									});
								}
							} catch (NetConnectionException e) {
								// Network and parse failures only print a stack trace; no message
								// appears and the box stays open with its text, as it also does
								// for any code other than 100.
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								progressDlgEx.closeHandleThread();
							}

						}
					}).start();

				}

			}
		});
	}

}
