/*
 * Shows a contact book grouped into sections, with a live search that swaps in a flat list of
 * matches. show() fetches the grouped list for type on a worker thread while a progress dialog is
 * up, then posts to mHandler so Communi_Main is rebuilt on the UI thread: one collapsible group
 * row per result, each holding one item row per child. showSearch() follows the same
 * fetch-then-post path after every edit of the search field. Item rows open RemarkActivity or
 * place a phone call, and a child activity that finishes with result code 123 triggers a full
 * reload.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommuniActivity extends Activity {
	/**
	 * Created on the main thread, so runnables posted to it from the worker threads in show() and
	 * showSearch() run on the UI thread, where views may be changed.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;
	private LayoutInflater factory;
	private LinearLayout Communi_Main;
	private EditText communi_search;
	private Map<String, List<String>> keyMap = new HashMap<String, List<String>>();
	/**
	 * Sent as the "type" extra to AddContacts and as the first argument of both BaseDataService
	 * calls, so the list and the add screen work on the same kind of contact.
	 */
	private int type = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.communi);

		factory = LayoutInflater.from(this);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		// Keeps the keyboard closed on entry even though the screen holds the search EditText.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		communi_search = (EditText) findViewById(R.id.communi_search);
		Communi_Main = (LinearLayout) findViewById(R.id.Communi_Main);
		View tree_back = findViewById(R.id.tree_back);
		tree_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View communi_add = findViewById(R.id.communi_add);
		communi_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.setClass(CommuniActivity.this, AddContacts.class);
				// Request code 0 is shared with the RemarkActivity launches; onActivityResult
				// tells them apart only by result code.
				startActivityForResult(intent, 0);
			}
		});
		communi_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after each single change, so typing a word starts one search thread per
				// keystroke, and these may finish in any order.
				showSearch();
			}
		});

		// Loads the full grouped list once on creation; later reloads come only from
		// onActivityResult.
		show();

	}

	private void show() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Shown before the network call and closed in the finally block, so the dialog
					// goes away whether the request succeeds, fails or throws.
					progressDlgEx.simpleModeShowHandleThread();
					final JSONObject jsobj = BaseDataService.people(type,
							Data.getInstance().userId,
							Data.getInstance().studentId);
					// A missing "code" throws JSONException, which is caught below and leaves the
					// screen unchanged.
					int code = jsobj.getInt("code");
					// Only code 100 rebuilds the list; any other code keeps whatever rows are
					// already shown.
					if (code == 100) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// Clears the old rows first, so repeated reloads, or a reload
									// after a search, don't stack a second copy of the list.
									Communi_Main.removeAllViews();
									JSONArray results = jsobj
											.getJSONArray("results");
									List<Map> keydata = JsonUtils
											.parseJsonArray(results);
									for (int i = 0; i < keydata.size(); i++) {
										final Map map = keydata.get(i);
										final View phonebook_view = factory
												.inflate(R.layout.phonebook_view, null);
										// The inflate above had no parent, so these params are the
										// row's only layout params.
										Communi_Main.addView(phonebook_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
										final ImageView PhoneBoos_rotate = (ImageView) phonebook_view
												.findViewById(R.id.PhoneBoos_rotate);
										TextView PhoneBoos_ViewName = (TextView) phonebook_view
												.findViewById(R.id.PhoneBoos_ViewName);
										final LinearLayout PhoneBoos_ViewMain = (LinearLayout) phonebook_view
												.findViewById(R.id.PhoneBoos_ViewMain);
										PhoneBoos_ViewName.setText(map.get(
												"name").toString());
										// The code expects each group's "children" to be a List of
										// Maps; an empty list gives a group header with no item
										// rows.
										List children = (List) map
												.get("children");
										for (int j = 0; j < children.size(); j++) {
											final Map map1 = (Map) children
													.get(j);
											View phoneboos_viewitem = factory
													.inflate(
															R.layout.phoneboos_viewitem,
															null);
											RoundAngleImageView PhoneBoos_ViewItemImg = (RoundAngleImageView) phoneboos_viewitem
													.findViewById(R.id.PhoneBoos_ViewItemImg);
											// An icon failure is caught per item, so one bad image
											// URL doesn't stop the remaining rows from being
											// built.
											try {
												ImageUtils
														.setRoundByUrl(
																CommuniActivity.this,
																5,
																PhoneBoos_ViewItemImg,
																Define.BASEADDR1
																		+ map1.get(
																				"icon")
																				.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}

											PhoneBoos_ViewMain
													.addView(phoneboos_viewitem, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
											TextView PhoneBoos_ViewItemName = (TextView) phoneboos_viewitem
													.findViewById(R.id.PhoneBoos_ViewItemName);
											View PhoneBoos_ViewItemPhone = phoneboos_viewitem
													.findViewById(R.id.PhoneBoos_ViewItemPhone);
											final String userInfoByFriendId = map1
													.get("userInfoByFriendId")
													.toString();
											final String iphone = map1.get(
													"iphone").toString();

											String remarks = map1.get("remarks")
													.toString();
											// Both "" and the text "null" count as no remark; for
											// example names "X" with remarks "Y" shows "X(Y)",
											// while remarks "null" shows just "X".
											if (remarks.equals("")
													|| remarks.equals("null")) {
												PhoneBoos_ViewItemName
														.setText(map1.get(
																"names")
																.toString());
											} else {
												PhoneBoos_ViewItemName
														.setText(map1.get(
																"names")
																.toString()
																+ "("
																+ map1.get(
																		"remarks")
																	.toString()
																+ ")");
											}

											// Opens RemarkActivity for this contact; if it returns
											// result code 123, onActivityResult reloads the whole
											// list.
											phoneboos_viewitem
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View arg0) {

															Intent intent = new Intent();
															intent.putExtra(
																	"userInfoByFriendId",
																	userInfoByFriendId);
															intent.setClass(
																	CommuniActivity.this,
																	RemarkActivity.class);
															startActivityForResult(
																	intent,
																	0);
														}
													});
											PhoneBoos_ViewItemPhone
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View arg0) {
															// ACTION_CALL places the call directly instead of
															// opening the dialer, which Android allows only with
															// the CALL_PHONE permission.
															Intent intent = new Intent(
																	Intent.ACTION_CALL,
																	Uri.parse("tel:"
																			+ iphone));
															startActivity(intent);
														}
													});
											phonebook_view.setTag(i); // 保存当前组的位置
											// Copies the loop index into a final variable so the
											// click listener below can capture it.
											final int k = i;
											phonebook_view
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View view) {
															int viewT = (Integer) view
																	.getTag(); // 获取选中的组的位置
															if (k == viewT) {
																// Toggles only this group's item container; the
																// arrow image is swapped in step so it matches the
																// open or closed state.
																if (PhoneBoos_ViewMain.getVisibility() == View.VISIBLE) {
																	PhoneBoos_rotate
																			.setImageResource(R.drawable.dakia);
																	PhoneBoos_ViewMain
																			.setVisibility(View.GONE);
																	// Records whether the group last toggled was left
																	// open or closed.
																	flag = false;
																} else {
																	PhoneBoos_rotate
																			.setImageResource(R.drawable.guanbi);
																	PhoneBoos_ViewMain
																			.setVisibility(View.VISIBLE);
																	flag = true;
																}
															}
														}
													});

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
					// Runs after the post to mHandler has been queued, so the dialog may close
					// before the posted rebuild has run.
					progressDlgEx.closeHandleThread();
				}

			}
		}).start();
	}

	private void showSearch() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The text is read once and kept, so the query sent and the check before
					// rebuilding compare against the same snapshot.
					final String content = communi_search.getText().toString();
					final JSONObject jsobj = BaseDataService.peopleSearch(type,
							Data.getInstance().userId,
							Data.getInstance().studentId, content);
					int code = jsobj.getInt("code");
					if (code == 100) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// An answer for text no longer in the field is dropped.
								if (!content.equals(communi_search.getText().toString())) return;
								try {
									// Search results replace whatever is shown, including the
									// grouped list built by show().
									Communi_Main.removeAllViews();
									JSONArray results = jsobj
											.getJSONArray("results");
									List<Map> keydata = JsonUtils
											.parseJsonArray(results);
									// Search results are flat: each result map becomes one item
									// row directly, with no group header and no collapse toggle.
									for (int i = 0; i < keydata.size(); i++) {
										final Map map = keydata.get(i);
										View phoneboos_viewitem = factory
												.inflate(
														R.layout.phoneboos_viewitem,
														null);
										Communi_Main.addView(phoneboos_viewitem, LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.MATCH_PARENT);
										RoundAngleImageView PhoneBoos_ViewItemImg = (RoundAngleImageView) phoneboos_viewitem
												.findViewById(R.id.PhoneBoos_ViewItemImg);
										try {
											ImageUtils
													.setRoundByUrl(
															CommuniActivity.this,
															5,
															PhoneBoos_ViewItemImg,
															Define.BASEADDR1
																	+ map.get(
																			"icon")
																			.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										TextView PhoneBoos_ViewItemName = (TextView) phoneboos_viewitem
												.findViewById(R.id.PhoneBoos_ViewItemName);
										View PhoneBoos_ViewItemPhone = phoneboos_viewitem
												.findViewById(R.id.PhoneBoos_ViewItemPhone);
										final String userInfoByFriendId = map.get(
												"userInfoByFriendId")
												.toString();
										final String iphone = map.get("iphone")
												.toString();
										String remarks = map.get("remarks")
												.toString();
										// Same naming rule as in the grouped list: the remark is
										// added in brackets only when it is neither empty nor the
										// text "null".
										if (remarks.equals("") || remarks.equals("null")) {
											PhoneBoos_ViewItemName.setText(map.get(
													"names").toString());
										} else {
											PhoneBoos_ViewItemName.setText(map.get(
													"names").toString()
													+ "("
													+ map.get("remarks").toString()
													+ ")");
										}
										phoneboos_viewitem
												.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View arg0) {

														Intent intent = new Intent();
														intent.putExtra(
																"userInfoByFriendId",
																userInfoByFriendId);
														intent.setClass(
																CommuniActivity.this,
																RemarkActivity.class);
														startActivityForResult(
																intent, 0);
													}
												});
										PhoneBoos_ViewItemPhone
												.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View arg0) {
														Intent intent = new Intent(
																Intent.ACTION_CALL,
																Uri.parse("tel:"
																		+ iphone));
														startActivity(intent);
													}
												});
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
				}

			}
		}).start();
	}
	
	/**
	 * Written by the group toggle in show(): true after a group is opened, false after one is
	 * closed.
	 */
	private boolean flag = true;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code isn't checked, so result 123 from either AddContacts or RemarkActivity
		// reloads the full grouped list, dropping any search results on screen.
		if (resultCode == 123)
			show();
	}
}
