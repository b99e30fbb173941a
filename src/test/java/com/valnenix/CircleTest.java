/*
 * Robolectric tests that drive the grade, contact, class-circle, group-member and camera-demo
 * screens the way a user would, then check what each screen shows. Each test enters a screen
 * through fromMe (log in, then tap an entry on the third tab) or through started (log in, then
 * launch with key/value extras). It then clicks views, types into fields and polls with waitFor
 * until the expected text, table rows, toast or chart labels appear. Screens started for a result
 * are handled by hand: answer replies to the camera or cropper intent, and returnTo passes a
 * finished screen's result back to its caller. Tests share the server data that setUp resets, and
 * the application's queue of started intents, which answer and the demo test read.
 */
package com.valnenix;

import static com.valnenix.Screens.loadsDone;
import static com.valnenix.Screens.next;
import static com.valnenix.Screens.texts;
import static com.valnenix.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evmerel.lling.camerademo.MainActivity;
import com.evmerel.lling.camerademo.TakePhoteActivity;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.valnenix.parent.AddContacts;
import com.valnenix.parent.ClassDynamic;
import com.valnenix.parent.ClassInformation;
import com.valnenix.parent.CommuniActivity;
import com.valnenix.parent.GroupMembers;
import com.valnenix.parent.PerforMance;
import com.valnenix.parent.R;
import com.valnenix.parent.ReleaseDynamic;
import com.valnenix.parent.RemarkActivity;
import com.valnenix.tp.MainFrameActivity;
import com.valnenix.tp.classchat.ActionActivity;
import com.valnenix.tp.classchat.AddAction;
import com.valnenix.tp.classchat.ChatInfoActivity;
import com.valnenix.tp.classchat.SearchActivity;

