/*
 * Drives the parent app's Me tab and the screens it opens under Robolectric, checking each
 * screen's text and the server's stored state after every action. Each test logs in through openMe
 * against a test server reset before it, then taps views, waits on polling conditions and feeds
 * activity results back by hand with receiveResult, because started screens never answer their
 * callers on their own here. shows, showsAll and childCount build Callable conditions for waitFor.
 * dialogAfter and startedBy find the dialog or intent that a tap produced. picture and cropped
 * produce the files and results that a camera, gallery or cropper would hand back.
 */
package com.valnenix;

import static com.valnenix.Screens.loadsDone;
import static com.valnenix.Screens.next;
import static com.valnenix.Screens.texts;
import static com.valnenix.Screens.waitFor;
import static com.valnenix.StartTest.toast;
import static com.valnenix.StartTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.pay.zfb.ZHFBPayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.parent.AddChild;
import com.valnenix.parent.AmendPhone;
import com.valnenix.parent.CourseEvaluation;
import com.valnenix.parent.MyChild;
import com.valnenix.parent.MyIndent;
import com.valnenix.parent.MypeachPit;
import com.valnenix.parent.NotifiCation;
import com.valnenix.parent.PersonalData;
import com.valnenix.parent.R;
import com.valnenix.parent.Recharge;
import com.valnenix.parent.SetActivity;
import com.valnenix.parent.SuggestActivity;
import com.valnenix.parent.wxapi.WXPayActivity;
import com.valnenix.parent.wxapi.WXPayEntryActivity;
import com.valnenix.tp.AboutUsDetails;
import com.valnenix.tp.MainFrameActivity;
import com.valnenix.tp.NoticeDetails;

