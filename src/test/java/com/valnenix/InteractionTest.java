/*
 * Drives the home-school interaction screen under Robolectric. It covers homework with pictures,
 * photo answers and attachment downloads, class and school notices, the timetable and menu as
 * photo or table, leave requests with voice notes, and the dots that mark unseen items. Each test
 * resets the test server, logs in and reaches the screen from the Home tile. The tabs are
 * fragments, so the helpers find a tab's page through the fragment manager and read its rows from
 * layoutMain. Server-side flags are read back through BaseDataService, and results of screens
 * started for a result are handed back by hand with receiveResult.
 */
package com.valnenix;

import static com.valnenix.Screens.loadsDone;
import static com.valnenix.Screens.next;
import static com.valnenix.Screens.texts;
import static com.valnenix.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.parent.Interaction;
import com.valnenix.parent.LeaveActivity;
import com.valnenix.parent.R;
import com.valnenix.tp.MainFrameActivity;
import com.valnenix.tp.interaction.Curriculum;
import com.valnenix.tp.interaction.Leave;
import com.valnenix.tp.interaction.Notice;
import com.valnenix.tp.interaction.Recipe;
import com.valnenix.tp.interaction.Task;

/** Home-school interaction, opened from the Home tab's tile: homework, notices, timetable, menu, leave. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	static Interaction open() throws Exception {
		MainFrameActivity main = StartTest.logIn();
		main.findViewById(R.id.home_interaction).performClick();
		return next(Interaction.class);
	}

	/** The page of the tab showing the fragment of the given class. */
	static View page(Interaction screen, Class<? extends Fragment> tab) {
		// Looks only at the fragments the manager currently holds, so a tab that was never
		// selected fails with the AssertionError below.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(tab.getSimpleName() + " is not shown");
	}

	static LinearLayout rows(Interaction screen, Class<? extends Fragment> tab) {
		// Every tab lists its items as the children of layoutMain on its page.
		return (LinearLayout) page(screen, tab).findViewById(R.id.layoutMain);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static View popup() {
		// Item details open in a popup window; this returns the content of the latest popup the
		// app showed.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Lets the replies of loads still under way arrive. */
	static void settle() throws Exception {
		// The condition turns true only after a second of wall time has passed, so the wait lasts
		// at least that long.
		final long end = System.currentTimeMillis() + 1000;
		waitFor("a second", () -> System.currentTimeMillis() > end);
	}

	static void chooseClass(final Interaction screen, int which) throws Exception {
		// The class list may not have loaded when the switch is first tapped, so an incomplete
		// dialog is dismissed and the tap is retried until the dialog offers both classes.
		waitFor("the class list", () -> {
			screen.findViewById(R.id.qiehuanbanji).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (shadowOf(dialog).getItems().length == 2) {
				return true;
			}
			dialog.dismiss();
			return false;
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("城南实验小学三年级一班", "城南实验小学三年级二班"), Arrays.asList(shadowOf(dialog).getItems()));
		// which is 0 for the first class and 1 for the second, in the order asserted above.
		shadowOf(dialog).clickOnItem(which);
	}

	static String flag(String key) throws Exception {
		// Reads one of the child's unseen-item flags, such as zuoye or tongzhi; the tests expect
		// "0" once the item has been viewed.
		return BaseDataService.getChildren("201").getJSONObject("result").getString(key);
	}

	static void touch(View view, int action) {
		// Sends one event of the given action at (10, 10) with zero times; a DOWN followed by an
		// UP makes a press that lasts only as long as the test waits between them.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void homeworkOfTheClassOpensWithItsPicturesIsDoneByPhotoAndItsAttachmentDownloads() throws Exception {
		// Mounted external storage is needed for the captured photo and for the downloaded
		// attachment.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Interaction screen = open();
		final LinearLayout rows = rows(screen, Task.class);
		waitFor("the homework", () -> rows.getChildCount() == 2);
		assertEquals(Arrays.asList("张老师", "26年12月14日  16:30", "三年级一班", "语文", "背诵课文《春晓》，并把全诗默写在本子上。",
				"附件：点击下载查看", "拍照完成"), texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("刘老师", "26年12月13日  17:00", "三年级一班", "数学", "完成数学练习册第12页。", "附件：点击下载查看",
				"查看"), texts(rows.getChildAt(1)));

		rows.getChildAt(0).performClick();
		final View pop = popup();
		waitFor("the homework's text", () -> text(pop, R.id.operationpop_content).startsWith("背诵课文"));
		// The popup shows the subject, the full time and the homework's text; its pictures load
		// later.
		assertEquals(Arrays.asList("语文", "2026-12-14 16:30:00", "背诵课文《春晓》，并把全诗默写在本子上。"), texts(pop));
		final ViewGroup pictures = (ViewGroup) ((ViewGroup) pop.findViewById(R.id.interaction_list_imgMain)).getChildAt(0);
		assertEquals(2, pictures.getChildCount());
		// The popup lists two pictures; the wait is for the second one's image to arrive.
		waitFor("the pictures", () -> ((ImageView) pictures.getChildAt(1).findViewById(R.id.ivHomework_imgView))
				.getDrawable() != null);
		pop.performClick();

		rows.getChildAt(0).findViewById(R.id.tvHomeWork_viewSign2).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The photo button starts the camera through IMAGE_CAPTURE.
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// No camera runs under Robolectric, so a picture from the stub server files is copied to
		// temp_photo.jpg on external storage before OK is delivered.
		Files.copy(Paths.get("stubs/server/files/interaction/task4001a.png"),
				new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg").toPath());
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor("the upload's message", StartTest.toast("发布成功"));
		waitFor("the done sign", () -> texts(rows.getChildAt(0)).contains("已完成"));
		// The done sign replaces the photo button in the same row.
		assertFalse(texts(rows.getChildAt(0)).contains("拍照完成"));

		// Tapping the attachment downloads it and reports progress through a notification with id
		// Task.XIMALA_ID.
		rows.getChildAt(0).findViewById(R.id.layoutHomeWork_viewFujian).performClick();
		final NotificationManager notices = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the download", () -> {
			Notification n = shadowOf(notices).getNotification(Task.XIMALA_ID);
			return n != null && "文件下载完成，点击查看".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		});
		// The saved file under jiaxiao must match the server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/interaction/chunxiao.doc")),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "jiaxiao/chunxiao.doc").toPath()));
	}

	@Test
	public void aPdfAttachmentAndTheNoticesArrivingAfterTheScreenClosedAreHandled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartTest.logIn().findViewById(R.id.home_interaction).performClick();
		// Built from the intent the Home tile started, so the test holds the controller and can
		// destroy the screen itself.
		ActivityController<Interaction> open = Robolectric.buildActivity(Interaction.class, Screens.started()).setup();
		final LinearLayout rows = rows(open.get(), Task.class);
		waitFor("the homework", () -> rows.getChildCount() == 2);
		final NotificationManager notices = (NotificationManager) open.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Row 1's attachment is the PDF; the notices tab is opened next so that its load is also
		// under way when the screen is destroyed.
		rows.getChildAt(1).findViewById(R.id.layoutHomeWork_viewFujian).performClick();
		open.get().findViewById(R.id.interaction_inform).performClick();
		open.pause().stop().destroy();
		waitFor("the download", () -> {
			Notification n = shadowOf(notices).getNotification(Task.XIMALA_ID);
			// The download finishes after the screen is gone; the wait ends once the notification
			// carries a content intent.
			return n != null && n.contentIntent != null;
		});
		Intent view = shadowOf(shadowOf(notices).getNotification(Task.XIMALA_ID).contentIntent).getSavedIntent();
		// The notification opens the file as application/pdf from jiaxiao/lianxi.pdf.
		assertEquals("application/pdf", view.getType());
		assertTrue(view.getData().getPath().endsWith("jiaxiao/lianxi.pdf"));
		// Lets the late notices reply arrive within this test, so any failure it causes shows
		// here.
		settle();
	}

	@Test
	public void noticesOfClassAndSchoolOpenAndCountTheRead() throws Exception {
		final Interaction screen = open();
		screen.findViewById(R.id.interaction_inform).performClick();
		final LinearLayout rows = rows(screen, Notice.class);
		waitFor("the notices", () -> rows.getChildCount() == 2);
		// A notice row shows sender, time, kind, audience, text and read count, here 0.
		assertEquals(Arrays.asList("张老师", "26年12月12日  09:00", "班级通知", "三年级一班", "本周五下午三点在教室召开家长会，请准时参加。",
				"已读 ", "0"), texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("刘老师", "26年12月11日  10:00", "学校通知", "城南实验小学", "元旦放假安排：1月1日至1月3日放假，1月4日正常上课。",
				"已读 ", "0"), texts(rows.getChildAt(1)));

		rows.getChildAt(0).performClick();
		final View pop = popup();
		waitFor("the notice's text", () -> text(pop, R.id.informpop_content).startsWith("本周五"));
		assertEquals(Arrays.asList("三年级一班", "2026-12-12 09:00:00", "本周五下午三点在教室召开家长会，请准时参加。"), texts(pop));
		// This notice has one picture.
		assertEquals(1, ((ViewGroup) pop.findViewById(R.id.infrompop_imgMain)).getChildCount());
		pop.performClick();

		// Leaving the notices tab and coming back reloads it, and the count then includes this
		// reader.
		screen.findViewById(R.id.interaction_operation).performClick();
		screen.findViewById(R.id.interaction_inform).performClick();
		waitFor("the read counted", () -> "1".equals(text(rows.getChildAt(0), R.id.interaction_list_infrom_see)));
	}

	@Test
	public void timetableAndMenuToggleBetweenPhotoAndTableAndFollowTheChosenClass() throws Exception {
		final Interaction screen = open();
		screen.findViewById(R.id.interaction_syllabus).performClick();
		// The class switcher is shown on the timetable tab.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.qiehuanbanji).getVisibility());
		final View timetable = page(screen, Curriculum.class);
		waitFor("the timetable", () -> texts(timetable).contains("班会"));
		settle();
		View toggle = screen.findViewById(R.id.iv_qiehuan);
		// The toggle swaps between table and photo: the first tap shows layout_img and hides
		// scrollView1, the second returns to the table, and the third asks for the photo again.
		toggle.performClick();
		assertEquals(View.VISIBLE, timetable.findViewById(R.id.layout_img).getVisibility());
		assertEquals(View.GONE, timetable.findViewById(R.id.scrollView1).getVisibility());
		toggle.performClick();
		assertTrue(texts(timetable).contains("班会"));
		toggle.performClick();

		chooseClass(screen, 1);
		// Class 2 shows its table even though the photo was last asked for, since it has no photo;
		// class 1's lessons are gone.
		waitFor("class 2's timetable", () -> texts(timetable).contains("书法"));
		assertFalse(texts(timetable).contains("班会"));
		toggle.performClick();
		// Asking for class 2's photo only brings this message.
		waitFor("class 2 has no photo", StartTest.toast("本班暂无课程表照片！"));

		screen.findViewById(R.id.interaction_recipe).performClick();
		final View menu = page(screen, Recipe.class);
		// The menu tab follows the chosen class, so it opens on class 2's menu.
		waitFor("class 2's menu", () -> texts(menu).contains("馄饨"));
		loadsDone();
		chooseClass(screen, 0);
		// Class 1 has a menu photo, which is shown when switching back to it.
		waitFor("class 1's menu photo", () -> menu.findViewById(R.id.layout_img).getVisibility() == View.VISIBLE);
		settle();
		// Back to the photo by hand; class 2 has only a table, which is what it then shows.
		toggle.performClick();
		toggle.performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_img).getVisibility());
		chooseClass(screen, 1);
		waitFor("class 2's menu table", () -> texts(menu).contains("馄饨"));
		toggle.performClick();
		// Class 2's menu has no photo either.
		waitFor("class 2 has no menu photo", StartTest.toast("本班暂无拍照食谱！"));
	}

	@Test
	public void leaveRequestsPlayTheirVoiceAndAVoiceNoteSentFromTheFormJoinsThem() throws Exception {
		final Interaction screen = open();
		screen.findViewById(R.id.interaction_leave).performClick();
		final LinearLayout rows = rows(screen, Leave.class);
		waitFor("the leave requests", () -> rows.getChildCount() == 2);
		settle();
		// Row 0 is a voice request, and its duration stands where the reason would be.
		assertEquals(Arrays.asList("李小明", "26年12月10日  08:05", "待批准", "三年级一班", "5秒"), texts(rows.getChildAt(0)));
		// Row 1 is a text request that the teacher has already answered.
		assertEquals(Arrays.asList("李小明", "26年12月01日  07:30", "已批准", "三年级一班", "请假原因：孩子发烧，请假一天。",
				"教师回复：收到，祝孩子早日康复。"), texts(rows.getChildAt(1)));

		// The shadow media player has to know a source before it can prepare it, so the voice
		// file's URL is registered with a duration of 5000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Define.BASEADDR1 + "/files/interaction/leave4101.amr"),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		rows.getChildAt(0).findViewById(R.id.voice_play_left_layout).performClick();
		final ImageView icon = (ImageView) rows.getChildAt(0).findViewById(R.id.voice_play_left);
		// Playing swaps the speaker icon for a running AnimationDrawable.
		waitFor("the voice to play", () -> icon.getDrawable() instanceof AnimationDrawable
				&& ((AnimationDrawable) icon.getDrawable()).isRunning());

		assertEquals(View.VISIBLE, screen.findViewById(R.id.interaction_add).getVisibility());
		screen.findViewById(R.id.interaction_add).performClick();
		final LeaveActivity form = next(LeaveActivity.class);
		// The form loads the child's class before the test goes on.
		waitFor("the child's class", () -> "城南实验小学三年级一班".equals(text(form, R.id.homeworking_class)));
		View mic = form.findViewById(R.id.leave_record);
		touch(mic, MotionEvent.ACTION_DOWN);
		// The button is held for 2.5 s so that the recording passes the too-short check that the
		// empty-form test triggers.
		final long end = System.currentTimeMillis() + 2500;
		waitFor("two seconds of talk", () -> System.currentTimeMillis() > end);
		// The recorder writes nothing under Robolectric, so a minimal AMR header is written to the
		// path the form keeps in mRecordPath before the release.
		Files.write(Paths.get((String) ReflectionHelpers.getField(form, "mRecordPath")), "#!AMR\n".getBytes("UTF-8"));
		touch(mic, MotionEvent.ACTION_UP);
		waitFor("the recording kept", StartTest.toast("录音成功"));
		String seconds = text(form, R.id.voice_time);
		// The form shows the length as a whole number of seconds from one to nine, followed by .0.
		assertTrue(seconds, seconds.matches("[1-9]\\.0秒"));

		form.findViewById(R.id.leave_submit).performClick();
		waitFor("the form's answer", StartTest.toast("提交成功！"));
		loadsDone();
		// A sent request finishes the form with result code 22, which is handed to the list by
		// hand below.
		assertEquals(22, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		shadowOf(screen).receiveResult(form.getIntent(), 22, null);
		// The list reloads with the new request first.
		waitFor("the new request", () -> rows.getChildCount() == 3);
		List<String> row = texts(rows.getChildAt(0));
		// The second text is the submission time, which varies, so it is dropped before comparing.
		row.remove(1);
		// The list shows the duration without .0, so 2.0秒 becomes 2秒.
		assertEquals(Arrays.asList("李小明", "待批准", "三年级一班", seconds.replace(".0", "")), row);
	}

	@Test
	public void eachTabsDotFollowsItsFlagAndViewingTheTabClearsItAndTheHomeBadge() throws Exception {
		MainFrameActivity main = StartTest.logIn();
		final View home = main.findViewById(R.id.p_hudong);
		// p_hudong is the Home screen's badge for unseen interaction items.
		waitFor("the Home badge", () -> home.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.home_interaction).performClick();
		final Interaction screen = next(Interaction.class);
		waitFor("the notice dot", () -> screen.findViewById(R.id.p_tongzhi).getVisibility() == View.VISIBLE);
		// Opening the screen shows the homework tab, which clears the zuoye flag on the server.
		waitFor("the homework seen", () -> "0".equals(flag("zuoye")));
		loadsDone();
		// Only the notices dot stays lit.
		for (int dot : new int[] { R.id.p_zuoye, R.id.p_kechengbiao, R.id.p_qingjia, R.id.p_shipu }) {
			assertEquals(View.GONE, screen.findViewById(dot).getVisibility());
		}
		// The badge stays while notices remain unseen.
		assertEquals(View.VISIBLE, home.getVisibility());

		screen.findViewById(R.id.interaction_inform).performClick();
		// Viewing notices hides their dot at once and clears tongzhi, after which the Home badge
		// goes too.
		assertEquals(View.GONE, screen.findViewById(R.id.p_tongzhi).getVisibility());
		waitFor("the Home badge to clear", () -> home.getVisibility() == View.GONE);
		assertEquals("0", flag("tongzhi"));
	}

	@Test
	public void theLeaveFormRefusesAnEmptyRequestDropsATooShortRecordingAndSendsText() throws Exception {
		final Interaction screen = open();
		screen.findViewById(R.id.interaction_leave).performClick();
		screen.findViewById(R.id.interaction_add).performClick();
		final LeaveActivity form = next(LeaveActivity.class);
		waitFor("the child's class", () -> "城南实验小学三年级一班".equals(text(form, R.id.homeworking_class)));
		View submit = form.findViewById(R.id.leave_submit);
		submit.performClick();
		// With neither text nor voice, the form refuses to send.
		waitFor("the empty form's message", StartTest.toast("请编辑内容或者录制语音！"));

		View mic = form.findViewById(R.id.leave_record);
		touch(mic, MotionEvent.ACTION_DOWN);
		// Releasing at once gives a recording too short to keep, so no voice row appears.
		touch(mic, MotionEvent.ACTION_UP);
		waitFor("the short recording dropped", StartTest.toast("录音时间过短"));
		assertEquals(View.GONE, form.findViewById(R.id.voice_play_left_layout).getVisibility());

		StartTest.type(form, R.id.leave_add_content, "家中有事，请假半天。");
		submit.performClick();
		waitFor("the form's answer", StartTest.toast("提交成功！"));
		// Result 22 is handed back by hand, as after a real send.
		shadowOf(screen).receiveResult(form.getIntent(), 22, null);
		final LinearLayout rows = rows(screen, Leave.class);
		waitFor("the new request", () -> rows.getChildCount() == 3);
		// A text request shows its reason in the row.
		assertTrue(texts(rows.getChildAt(0)).contains("请假原因：家中有事，请假半天。"));
	}
}
