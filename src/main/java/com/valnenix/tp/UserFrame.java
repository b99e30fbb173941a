/*
 * Builds the signed-in user's profile screen as a support Fragment and keeps it in step with the
 * shared Data singleton. After the layout is inflated, showContent binds every row and label, then
 * fills them first from cached Data values and then from a background profile request. Worker
 * threads post UI work through mHandler. Each navigation row starts its page with request code 0,
 * and onActivityResult refreshes the profile when such a page returns. The avatar flow runs
 * dialog, gallery or camera, crop, scale, local save and upload, and onActivityResult moves it
 * from one step to the next by request code.
 */
package com.valnenix.tp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.CommuniActivity;
import com.valnenix.parent.Login;
import com.valnenix.parent.MyChild;
import com.valnenix.parent.MyIndent;
import com.valnenix.parent.MypeachPit;
import com.valnenix.parent.NotifiCation;
import com.valnenix.parent.PerforMance;
import com.valnenix.parent.PersonalData;
import com.valnenix.parent.R;
import com.valnenix.parent.Recharge;
import com.valnenix.parent.SetActivity;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.SharedPreferencesUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFrame extends Fragment {

	public static UserFrame mUserFrame = null;
	private LinearLayout layoutUser_mychild;
	private LinearLayout layoutUser_address;
	private LinearLayout layoutUser_performance;
	private LinearLayout layoutUser_recharge;
	private LinearLayout layoutUser_notice;
	private LinearLayout layoutUser_mypeach_pit;
	private LinearLayout layoutUser_logoff;
	private LinearLayout layoutUser_mypeach_indent;
	private TextView tvUser_logout;
	private TextView tvUser_name;
	private TextView tvUser_peach;
	private TextView layoutUser_mychildclass;
	private TextView User_set;
	private RoundAngleImageView ivI_image;
	private int hasUseVipTrail;
	private ImageView tvUser_name_img;

	private View convertView;
	/**
	 * Red notice dot. It starts hidden, showPersonal shows it only when the profile flag is "1",
	 * and updatePoint hides it again after the server confirms.
	 */
	private View p_tongzhi = null;

	/**
	 * Photo request codes matched in onActivityResult. They must stay different from 0, the code
	 * every navigation row uses, or a returning page would be taken for a photo step.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private Bitmap bm;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * Runnables posted from worker threads run there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The camera writes its capture to this name in the external storage root, and the camera
	 * result branch reads the same file back for cropping.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private String fileUlr;
	/**
	 * Holds maps with "path" and "bitmap" keys, handed to BaseDataService.info by the avatar
	 * upload thread.
	 */
	private List listImage = new ArrayList();
	private File tempFile;
	/**
	 * Built with mHandler so the upload thread can show and close it through its handle-thread
	 * methods.
	 */
	private ProgressDialogEx progressDlgEx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// convertView must be set before showContent runs, because every lookup there goes through
		// it. With a null parent, layout parameters on the root element are not applied.
		convertView = inflater.inflate(R.layout.frame_user, null);
		showContent();
		// Records an analytics event each time the view is created.
		MobclickAgent.onEvent(getActivity(), "grzx");
		return convertView;
	}

	/**
	 * 加载控件与事件
	 */
	public void showContent() {
		progressDlgEx = new ProgressDialogEx(getContext(), mHandler);
		tvUser_name_img = (ImageView) convertView.findViewById(R.id.tvUser_name_img);
		layoutUser_mychild = (LinearLayout) convertView.findViewById(R.id.layoutUser_mychild);// 我的孩子
		layoutUser_address = (LinearLayout) convertView.findViewById(R.id.layoutUser_address);// 交流分享
		layoutUser_performance = (LinearLayout) convertView.findViewById(R.id.layoutUser_performance);// 成绩管理
		layoutUser_recharge = (LinearLayout) convertView.findViewById(R.id.layoutUser_recharge);// 充值中心
		layoutUser_notice = (LinearLayout) convertView.findViewById(R.id.layoutUser_notice);// 学校公告
		layoutUser_mypeach_pit = (LinearLayout) convertView.findViewById(R.id.layoutUser_mypeach_pit);
		layoutUser_logoff = (LinearLayout) convertView.findViewById(R.id.layoutUser_logoff);// 注销
		layoutUser_mypeach_indent = (LinearLayout) convertView.findViewById(R.id.layoutUser_mypeach_indent);// 我的订单
		tvUser_logout = (TextView) convertView.findViewById(R.id.tvUser_logout);// 登出
		tvUser_name = (TextView) convertView.findViewById(R.id.tvUser_name);// 登录之后显示名字
		tvUser_peach = (TextView) convertView.findViewById(R.id.tvUser_peach);// 登录之后显示积分
		layoutUser_mychildclass = (TextView) convertView.findViewById(R.id.layoutUser_mychildclass);// 孩子姓名
		User_set = (TextView) convertView.findViewById(R.id.User_set);// 设置
		p_tongzhi = convertView.findViewById(R.id.p_tongzhi);
		// Hidden until a profile response says otherwise.
		p_tongzhi.setVisibility(View.GONE);
		// 头像
		ivI_image = (RoundAngleImageView) convertView.findViewById(R.id.ivUser_image);
		// Converts 8 dp to pixels for the current screen density and passes the result to setParam
		// for both arguments; setArc is then given true for all four arguments.
		int w = DensityUtil.dip2px(getContext(), 8);
		int h = DensityUtil.dip2px(getContext(), 8);
		ivI_image.setParam(w, h);
		ivI_image.setArc(true, true, true, true);

		// Every navigation listener casts getContext() to Activity and uses request code 0, so the
		// fragment must be attached to an Activity host when clicked.
		tvUser_name_img.setOnClickListener(new View.OnClickListener() {
			// 个人信息
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), PersonalData.class);
				((Activity) getContext()).startActivityForResult(intent, 0);
			}
		});
		User_set.setOnClickListener(new View.OnClickListener() {
			// 设置
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), SetActivity.class);
				((Activity) getContext()).startActivityForResult(intent, 0);
			}
		});

		layoutUser_mychild.setOnClickListener(new View.OnClickListener() {
			// 我的孩子
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), MyChild.class);// 我的孩子
				((Activity) getContext()).startActivityForResult(intent, 0);
			}
		});

		layoutUser_address.setOnClickListener(new View.OnClickListener() {
			// 我的交流分享
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), CommuniActivity.class);// 我的交流分享
				((Activity) getContext()).startActivityForResult(intent, 0);
			}
		});

		layoutUser_recharge.setOnClickListener(new View.OnClickListener() {
			// 充值中心
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), Recharge.class);// 充值
				((Activity) getContext()).startActivityForResult(intent, 0);
			}
		});

		layoutUser_mypeach_pit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), MypeachPit.class);
				((Activity) getContext()).startActivityForResult(intent, 0);
			}
		});

		layoutUser_notice.setOnClickListener(new View.OnClickListener() {
			// 学校及系统公告
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), NotifiCation.class);// 学校公告
				((Activity) getContext()).startActivityForResult(intent, 0);
				// Runs right after the notice page is launched; the dot is hidden in the
				// background only if the server answers with code 100.
				updatePoint();
			}
		});
		layoutUser_performance.setOnClickListener(new View.OnClickListener() {
			// 成绩管理
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), PerforMance.class);// 成绩管理
				((Activity) getContext()).startActivityForResult(intent, 0);
			}
		});

		layoutUser_mypeach_indent.setOnClickListener(new View.OnClickListener() {
			// 我的订单
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), MyIndent.class);
				((Activity) getContext()).startActivityForResult(intent, 0);
			}
		});

		ivI_image.setOnClickListener(new View.OnClickListener() {
			// 更换头像监听事件
			public void onClick(View v) {
				// Changing the avatar needs a logged-in session; otherwise only a message is
				// shown.
				if (!Data.getInstance().isLogin) {
					DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "尚未登录！");
				} else {
					// The positive button opens the gallery and the negative button opens the
					// camera; both continue in onActivityResult.
					new AlertDialog.Builder(getContext()).setTitle("提示").setPositiveButton("手机相册", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 打开手机中的相册
							gallery();
						}
					}).setNegativeButton("拍照", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 打开手机的摄像头拍照
							camera();
						}
					}).show();
				}
			}
		});

		tvUser_logout.setOnClickListener(new View.OnClickListener() {
			// 登出
			public void onClick(View v) {
				// Logout order: chat client logout, clear the login and index-refresh flags, blank
				// the stored credentials, open Login, then finish the host.
				EMClient.getInstance().logout(true);
				Data.getInstance().isLogin = false;
				tvUser_logout.setVisibility(View.GONE);
				Data.getInstance().isIndexRefresh = false;
				// Empty strings overwrite the saved user name and password.
				SharedPreferencesUtils.put(getContext(), "userName", "");
				SharedPreferencesUtils.put(getContext(), "userPass", "");
				Intent intent = new Intent();
				intent.setClass(getContext(), Login.class);
				Activity ac = (Activity) getContext();
				ac.startActivity(intent);
				// finish is posted rather than called inline, so it runs after this click handler
				// has returned and startActivity has been issued.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						getActivity().finish();
					}
				});
			}
		});
		show();
		showPersonal();
	}

	/**
	 * 初始化页面UI显示
	 */
	public void show() {
		// When logged out nothing is written, so the views keep their layout or earlier values.
		if (Data.getInstance().isLogin == true) {
			String name = Data.getInstance().userName;
			tvUser_name.setText(name);
			String icon = Data.getInstance().icon;
			tvUser_peach.setText(Data.getInstance().integral);
			layoutUser_logoff.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 修改系统信息点的状态
	 */
	private void updatePoint() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject object;
				try {
					// Code 100 counts as success. Network and JSON errors are only logged, and the
					// dot then stays as it was.
					object = BaseDataService.sysInform(Data.getInstance().userId);
					if (object.getInt("code") == 100) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								p_tongzhi.setVisibility(View.GONE);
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
	 * 网络获取数据
	 */
	private void showPersonal() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject object;
				try {
					// The response is checked on the worker thread, but it is parsed and applied
					// on the main thread through mHandler. Failures are only logged and leave the
					// screen unchanged.
					object = BaseDataService.getUserInfo(Data.getInstance().menberkey, 2);
					// 解析信息
					if (object.getInt("code") == 100) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject result = object.getJSONObject("result");
									// The result must contain every key read below: a missing key
									// gives a null map value, and its toString throws outside the
									// JSONException catch.
									Map map = JsonUtils.parseJson(result);
									String icon = map.get("icon").toString();
									String name = map.get("userName").toString();
									// Overwrites the cached session fields that show, onResume and
									// onActivityResult later read.
									Data.getInstance().menberkey = map.get("menberkey").toString();
									Data.getInstance().userName = map.get("userName").toString();
									Data.getInstance().phone = map.get("phone").toString();
									Data.getInstance().sex = map.get("sex").toString();
									Data.getInstance().icon = map.get("icon").toString();
									Data.getInstance().introduce = map.get("introduce").toString();
									Data.getInstance().integral = map.get("integral").toString();
									try {
										// The icon path is appended to Define.BASEADDR1, and any
										// exception from loading is ignored so the remaining
										// labels still update.
										ImageLoader.getInstance().displayImage(Define.BASEADDR1 + icon, ivI_image, Define.getDisplayImageOptions());
									} catch (Exception e) {

									}
									layoutUser_mychildclass.setText(map.get("studentName").toString());
									tvUser_name.setText(name);
									tvUser_peach.setText(Data.getInstance().integral + "");
									// Only the exact string "1" shows the dot; any other value
									// hides it.
									String xitonghongdian = map.get("xitonghongdian").toString();
									if ("1".equals(xitonghongdian)) {
										p_tongzhi.setVisibility(View.VISIBLE);
									} else {
										p_tongzhi.setVisibility(View.GONE);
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

	// 从相册获取图片
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// ACTION_PICK limited to images; the chosen Uri comes back under PHOTO_REQUEST_GALLERY and
		// is passed to crop.
		intent.setType("image/*");
		((Activity) getContext()).startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	// 从相机获取图片
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT is set only when storage is mounted. The result branch repeats this check
		// before reading the file, so without storage no crop follows.
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		((Activity) getContext()).startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	private void crop(Uri uri) {
		// Requests a square 1:1 crop of 250 by 250 px with return-data, so the result arrives as
		// the "data" extra and not as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片
		intent.putExtra("crop", "true");// 开启裁剪
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);// 输出图片大小
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);// 裁剪结果以Bitmap返回

		((Activity) getContext()).startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 检查设备是否存在SDCard的工具方法
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// True only for MEDIA_MOUNTED; read-only or removed states count as no card.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 有存储的SDCard
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The checks below are independent ifs, so several can fire on one return: request code 0
		// with result code 3, for example, calls showPersonal twice. show always runs first.
		show();
		if (resultCode == 3) {
			showPersonal();
		}
		if (resultCode == 33) {
			// Result code 33 takes the child's name from the cached Data.studentName without a
			// network call.
			layoutUser_mychildclass.setText(Data.getInstance().studentName);
		}
		if (requestCode == 0) {
			showPersonal();
		}
		// Result code 2 repaints name, points and avatar from the cached Data values.
		if (resultCode == 2) {
			if (Data.getInstance().isLogin == true) {
				String name = Data.getInstance().userName;
				tvUser_name.setText(name);
				String icon = Data.getInstance().icon;
				tvUser_peach.setText(Data.getInstance().integral);
				try {
					ImageLoader.getInstance().displayImage(Define.BASEADDR1 + icon, ivI_image, Define.getDisplayImageOptions());
				} catch (Exception e) {
				}
			}
		}

		// The photo steps chain on request code: gallery or camera each lead to crop, and crop
		// leads to upload.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A pick that returns no Intent, such as a cancelled one, stops the flow here.
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// A cancelled capture never reaches the crop step.
			if (resultCode != Activity.RESULT_CANCELED) {
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (resultCode != Activity.RESULT_CANCELED) {
				fileUlr = Define.getPathBase() + PHOTO_FILE_NAME;
				// 取得裁剪后的图片
				bm = data.getParcelableExtra("data");
				bm = ImageUtils.scaleBitmap(bm, 150, 150);
				String path = android.os.Environment.getExternalStorageDirectory().getPath();
				String resultPath = Environment.getExternalStorageDirectory().getPath() + "/temp_touxiang.jpg";
				// Saved at quality 100 to temp_touxiang.jpg in the external storage root; the map
				// below carries the same path.
				ImageUtils.saveJPEGImage(resultPath, bm, bm.getWidth(), bm.getHeight(), 100);// 保存图片
				ivI_image.setImageBitmap(bm);
				Map map = new HashMap();
				map.put("path", Environment.getExternalStorageDirectory().getPath() + "/temp_touxiang.jpg");
				map.put("bitmap", bm);
				// listImage is cleared first, so each upload passes only the new picture.
				listImage.clear();
				listImage.add(map);
				// 上传头像到服务器
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The finally block closes the progress dialog whether the upload
							// succeeds, fails or throws a caught exception.
							progressDlgEx.simpleModeShowHandleThread();
							JSONObject object = BaseDataService.info(2, Data.getInstance().userId, listImage);
							// On code 100 the success message and a profile refresh run on the
							// main thread so the new icon path is reloaded; any other code only
							// shows the failure message.
							if (object.getInt("code") == 100) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "头像修改成功！");
										showPersonal();
									}
								});
							} else {
								DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "头像修改失败！");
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
			}
		}
	}

	/**
	 * 页面更新
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The fetch is asynchronous, so the cached Data values painted below stay on screen until
		// its response arrives.
		showPersonal();
		if (Data.getInstance().isLogin == true) {
			String name = Data.getInstance().userName;
			tvUser_name.setText(name);
			String icon = Data.getInstance().icon;
			tvUser_peach.setText(Data.getInstance().integral);
			try {
				ImageLoader.getInstance().displayImage(Define.BASEADDR1 + icon, ivI_image, Define.getDisplayImageOptions());
			} catch (Exception e) {
			}
		}
		// Paired with the onPause call below so the analytics agent can track the time the page is
		// visible.
		MobclickAgent.onResume(getActivity());

	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics session opened in onResume.
		MobclickAgent.onPause(getActivity());
	}
}