/**
 * Native graphics mode gives real Bitmap pixels, JPEG compression and decoding, which the colour
 * and size checks in the avatar test depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest {

	/**
	 * Runs before every test, so coins, children and profile values asserted below always start
	 * from the same seeded numbers, such as a balance of 200.
	 */
	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		// External storage is marked mounted so that picture() and the screens' camera output
		// paths under it can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in and opens the Me tab, once it shows the profile from the server. */
	static MainFrameActivity openMe() throws Exception {
		// Tab 2 is the Me tab. executePendingTransactions runs the fragment switch now, so the Me
		// views are attached before the wait below looks them up by id.
		final MainFrameActivity main = StartTest.logIn();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		// The profile counts as loaded once the child row shows the seeded child's name.
		waitFor("the profile", shows(main, R.id.layoutUser_mychildclass, "李小明"));
		loadsDone();
		return main;
	}

	/**
	 * Condition for waitFor that is true once the view with that id shows exactly the text. A
	 * missing view or one that is not a TextView throws instead of returning false.
	 */
	static Callable<Boolean> shows(final Activity screen, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) screen.findViewById(id)).getText().toString());
			}
		};
	}

	/**
	 * True once every expected text appears somewhere among the texts under the view, in any order
	 * and alongside other texts. With no expected texts it is true at once.
	 */
	static Callable<Boolean> showsAll(final View view, final String... all) {
		return new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = texts(view);
				for (String text : all) {
					if (!shown.contains(text)) {
						return false;
					}
				}
				return true;
			}
		};
	}

	/**
	 * True only when the container is VISIBLE and has exactly count children, so a list still
	 * hidden while it loads, or one with extra rows, keeps the wait going.
	 */
	static Callable<Boolean> childCount(final Activity screen, final int id, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup list = (ViewGroup) screen.findViewById(id);
				return list.getVisibility() == View.VISIBLE && list.getChildCount() == count;
			}
		};
	}

	/**
	 * performClick runs the view's click listener at once on the calling thread, as a user tap
	 * would.
	 */
	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Waits for a list dialog shown after the given one (not a progress dialog) and returns it. */
	static AlertDialog dialogAfter(final AlertDialog previous) throws Exception {
		// The latest alert dialog counts only if it differs from previous, is not a ProgressDialog
		// and is showing. This keeps a loading spinner or an earlier tap's dialog from being taken
		// as the new list. Pass null when no earlier dialog matters.
		waitFor("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d != previous && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The intent the screen last started, checked to be started for the given request code. */
	static Intent startedBy(Activity screen, int requestCode) throws Exception {
		// First waits for the application to record any started activity, then takes that intent
		// off the application's queue.
		waitFor("a screen to start", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ShadowActivity.IntentForResult started;
		// The screen's own for-result queue can hold entries that don't match, so they are drained
		// until one is filterEquals to the same intent (same action, data, type, component and
		// categories, with extras ignored). Its request code is then checked.
		do {
			started = shadowOf(screen).getNextStartedActivityForResult();
		} while (!started.intent.filterEquals(intent));
		assertEquals(requestCode, started.requestCode);
		return intent;
	}

	/** What a cropper hands back with return-data: the cropped picture. */
	static Intent cropped(int color) {
		// A one-colour 250×250 bitmap under the "data" extra; the colour lets later pixel checks
		// tell which crop was used.
		Bitmap bm = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		return new Intent().putExtra("data", bm);
	}

	/** Writes a picture where the camera or the gallery would keep it. */
	static File picture(String name) throws Exception {
		// The name is relative to external storage, so "DCIM/p1.jpg" goes into a DCIM folder that
		// mkdirs creates first.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		// A green 400×300 JPEG at quality 90. Because it differs from the blue crop, the avatar
		// test can tell what was uploaded from the source photo.
		Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	@Test
	public void profileSavesTheNewNameAndSexAndMeShowsTheName() throws Exception {
		MainFrameActivity main = openMe();
		click(main, R.id.tvUser_name_img);
		PersonalData profile = next(PersonalData.class);
		// The form is filled from the server once the sex field reads the seeded value; only then
		// is the nick checked.
		waitFor("the saved profile", shows(profile, R.id.etPD_sex, "女"));
		assertEquals("王芳", ((TextView) profile.findViewById(R.id.etPD_nick)).getText().toString());

		// An emptied nick must be refused with a toast and nothing saved.
		type(profile, R.id.etPD_nick, "");
		click(profile, R.id.tvPD_save);
		waitFor("the empty-name message", toast("请输入昵称！"));

		type(profile, R.id.etPD_nick, "王小芳");
		click(profile, R.id.etPD_sex);
		// Item 1 of the sex list sets the field to "男", which the server then stores as "1"
		// (checked at the end).
		shadowOf(dialogAfter(null)).clickOnItem(1);
		assertEquals("男", ((TextView) profile.findViewById(R.id.etPD_sex)).getText().toString());
		click(profile, R.id.tvPD_save);
		waitFor("the saved message", toast("修改成功！"));
		assertTrue(profile.isFinishing());

		// The finished profile's result is handed to main by hand; the test expects Me to reload
		// and show the new name after it.
		shadowOf(main).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(), null);
		waitFor("the new name on Me", shows(main, R.id.tvUser_name, "王小芳"));
		// Server-side check: user "mk-101" of type 2 now has sex "1".
		assertEquals("1", BaseDataService.getUserInfo("mk-101", 2).getJSONObject("result").getString("sex"));
	}

	@Test
	public void anAvatarPickedFromTheGalleryIsCroppedUploadedAndShownOnMe() throws Exception {
		MainFrameActivity main = openMe();
		click(main, R.id.ivUser_image);
		// The positive button of the photo-source dialog chooses the gallery, which starts
		// ACTION_PICK for request 2.
		dialogAfter(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent pick = startedBy(main, 2);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// The gallery result points at a real file, so the screen can pass it on to the cropper as
		// request 3.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("DCIM/p1.jpg"))));
		Intent crop = startedBy(main, 3);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The blue 250×250 crop comes back as the cropper's answer, and the screen uploads it.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped(Color.BLUE));
		waitFor("the upload message", toast("头像修改成功！"));
		waitFor("the new icon", new Callable<Boolean>() {
			public Boolean call() {
				// Data's icon becomes a server path under /upload/ once the upload has finished.
				return Data.getInstance().icon.startsWith("/upload/");
			}
		});

		// The stored picture comes back 150 pixels wide rather than 250, and its centre is still
		// blue. The checks use thresholds, not exact values, so small pixel changes on the way
		// through the server don't fail the test.
		Bitmap served = BitmapFactory.decodeStream(new URL(Define.BASEADDR1 + Data.getInstance().icon).openStream());
		assertEquals(150, served.getWidth());
		assertTrue(Color.blue(served.getPixel(75, 75)) > 200 && Color.red(served.getPixel(75, 75)) < 50);
		final String url = Define.BASEADDR1 + Data.getInstance().icon;
		// Me has loaded the new icon once the image loader's memory cache holds a key that starts
		// with the full URL. The keys carry a size suffix after the URL, hence startsWith.
		waitFor("Me to load the uploaded icon", new Callable<Boolean>() {
			public Boolean call() {
				for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
					if (key.startsWith(url)) {
						return true;
					}
				}
				return false;
			}
		});
		// The centre pixel of the shown bitmap is blue, so Me shows the uploaded crop and not the
		// green source photo.
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.ivUser_image)).getDrawable()).getBitmap();
		assertTrue(Color.blue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);
	}

	@Test
	public void settingsChangeThePhoneSendFeedbackAndShowAboutUs() throws Exception {
		MainFrameActivity main = openMe();
		click(main, R.id.User_set);
		SetActivity set = next(SetActivity.class);

		click(set, R.id.linear1);
		AmendPhone amend = next(AmendPhone.class);
		// Registering 13800000009 beforehand makes it a taken number for the "number exists"
		// branch below.
		BaseDataService.userEnroll("13800000009", "pw", 2, 0);
		type(amend, R.id.amend_tel, "13800000009");
		click(amend, R.id.amend_codeSend1);
		waitFor("the code message", toast("验证码发送成功！"));
		assertEquals(View.VISIBLE, amend.findViewById(R.id.amend_codeSend2).getVisibility());
		// The code the screen sent is read from its private field "code", because the test has no
		// other way to learn it.
		String code = ReflectionHelpers.getField(amend, "code");
		// "1" is a wrong code, and the screen answers it with a dialog rather than a toast.
		type(amend, R.id.amend_code, "1");
		click(amend, R.id.amend_submit);
		assertEquals("验证码不正确", shadowOf(dialogAfter(null)).getMessage().toString());
		// The right code with a taken number gets the taken-number toast instead.
		type(amend, R.id.amend_code, code);
		click(amend, R.id.amend_submit);
		waitFor("the taken-number message", toast("手机号码已存在"));
		// Changing to a free number while keeping the old code is also refused, so a new code has
		// to be sent for it.
		type(amend, R.id.amend_tel, "13800000010");
		click(amend, R.id.amend_submit);
		assertEquals("验证码不正确", shadowOf(dialogAfter(null)).getMessage().toString());
		// Sixty seconds of main-looper time pass before the second send, so timed callbacks posted
		// by the first send have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		click(amend, R.id.amend_codeSend1);
		waitFor("the second code message", toast("验证码发送成功！"));
		type(amend, R.id.amend_code, (String) ReflectionHelpers.getField(amend, "code"));
		click(amend, R.id.amend_submit);
		waitFor("the changed message", toast("更换手机号成功！"));
		assertTrue(amend.isFinishing());
		// The server now answers a login with the new number with code 100.
		assertEquals(100, BaseDataService.userLogin("13800000010", "123456", 2).getInt("code"));

		click(set, R.id.linear2);
		SuggestActivity suggest = next(SuggestActivity.class);
		click(suggest, R.id.Suggest_submit);
		waitFor("the empty-text message", toast("请输入内容！"));
		click(suggest, R.id.suggest_img1);
		// The camera intent for request 1 must point EXTRA_OUTPUT at temp_photo.jpg in external
		// storage. The camera result below carries null data, so the photo exists only at that
		// path, written first.
		Intent camera = startedBy(suggest, 1);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = picture("temp_photo.jpg");
		assertEquals(photo.getPath(), output.getPath());
		shadowOf(suggest).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(suggest).receiveResult(startedBy(suggest, 3), Activity.RESULT_OK, cropped(Color.RED));
		assertEquals(View.VISIBLE, suggest.findViewById(R.id.suggest_delet1).getVisibility());
		// Another photo in the one slot takes the first one's place.
		click(suggest, R.id.suggest_img1);
		shadowOf(suggest).receiveResult(startedBy(suggest, 1), Activity.RESULT_OK, null);
		// The second crop, green, replaces the red one. The delete mark of the single slot stays
		// visible.
		shadowOf(suggest).receiveResult(startedBy(suggest, 3), Activity.RESULT_OK, cropped(Color.GREEN));
		assertEquals(View.VISIBLE, suggest.findViewById(R.id.suggest_delet1).getVisibility());
		type(suggest, R.id.add_content, "希望增加作业提醒");
		click(suggest, R.id.Suggest_submit);
		waitFor("the sent message", toast("反馈提交成功！"));
		loadsDone();
		assertTrue(suggest.isFinishing());

		click(set, R.id.linear3);
		AboutUsDetails about = next(AboutUsDetails.class);
		// About-us opens with "aboutus" as its educationId extra. getLastLoadData stays null until
		// the page's HTML has been passed to loadData.
		assertEquals("aboutus", about.getIntent().getStringExtra("educationId"));
		final WebView page = (WebView) about.findViewById(R.id.wv_oauth);
		waitFor("the about-us page", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(page).getLastLoadData() != null;
			}
		});
		assertTrue(shadowOf(page).getLastLoadData().data.contains("家校通是连接学校与家长的平台"));
	}

	@Test
	public void myChildAddsAChildAndSwitchingToItChangesTheCurrentChild() throws Exception {
		MainFrameActivity main = openMe();
		click(main, R.id.layoutUser_mychild);
		MyChild children = next(MyChild.class);
		// The list starts with two children, and the first one's texts include the seeded school,
		// class and teacher.
		waitFor("both children", childCount(children, R.id.mychild_addchild, 2));
		assertTrue(texts(children.findViewById(R.id.mychild_addchild)).containsAll(
				Arrays.asList("李小明", "城南实验小学", "三年级一班", "张老师")));

		click(children, R.id.mychild_add);
		AddChild add = next(AddChild.class);
		// Each submit gets one check further: with nothing filled in, the name toast; then school;
		// then class.
		click(add, R.id.addchild_submit);
		waitFor("the empty-name message", toast("请输入真实姓名！"));
		type(add, R.id.addchild_name, "李小刚");
		click(add, R.id.addchild_submit);
		waitFor("the empty-school message", toast("请选择学校！"));
		click(add, R.id.addchild_school);
		AlertDialog schools = dialogAfter(null);
		shadowOf(schools).clickOnItem(0);
		click(add, R.id.addchild_submit);
		waitFor("the empty-class message", toast("请选择班级！"));
		click(add, R.id.addchild_class);
		// The class list is a new dialog opened after the school list, so schools is passed in and
		// skipped. Item 1 is the second class of school 0.
		AlertDialog classes = dialogAfter(schools);
		assertEquals("三年级二班", shadowOf(classes).getItems()[1].toString());
		shadowOf(classes).clickOnItem(1);
		click(add, R.id.addchild_submit);
		waitFor("the added message", toast("提交成功！"));
		loadsDone();
		assertTrue(add.isFinishing());

		// Feeding back AddChild's result makes MyChild reload to three rows, with the new child
		// last at index 2.
		shadowOf(children).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		waitFor("the three children", childCount(children, R.id.mychild_addchild, 3));
		View added = ((ViewGroup) children.findViewById(R.id.mychild_addchild)).getChildAt(2);
		assertEquals(Arrays.asList("李小刚", "城南实验小学", "三年级二班", "陈老师"), texts(added));
		// Tapping the new row changes the current child: Data's studentName and classId ("12")
		// change, and MyChild finishes.
		added.performClick();
		waitFor("the switch", new Callable<Boolean>() {
			public Boolean call() {
				return "李小刚".equals(Data.getInstance().studentName);
			}
		});
		assertTrue(children.isFinishing());
		assertEquals("12", Data.getInstance().classId);

		// Main shows the switched child only after it gets MyChild's result; the server records it
		// as well.
		shadowOf(main).receiveResult(children.getIntent(), shadowOf(children).getResultCode(), null);
		assertEquals("李小刚", ((TextView) main.findViewById(R.id.layoutUser_mychildclass)).getText().toString());
		assertEquals("李小刚", BaseDataService.getUserInfo("mk-101", 2).getJSONObject("result").getString("studentName"));
	}

	@Test
	public void myOrdersListsBothTabsAndAnUnratedOrderOpensTheEvaluation() throws Exception {
		MainFrameActivity main = openMe();
		click(main, R.id.layoutUser_mypeach_indent);
		MyIndent orders = next(MyIndent.class);
		// The booked tab shows one course row, whose texts list the course and then each of its
		// two sessions, one rated and one not.
		waitFor("the booked orders", childCount(orders, R.id.indent_linear, 1));
		ViewGroup course = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.indent_linear)).getChildAt(0);
		assertEquals(Arrays.asList("作文启蒙试听课", "启明语文辅导中心", "02788880601", "2026-12-12", "15:00", "已评价",
				"启明语文辅导中心", "02788880601", "2026-12-08", "18:30", "未评价"), texts(course));

		((ViewGroup) course.findViewById(R.id.indent_view_linearlayout)).getChildAt(1).performClick();
		// Tapping the second session, the unrated one, starts CourseEvaluation for request 16 with
		// that session's course and order ids.
		Intent evaluate = startedBy(orders, 16);
		assertEquals(CourseEvaluation.class.getName(), evaluate.getComponent().getClassName());
		assertEquals("7201", evaluate.getStringExtra("coachCourseId"));
		assertEquals("8201", evaluate.getStringExtra("orderId"));

		// The indent_buy tab swaps the list to consumed orders, and the booked course is no longer
		// among them.
		click(orders, R.id.indent_buy);
		waitFor("the consumed orders", showsAll(orders.findViewById(R.id.indent_linear), "阅读写作提高班", "￥：120", "启明语文辅导中心"));
		assertFalse(texts(orders.findViewById(R.id.indent_linear)).contains("作文启蒙试听课"));
	}

	@Test
	public void coinsShowTheBalanceAndHistoryAndRechargeOpensRecharge() throws Exception {
		MainFrameActivity main = openMe();
		click(main, R.id.layoutUser_mypeach_pit);
		MypeachPit coins = next(MypeachPit.class);
		// The balance of 200 and two history rows, newest first: a spend of 80 and a WeChat top-up
		// of 100.
		waitFor("the balance", shows(coins, R.id.mypeachpit_money, "当前桃李币：200"));
		waitFor("the history", childCount(coins, R.id.mypeachpit_linea, 2));
		assertEquals(Arrays.asList("购买课程：阅读写作精品课", "2026-11-20", "-80", "微信充值100元", "2026-11-01", "+100"),
				texts(coins.findViewById(R.id.mypeachpit_linea)));

		click(coins, R.id.mypeachpit_recharge);
		next(Recharge.class);
	}

	@Test
	public void rechargeMakesABillAndOpensEitherPayScreenWhichStaysUnpaid() throws Exception {
		MainFrameActivity main = openMe();
		click(main, R.id.layoutUser_recharge);
		Recharge recharge = next(Recharge.class);

		// recharge_twenty makes a 30 bill here (PayPrice 30.0 and "充值30元"). Item 1 of the
		// pay-method list opens WeChat pay.
		click(recharge, R.id.recharge_twenty);
		shadowOf(dialogAfter(null)).clickOnItem(1);
		WXPayActivity wechat = next(WXPayActivity.class);
		assertEquals(30.0, wechat.getIntent().getDoubleExtra("PayPrice", 0), 0);
		assertTrue(texts(wechat.getWindow().getDecorView()).containsAll(Arrays.asList("充值30元", "￥30.00")));
		// With the default pay error code, the WeChat answer screen finishes at once and the pay
		// screen stays open, unpaid.
		click(wechat, R.id.tv_buy);
		final WXPayEntryActivity answer = next(WXPayEntryActivity.class);
		assertTrue(answer.isFinishing());
		assertFalse(wechat.isFinishing());

		// The first dialog is remembered so that dialogAfter waits for the new method list instead
		// of returning the old dialog, which is still the latest. Item 0 opens Alipay.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		click(recharge, R.id.recharge_ten);
		shadowOf(dialogAfter(first)).clickOnItem(0);
		ZHFBPayActivity alipay = next(ZHFBPayActivity.class);
		assertEquals("充值10元", alipay.getIntent().getStringExtra("remark"));
		click(alipay, R.id.tv_buy);
		// Alipay reports a cancel. Neither screen closes, and the server balance stays at "200".
		waitFor("the cancelled message", toast("支付已取消"));
		assertFalse(alipay.isFinishing());
		assertFalse(recharge.isFinishing());
		assertEquals("200", BaseDataService.integral(2, "101").getString("total"));
	}

	@Test
	public void aPaidWeChatRechargeCreditsTheCoinsAndTheBalanceReloads() throws Exception {
		MainFrameActivity main = openMe();
		click(main, R.id.layoutUser_mypeach_pit);
		MypeachPit coins = next(MypeachPit.class);
		waitFor("the balance", shows(coins, R.id.mypeachpit_money, "当前桃李币：200"));
		click(coins, R.id.mypeachpit_recharge);
		Recharge recharge = next(Recharge.class);
		click(recharge, R.id.recharge_twenty);
		shadowOf(dialogAfter(null)).clickOnItem(1);
		final WXPayActivity wechat = next(WXPayActivity.class);
		// Pay error code 0 makes WeChat's answer a paid one. The finally block puts back -2 so
		// later tests get unpaid answers again.
		WXAPIFactory.setPayErrCode(0);
		try {
			click(wechat, R.id.tv_buy);
			// The paid answer's intent is kept so the same answer can be replayed in new answer
			// screens below.
			Intent paid = next(WXPayEntryActivity.class).getIntent();
			waitFor("the paid message", toast("支付成功"));
			// The same answer again: the server refuses a second confirmation, then cannot be
			// reached; each time the screen says so and closes.
			WXPayEntryActivity again = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
			waitFor("the refused confirmation", toast("支付结果确认失败"));
			assertTrue(again.isFinishing());
			String server = Define.BASEURL;
			// Pointing BASEURL at an unreachable server makes the replay fail on the network. It
			// is restored in finally because Define.BASEURL is static and shared with later tests.
			Define.BASEURL = TestServer.unreachable();
			try {
				WXPayEntryActivity offline = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
				waitFor("the network message", toast(Text.NetConnectFault));
				assertTrue(offline.isFinishing());
			} finally {
				Define.BASEURL = server;
			}
		} finally {
			WXAPIFactory.setPayErrCode(-2);
		}
		// The pay screen finishes after the paid answer. Its result closes Recharge, and
		// Recharge's result makes MypeachPit reload: 200 + 30 = 230, with a new history row.
		waitFor("the pay screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return wechat.isFinishing();
			}
		});
		shadowOf(recharge).receiveResult(wechat.getIntent(), shadowOf(wechat).getResultCode(), null);
		assertTrue(recharge.isFinishing());
		shadowOf(coins).receiveResult(recharge.getIntent(), shadowOf(recharge).getResultCode(), null);
		waitFor("the new balance", shows(coins, R.id.mypeachpit_money, "当前桃李币：230"));
		assertTrue(texts(coins.findViewById(R.id.mypeachpit_linea)).contains("微信充值30元"));
	}

	@Test
	public void notificationsListOpenTheNoticeAndClearTheDot() throws Exception {
		final MainFrameActivity main = openMe();
		// The red dot on the notice row shows while the seeded notice is unread, and opening the
		// list clears it.
		waitFor("the notice dot", new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.p_tongzhi).getVisibility() == View.VISIBLE;
			}
		});
		click(main, R.id.layoutUser_notice);
		NotifiCation notices = next(NotifiCation.class);
		waitFor("the notice", childCount(notices, R.id.notification_main, 1));
		assertTrue(texts(notices.findViewById(R.id.notification_main)).contains("系统维护通知"));
		waitFor("the dot to clear", new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.p_tongzhi).getVisibility() == View.GONE;
			}
		});

		((ViewGroup) notices.findViewById(R.id.notification_main)).getChildAt(0).performClick();
		// Tapping the notice hands its HTML to NoticeDetails as "content", which loads it with a
		// base URL. The server's xitonghongdian flag then reads "0".
		NoticeDetails notice = next(NoticeDetails.class);
		assertEquals("<p>本周六晚系统维护两小时。</p>", notice.getIntent().getStringExtra("content"));
		assertTrue(shadowOf((WebView) notice.findViewById(R.id.wv_oauth)).getLastLoadDataWithBaseURL().data.contains("本周六晚系统维护两小时"));
		assertEquals("0", BaseDataService.getUserInfo("mk-101", 2).getJSONObject("result").getString("xitonghongdian"));
	}
}
