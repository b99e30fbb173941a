/*
 * Robolectric tests that walk the app's start, log-in, registration, password-reset and main
 * screens against the school server, whose store setUp returns to its seed before each test.
 * Shared preferences written by the helpers decide which screen LaunchActivity opens. Each test
 * then takes every started screen off the queue with Screens.next and checks toasts, dialogs and
 * visible texts. Several tests rely on the seeded parent 13800000001 with password 123456.
 */
package com.valnenix;

import static com.valnenix.Screens.next;
import static com.valnenix.Screens.texts;
import static com.valnenix.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.Data;
import com.valnenix.parent.Agreement;
import com.valnenix.parent.Findpwd;
import com.valnenix.parent.Login;
import com.valnenix.parent.R;
import com.valnenix.parent.Registered;
import com.valnenix.tp.GuideActivity;
import com.valnenix.tp.HomeFrame;
import com.valnenix.tp.LaunchActivity;
import com.valnenix.tp.MainFrameActivity;
import com.valnenix.utils.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// reset starts the server first if needed, so every test sees the same seeded accounts,
		// whichever test runs first.
		TestServer.reset();
	}

	static void saveAccount(String name, String pwd) {
		// These keys are the ones a start reads to log in by itself, as the returning-user tests
		// show; a successful log in also writes userPass.
		SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userName", name);
		SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userPass", pwd);
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a later toast hides an earlier one.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Logs the seeded parent in from a fresh start, as a returning user does. */
	static MainFrameActivity logIn() throws Exception {
		// isGuide "1" marks the guide as seen; without it a start opens GuideActivity instead.
		SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "isGuide", "1");
		saveAccount("13800000001", "123456");
		// Only the start is run here; next then builds the main screen that LaunchActivity starts
		// after its automatic log in.
		Robolectric.buildActivity(LaunchActivity.class).setup();
		return next(MainFrameActivity.class);
	}

	/** The log-in screen, reached from a start with the guide already seen. */
	static Login loginScreen() throws Exception {
		SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "isGuide", "1");
		Robolectric.buildActivity(LaunchActivity.class).setup();
		return next(Login.class);
	}

	static void click(android.app.Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String dialogMessage() {
		// There is no null check here, which is why the unknown-account test waits for a dialog to
		// exist before calling this.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The code the app made and sent by SMS, as the user reads it from the message. */
	static String smsCode(android.app.Activity screen) throws Exception {
		// getDeclaredField looks only at the screen's own class, so Registered and Findpwd must
		// each declare a field named code.
		java.lang.reflect.Field code = screen.getClass().getDeclaredField("code");
		code.setAccessible(true);
		return (String) code.get(screen);
	}

	@Test
	public void firstRunLoadsBothBannersThenTheGuideWhoseLastPageOpensLogin() throws Exception {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		GuideActivity guide = next(GuideActivity.class);
		// LaunchActivity has filled both banner lists by the time the guide starts.
		assertEquals(2, Data.getInstance().listBanner.size());
		assertEquals(2, Data.getInstance().listBanner2.size());

		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Page 2 is the last of three; every child view is clicked so the last page's view is
		// clicked, whichever child holds it.
		pager.setCurrentItem(2);
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		next(Login.class);
		assertEquals("1", SharedPreferencesUtils.getString(guide, "isGuide", ""));

		// A second start goes straight to Login, because isGuide is now "1" and no account is
		// saved.
		Robolectric.buildActivity(LaunchActivity.class).setup();
		next(Login.class);
	}

	@Test
	public void withoutTheServerTheStartStillOpensTheGuideOrLogin() throws Exception {
		String server = Define.BASEURL;
		// The port that unreachable just freed refuses connections, so every request fails fast;
		// BASEURL is static, so the finally block puts it back for later tests.
		Define.BASEURL = TestServer.unreachable();
		try {
			Robolectric.buildActivity(LaunchActivity.class).setup();
			// With nothing saved, the first start still opens the guide; once an account is saved,
			// the failed automatic log in falls back to Login with the network-fault toast.
			next(GuideActivity.class);
			saveAccount("13800000001", "123456");
			Robolectric.buildActivity(LaunchActivity.class).setup();
			next(Login.class);
			assertEquals(Text.NetConnectFault, ShadowToast.getTextOfLatestToast());
		} finally {
			Define.BASEURL = server;
		}
	}

	@Test
	public void aSavedAccountLogsInByItselfUnlessItsPasswordChanged() throws Exception {
		logIn();
		// The automatic log in fills Data with the seeded parent's name and chat code.
		assertEquals("王芳", Data.getInstance().userName);
		assertEquals("jiaxiao101", Data.getInstance().hxCode);

		// A stale saved password makes the automatic log in fail with the server's message and
		// land on Login.
		saveAccount("13800000001", "old-password");
		Robolectric.buildActivity(LaunchActivity.class).setup();
		next(Login.class);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChecksItsFieldsAndTheRightPasswordOpensTheMainScreen() throws Exception {
		// Built directly, skipping LaunchActivity; the name is checked before the password, so
		// each message appears only once the earlier field is filled.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		View submit = login.findViewById(R.id.login_submit);
		submit.performClick();
		waitFor("the empty-name message", toast("请输入手机号！"));
		type(login, R.id.etLogin_name, "13800000001");
		submit.performClick();
		waitFor("the empty-password message", toast("请输入密码！"));

		type(login, R.id.etLogin_pwd, "wrong");
		submit.performClick();
		waitFor("the server's message", toast("密码错误"));

		Login again = Robolectric.buildActivity(Login.class).setup().get();
		type(again, R.id.etLogin_name, "13800000001");
		type(again, R.id.etLogin_pwd, "123456");
		again.findViewById(R.id.login_submit).performClick();
		next(MainFrameActivity.class);
		// A successful log in stores the password that was typed, and later starts use it to log
		// in by themselves.
		assertEquals("123456", SharedPreferencesUtils.getString(again, "userPass", ""));

		// The same Login screen still opens Registered and then Findpwd, and next takes each one
		// off the queue in order.
		again.findViewById(R.id.login_registe).performClick();
		next(Registered.class);
		again.findViewById(R.id.tvLogin_forget).performClick();
		next(Findpwd.class);
	}

	@Test
	public void registeringANewPhoneReturnsToLoginAndTheAccountCanLogIn() throws Exception {
		click(loginScreen(), R.id.login_registe);
		Registered register = next(Registered.class);
		click(register, R.id.tvRegistered_agrement);
		next(Agreement.class);
		type(register, R.id.etRegister_tel, "13900000010");
		click(register, R.id.tvRegister_codeSend1);
		waitFor("the code to be sent", toast("验证码发送成功！"));
		assertEquals(View.VISIBLE, register.findViewById(R.id.tvRegister_codeSend2).getVisibility());

		// Ticks the agreement, then fills the form with the code the screen generated.
		click(register, R.id.ivRegistered_agrement);
		type(register, R.id.etRegister_code, smsCode(register));
		type(register, R.id.etRegister_pwd1, "secret");
		type(register, R.id.etRegister_pwd2, "secret");
		click(register, R.id.tvRegister_submit);
		waitFor("the registration", toast("注册成功！"));
		// Success finishes the register screen; the new account then logs in from a fresh start.
		assertTrue(register.isFinishing());

		Login login = loginScreen();
		type(login, R.id.etLogin_name, "13900000010");
		type(login, R.id.etLogin_pwd, "secret");
		click(login, R.id.login_submit);
		next(MainFrameActivity.class);
	}

	@Test
	public void registerChecksThePhoneTheCodeThePasswordsAndATakenPhone() throws Exception {
		Registered register = Robolectric.buildActivity(Registered.class).setup().get();
		click(register, R.id.tvRegister_codeSend1);
		assertEquals("请输入手机号", dialogMessage());
		type(register, R.id.etRegister_tel, "1380000");
		click(register, R.id.tvRegister_codeSend1);
		assertEquals("输入的手机号格式不正确", dialogMessage());
		// Submit stays hidden until a code has been sent, so the failed sends leave it gone.
		assertEquals(View.GONE, register.findViewById(R.id.tvRegister_submit).getVisibility());

		// 13800000001 is a seeded account; the server reports that it is taken only at submit,
		// after the local checks pass.
		type(register, R.id.etRegister_tel, "13800000001");
		click(register, R.id.tvRegister_codeSend1);
		waitFor("the code to be sent", toast("验证码发送成功！"));
		click(register, R.id.ivRegistered_agrement);
		type(register, R.id.etRegister_code, "0");
		click(register, R.id.tvRegister_submit);
		assertEquals("验证码不正确", dialogMessage());
		type(register, R.id.etRegister_code, smsCode(register));
		// The right code fails for another phone, because it is checked against the number it was
		// sent to.
		type(register, R.id.etRegister_tel, "13900000011");
		click(register, R.id.tvRegister_submit);
		assertEquals("验证码不正确", dialogMessage());
		type(register, R.id.etRegister_tel, "13800000001");
		type(register, R.id.etRegister_pwd1, "one");
		type(register, R.id.etRegister_pwd2, "two");
		click(register, R.id.tvRegister_submit);
		assertEquals("两次密码不一致,请重新输入密码!", dialogMessage());
		type(register, R.id.etRegister_pwd1, "one");
		type(register, R.id.etRegister_pwd2, "one");
		click(register, R.id.tvRegister_submit);
		// With matching passwords the local checks pass, and the server rejects the phone that is
		// already taken.
		waitFor("the taken phone's message", toast("用户名已存在"));
	}

	@Test
	public void aNewPasswordSetWithTheSmsCodeLogsIn() throws Exception {
		click(loginScreen(), R.id.tvLogin_forget);
		Findpwd reset = next(Findpwd.class);
		type(reset, R.id.etFindpwd_tel, "13800000001");
		click(reset, R.id.tvFindpwd_codeSend1);
		waitFor("the code to be sent", toast("验证码发送成功！"));
		type(reset, R.id.etFindpwd_code, smsCode(reset));
		type(reset, R.id.etFindpwd_pwd1, "fresh1");
		type(reset, R.id.etFindpwd_pwd2, "fresh1");
		// Changing the phone after the code was sent makes the same code wrong, as in
		// registration.
		type(reset, R.id.etFindpwd_tel, "13700000801");
		click(reset, R.id.tvFindpwd_submit);
		assertEquals("验证码不正确", dialogMessage());
		type(reset, R.id.etFindpwd_tel, "13800000001");
		click(reset, R.id.tvFindpwd_submit);
		waitFor("the reset", toast("密码重置成功！"));
		assertTrue(reset.isFinishing());
		// Logs in through BaseDataService directly to show the server kept the new password; code
		// 100 is the answer for that log in, and 2 is passed as it stands.
		assertEquals(100, com.valnenix.data.BaseDataService.userLogin("13800000001", "fresh1", 2).getInt("code"));
	}

	@Test
	public void resettingAnUnknownPhoneShowsItsMessage() throws Exception {
		Findpwd reset = Robolectric.buildActivity(Findpwd.class).setup().get();
		// A code is sent even to a phone the server does not know; the unknown account is reported
		// only at submit, in a dialog rather than a toast.
		type(reset, R.id.etFindpwd_tel, "13911112222");
		click(reset, R.id.tvFindpwd_codeSend1);
		waitFor("the code to be sent", toast("验证码发送成功！"));
		type(reset, R.id.etFindpwd_code, smsCode(reset));
		type(reset, R.id.etFindpwd_pwd1, "fresh1");
		type(reset, R.id.etFindpwd_pwd2, "fresh1");
		click(reset, R.id.tvFindpwd_submit);
		// The dialog follows a server answer, so it is waited for; calling dialogMessage straight
		// away would fail before any dialog exists.
		waitFor("the unknown account's message", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && "账号不存在".equals(dialogMessage());
			}
		});
	}

	@Test
	public void theMainScreenShowsBadgesTabsAndMeAndLogsOut() throws Exception {
		final MainFrameActivity main = logIn();
		waitFor("the unread badges", new Callable<Boolean>() {
			public Boolean call() {
				// HomeFrame.mHomeFrame is a static reference to the home tab; p_dati is waited on
				// as the sign that the unread counts have loaded, after which the other badges are
				// checked.
				return HomeFrame.mHomeFrame.p_dati.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, HomeFrame.mHomeFrame.p_pingan.getVisibility());
		assertEquals(View.VISIBLE, HomeFrame.mHomeFrame.p_hudong.getVisibility());
		assertEquals(View.VISIBLE, HomeFrame.mHomeFrame.p_banji.getVisibility());

		final FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Tab 1 loads the recommended schools when it is shown, so the test waits for a school's
		// name to appear.
		tabs.setCurrentTab(1);
		waitFor("the recommended schools", new Callable<Boolean>() {
			public Boolean call() {
				return texts(main.getWindow().getDecorView()).contains("启明语文辅导中心");
			}
		});
		// Tab 2 shows the seeded parent's name, points and child once they load.
		tabs.setCurrentTab(2);
		waitFor("the parent's name, points and child", new Callable<Boolean>() {
			public Boolean call() {
				java.util.List<String> shown = texts(main.getWindow().getDecorView());
				return shown.contains("王芳") && shown.contains("200") && shown.contains("李小明");
			}
		});

		// Sets the child's name that the screen reads back when the child picker returns.
		Data.getInstance().studentName = "李小红";
		click(main, R.id.layoutUser_mychild);
		// Answers the child picker at once with result code 33 and no data, so the screen redraws
		// from Data; the picker's intent is then cleared, so the next call sees only Login.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 33, null);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertEquals("李小红", ((TextView) main.findViewById(R.id.layoutUser_mychildclass)).getText().toString());

		// Logging out also clears the saved log in, since the start that follows goes to Login
		// instead of logging in by itself.
		click(main, R.id.tvUser_logout);
		next(Login.class);
		Robolectric.buildActivity(LaunchActivity.class).setup();
		next(Login.class);
	}
}