/** Grades, contacts, the class circle screens and the camera demo, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	/**
	 * Runs before every test, so each test starts from the same data and storage state.
	 */
	@Before
	public void setUp() throws Exception {
		// Likes, remarks, contacts, posts and members added by one test would otherwise still be
		// there for the next.
		TestServer.reset();
		// Code that checks Environment.getExternalStorageState for photo files finds storage
		// mounted, not the Robolectric default.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in, opens the 我的 tab and taps one of its entries. */
	static <T extends Activity> T fromMe(int entry, Class<T> screen) throws Exception {
		// Each call logs in again, so a test can enter several screens without shared login state.
		MainFrameActivity main = StartTest.logIn();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Runs the work posted by the tab switch on the main looper, so the tab's views exist
		// before findViewById(entry) looks for the entry.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(entry).performClick();
		return next(screen);
	}

	/** Logs in, then starts a screen as the system does, with the extras it reads. */
	static <T extends Activity> T started(Class<T> screen, String... extras) throws Exception {
		// The login is needed even though the screen is launched directly, because the screen is
		// not reached through the main frame.
		StartTest.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come in key/value pairs: ("classCircleId", "9401", "classId", "11") puts two
		// string extras. With no extras the loop is skipped, and an odd count throws at extras[i +
		// 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() drives the activity through create, start and resume, so its views and first
		// loads run before the test uses it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void waitShows(final View view, final String text) throws Exception {
		// List.contains compares whole strings, so the text must equal one text on screen exactly,
		// leading spaces included, not just appear inside one.
		waitFor("\"" + text + "\" on screen", () -> texts(view).contains(text));
	}

	static void waitShows(Activity screen, String text) throws Exception {
		waitShows(screen.getWindow().getDecorView(), text);
	}

	static void waitToast(String text) throws Exception {
		waitFor("the toast " + text, StartTest.toast(text));
	}

	static void type(View field, String text) {
		((EditText) field).setText(text);
	}

	/** Waits for the score table (rebuilt on each load) to hold these rows. */
	static void waitTable(final Activity grades, final String expected) throws Exception {
		// The table view is null until the first load builds it, hence the null check. Rows are
		// compared as List.toString, so three rows read "[header, row1, row2]" with each row's
		// texts joined by single spaces.
		waitFor("the table " + expected, () -> grades.findViewById(R.id.view_mian) != null
				&& rows(grades.findViewById(R.id.view_mian)).toString().equals(expected));
	}

	/** The texts of each child of a list, a row a line. */
	static List<String> rows(View list) {
		List<String> out = new ArrayList<String>();
		ViewGroup group = (ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++) {
			// Only VISIBLE children count. Rows hidden as INVISIBLE or GONE, for example by a
			// search filter or a fold, are left out of the result.
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
				out.add(String.join(" ", texts(group.getChildAt(i))));
			}
		}
		return out;
	}

	/** The child of the list whose texts hold the text. */
	static View row(View list, String text) {
		ViewGroup group = (ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (texts(group.getChildAt(i)).contains(text)) {
				return group.getChildAt(i);
			}
		}
		// The failure lists the rows that were there, so a mismatch shows what the screen held.
		throw new AssertionError("no row with " + text + " in " + rows(list));
	}

	/** Waits for the screen to finish and hands its result to the screen that started it. */
	static void returnTo(Activity caller, final Activity screen) throws Exception {
		// isFinishing turns true once the screen has called finish(), which is when its result
		// code and intent are set.
		waitFor(screen.getClass().getSimpleName() + " to finish", () -> screen.isFinishing());
		// Robolectric does not hand results back by itself. The screen's own starting intent is
		// passed so the caller's request code for it can be matched.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** The camera or cropper the screen started: answers it with the given result. */
	static void answer(Activity screen, String action, int resultCode, Intent data) throws Exception {
		final Intent[] asked = new Intent[1];
		// A lambda may not assign a local variable, so the polled intent goes into a one-element
		// array. getNextStartedActivity removes the intent from the queue. An earlier intent
		// nobody read would be taken here instead, and the action check would fail.
		waitFor(action, () -> (asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(action, asked[0].getAction());
		// The result goes to the screen that launched the camera or cropper, so the screen goes on
		// as it would after a real reply.
		shadowOf(screen).receiveResult(asked[0], resultCode, data);
	}

	/** The view with the id that shows the text, among several with that id. */
	static View list(View root, int id, String text) {
		// Depth-first search that checks a view before its children. The first view with both the
		// id and the text wins.
		if (root.getId() == id && texts(root).contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = list(((ViewGroup) root).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when nothing matches; a caller passing this to row then fails with a
		// NullPointerException.
		return null;
	}

	/** The texts the chart draws. */
	static List<String> drawnTexts(View chart) {
		// A new canvas each call keeps ShadowCanvas's text history to this one draw, so repeated
		// polls do not pile up labels from earlier draws.
		Canvas canvas = new Canvas(Bitmap.createBitmap(720, 800, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> out = new ArrayList<String>();
		// ShadowCanvas records every drawText call, so the list holds the chart's labels in the
		// order they were drawn.
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			out.add(shadow.getDrawnTextEvent(i).text);
		}
		return out;
	}

	@Test
	public void gradesShowTheExamTableAndChartAndFollowThePickersTheSearchAndTheClass() throws Exception {
		PerforMance grades = fromMe(R.id.layoutUser_performance, PerforMance.class);
		// Header row, then one row per student: rank, name, total and the three subject scores.
		waitTable(grades, "[总分 语文 数学 英语, 1 钱小雨 282 98 93 91, 2 李小明 275 92 88 95, 3 赵小刚 262 85 97 80]");
		assertEquals("12月份", texts(grades.findViewById(R.id.performance_ScoreMonth_text)).get(0));
		// The chart view is taken once and kept final so the lambdas can redraw it. The last check
		// uses the same view after the class changes.
		final View chart = ((ViewGroup) grades.findViewById(R.id.layoutLineFrame)).getChildAt(0);
		waitFor("the 语文 chart", () -> drawnTexts(chart).contains("12月"));
		assertTrue(drawnTexts(chart).containsAll(Arrays.asList("期中考试", "87", "11月", "81", "92", "100分")));

		grades.findViewById(R.id.performance_ScoreMonth).performClick();
		// The month picker opens as a PopupWindow, so its list is read from the latest popup's
		// content view, not from the screen.
		View months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layoutMain);
		waitShows(months, "11月份");
		// The click goes to the row's paixu child, not to the row itself.
		row(months, "11月份").findViewById(R.id.paixu).performClick();
		waitTable(grades, "[总分 语文 数学 英语, 1 赵小刚 259 88 92 79, 2 李小明 247 81 76 90]");
		assertEquals("11月份", texts(grades.findViewById(R.id.performance_ScoreMonth_text)).get(0));

		grades.findViewById(R.id.performance_test).performClick();
		View tests = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layoutMain);
		waitShows(tests, "期中考试");
		row(tests, "期中考试").performClick();
		waitTable(grades, "[总分 语文 数学 英语, 1 钱小雨 283 95 99 89, 2 李小明 264 87 84 93]");
		assertEquals("期中考试", texts(grades.findViewById(R.id.performance_test_text)).get(0));

		grades.findViewById(R.id.performance_search).performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		type(shadowOf(search).getView(), "李");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitTable(grades, "[总分 语文 数学 英语, 2 李小明 264 87 84 93]");

		loadsDone();
		grades.findViewById(R.id.announcement_cut).performClick();
		AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
		// getItems returns the dialog's list items, so the check fixes both the class names and
		// their order.
		assertEquals("[三年级一班, 三年级二班]", Arrays.toString(shadowOf(classes).getItems()));
		// Item 1 is the second class, 三年级二班. The table and chart that follow are that class's
		// data.
		shadowOf(classes).clickOnItem(1);
		waitTable(grades, "[总分 语文 数学 英语, 1 李小红 270 90 86 94, 2 孙小龙 246 78 83 85]");
		// The chart redraws for the new class; 90 is 李小红's 语文 score in the table above.
		waitFor("李小红's chart", () -> drawnTexts(chart).contains("90"));
	}

	@Test
	public void theHistoryTabListsSchoolsAdmissionScoresThatFoldAway() throws Exception {
		PerforMance grades = fromMe(R.id.layoutUser_performance, PerforMance.class);
		waitShows(grades, "钱小雨");
		grades.findViewById(R.id.performance_history).performClick();
		waitShows(grades, "城北实验中学");
		// More than one view carries layoutMain, so list picks the one holding 城南第一中学 before row
		// takes that school's row.
		View school = row(list(grades.getWindow().getDecorView(), R.id.layoutMain, "城南第一中学"), "城南第一中学");
		assertTrue(texts(school).containsAll(Arrays.asList("2026", "612", "628", "2025", "605", "620")));
		// The linear view is shown on the exam tab, and switching to history hides it.
		assertFalse(grades.findViewById(R.id.linear).isShown());
		school.performClick();
		// Clicking the school's row folds its detail block out of view.
		assertFalse(school.findViewById(R.id.performance_view_linear).isShown());
	}

	@Test
	public void contactsAreGroupedFoldSearchTakeARemarkAndAddATeacherByPhone() throws Exception {
		CommuniActivity contacts = fromMe(R.id.layoutUser_address, CommuniActivity.class);
		View list = contacts.findViewById(R.id.Communi_Main);
		waitShows(list, "赵强(小刚爸爸)");
		// Each group row reads its letter, then the names under it.
		assertEquals("[L 刘老师, Z 张老师 赵强(小刚爸爸)]", rows(list).toString());
		View l = row(list, "L");
		View z = row(list, "Z");
		// A group header toggles its members: one click on each hides both, and a second click on
		// L shows L's again while Z stays folded.
		l.performClick();
		z.performClick();
		assertFalse(l.findViewById(R.id.PhoneBoos_ViewMain).isShown());
		assertFalse(z.findViewById(R.id.PhoneBoos_ViewMain).isShown());
		l.performClick();
		assertTrue(l.findViewById(R.id.PhoneBoos_ViewMain).isShown());

		type(contacts.findViewById(R.id.communi_search), "赵");
		// The list is looked up on every poll and filtered by the typed text, so only the matching
		// contact's row remains.
		waitFor("the search's rows", () -> rows(contacts.findViewById(R.id.Communi_Main)).toString().equals("[赵强(小刚爸爸)]"));
		row(list, "赵强(小刚爸爸)").performClick();
		RemarkActivity remark = next(RemarkActivity.class);
		waitShows(remark, "13800009001");
		assertEquals("赵强", texts(remark.findViewById(R.id.remark_name)).get(0));
		type(remark.findViewById(R.id.remark_name1), "赵哥");
		remark.findViewById(R.id.remark_sublime).performClick();
		waitToast("保存成功！");
		// Returning the result makes the contacts screen reload, so the new remark appears in
		// brackets after the name.
		returnTo(contacts, remark);
		waitShows(list, "赵强(赵哥)");

		contacts.findViewById(R.id.communi_add).performClick();
		AddContacts add = next(AddContacts.class);
		type(add.findViewById(R.id.communi_search), "13700000803");
		waitShows(add, "陈老师");
		add.findViewById(R.id.addcontacts_add).performClick();
		waitToast("添加成功！");
		returnTo(contacts, add);
		waitShows(list, "陈老师");
		// The added teacher opens a new C group, placed before L and Z.
		assertEquals("[C 陈老师, L 刘老师, Z 张老师 赵强(赵哥)]", rows(list).toString());
	}

	@Test
	public void classDynamicShowsThePostsTakesALikeACommentAndANewPostWithAPhoto() throws Exception {
		ClassDynamic circle = started(ClassDynamic.class, "classCircleId", "9401");
		View posts = circle.findViewById(R.id.classdynamic_view);
		waitShows(posts, "今天的春游活动圆满结束，孩子们玩得很开心！");
		View trip = row(posts, "今天的春游活动圆满结束，孩子们玩得很开心！");
		assertTrue(texts(trip).containsAll(Arrays.asList("张老师", "2026-12-10 16:30:00", "点赞：刘老师、赵强、",
				"赵强:", "谢谢老师的照片", "张老师回复赵强:", "张老师:不客气")));
		// The trip post has two pictures, so the second image view shows and the third does not.
		assertTrue(trip.findViewById(R.id.ivNearD_imgView_image2).isShown());
		assertFalse(trip.findViewById(R.id.ivNearD_imgView_image3).isShown());
		// A post of one picture, its path alone with no comma.
		assertTrue(row(posts, "下周一记得带手工材料。").findViewById(R.id.ivNearD_imgView_image1).isShown());

		// The row is looked up again before each action, so the click goes to the row on screen at
		// that moment.
		row(posts, "下周一记得带手工材料。").findViewById(R.id.information_like).performClick();
		waitToast("操作成功！");
		waitShows(posts, "点赞：王芳、");

		row(posts, "下周一记得带手工材料。").findViewById(R.id.information_comment).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Sending with the field empty gives the "say something" toast and posts nothing.
		pop.findViewById(R.id.tvPost_send).performClick();
		waitToast("请说点什么吧！");
		type(pop.findViewById(R.id.etPost_text), "好的，收到");
		pop.findViewById(R.id.tvPost_send).performClick();
		waitToast("评论成功！");
		waitShows(posts, "好的，收到");
		assertTrue(texts(row(posts, "下周一记得带手工材料。")).contains("王芳:"));

		circle.findViewById(R.id.classdynamic_photo).performClick();
		ReleaseDynamic release = next(ReleaseDynamic.class);
		release.findViewById(R.id.homeworking_img1).performClick();
		// Order matters: the screen first starts the camera, answered with no data, and then
		// starts the cropper, which returns its 250x250 bitmap under the "data" extra.
		answer(release, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
		answer(release, "com.android.camera.action.CROP", Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		assertTrue(release.findViewById(R.id.homeworking_list_image1).isShown());
		type(release.findViewById(R.id.homeworking_add_content), "运动会的照片");
		release.findViewById(R.id.homeworking_submit).performClick();
		waitToast("发布成功！");
		returnTo(circle, release);
		waitShows(posts, "运动会的照片");
		View mine = row(posts, "运动会的照片");
		// The new post is listed first, at index 0.
		assertEquals(0, ((ViewGroup) posts).indexOfChild(mine));
		assertTrue(texts(mine).contains("王芳"));
		assertTrue(mine.findViewById(R.id.ivNearD_imgView_image1).isShown());
	}

	@Test
	public void actionActivityShowsTheCircleTakesALikeAReplyAndAPostFromAddAction() throws Exception {
		ActionActivity circle = started(ActionActivity.class, "classCircleId", "9401", "classId", "11");
		View posts = circle.findViewById(R.id.layout_main);
		waitShows(posts, "下周一记得带手工材料。");
		View trip = row(posts, "今天的春游活动圆满结束，孩子们玩得很开心！");
		// List.contains needs exact strings, so the leading spaces the screen puts before comment
		// text are part of the expected values.
		assertTrue(texts(trip).containsAll(Arrays.asList("张老师", "2026.12.10 16:30", "有2个人赞过", "赵强",
				"          谢谢老师的照片", "张老师", "               不客气")));
		assertTrue(trip.findViewById(R.id.iv_img2).isShown());
		assertFalse(trip.findViewById(R.id.iv_img3).isShown());
		// Two pictures with an empty entry between them fill the first two places, in order.
		View prize = row(posts, "数学竞赛的获奖照片。");
		assertFalse(prize.findViewById(R.id.iv_img3).isShown());
		// Clicking the second image opens the pager. The intent has two URLs because the empty
		// entry is skipped, and index 1 because indexes start at 0.
		prize.findViewById(R.id.iv_img2).performClick();
		Intent pager = Screens.started();
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);
		assertEquals(1, pager.getIntExtra("image_index", -1));

		View notice = row(posts, "下周一记得带手工材料。");
		// The like area stays hidden while a post has no likes; one like shows it with a count of
		// one.
		assertFalse(notice.findViewById(R.id.layout_parise).isShown());
		notice.findViewById(R.id.layout_zan).performClick();
		waitShows(notice, "有1个人赞过");

		notice.findViewById(R.id.layout_pinglun).performClick();
		// An empty reply gives the 请输入回复内容 toast before any reply is sent.
		circle.findViewById(R.id.btn_msg).performClick();
		waitToast("请输入回复内容");
		type(circle.findViewById(R.id.et_msg), "收到，谢谢");
		circle.findViewById(R.id.btn_msg).performClick();
		waitToast("评论成功");
		waitShows(posts, "          收到，谢谢");
		assertTrue(texts(row(posts, "下周一记得带手工材料。")).containsAll(Arrays.asList("王芳", "有1个人赞过")));
		// After a reply is sent, the input bar hides again.
		assertFalse(circle.findViewById(R.id.layout_msg).isShown());

		circle.findViewById(R.id.iv_add).performClick();
		AddAction add = next(AddAction.class);
		add.findViewById(R.id.homeworking_submit).performClick();
		waitToast("请输入内容！");
		type(add.findViewById(R.id.homeworking_add_content), "明天降温，注意添衣");
		add.findViewById(R.id.homeworking_submit).performClick();
		waitToast("发布成功！");
		returnTo(circle, add);
		waitShows(posts, "明天降温，注意添衣");
		assertEquals(0, ((ViewGroup) posts).indexOfChild(row(posts, "明天降温，注意添衣")));
	}

	@Test
	public void chatInfoListsTheMembersFindsThemByLetterAddsAParentByPhoneAndOpensAChat() throws Exception {
		ChatInfoActivity info = started(ChatInfoActivity.class, "classCircleId", "9401", "classId", "11", "groupid",
				"hx-group-9401");
		waitShows(info, "班级号:30101");
		assertEquals("[张老师, 刘老师]", rows(info.findViewById(R.id.layoutTeacherList)).toString());
		assertEquals("[钱敏, 王芳, 赵强]", rows(info.findViewById(R.id.layoutParentList)).toString());

		ViewGroup letters = (ViewGroup) info.findViewById(R.id.layoutChar);
		// Child 0 of the letter bar is A. No member is filed under A, so the not-found toast
		// shows.
		letters.getChildAt(0).performClick();
		waitToast("没有检索到对应结果");
		// Clears the recorded toasts so the count below only sees toasts from the Z click.
		ShadowToast.reset();
		// 'Z' - 'A' is 25, the child for Z if the bar lists A to Z from index 0. 赵强 is filed under
		// Z, so no toast should follow.
		letters.getChildAt('Z' - 'A').performClick();
		// Runs the work posted by the click before counting toasts, so a late toast would not slip
		// past the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		info.findViewById(R.id.layout_addmember).performClick();
		SearchActivity search = next(SearchActivity.class);
		search.findViewById(R.id.btn_search).performClick();
		waitToast("\u7487\u75af\u7ded\u934f\u30e6\u60b3\u7ef1\u3221\u589c\u93c8\u54c4\u5f7f");
		type(search.findViewById(R.id.et_msg), "13800009003");
		search.findViewById(R.id.btn_search).performClick();
		View found = search.findViewById(R.id.layout_member);
		waitShows(found, "孙丽");
		row(found, "孙丽").performClick();
		returnTo(info, search);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		waitFor("孙丽 among the parents", () -> rows(info.findViewById(R.id.layoutParentList)).contains("孙丽"));
		// The new parent is listed in second place among the parents.
		assertEquals("[钱敏, 孙丽, 王芳, 赵强]", rows(info.findViewById(R.id.layoutParentList)).toString());

		row(info.findViewById(R.id.layoutParentList), "孙丽").performClick();
		ChatActivity chat = next(ChatActivity.class);
		assertEquals("孙丽", chat.getIntent().getStringExtra("name"));
		assertEquals("jiaxiao9003", chat.getIntent().getStringExtra("userId"));
		// The chat opens for the picked member with chatType 1 and the member's name and userId as
		// extras.
		assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));
	}

	@Test
	public void classInformationOpensTheTeachersAndTheParents() throws Exception {
		ClassInformation info = started(ClassInformation.class, "classCircleId", "9401");
		info.findViewById(R.id.class_information_linear1).performClick();
		GroupMembers teachers = next(GroupMembers.class);
		waitShows(teachers, "刘老师");
		assertEquals("[张老师, 刘老师]", rows(teachers.findViewById(R.id.myteacher_linear)).toString());

		info.findViewById(R.id.class_information_linear2).performClick();
		GroupMembers parents = next(GroupMembers.class);
		waitShows(parents, "赵强");
		assertEquals("[钱敏, 王芳, 赵强]", rows(parents.findViewById(R.id.myteacher_linear)).toString());
	}

	@Test
	public void theCameraDemoButtonTakesAPicture() throws Exception {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The button is the first child of the first child of the content view. The demo has no id
		// to look it up by.
		Button button = (Button) ((ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(0);
		assertEquals("拍照", button.getText().toString());
		button.performClick();
		TakePhoteActivity camera = next(TakePhoteActivity.class);
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		// No camera app runs under Robolectric, so the test writes a small JPEG to the
		// EXTRA_OUTPUT path itself, as a camera would.
		File picture = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The reply carries no data; the screen works from the file it asked the camera to write.
		shadowOf(camera).receiveResult(asked, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		// The screen finishes with RESULT_OK and hands back the same path it gave the camera,
		// under "path".
		assertEquals(picture.getPath(), shadowOf(camera).getResultIntent().getStringExtra("path"));
		assertTrue(picture.length() > 0);
	}
}
