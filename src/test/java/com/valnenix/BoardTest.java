/*
 * Drives the parent app's screens under Robolectric against the reset test server. A test logs in,
 * taps its way to a screen, then waits until answers from worker threads have filled the views. It
 * then checks their texts, the visibility of badges and the intents that were started. The static
 * helpers find the Home view through the static HomeFrame.mHomeFrame, find a page through its
 * fragment's class, and build the conditions that waitFor polls. Tests that change shared statics,
 * Data's instance or Define.BASEADDR1, set them before building the screens that read them, and
 * BASEADDR1 is put back afterwards.
 */
package com.valnenix;

import static com.valnenix.Screens.loadsDone;
import static com.valnenix.Screens.next;
import static com.valnenix.Screens.started;
import static com.valnenix.Screens.texts;
import static com.valnenix.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnenix.calendar.MonthDateView;
import com.valnenix.config.Define;
import com.valnenix.data.Data;
import com.valnenix.fragment.ClassConversation_Fragment;
import com.valnenix.fragment.ClassLeader_Fragment;
import com.valnenix.fragment.DeskRank_Fragment;
import com.valnenix.fragment.Honor_Fragment;
import com.valnenix.parent.AdDetails;
import com.valnenix.parent.AnnounceMent;
import com.valnenix.parent.CourseDetails;
import com.valnenix.parent.Information;
import com.valnenix.parent.InformationDetails;
import com.valnenix.parent.Kaoqin;
import com.valnenix.parent.R;
import com.valnenix.parent.SchooLyard;
import com.valnenix.parent.ShareCompleteDialog;
import com.valnenix.parent.Shoubiao;
import com.valnenix.parent.SubjectListDetails;
import com.valnenix.tp.HomeFrame;
import com.valnenix.tp.LaunchActivity;
import com.valnenix.tp.MainFrameActivity;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from the server's seeded data, since the order of tests is not fixed.
		TestServer.reset();
	}

	/** Logs in a parent of the board seed (password 123456) from a fresh start. */
	static MainFrameActivity logInAs(String phone) throws Exception {
		// The account is saved before LaunchActivity starts, so its start-up finds it.
		StartTest.saveAccount(phone, "123456");
		Robolectric.buildActivity(LaunchActivity.class).setup();
		return next(MainFrameActivity.class);
	}

	/** The Home tab's view of that main screen. */
	static View home(final MainFrameActivity main) throws Exception {
		// mHomeFrame is static and can still hold the Home of an earlier main screen. The wait
		// therefore also requires that its activity is this one and that its view exists.
		waitFor("the Home tab", new Callable<Boolean>() {
			public Boolean call() {
				return HomeFrame.mHomeFrame != null && HomeFrame.mHomeFrame.getActivity() == main
						&& HomeFrame.mHomeFrame.getView() != null;
			}
		});
		return HomeFrame.mHomeFrame.getView();
	}

	/** The view of the activity's page of the given fragment class, or null while it has none. */
	static View page(FragmentActivity screen, Class<? extends Fragment> kind) {
		// The first fragment of the class wins. The result is also null while that fragment has no
		// view.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	static Callable<Boolean> shows(final FragmentActivity screen, final Class<? extends Fragment> kind,
			final String... wanted) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View view = page(screen, kind);
				// The order of texts and any extra texts are ignored. A page that does not exist
				// yet counts as not shown.
				return view != null && texts(view).containsAll(Arrays.asList(wanted));
			}
		};
	}

	static Callable<Boolean> shows(final View view, final String... wanted) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return texts(view).containsAll(Arrays.asList(wanted));
			}
		};
	}

	static Callable<Boolean> visibility(final View view, final int id, final int visibility) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.findViewById(id).getVisibility() == visibility;
			}
		};
	}

	/** Lets the worker threads' answers that are still on their way arrive. */
	static void settle() throws Exception {
		// Ten rounds of running the main looper 100 ms ahead, then sleeping 50 ms of real time.
		// Each sleep lets worker threads post their answers, and the next idle runs them, for
		// about a second of looper time in all.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** Taps the calendar's cell of that day of the month shown. */
	static void tapDay(MonthDateView calendar, int year, int month, int day) {
		Calendar first = Calendar.getInstance();
		// The calendar is cleared first so no time of day is left over from now.
		first.clear();
		first.set(year, month, 1);
		// The formula assumes a grid of seven columns starting on Sunday. A month whose 1st is a
		// Tuesday (DAY_OF_WEEK 3) puts day 1 in cell 2 and day 10 in cell 11, which is column 4 of
		// the second row.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		// The tap lands at the centre of the cell: the column or row plus a half, times the width
		// of a seventh or the height of a sixth.
		float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
		float y = (cell / 7 + 0.5f) * calendar.getHeight() / 6;
		// A down and an up 10 ms later at the same point make a tap.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void classBoardTabsAreFilledFromTheServerAndTheirDotsClearWhenViewed() throws Exception {
		// This phone's parent is seeded with a class board.
		final View home = home(logInAs("13800006101"));
		home.findViewById(R.id.home_information).performClick();
		final AnnounceMent board = next(AnnounceMent.class);
		View root = board.getWindow().getDecorView();

		waitFor("the honour roll", shows(board, Honor_Fragment.class, "学习之星", "李小明", "王小红", "赵小刚", "孙小美",
				"劳动之星", "周小乐"));
		// Only the meetings tab has unseen content, so the officers' and seat tabs show no dot.
		waitFor("the meetings' dot", visibility(root, R.id.p_banhui, View.VISIBLE));
		assertEquals(View.GONE, board.findViewById(R.id.p_banganbu).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.p_zuocibiao).getVisibility());
		// The honour roll is shown first, counts as seen and loses its dot.
		waitFor("the seen honour roll's dot to clear", visibility(root, R.id.p_guangrongbang, View.GONE));
		// Home's class badge stays while any tab with news is still unseen.
		waitFor("the Home badge, the meetings still unseen", visibility(home, R.id.p_banji, View.VISIBLE));

		board.findViewById(R.id.announcement_classleader).performClick();
		// The two ends of the term appear on one label, split across lines.
		waitFor("the class officers", shows(board, ClassLeader_Fragment.class, "李小明", "班长", "王小红", "学习委员",
				"赵小刚", "体育委员", "孙小美", "文艺委员", "2026-10-08-\n-2027-01-20"));

		board.findViewById(R.id.announcement_seat).performClick();
		waitFor("the seat plan", shows(board, DeskRank_Fragment.class, "讲台", "李小明", "王小红", "赵小刚", "孙小美",
				"周小乐"));
		// Every seat is filled, so no empty-seat label appears.
		assertFalse(texts(page(board, DeskRank_Fragment.class)).contains("空座"));

		board.findViewById(R.id.announcement_classmeeting).performClick();
		waitFor("the class meetings", shows(board, ClassConversation_Fragment.class, "冬季安全主题班会", "2026-12-08",
				"期中家长会", "2026-11-20"));
		// This is checked straight away, because choosing the tab clears its dot without waiting
		// for the server.
		assertEquals(View.GONE, board.findViewById(R.id.p_banhui).getVisibility());
		// Home's badge clears only after every tab has been seen.
		waitFor("the Home badge to clear once every tab is seen", visibility(home, R.id.p_banji, View.GONE));

		LinearLayout meetings = (LinearLayout) page(board, ClassConversation_Fragment.class).findViewById(R.id.linear);
		// This taps the second meeting row. The popup it opens is the latest one the application
		// recorded.
		meetings.getChildAt(1).performClick();
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitFor("the meeting's details", shows(popup.getContentView(), "期中家长会", "本周五下午三点在三楼会议室召开期中家长会。",
				"2026-11-20 15:00:00"));
	}

	@Test
	public void aClassWithoutASeatPlanAndAnswersAfterTheBoardClosedAreHarmless() throws Exception {
		View home = home(StartTest.logIn());
		home.findViewById(R.id.home_information).performClick();
		// A second board is built from the intent the Home click started, so its lifecycle can be
		// ended by hand.
		ActivityController<AnnounceMent> open = Robolectric.buildActivity(AnnounceMent.class, started()).setup();
		waitFor("the honour roll", shows(open.get(), Honor_Fragment.class, "学习之星"));
		// Each tab asks again when chosen; the board is closed before the answers come.
		open.get().findViewById(R.id.announcement_classleader).performClick();
		open.get().findViewById(R.id.announcement_seat).performClick();
		open.get().findViewById(R.id.announcement_honorroll).performClick();
		// The board is destroyed while the three requests are still out. settle lets their answers
		// arrive, and the test fails if handling them throws.
		open.pause().stop().destroy();
		settle();

		// The parent's second child is the current one: class 12 has no seat plan.
		Data.getInstance().classId = "12";
		home.findViewById(R.id.home_information).performClick();
		AnnounceMent board = next(AnnounceMent.class);
		board.findViewById(R.id.announcement_seat).performClick();
		// settle is used rather than waitFor, because an empty page gives no text to wait for.
		settle();
		// Without a plan, not even the lectern label is drawn.
		assertFalse(texts(page(board, DeskRank_Fragment.class)).contains("讲台"));
	}

	@Test
	public void safeCampusShowsTheDaysGateRecordsFromTheCalendarAndTheWatchPage() throws Exception {
		View home = home(StartTest.logIn());
		loadsDone();
		home.findViewById(R.id.home_schoolyard).performClick();
		final SchooLyard yard = next(SchooLyard.class);
		// Opening it cleared the student's flag: the badges reloaded show the others but not this one.
		waitFor("the badges reloaded", visibility(home, R.id.p_dati, View.VISIBLE));
		loadsDone();
		// The safe-campus badge stays hidden after the reload.
		assertEquals(View.GONE, home.findViewById(R.id.p_pingan).getVisibility());

		// tapDay divides by the calendar's size, so its layout must be done first.
		waitFor("the attendance page", new Callable<Boolean>() {
			public Boolean call() {
				View view = page(yard, Kaoqin.class);
				return view != null && view.findViewById(R.id.monthDateView).getWidth() > 0;
			}
		});
		View kaoqin = page(yard, Kaoqin.class);
		Calendar now = Calendar.getInstance();
		// The loop counts the months from the seed's month to the current one. Positive values
		// step back with iv_left and negative ones forward with iv_right, until the calendar shows
		// the seed's month. Two months later means two left taps.
		for (int months = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.DECEMBER; months != 0;) {
			kaoqin.findViewById(months > 0 ? R.id.iv_left : R.id.iv_right).performClick();
			months += months > 0 ? -1 : 1;
		}
		// This lets the load for each step's month finish before the calendar is tapped.
		settle();
		MonthDateView calendar = (MonthDateView) kaoqin.findViewById(R.id.monthDateView);
		final View records = kaoqin.findViewById(R.id.school_linear);
		tapDay(calendar, 2026, Calendar.DECEMBER, 1);
		// The date label updates on the tap itself, before any answer arrives.
		assertEquals("2026年12月1日", ((TextView) kaoqin.findViewById(R.id.date_text)).getText().toString());
		waitFor("1 December's records", shows(records, "2026-12-01 07:42:10", "李小明已入校", "2026-12-01 16:35:02",
				"李小明已出校"));
		tapDay(calendar, 2026, Calendar.DECEMBER, 2);
		waitFor("2 December's records", shows(records, "2026-12-02 07:50:33", "李小明已入校"));
		// The list holds exactly the second day's single record, so it is replaced for each day,
		// not added to.
		assertEquals(Arrays.asList("2026-12-02 07:50:33", "李小明已入校"), texts(records));
		tapDay(calendar, 2026, Calendar.DECEMBER, 3);
		// A day without records hides the list.
		waitFor("an empty day", visibility(kaoqin, R.id.school_linear, View.GONE));

		yard.findViewById(R.id.schoolyard_wrist_watch).performClick();
		// The watch tab's view shows at once. Its page is a WebView loading the server's watch
		// address, built from BASEADDR.
		assertEquals(View.VISIBLE, yard.findViewById(R.id.schoolyard_wrist_watch_view).getVisibility());
		WebView watch = (WebView) page(yard, Shoubiao.class).findViewById(R.id.webView1);
		assertEquals(Define.BASEADDR + "/SchoolService/my/mySwitch.do", shadowOf(watch).getLastLoadedUrl());
	}

	@Test
	public void aSchoolWithoutSafeCampusSaysSo() throws Exception {
		home(logInAs("13800006102")).findViewById(R.id.home_schoolyard).performClick();
		// The school of this seeded parent has the safe-campus flag off, so the tap gives a toast
		// and starts no new screen.
		waitFor("the message", StartTest.toast("所在学校平安校园未开启"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	static ListAdapter rows(XListView list) {
		// XListView wraps the adapter to add its header and footer. The wrapped adapter counts
		// only the rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void newsListLoadsMorePagesOpensAnArticleAndSharesIt() throws Exception {
		home(StartTest.logIn()).findViewById(R.id.home_more).performClick();
		Information news = next(Information.class);
		final XListView list = (XListView) news.findViewById(R.id.xListView);
		waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				// The first page holds six articles.
				return rows(list).getCount() == 6;
			}
		});
		// Each row shows a title, a date and a count.
		assertEquals(Arrays.asList("冬季孩子防寒小常识", "2026-12-05", "12"), texts(rows(list).getView(0, null, list)));

		// The wrapper's last item is the load-more footer. Clicking its first child asks for page
		// 2, which adds one row.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		waitFor("the second page", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 7;
			}
		});
		assertEquals("如何培养孩子的阅读习惯", texts(rows(list).getView(6, null, list)).get(0));

		rows(list).getView(1, null, list).performClick();
		InformationDetails article = next(InformationDetails.class);
		// The second row opens its article by educationId.
		assertEquals("301", article.getIntent().getStringExtra("educationId"));
		final WebView page = (WebView) article.findViewById(R.id.wv_oauth);
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(page).getLastLoadDataWithBaseURL() != null;
			}
		});
		// The article's HTML is loaded with a base URL.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>合理安排复习时间，每天回顾当天所学。</p>"));

		article.findViewById(R.id.tv_share).performClick();
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		// There are four share targets, and item 1 ends in the ShareCompleteDialog.
		assertEquals(Arrays.asList("微信朋友圈", "微信", "QQ", "QQ空间"), Arrays.asList(shadowOf(board).getItems()));
		shadowOf(board).clickOnItem(1);
		waitFor("the share's message", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ShareCompleteDialog;
			}
		});
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("到微信好友", "这个就是自定义的提示框"), texts(done.getWindow().getDecorView()));
	}

	/**
	 * A banner entry as added to Data's listBanner: an image path, a type and a target.
	 */
	static Map<String, Object> banner(String img, String type, String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", img);
		map.put("type", type);
		map.put("url", url);
		return map;
	}

	/** Shows the banner's page and taps it; gives the screen it starts. */
	static Intent tapBanner(final ViewPager pages, final int position) throws Exception {
		// The pager jumps without animation, then the wait lasts until the child at that page's
		// offset is laid out and the pager is scrolled to it. With a 480 px pager, page 2 needs a
		// child at left 960 and a scrollX of 960.
		pages.setCurrentItem(position, false);
		final View[] shown = new View[1];
		waitFor("banner page " + position, new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pages.getChildCount(); i++) {
					View child = pages.getChildAt(i);
					if (child.getWidth() > 0 && child.getLeft() == position * pages.getWidth()
							&& pages.getScrollX() == child.getLeft()) {
						shown[0] = child;
						return true;
					}
				}
				return false;
			}
		});
		shown[0].performClick();
		// started gives the intent the click launched.
		return started();
	}

	@Test
	public void homeBannerPagesOpenTheScreenOfTheirType() throws Exception {
		StartTest.logIn();
		// The seeded Home banners are of types 2 and 1 (StartTest counts them); 3 and 4 come as the
		// server would send them, and Home is built again over the four.
		List banners = Data.getInstance().listBanner;
		banners.add(banner("/files/banner3.png", "3", "401"));
		banners.add(banner("/files/banner4.png", "4", "http://www.example.com/"));
		// A new main screen is built, so Home is made again over all four banners.
		View home = home(Robolectric.buildActivity(MainFrameActivity.class).setup().get());
		// The banner view's first child holds the ViewPager as its own first child.
		final ViewPager pages = (ViewPager) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.layoutHome_banner))
				.getChildAt(0)).getChildAt(0);
		waitFor("the banner's pages", new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs four pages and a laid-out pager, since tapBanner compares offsets
				// with the pager's width.
				return pages.getAdapter() != null && pages.getAdapter().getCount() == 4 && pages.getWidth() > 0;
			}
		});

		// The banners are checked type by type. The two seeded ones open an article and a school
		// list, type 3 opens a course by its id, and type 4 opens its url in a view intent.
		Intent intent = tapBanner(pages, 0);
		assertEquals(InformationDetails.class.getName(), intent.getComponent().getClassName());
		assertEquals("301", intent.getStringExtra("educationId"));
		intent = tapBanner(pages, 1);
		assertEquals(SubjectListDetails.class.getName(), intent.getComponent().getClassName());
		assertEquals("601", intent.getStringExtra("schoolId"));
		intent = tapBanner(pages, 2);
		assertEquals(CourseDetails.class.getName(), intent.getComponent().getClassName());
		assertEquals("401", intent.getStringExtra("coachCourseId"));
		intent = tapBanner(pages, 3);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://www.example.com/"), intent.getData());
	}

	@Test
	public void anArticleWhoseIconCannotBeLoadedStillShows() throws Exception {
		String images = Define.BASEADDR1;
		// Images point at an unreachable address while the article loads. The old value is
		// restored in finally, since Define.BASEADDR1 is static and later tests read it.
		Define.BASEADDR1 = TestServer.unreachable();
		try {
			InformationDetails article = Robolectric.buildActivity(InformationDetails.class,
					new Intent().putExtra("educationId", "301")).setup().get();
			final WebView page = (WebView) article.findViewById(R.id.wv_oauth);
			// The article's text still arrives even though its icon fails.
			waitFor("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		} finally {
			Define.BASEADDR1 = images;
		}
	}

	@Test
	public void homeRecommendsAdsThenArticlesAndReloadsWhenAnArticleIsLeftNotOnAPull() throws Exception {
		MainFrameActivity main = StartTest.logIn();
		final View home = home(main);
		final LinearLayout list = (LinearLayout) home.findViewById(R.id.home_recommend);
		waitFor("the recommended list", new Callable<Boolean>() {
			public Boolean call() {
				// There are eight rows: two ads first, then six articles.
				return list.getChildCount() == 8;
			}
		});
		assertEquals(Arrays.asList("寒假编程夏令营报名中", "广告"), texts(list.getChildAt(0)));
		assertEquals(Arrays.asList("少儿围棋周末班", "广告"), texts(list.getChildAt(1)));
		assertEquals(Arrays.asList("冬季孩子防寒小常识", "2026-12-05", "12"), texts(list.getChildAt(2)));
		assertEquals("小学生作息时间建议", texts(list.getChildAt(7)).get(0));

		// An ad opens AdDetails by adId. Its HTML is loaded without a base URL, and sharing is
		// hidden.
		list.getChildAt(0).performClick();
		AdDetails ad = next(AdDetails.class);
		assertEquals("501", ad.getIntent().getStringExtra("adId"));
		final WebView adPage = (WebView) ad.findViewById(R.id.wv_oauth);
		waitFor("the ad", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(adPage).getLastLoadData() != null;
			}
		});
		assertEquals("<p>面向三至六年级。</p>", shadowOf(adPage).getLastLoadData().data);
		assertEquals(View.GONE, ad.findViewById(R.id.tv_share).getVisibility());

		list.getChildAt(2).performClick();
		InformationDetails article = next(InformationDetails.class);
		assertEquals("302", article.getIntent().getStringExtra("educationId"));
		final WebView page = (WebView) article.findViewById(R.id.wv_oauth);
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(page).getLastLoadDataWithBaseURL() != null;
			}
		});

		// Home cannot be pulled down (canPullDown is false): a drag down reloads nothing.
		View pull = home.findViewById(R.id.refresh_view);
		// These three events make a 400 px drag down.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 450, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 450, 0));
		settle();
		// The visit count is still the one first loaded, so nothing was reloaded.
		assertEquals("12", texts(list.getChildAt(2)).get(2));

		// Leaving the article (result 3) reloads the list, with the visit the article counted.
		article.findViewById(R.id.informationdet_back).performClick();
		// The back button finishes the article with a result.
		assertTrue(article.isFinishing());
		// The result is passed to the main screen by hand, with the article's intent and result
		// code.
		shadowOf(main).receiveResult(article.getIntent(), shadowOf(article).getResultCode(), null);
		waitFor("the list reloaded", shows(list, "冬季孩子防寒小常识", "13"));
	}
}
