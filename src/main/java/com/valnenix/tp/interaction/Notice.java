/*
 * Shows a list of notices for the current student and a full-screen detail popup for one notice.
 * onCreateView binds the root views and calls loadData, which fetches the list on a worker thread
 * and posts back to mHandler to build one inflated row per entry, each with up to six image
 * thumbnails in two rows of three. Tapping a row calls popUp, which shows a dimmed full-screen
 * PopupWindow at once and fills it when a second worker-thread request for that notice's detail
 * returns. Tapping a thumbnail, in the list or the popup, opens ImagePagerActivity with the
 * notice's full image URL array and the tapped index. The ImagePath field is state shared between
 * each popUp load and that popup's thumbnail clicks.
 */
package com.valnenix.tp.interaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.DateUtils;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.ImagePagerActivity;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice extends Fragment {

	/**
	 * Bound to the looper of the thread that constructs the fragment; both worker threads hand
	 * every view change back through post on this handler.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Container that receives one inflated row per notice; assigned in showContent and emptied
	 * before each rebuild.
	 */
	private LinearLayout layoutMain = null;

	private String[] arr = null;
	private Bitmap bm;
	private List list = new ArrayList();
	private List listBm = new ArrayList();
	private Context context;
	private LayoutInflater factory;
	/**
	 * The most recently created detail popup; the tap-to-close handler in popUp dismisses whatever
	 * window this field holds at the moment of the tap.
	 */
	private PopupWindow popuoWindow;
	private ProgressDialogEx progressDlgEx;
	private String taskId;
	private View layout_null;
	private View scrollView1;

	private File tempFile;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_CUT = 3;

	private String fileUlr;

	/**
	 * Full image URLs of the notice last loaded in popUp; the popup's tile clicks read this field
	 * when tapped, so each new load replaces the array they send.
	 */
	private String[] ImagePath;

	/**
	 * Intent extra keys for ImagePagerActivity: the first carries a String array of full image
	 * URLs, the second the int position to open at.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private View convertView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's own root layout_ attributes are not applied
		// here.
		convertView = inflater.inflate(R.layout.view_task, null);
		context = getContext();
		factory = LayoutInflater.from(context);
		layout_null = convertView.findViewById(R.id.layout_null);
		scrollView1 = convertView.findViewById(R.id.scrollView1);
		// Given mHandler, the same handler the worker threads post to; popUp shows and closes this
		// dialog from its worker thread.
		progressDlgEx = new ProgressDialogEx(getContext(), mHandler);
		// Must run before loadData, because the runnable that loadData posts reads layoutMain.
		showContent();
		loadData();
		// Records an analytics event with id tz each time the view is created.
		MobclickAgent.onEvent(getActivity(), "tz");
		return convertView;
	}

	public void showContent() {

		layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
	}

	/**
	 * Reloads from the server; the rebuild clears layoutMain first, so repeated calls replace rows
	 * rather than duplicating them.
	 */
	public void refresh() {
		loadData();
	}

	/**
	 * Fetches the student's notices off the UI thread, then builds the rows on the handler thread.
	 * If the call throws NetConnectionException or JSONException only a stack trace is printed,
	 * and a code other than 100 does nothing; in both cases the views keep their previous state.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocking network call, which is why it runs on this new thread rather than
					// the UI thread.
					JSONObject jsobj = BaseDataService.lookInform(2, Data.getInstance().studentId, 999, 1);
					if (jsobj.getInt("code") == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						// Each element is used below as a Map read with toString, so type,
						// userName, content, createDate, name, informId, userIcon and num must be
						// present in every entry; only img may be absent.
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// An empty result shows the placeholder view in place of the list.
								if (listt.size() == 0) {
									layout_null.setVisibility(View.VISIBLE);
									layoutMain.setVisibility(View.GONE);
								} else {
									layout_null.setVisibility(View.GONE);
									layoutMain.setVisibility(View.VISIBLE);
									// Removes rows from an earlier load before the new ones are
									// added.
									layoutMain.removeAllViews();
									for (int q = 0; q < listt.size(); q++) {
										final Map map = (Map) listt.get(q);

										// This local shadows the fragment field of the same name;
										// each row is its own inflated view with its own click
										// handlers.
										final View convertView = factory.inflate(R.layout.interaction_list_infrom, null);
										TextView interaction_list_infrom_name = (TextView) convertView.findViewById(R.id.interaction_list_infrom_name);
										TextView interaction_list_infrom_time = (TextView) convertView.findViewById(R.id.interaction_list_infrom_time);
										TextView interaction_list_inform_class = (TextView) convertView.findViewById(R.id.interaction_list_inform_class);
										TextView interaction_list_infrom_content = (TextView) convertView.findViewById(R.id.interaction_list_infrom_content);
										TextView interaction_list_infrom_see = (TextView) convertView.findViewById(R.id.interaction_list_infrom_see);
										TextView interaction_list_infrom_school = (TextView) convertView.findViewById(R.id.interaction_list_infrom_school);

										layoutMain.addView(convertView);

										// type must be an integer string; 1 selects the class
										// notice label below and any other value the school notice
										// label.
										final int type = new Integer(map.get("type").toString());
										final String userName = map.get("userName").toString();
										final String content = map.get("content").toString();
										final String createDate = map.get("createDate").toString();
										String name = map.get("name").toString();
										final String informId = map.get("informId").toString();
										RoundAngleImageView interaction_list_infrom_icon = (RoundAngleImageView) convertView.findViewById(R.id.interaction_list_infrom_icon);
										// Rounds all four icon corners by 5dp, converted to
										// pixels, on both axes.
										int w = DensityUtil.dip2px(context, 5);
										int h = DensityUtil.dip2px(context, 5);//小圆角
										interaction_list_infrom_icon.setParam(w, h);
										interaction_list_infrom_icon.setArc(true, true, true, true);
										final LinearLayout interaction_list_infrom_img = (LinearLayout) convertView.findViewById(R.id.interaction_list_infrom_img);
										final ImageView interaction_list_infrom_image1 = (ImageView) convertView.findViewById(R.id.interaction_list_infrom_image1);
										final ImageView interaction_list_infrom_image2 = (ImageView) convertView.findViewById(R.id.interaction_list_infrom_image2);
										final ImageView interaction_list_infrom_image3 = (ImageView) convertView.findViewById(R.id.interaction_list_infrom_image3);
										final ImageView interaction_list_infrom_image4 = (ImageView) convertView.findViewById(R.id.interaction_list_infrom_image4);
										final ImageView interaction_list_infrom_image5 = (ImageView) convertView.findViewById(R.id.interaction_list_infrom_image5);
										final ImageView interaction_list_infrom_image6 = (ImageView) convertView.findViewById(R.id.interaction_list_infrom_image6);
										final LinearLayout interaction_list_infrom_img1 = (LinearLayout) convertView.findViewById(R.id.interaction_list_infrom_img1);
										final LinearLayout interaction_list_infrom_img2 = (LinearLayout) convertView.findViewById(R.id.interaction_list_infrom_img2);
										try {
											// The server path is appended to Define.BASEADDR1 to
											// form the URL; a failure here is only printed and the
											// rest of the row is still filled.
											ImageLoader.getInstance().displayImage(Define.BASEADDR1 + map.get("userIcon").toString(), interaction_list_infrom_icon, Define.getDisplayImageOptions());
										} catch (Exception e) {
											e.printStackTrace();
										}
										final String s = createDate.split(" ")[0];
										Date date = DateUtils.parseStrToDateTime(createDate, DateUtils.DEFAULT_FORMAT);
										// Re-formats the creation time as two-digit year, month
										// and day with Chinese date markers, then hour and minute;
										// the concatenation leaves two spaces before the hour.
										String createDateyear = DateUtils.formatDateToStr(date, "yy年MM月dd日 " + " HH:mm");
										interaction_list_infrom_name.setText(userName);
										interaction_list_infrom_time.setText(createDateyear);
										interaction_list_inform_class.setText(name);
										interaction_list_infrom_content.setText(content);
										interaction_list_infrom_see.setText(map.get("num").toString());
										// The school field first gets name, but the type label
										// just below overwrites it, so only the label shows.
										interaction_list_infrom_school.setText(name);
										if (type == 1) {
											interaction_list_infrom_school.setText("班级通知");
										} else {
											interaction_list_infrom_school.setText("学校通知");
										}

										convertView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												popUp(v, informId);
											}
										});

										String imgs;
										// A missing img key is treated like an empty one, and an
										// empty value hides the whole image block.
										if(map.get("img")==null){
											imgs = "";
										}else{
											imgs = map.get("img").toString();
										}
										
										if (imgs.equals("")) {
											interaction_list_infrom_img.setVisibility(View.GONE);

										} else {
											interaction_list_infrom_img.setVisibility(View.VISIBLE);
											// Comma-separated image paths; every one becomes a
											// full URL in ImagePath, so the pager can page through
											// all of them, but only indexes 0 to 5 get a thumbnail
											// slot.
											String[] arr = imgs.split("\\,");
											// Final per-row array captured by this row's click
											// handlers, separate from the ImagePath field used by
											// popUp.
											final String[] ImagePath = new String[arr.length];
											for (int i = 0; i < arr.length; i++) {
												ImagePath[i] = Define.BASEADDR1 + arr[i];
												// Each index sets visibility for the count seen so
												// far, so the last index reached decides the result.
												// With 2 images, i=0 shows row one with slot 1,
												// hides row two and makes slots 2 and 3 INVISIBLE;
												// i=1 then shows slot 2, leaving slot 3 INVISIBLE so
												// it still takes its space in the row.
												if (i == 0) {
													try {
														String TrendImgPath = Define.BASEADDR1 + arr[0];
														ImageLoader.getInstance().displayImage(Define.BASEADDR1 + arr[0], interaction_list_infrom_image1, Define.getDisplayImageOptions());
													} catch (Exception e) {
													}
													interaction_list_infrom_img1.setVisibility(View.VISIBLE);
													interaction_list_infrom_img2.setVisibility(View.GONE);
													interaction_list_infrom_image1.setVisibility(View.VISIBLE);
													interaction_list_infrom_image2.setVisibility(View.INVISIBLE);
													interaction_list_infrom_image3.setVisibility(View.INVISIBLE);

												}
												if (i == 1) {
													try {
														ImageLoader.getInstance().displayImage(Define.BASEADDR1 + arr[1], interaction_list_infrom_image2, Define.getDisplayImageOptions());
													} catch (Exception e) {
													}
													interaction_list_infrom_image1.setVisibility(View.VISIBLE);
													interaction_list_infrom_image2.setVisibility(View.VISIBLE);
													interaction_list_infrom_image3.setVisibility(View.INVISIBLE);

												}
												if (i == 2) {
													try {
														ImageLoader.getInstance().displayImage(Define.BASEADDR1 + arr[2], interaction_list_infrom_image3, Define.getDisplayImageOptions());
													} catch (Exception e) {
													}
													interaction_list_infrom_image1.setVisibility(View.VISIBLE);
													interaction_list_infrom_image2.setVisibility(View.VISIBLE);
													interaction_list_infrom_image3.setVisibility(View.VISIBLE);
												}
												if (i == 3) {
													try {
														ImageLoader.getInstance().displayImage(Define.BASEADDR1 + arr[3], interaction_list_infrom_image4, Define.getDisplayImageOptions());
													} catch (Exception e) {
													}
													// A fourth image reveals row two; with exactly 4,
													// slots 5 and 6 stay INVISIBLE. With fewer than
													// four, slots 4 to 6 are never set, but their row
													// stays GONE.
													interaction_list_infrom_img2.setVisibility(View.VISIBLE);
													interaction_list_infrom_image1.setVisibility(View.VISIBLE);
													interaction_list_infrom_image2.setVisibility(View.VISIBLE);
													interaction_list_infrom_image3.setVisibility(View.VISIBLE);
													interaction_list_infrom_image4.setVisibility(View.VISIBLE);
													interaction_list_infrom_image5.setVisibility(View.INVISIBLE);
													interaction_list_infrom_image6.setVisibility(View.INVISIBLE);

												}
												if (i == 4) {
													try {
														ImageLoader.getInstance().displayImage(Define.BASEADDR1 + arr[4], interaction_list_infrom_image5, Define.getDisplayImageOptions());
													} catch (Exception e) {
													}
													interaction_list_infrom_image1.setVisibility(View.VISIBLE);
													interaction_list_infrom_image2.setVisibility(View.VISIBLE);
													interaction_list_infrom_image3.setVisibility(View.VISIBLE);
													interaction_list_infrom_image4.setVisibility(View.VISIBLE);
													interaction_list_infrom_image5.setVisibility(View.VISIBLE);
													interaction_list_infrom_image6.setVisibility(View.INVISIBLE);

												}
												if (i == 5) {
													try {
														ImageLoader.getInstance().displayImage(Define.BASEADDR1 + arr[5], interaction_list_infrom_image6, Define.getDisplayImageOptions());
													} catch (Exception e) {
													}
													interaction_list_infrom_image1.setVisibility(View.VISIBLE);
													interaction_list_infrom_image2.setVisibility(View.VISIBLE);
													interaction_list_infrom_image3.setVisibility(View.VISIBLE);
													interaction_list_infrom_image4.setVisibility(View.VISIBLE);
													interaction_list_infrom_image5.setVisibility(View.VISIBLE);
													interaction_list_infrom_image6.setVisibility(View.VISIBLE);
												}

											}
											// All six slots get a handler even when fewer images
											// exist; each sends the same URL array and its own
											// fixed position, so slot 4 opens the pager at index
											// 3.
											interaction_list_infrom_image1.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(context, ImagePagerActivity.class);
													intent.putExtra(EXTRA_IMAGE_URLS, ImagePath);
													intent.putExtra(EXTRA_IMAGE_INDEX, 0);
													context.startActivity(intent);
												}
											});

											interaction_list_infrom_image2.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(context, ImagePagerActivity.class);
													intent.putExtra(EXTRA_IMAGE_URLS, ImagePath);
													intent.putExtra(EXTRA_IMAGE_INDEX, 1);
													context.startActivity(intent);
												}
											});

											interaction_list_infrom_image3.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(context, ImagePagerActivity.class);
													intent.putExtra(EXTRA_IMAGE_URLS, ImagePath);
													intent.putExtra(EXTRA_IMAGE_INDEX, 2);
													context.startActivity(intent);
												}
											});

											interaction_list_infrom_image4.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(context, ImagePagerActivity.class);
													intent.putExtra(EXTRA_IMAGE_URLS, ImagePath);
													intent.putExtra(EXTRA_IMAGE_INDEX, 3);
													context.startActivity(intent);
												}
											});

											interaction_list_infrom_image5.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(context, ImagePagerActivity.class);
													intent.putExtra(EXTRA_IMAGE_URLS, ImagePath);
													intent.putExtra(EXTRA_IMAGE_INDEX, 4);
													context.startActivity(intent);
												}
											});

											interaction_list_infrom_image6.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(context, ImagePagerActivity.class);
													intent.putExtra(EXTRA_IMAGE_URLS, ImagePath);
													intent.putExtra(EXTRA_IMAGE_INDEX, 5);
													context.startActivity(intent);
												}
											});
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

	/**
	 * Opens a full-screen detail view for one notice id. The window is shown at once and its text
	 * and images are filled in later from a worker-thread request, so it can appear empty for a
	 * moment. Tapping it closes it.
	 */
	public void popUp(View v, final String id) {

		final View layout1 = factory.inflate(R.layout.informpop, null);
		final TextView informpop_content = (TextView) layout1.findViewById(R.id.informpop_content);
		final TextView informpop_school = (TextView) layout1.findViewById(R.id.informpop_school);
		final TextView view = (TextView) layout1.findViewById(R.id.informpop_see);
		final TextView informpop_time = (TextView) layout1.findViewById(R.id.informpop_time);
		final LinearLayout infrompop_imgMain = (LinearLayout) layout1.findViewById(R.id.infrompop_imgMain);
		// Tile views kept in the same order as ImagePath, so each tile's position in this list
		// equals its index in the URL array.
		final List listImgView = new ArrayList();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dialog is closed in the finally block, whether the request succeeds,
					// returns another code or throws; that happens once the runnable is posted,
					// not after it has run.
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.informContent(2, id);
					if (jsobj.getInt("code") == 100) {
						final JSONObject result = jsobj.getJSONObject("results");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Map map = JsonUtils.parseJson(result);
								final String imgs = map.get("icon").toString();
								String content = map.get("content").toString();
								String createDate = map.get("createDate").toString();
								String name = map.get("name").toString();
								informpop_content.setText(content);
								informpop_school.setText(name);
								informpop_time.setText(createDate);
								// No images: the container is emptied and listImgView stays empty,
								// so no tile click handlers are set.
								if (imgs.equals("")) {
									infrompop_imgMain.removeAllViews();
								} else {
									// Tile side is one third of the stored screen width minus
									// 50dp. For example a width of 1080 px at density 3 gives 1080
									// - 150 = 930, so each tile is 310 px square.
									int mwidth = Data.getInstance().mwidth;
									int mwid = mwidth - DensityUtil.dip2px(getContext(), 50);
									// A value without a comma is one image; its tile is added
									// straight to the container without a row wrapper.
									if (imgs.indexOf(",") < 0) {
										View img_view = factory.inflate(R.layout.homework_img_view, null);
										infrompop_imgMain.addView(img_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

										LinearLayout layoutHomework_imgView = (LinearLayout) img_view.findViewById(R.id.layoutHomework_imgView);
										layoutHomework_imgView.getLayoutParams().width = mwid / 3;
										layoutHomework_imgView.getLayoutParams().height = mwid / 3;
										ImageView ivHomework_imgView = (ImageView) img_view.findViewById(R.id.ivHomework_imgView);
										try {
											ImageLoader.getInstance().displayImage(Define.BASEADDR1 + imgs, ivHomework_imgView, Define.getDisplayImageOptions());
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Resets the shared path field to this notice's single
										// URL, which the tile click below sends as index 0.
										listImgView.clear();
										ImagePath = new String[1];
										ImagePath[0] = Define.BASEADDR1 + imgs;
										listImgView.add(img_view);
									} else {
										// Several images: tiles go into horizontal rows of up to
										// three, so 5 images give a row of 3 and a row of 2.
										String[] arr = imgs.split("\\,");
										listImgView.clear();
										ImagePath = new String[arr.length];
										LinearLayout homework_view = null;
										for (int j = 0; j < arr.length; j++) {
											String s = arr[j];
											ImagePath[j] = Define.BASEADDR1 + arr[j];

											// start a new row every three images
											if (j % 3 == 0) {
												// j is 0 on the first pass, so a row always exists
												// before any tile is added to homework_view.
												homework_view = new LinearLayout(getContext());
												homework_view.setOrientation(LinearLayout.HORIZONTAL);
												infrompop_imgMain.addView(homework_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
											}
											View img_view = factory.inflate(R.layout.homework_img_view, null);
											homework_view.addView(img_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
											LinearLayout layoutHomework_imgView = (LinearLayout) img_view.findViewById(R.id.layoutHomework_imgView);
											layoutHomework_imgView.getLayoutParams().width = mwid / 3;
											layoutHomework_imgView.getLayoutParams().height = mwid / 3;
											ImageView ivHomework_imgView = (ImageView) img_view.findViewById(R.id.ivHomework_imgView);
											try {
												ImageLoader.getInstance().displayImage(Define.BASEADDR1 + arr[j], ivHomework_imgView, Define.getDisplayImageOptions());
											} catch (Exception e) {
												e.printStackTrace();
											}
											listImgView.add(img_view);

										}
									}
								}
								// Each tile is tagged with its position so the listener can read
								// the index back at tap time; the cast needs the root of
								// homework_img_view to be a LinearLayout.
								if (listImgView.size() > 0) {
									for (int k = 0; k < listImgView.size(); k++) {
										LinearLayout linearView = (LinearLayout) listImgView.get(k);
										linearView.setTag(k);
										linearView.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												int indext = (Integer) v.getTag();
												Intent intent = new Intent(getContext(), ImagePagerActivity.class);
												// Reads the ImagePath field at tap time, not a copy
												// taken when this popup was filled.
												intent.putExtra(EXTRA_IMAGE_URLS, ImagePath);
												intent.putExtra(EXTRA_IMAGE_INDEX, indext);
												getContext().startActivity(intent);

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
		// The popup covers the full default display, sized in pixels.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		popuoWindow = new PopupWindow(layout1, width, height);
		popuoWindow.setFocusable(true);
		popuoWindow.setOutsideTouchable(true);
		// ARGB colour: black with alpha 0xb0, dimming the screen behind the notice.
		ColorDrawable dr = new ColorDrawable(0xb0000000);
		popuoWindow.setBackgroundDrawable(dr);
		popuoWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Any tap on the popup root closes it; tiles with their own click handlers take their taps
		// and open the pager instead.
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuoWindow.dismiss();
			}
		});
	}

	// 友盟

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call below so the analytics agent times this screen along with
		// the fragment's lifecycle.
		MobclickAgent.onPause(getActivity());

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());

	}

}
