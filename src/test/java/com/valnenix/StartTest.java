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
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnenix.data.Data;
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
		TestServer.reset();
	}

	static void saveAccount(String name, String pwd) {
		SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userName", name);
		SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userPass", pwd);
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Logs the seeded parent in from a fresh start, as a returning user does. */
	static MainFrameActivity logIn() throws Exception {
		saveAccount("13800000001", "123456");
		Robolectric.buildActivity(LaunchActivity.class).setup();
		return next(MainFrameActivity.class);
	}

	@Test
	public void firstRunLoadsBothBannersThenTheGuideWhoseLastPageOpensLogin() throws Exception {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		GuideActivity guide = next(GuideActivity.class);
		assertEquals(2, Data.getInstance().listBanner.size());
		assertEquals(2, Data.getInstance().listBanner2.size());

		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		next(Login.class);
		assertEquals("1", SharedPreferencesUtils.getString(guide, "isGuide", ""));

		Robolectric.buildActivity(LaunchActivity.class).setup();
		next(Login.class);
	}

	@Test
	public void aSavedAccountLogsInByItselfUnlessItsPasswordChanged() throws Exception {
		logIn();
		assertEquals("王芳", Data.getInstance().userName);
		assertEquals("jiaxiao101", Data.getInstance().hxCode);

		saveAccount("13800000001", "old-password");
		Robolectric.buildActivity(LaunchActivity.class).setup();
		next(Login.class);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChecksItsFieldsAndTheRightPasswordOpensTheMainScreen() throws Exception {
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
		assertEquals("123456", SharedPreferencesUtils.getString(again, "userPass", ""));

		again.findViewById(R.id.login_registe).performClick();
		next(Registered.class);
		again.findViewById(R.id.tvLogin_forget).performClick();
		next(Findpwd.class);
	}
}
