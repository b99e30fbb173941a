/*
 * Drives the parent app's Coach tab and the screens it opens under Robolectric: subject lists,
 * school pages, course details, booking, buying and course ratings. Each test resets the test
 * server and logs in through StartTest. It then taps views found by their shown text and waits
 * with waitFor until the replies of background loads reach the screen. Coin balances and orders
 * are read back through BaseDataService, so the assertions check what the server kept and not only
 * what the screens show.
 */
package com.valnenix;

import static com.valnenix.Screens.loadsDone;
import static com.valnenix.Screens.next;
import static com.valnenix.Screens.started;
import static com.valnenix.Screens.texts;
import static com.valnenix.Screens.waitFor;
import static com.valnenix.StartTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.parent.CourseDetails;
import com.valnenix.parent.CourseEvaluation;
import com.valnenix.parent.R;
import com.valnenix.parent.Recharge;
import com.valnenix.parent.ShiziDetails;
import com.valnenix.parent.SubjectAbstract;
import com.valnenix.parent.SubjectActivity;
import com.valnenix.parent.SubjectListDetails;
import com.valnenix.tp.MainFrameActivity;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class CoachTest {

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		// Data is reached through getInstance, so the latitude that the nearby-schools test sets
		// to 30.5 is put back to 0 before every test.
		Data.getInstance().latitude = 0;
	}

	/** Logs in and opens the main screen's Coach tab. */
	static MainFrameActivity coachTab() throws Exception {
		final MainFrameActivity main = StartTest.logIn();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitFor("the Coach tab", () -> main.findViewById(R.id.coach_Chinese) != null);
		return main;
	}

	static void waitText(final Activity screen, final String text) throws Exception {
		// Matches only a view's whole text, so a substring or a text split over two views never
		// satisfies the wait.
		waitFor(text, () -> texts(screen.getWindow().getDecorView()).contains(text));
	}

	/** Taps the row (the nearest clickable view) that shows the text. */
	static void tapRow(final Activity screen, final String text) throws Exception {
		// A one-slot array carries the found view out of the lambda, which can only read
		// effectively final locals; the search repeats on each poll until a visible match appears.
		final View[] found = new View[1];
		waitFor(text, () -> (found[0] = withText(screen.getWindow().getDecorView(), text)) != null);
		View v = found[0];
		// Climbs from the label to the first ancestor with a click listener; such an ancestor must
		// exist, or the climb runs out of views.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Depth-first search in child order that returns the first visible TextView whose whole text
	 * equals the given one, or null.
	 */
	static View withText(View view, String text) {
		// A view that is INVISIBLE or GONE hides its whole subtree, so rows of a hidden layout are
		// never found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Presses the positive button of the most recently shown dialog; a dialog must already be
	 * showing.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Per star of each rating row: true where it is a filled star. */
	static List<List<Boolean>> stars(LinearLayout reviews) {
		List<List<Boolean>> rows = new ArrayList<List<Boolean>>();
		for (int i = 0; i < reviews.getChildCount(); i++) {
			// Each review row holds its stars in teacherdetail_viewline, one ImageView per star.
			LinearLayout line = (LinearLayout) reviews.getChildAt(i).findViewById(R.id.teacherdetail_viewline);
			List<Boolean> row = new ArrayList<Boolean>();
			for (int k = 0; k < line.getChildCount(); k++) {
				// A star counts as filled when its drawable was created from xing01, so four
				// filled stars of five print as [true, true, true, true, false].
				row.add(shadowOf(((ImageView) line.getChildAt(k)).getDrawable()).getCreatedFromResId() == R.drawable.xing01);
			}
			rows.add(row);
		}
		return rows;
	}

	static String coins() throws Exception {
		// Reads the user's coin balance, the integral field of the user info, as a string.
		return BaseDataService.getUserInfo("mk-101", 2).getJSONObject("result").getString("integral");
	}

	static int rows(XListView list) {
		// Unwraps the HeaderViewListAdapter so that the XListView's header and footer are left out
		// and only school rows are counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void eachSubjectTileListsItsSchoolsPagedAndAnEmptySubjectShowsTheEmptyView() throws Exception {
		MainFrameActivity main = coachTab();
		// coach_show unfolds the second line of subject tiles and hides itself; coach_hide below
		// folds the line again.
		main.findViewById(R.id.coach_show).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.coach_line_show).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.coach_show).getVisibility());

		int[] tiles = { R.id.coach_Chinese, R.id.coach_math, R.id.coach_english, R.id.coach_rationalization,
				R.id.coach_rest, R.id.coach_chess, R.id.coach_exercise, R.id.coach_other };
		String[] titles = { "语文", "数学", "英语", "理化", "副科", "琴棋书画", "运动拓展", "其它" };
		SubjectActivity[] lists = new SubjectActivity[8];
		for (int i = 0; i < 8; i++) {
			// Tile i opens a SubjectActivity whose type extra is i + 1, so Chinese is 1 and the
			// last tile is 8.
			main.findViewById(tiles[i]).performClick();
			lists[i] = next(SubjectActivity.class);
			assertEquals(i + 1, lists[i].getIntent().getIntExtra("type", 0));
			assertEquals(titles[i], ((TextView) lists[i].findViewById(R.id.subject_name)).getText().toString());
		}
		main.findViewById(R.id.coach_hide).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.coach_line_show).getVisibility());

		waitText(lists[0], "启明语文辅导中心");
		assertTrue(texts(lists[0].getWindow().getDecorView()).contains("距您1.2公里"));

		final XListView english = (XListView) lists[2].findViewById(R.id.xListView);
		waitFor("a page of 20 English schools", () -> rows(english) == 20);
		// With one header at position 0 and 20 rows at positions 1 to 20, position 21 is the
		// footer; its first child asks for the next page.
		ViewGroup footer = (ViewGroup) english.getAdapter().getView(21, null, english);
		footer.getChildAt(0).performClick();
		waitFor("the next page", () -> rows(english) == 21);
		// Position 21 now holds the 21st school, the only one on the second page.
		assertEquals("朗文少儿英语21号校区", ((Map) english.getAdapter().getItem(21)).get("name"));

		final SubjectActivity other = lists[7];
		// The eighth subject has no schools, so its list is hidden and the llayout empty view is
		// shown instead.
		waitFor("the empty view", () -> other.findViewById(R.id.llayout).getVisibility() == View.VISIBLE
				&& other.findViewById(R.id.xListView).getVisibility() == View.GONE);
	}

	@Test
	public void aSchoolRowOpensTheSchoolPageWithItsAbstractTeachersAndCourses() throws Exception {
		coachTab().findViewById(R.id.coach_Chinese).performClick();
		tapRow(next(SubjectActivity.class), "启明语文辅导中心");
		SubjectListDetails school = next(SubjectListDetails.class);
		// The address, a teacher and a course arrive in separate loads; waiting for one text of
		// each lets the snapshot below see all three.
		waitText(school, "城南区学府路18号");
		waitText(school, "吴老师");
		waitText(school, "作文启蒙试听课");
		List<String> shown = texts(school.getWindow().getDecorView());
		for (String text : new String[] { "启明语文辅导中心", "简介:专注小学阅读与写作。", "周老师", "高级教师", "阅读写作提高班", "三年级",
				"课时:24", "收费:120元", "购买", "收费:20元", "预约" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		// On the school page coach_show unfolds the short synopsis.
		school.findViewById(R.id.coach_show).performClick();
		assertEquals(View.VISIBLE, school.findViewById(R.id.subjectlistdetail_synopsis1).getVisibility());

		school.findViewById(R.id.subjectlistdetail_particulars).performClick();
		// particulars opens SubjectAbstract, which shows the full introduction rather than the
		// short one.
		waitText(next(SubjectAbstract.class), "简介:启明语文辅导中心创办于2010年，专注小学阅读与写作，现有专职教师十二名，小班授课，每班不超过十五人。");

		tapRow(school, "周老师");
		ShiziDetails teacher = next(ShiziDetails.class);
		assertEquals("周老师", ((TextView) teacher.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("高级教师", ((TextView) teacher.findViewById(R.id.tv_zhicheng)).getText().toString());

		tapRow(school, "阅读写作提高班");
		CourseDetails course = next(CourseDetails.class);
		// The course row passes course 401 as coachCourseId.
		assertEquals("401", course.getIntent().getStringExtra("coachCourseId"));
		waitText(course, "阅读写作提高班");
	}

	@Test
	public void bookingFromTheSchoolPageSpendsCoinsAndKeepsOneRowPerCourse() throws Exception {
		coachTab();
		// The school page is built directly for school 601; coachTab serves here only to log in
		// first.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectListDetails.class).putExtra("schoolId", "601");
		SubjectListDetails school = Robolectric.buildActivity(SubjectListDetails.class, intent).setup().get();
		// The booking button sits inside the course's row, so the row is found by its title and
		// then searched for the button.
		tapRowButton(school, "作文启蒙试听课", R.id.subject_course_order);
		confirm();
		waitFor("the booking message", toast("预约申请已提交，请等待辅导学校与您联系"));
		// The trial course costs 20 and 180 remains, consistent with a balance of 200 before
		// booking.
		assertEquals("180", coins());
		final LinearLayout courses = (LinearLayout) school.findViewById(R.id.subjectlistdetail_course);
		// Waiting for two rows could pass before a reload adds duplicates, so the screen is given
		// time first and the count is checked afterwards.
		settle();
		assertEquals(2, courses.getChildCount());
	}

	/** Lets the main looper and the workers run for about two seconds. */
	static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			// idleFor runs the main-looper tasks that fall due within 100 ms of shadow time, and
			// the sleep gives worker threads real time to post their replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	static void tapRowButton(Activity screen, String text, int button) throws Exception {
		final View[] found = new View[1];
		waitFor(text, () -> (found[0] = withText(screen.getWindow().getDecorView(), text)) != null);
		View v = found[0];
		// Climbs until an ancestor contains the button; unlike tapRow, the row itself need not be
		// clickable.
		while (v.findViewById(button) == null) {
			v = (View) v.getParent();
		}
		v.findViewById(button).performClick();
	}

	@Test
	public void theCityBannersCoursePageShowsReviewsAndBuyingSpendsCoinsUntilTooFewLeadToRecharge() throws Exception {
		MainFrameActivity main = coachTab();
		// The ViewPager is the first child of the banner layout's first child.
		final ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.layoutCoach_banner))
				.getChildAt(0)).getChildAt(0);
		waitFor("the city banners", () -> pager.getChildCount() == 2);
		// Banner page 0 leads to a course page with a 120 yuan fee and a visible buy button.
		pager.getChildAt(0).performClick();
		CourseDetails course = next(CourseDetails.class);
		waitText(course, "收费:120元");
		assertEquals(View.VISIBLE, course.findViewById(R.id.coursedetails_buy).getVisibility());
		// tv_comment switches the page to the reviews, which load into coursedetails_linear.
		course.findViewById(R.id.tv_comment).performClick();
		waitText(course, "老师很用心，孩子进步明显。");
		assertTrue(texts(course.findViewById(R.id.coursedetails_linear)).contains("赵女士"));
		// One review, with four of its five stars filled.
		assertEquals("[[true, true, true, true, false]]",
				stars((LinearLayout) course.findViewById(R.id.coursedetails_linear)).toString());

		course.findViewById(R.id.coursedetails_buy).performClick();
		waitFor("the bought message", toast("课程购买成功，请到我的课程中进行查看"));
		// Buying at 120 leaves 80, which again gives a balance of 200 before the purchase.
		assertEquals("80", coins());
		// My orders' bought tab now holds two orders of course 401, and the coin history the payment.
		JSONArray bought = BaseDataService.orderState("101", 1).getJSONArray("results");
		int orders = 0;
		for (int i = 0; i < bought.length(); i++) {
			// The field name coachCoursecId is used exactly as the reply spells it.
			if (bought.getJSONObject(i).getString("coachCoursecId").equals("401")) {
				orders = bought.getJSONObject(i).getJSONArray("result").length();
			}
		}
		assertEquals(2, orders);
		assertTrue(BaseDataService.integral(1, "101").getJSONArray("results").toString().contains("购买：阅读写作提高班"));

		// With 80 coins left and a fee of 120, the second purchase is refused. After the
		// confirmation comes a too-few-coins dialog whose positive button starts Recharge, and the
		// balance stays 80.
		course.findViewById(R.id.tv_buy).performClick();
		confirm();
		waitFor("the too-few-coins message", () -> ShadowAlertDialog.getLatestDialog() != null
				&& texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("桃李币余额不足，请先充值"));
		confirm();
		assertEquals(Recharge.class.getName(), started().getComponent().getClassName());
		assertEquals("80", coins());
	}

	@Test
	public void ratingAnUnratedOrderPostsItsStarsAndTextOnce() throws Exception {
		// Only a logged-in user is needed; the rating screen is built directly for order 7301 of
		// course 401.
		StartTest.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseEvaluation.class)
				.putExtra("coachCourseId", "401").putExtra("orderId", "7301");
		CourseEvaluation rate = Robolectric.buildActivity(CourseEvaluation.class, intent).setup().get();
		waitText(rate, "阅读写作提高班");
		rate.findViewById(R.id.course_evaluation_submit).performClick();
		// Submitting without text only brings this message.
		waitFor("the empty-text message", toast("请输入评价内容！"));

		((RatingBar) rate.findViewById(R.id.course_evaluation_lv)).setRating(3);
		((EditText) rate.findViewById(R.id.course_evaluation_content)).setText("讲得很清楚");
		rate.findViewById(R.id.course_evaluation_submit).performClick();
		waitFor("the rated message", toast("评价成功！"));
		loadsDone();
		assertTrue(rate.isFinishing());
		// After a successful rating the screen finishes with result code 3.
		assertEquals(3, shadowOf(rate).getResultCode());

		CourseDetails course = Robolectric.buildActivity(CourseDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseDetails.class).putExtra("coachCourseId", "401"))
				.setup().get();
		final LinearLayout reviews = (LinearLayout) course.findViewById(R.id.coursedetails_linear);
		// The course now has two reviews, the new one first.
		waitFor("the new review", () -> reviews.getChildCount() == 2);
		// The new row's text views hold only the reviewer's name and the typed text.
		assertEquals("[王芳, 讲得很清楚]", texts(reviews.getChildAt(0)).toString());
		// Three of five stars are filled, matching setRating(3).
		assertEquals("[true, true, true, false, false]", stars(reviews).get(0).toString());

		CourseEvaluation again = Robolectric.buildActivity(CourseEvaluation.class, intent).setup().get();
		((EditText) again.findViewById(R.id.course_evaluation_content)).setText("再评一次");
		again.findViewById(R.id.course_evaluation_submit).performClick();
		// A second rating of the same order gets the failure message, so the first rating stays
		// the only one.
		waitFor("the refusal", toast("评价失败,请稍后重试！"));
	}

	@Test
	public void theCoachTabShowsTheCityBannersAndTheNearbyRecommendedSchools() throws Exception {
		// Set before the tab opens so that the recommended-schools request uses this latitude.
		Data.getInstance().latitude = 30.5;
		MainFrameActivity main = coachTab();
		waitText(main, "星光数学学堂");
		// Each recommended school shows its name, short introduction and distance, in the order
		// the list is filled.
		List<String> shown = texts(main.findViewById(R.id.coach_recommend));
		assertEquals("[启明语文辅导中心, 简介：专注小学阅读与写作。, 距您1.2公里, 星光数学学堂, 简介：小班教学，思维训练。, 距您2.5公里]",
				shown.toString());
		tapRow(main, "星光数学学堂");
		SubjectListDetails school = next(SubjectListDetails.class);
		// A recommended row passes its own school id, here 602.
		assertEquals("602", school.getIntent().getStringExtra("schoolId"));
		waitText(school, "城南区文化街66号");

		final ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.layoutCoach_banner))
				.getChildAt(0)).getChildAt(0);
		waitFor("the city banners", () -> pager.getChildCount() == 2);
		// The second banner page opens school 601.
		pager.getChildAt(1).performClick();
		assertEquals("601", next(SubjectListDetails.class).getIntent().getStringExtra("schoolId"));
	}

	@Test
	public void theRecommendedSchoolsArrivingAfterTheMainScreenClosedAreHarmless() throws Exception {
		StartTest.logIn();
		ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class).setup();
		((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Runs the pending tab switch now, so coach_recommend exists before the screen is torn
		// down.
		main.get().getSupportFragmentManager().executePendingTransactions();
		final LinearLayout schools = (LinearLayout) main.get().findViewById(R.id.coach_recommend);
		// The activity is destroyed before the recommended-schools reply arrives; the test passes
		// only if that reply still fills the detached layout with two rows without throwing.
		main.pause().stop().destroy();
		waitFor("the recommended schools", () -> schools.getChildCount() == 2);
	}
}
