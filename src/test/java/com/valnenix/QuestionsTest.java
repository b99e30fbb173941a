/*
 * Drives the homework-help screens (question list, question details, answer thread, asking and
 * teacher pages) under Robolectric against a test server reset before each test. Each test reaches
 * its screen by tapping through from a fresh login, waits on lambda conditions passed to waitFor,
 * and feeds camera, cropper and child-screen results back by hand with receiveResult. The helpers
 * at the end hold the shared steps. openHardWorking, openAnswer and openAsk reach a screen; pick
 * chooses a list-dialog item; startedAction checks what a tap started. writePhoto, get and readAll
 * make camera files and read back what the server serves.
 */
package com.valnenix;

import static com.valnenix.Screens.loadsDone;
import static com.valnenix.Screens.next;
import static com.valnenix.Screens.started;
import static com.valnenix.Screens.texts;
import static com.valnenix.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmerel.lling.camerademo.TakePhoteActivity;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.parent.AnswerDetails;
import com.valnenix.parent.AskQuestions;
import com.valnenix.parent.HardWorDetails;
import com.valnenix.parent.HardWorking;
import com.valnenix.parent.Introduce;
import com.valnenix.parent.MyTeacher;
import com.valnenix.parent.R;
import com.valnenix.parent.Recharge;
import com.valnenix.parent.TeacherDetails;
import com.valnenix.parent.TousuActivity;
import com.valnenix.utils.ImagePagerActivity;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from the seeded questions, teachers and a balance of 200 coins.
		TestServer.reset();
		// Mounted external storage lets writePhoto and the camera output paths below be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void myQuestionsShowTheirStatesAndOneOpensWithItsPictureAndTheTeachersAnswer() throws Exception {
		HardWorking list = openHardWorking();
		final LinearLayout rows = (LinearLayout) list.findViewById(R.id.hardworking_linea);
		// Three seeded questions, newest first. Row 0 is unanswered; row 1 has a new answer and is
		// in progress; row 2 is answered, free and unrated. Paid rows end with their coin price.
		waitFor("the three questions", () -> rows.getChildCount() == 3);
		assertEquals(Arrays.asList("三年级 英语", "未解答", "apple 的复数怎么写？", "2026-12-09 18:05", "支付3个桃李币"),
				texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("三年级 数学", "新回答", "解答中", "一箱苹果有12个，5箱一共有多少个？孩子不会列式。", "2026-12-08 19:30",
				"支付5个桃李币"), texts(rows.getChildAt(1)));
		assertEquals(Arrays.asList("三年级 语文", "已解答", "“的、地、得”怎么区分？", "2026-12-06 20:10", "爱心答题", "未评价"),
				texts(rows.getChildAt(2)));

		// Row 1 opens with its question and one answer whose picture is shown. The wait needs both
		// the title and the answer row, since each is filled in separately.
		rows.getChildAt(1).performClick();
		HardWorDetails details = next(HardWorDetails.class);
		final LinearLayout answers = (LinearLayout) details.findViewById(R.id.hardwork_linear);
		final TextView title = (TextView) details.findViewById(R.id.hardworking_Name);
		waitFor("the question and the answer", () -> title.length() > 0 && answers.getChildCount() == 1);
		assertEquals(Arrays.asList("问题详情", "三年级 数学", "5个桃李币", "一箱苹果有12个，5箱一共有多少个？孩子不会列式。", "2026-12-08 19:30", "刘老师",
				"先算5箱一共有几个12：12×5=60（个）。", "2026-12-08 20:02", "查看详情"), texts(details.findViewById(android.R.id.content)));
		assertEquals(View.VISIBLE, answers.getChildAt(0).findViewById(R.id.homework_img).getVisibility());

		// The question's own picture opens ImagePagerActivity with that one URL, and the server
		// answers that URL with 200.
		ViewGroup picture = (ViewGroup) details.findViewById(R.id.homework_img);
		picture.findViewById(R.id.ivNearD_imgView_image).performClick();
		ImagePagerActivity pager = next(ImagePagerActivity.class);
		assertArrayEquals(new String[] { Define.BASEADDR1 + "/files/q5001.png" },
				pager.getIntent().getStringArrayExtra("image_urls"));
		assertEquals(200, get(Define.BASEADDR1 + "/files/q5001.png").getResponseCode());

		// Of two answers with a picture each, the first one's picture opens that picture.
		rows.getChildAt(2).performClick();
		HardWorDetails answered = next(HardWorDetails.class);
		final LinearLayout both = (LinearLayout) answered.findViewById(R.id.hardwork_linear);
		waitFor("both answers", () -> both.getChildCount() == 2);
		// Only the first answer's picture is tapped. It opens at index 0 with that answer's single
		// URL, not a list holding both answers' pictures.
		both.getChildAt(0).findViewById(R.id.homework_img).findViewById(R.id.ivNearD_imgView_image).performClick();
		Intent first = Screens.started();
		assertArrayEquals(new String[] { Define.BASEADDR1 + "/files/a5001.png" }, first.getStringArrayExtra("image_urls"));
		assertEquals(0, first.getIntExtra("image_index", -1));

		// A freshly built list shows that opening row 1 removed its new-answer mark.
		ViewGroup again = (ViewGroup) Robolectric.buildActivity(HardWorking.class).setup().get()
				.findViewById(R.id.hardworking_linea);
		waitFor("the list again", () -> again.getChildCount() == 3);
		assertFalse(texts(again.getChildAt(1)).contains("新回答"));
	}

	@Test
	public void theAnswerThreadTakesTextAndPhotoFollowUps() throws Exception {
		// openAnswer(1) reaches the thread of row 1's first answer, which starts with three
		// messages: the teacher's answer, the parent's question and one more.
		AnswerDetails thread = openAnswer(1);
		final LinearLayout messages = (LinearLayout) thread.findViewById(R.id.answerdetails_linear);
		waitFor("the thread", () -> messages.getChildCount() == 3);
		assertEquals(Arrays.asList("刘老师", "2026-12-08 20:02", "先算5箱一共有几个12：12×5=60（个）。"), texts(messages.getChildAt(0)));
		assertEquals(Arrays.asList("王芳", "2026-12-08 20:15", "为什么用乘法？"), texts(messages.getChildAt(1)));

		// An empty follow-up is refused with a toast.
		thread.findViewById(R.id.ask_sublime).performClick();
		waitFor("the empty-text message", toast("请输入要追问的内容！"));
		((EditText) thread.findViewById(R.id.ask_edittext)).setText("还是不太懂，能再讲讲吗？");
		thread.findViewById(R.id.ask_sublime).performClick();
		// The text follow-up is added as the fourth message, and the input is emptied.
		waitFor("the text follow-up", () -> messages.getChildCount() == 4);
		assertEquals("还是不太懂，能再讲讲吗？", texts(messages.getChildAt(3)).get(2));
		assertEquals("", ((EditText) thread.findViewById(R.id.ask_edittext)).getText().toString());

		// Photo follow-up: a 960×720 file is written at the camera's EXTRA_OUTPUT, then a 250×250
		// crop is returned. The server's fifth result stores an image 250 wide, so what was
		// uploaded is the crop, not the camera file.
		thread.findViewById(R.id.ask_photo).performClick();
		Intent camera = startedAction(MediaStore.ACTION_IMAGE_CAPTURE);
		writePhoto(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 960, 720);
		shadowOf(thread).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(thread).receiveResult(startedAction("com.android.camera.action.CROP"), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		waitFor("the photo follow-up", () -> messages.getChildCount() == 5);
		assertEquals(View.VISIBLE, messages.getChildAt(4).findViewById(R.id.answerleft_viewimage).getVisibility());
		JSONArray sent = BaseDataService.questionAnswerTeacher(2, "5001", "201", "802").getJSONArray("results");
		String img = sent.getJSONObject(4).getString("img");
		assertEquals(250, ImageIO.read(get(Define.BASEADDR1 + img).getInputStream()).getWidth());
	}

	@Test
	public void confirmingAnAnswerEndsTheQuestionAndThenTheTeacherIsRated() throws Exception {
		AnswerDetails thread = openAnswer(1);
		// The confirm button asks first, and its positive button confirms. The thread then
		// finishes with result code 3.
		thread.findViewById(R.id.answerdetails_queren).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the confirmation", toast("确认回答成功"));
		assertTrue(thread.isFinishing());
		assertEquals(3, shadowOf(thread).getResultCode());

		// Reopened, the thread hides the follow-up row and the confirm button. The evaluation form
		// opens in a PopupWindow, found as the application's latest popup.
		AnswerDetails closed = openAnswer(1);
		assertEquals(View.GONE, closed.findViewById(R.id.ask_linear1).getVisibility());
		assertEquals(View.GONE, closed.findViewById(R.id.answerdetails_queren).getVisibility());
		closed.findViewById(R.id.answerdetails_evaluate).performClick();
		PopupWindow form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View submit = form.getContentView().findViewById(R.id.teacher_evaluation_submit);
		submit.performClick();
		waitFor("the empty-comment message", toast("请输入评价内容！"));
		((EditText) form.getContentView().findViewById(R.id.teacher_evaluation_content)).setText("讲得很耐心");
		submit.performClick();
		waitFor("the rating", toast("评价成功！"));

		// A fresh list then shows row 1 as answered and rated, and no longer in progress.
		ViewGroup rows = (ViewGroup) Robolectric.buildActivity(HardWorking.class).setup().get()
				.findViewById(R.id.hardworking_linea);
		waitFor("the list", () -> rows.getChildCount() == 3);
		assertEquals(Arrays.asList("三年级 数学", "已解答", "一箱苹果有12个，5箱一共有多少个？孩子不会列式。", "2026-12-08 19:30", "支付5个桃李币",
				"已评价"), texts(rows.getChildAt(1)));
	}

	@Test
	public void aComplaintAndAReportArePosted() throws Exception {
		AnswerDetails thread = openAnswer(1);
		// The complaint screen refuses empty text. In the loop, the second photo replaces the
		// first, so only the first slot's delete mark shows.
		thread.findViewById(R.id.answerdetails_tousu).performClick();
		TousuActivity complaint = next(TousuActivity.class);
		complaint.findViewById(R.id.Suggest_submit).performClick();
		waitFor("the empty-complaint message", toast("请输入内容！"));
		// A second photo in the one slot takes the first one's place.
		for (int i = 0; i < 2; i++) {
			complaint.findViewById(R.id.suggest_img1).performClick();
			shadowOf(complaint).receiveResult(startedAction(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
			shadowOf(complaint).receiveResult(startedAction("com.android.camera.action.CROP"), Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		}
		assertEquals(View.VISIBLE, complaint.findViewById(R.id.suggest_delet1).getVisibility());
		((EditText) complaint.findViewById(R.id.add_content)).setText("答案有错误");
		complaint.findViewById(R.id.Suggest_submit).performClick();
		waitFor("the complaint", toast("投诉提交成功"));
		assertTrue(complaint.isFinishing());

		// Item 2 of the report list posts a report, and the thread closes.
		thread.findViewById(R.id.ask_report).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor("the report", toast("投诉成功"));
		assertTrue(thread.isFinishing());
	}

	@Test
	public void aPaidQuestionWithAPhotoIsAskedAndSpendsTheParentsCoins() throws Exception {
		// openAsk chooses grade, subject, teacher and 5 coins before the checks below, so only the
		// text or photo is still missing.
		HardWorking list = openHardWorking();
		AskQuestions ask = openAsk(list);
		ask.findViewById(R.id.askquestions_sublime).performClick();
		waitFor("the empty-text message", toast("请拍题目或者输入提问内容！"));

		// The photograph button goes through TakePhoteActivity, which starts the camera. Its
		// result reaches the asking screen with TakePhoteActivity's own result intent, after which
		// the delete mark shows.
		ask.findViewById(R.id.askquestions_photograph).performClick();
		TakePhoteActivity camera = next(TakePhoteActivity.class);
		Intent capture = startedAction(MediaStore.ACTION_IMAGE_CAPTURE);
		String photo = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		writePhoto(photo, 320, 240);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		shadowOf(ask).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals(View.VISIBLE, ask.findViewById(R.id.askquestions_delet).getVisibility());

		// 199 characters plus 1000 more inserted at the end would make 1199. The field keeps
		// exactly 200 and shows the limit toast.
		EditText text = (EditText) ask.findViewById(R.id.askquestions_add);
		text.setText(new String(new char[199]).replace('\0', '题'));
		text.setSelection(199);
		text.getText().insert(199, new String(new char[1000]).replace('\0', '1'));
		waitFor("the limit message", toast("最多输入200个字！"));
		assertEquals(200, text.length());
		text.setText("这道题怎么画线段图？");
		ask.findViewById(R.id.askquestions_sublime).performClick();
		waitFor("the question to be posted", toast("提交成功！"));
		loadsDone();
		// Posting sets result code 22. Feeding it back to the list adds the question as row 0, and
		// the balance goes from 200 to 200 − 5 = 195.
		assertEquals(22, shadowOf(ask).getResultCode());

		shadowOf(list).receiveResult(ask.getIntent(), 22, null);
		final LinearLayout rows = (LinearLayout) list.findViewById(R.id.hardworking_linea);
		waitFor("the new question", () -> rows.getChildCount() == 4);
		assertEquals(Arrays.asList("三年级 数学", "未解答", "这道题怎么画线段图？"), texts(rows.getChildAt(0)).subList(0, 3));
		assertTrue(texts(rows.getChildAt(0)).contains("支付5个桃李币"));
		assertEquals("195", BaseDataService.getUserInfo("mk-101", 2).getJSONObject("result").getString("integral"));
		// The picture served for the new question is byte-for-byte the file the camera wrote.
		String img = BaseDataService.question(2, "101").getJSONArray("results").getJSONObject(0).getString("img");
		HttpURLConnection served = get(Define.BASEADDR1 + img);
		try (InputStream in = served.getInputStream()) {
			assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), readAll(in));
		}
	}

	@Test
	public void tooFewCoinsForAPaidQuestionOpenRecharge() throws Exception {
		// Twenty 10-coin questions use 20 × 10 = 200 coins, the whole starting balance, so the
		// 5-coin question that follows finds too few coins.
		for (int i = 0; i < 20; i++) {
			BaseDataService.refer(2, "101", "三年级", "数学", "第" + i + "题", "", "10", "201", new ArrayList<Object>());
		}
		AskQuestions ask = openAsk(openHardWorking());
		((EditText) ask.findViewById(R.id.askquestions_add)).setText("还有一道题");
		ask.findViewById(R.id.askquestions_sublime).performClick();
		waitFor("the low-balance dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "余额不足，请先充值".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The positive button of the low-balance dialog starts Recharge.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Recharge.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void myTeachersOpenATeacherWhoCanBeFollowedReadAndChattedWith() throws Exception {
		HardWorking list = openHardWorking();
		list.findViewById(R.id.hard_myteacher).performClick();
		MyTeacher mine = next(MyTeacher.class);
		final LinearLayout rows = (LinearLayout) mine.findViewById(R.id.myteacher_linear);
		// My teachers lists three teachers in seeded order, each with their subject.
		waitFor("my teachers", () -> rows.getChildCount() == 3);
		assertEquals(Arrays.asList("张老师(小学)", "语文"), texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("刘老师(小学)", "数学"), texts(rows.getChildAt(1)));
		assertEquals(Arrays.asList("陈老师(小学)", "英语"), texts(rows.getChildAt(2)));

		rows.getChildAt(0).performClick();
		final TeacherDetails teacher = next(TeacherDetails.class);
		final LinearLayout comments = (LinearLayout) teacher.findViewById(R.id.teacherdetail_linear);
		// Waits for the profile and both parent comments; the texts follow layout order, from name
		// and counts down to the comments.
		waitFor("the profile and comments", () -> comments.getChildCount() == 2);
		assertEquals(Arrays.asList("张老师", "+ 关注", "1", "答疑学生", "1", "好评", "2", "粉丝", "耐心细致", "作文辅导", "阅读理解",
				"班主任，教龄十二年。", "在线咨询", "联系老师", "家长评价", "孙小军", "回复有点慢。", "赵小红", "讲解很清楚，孩子一下就懂了。"),
				texts(teacher.findViewById(R.id.layout5)));

		// Following shows a toast, raises the follower count from 2 to 3 and swaps the follow
		// button for teacherdetail_attention2.
		teacher.findViewById(R.id.teacherdetail_attention).performClick();
		waitFor("the follow", toast("关注成功！"));
		waitFor("the follower count", () -> "3".equals(texts(teacher.findViewById(R.id.teacherdetail_fans)).get(0)));
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.teacherdetail_attention2).getVisibility());
		assertEquals(View.GONE, teacher.findViewById(R.id.teacherdetail_attention).getVisibility());

		teacher.findViewById(R.id.teacherdetail_intro).performClick();
		Introduce intro = next(Introduce.class);
		assertEquals(Arrays.asList("老师简介", "班主任，教龄十二年。"), texts(intro.findViewById(android.R.id.content)));

		// Chat opens with the teacher's chat user id and display name as extras.
		teacher.findViewById(R.id.tvUser_chat).performClick();
		ChatActivity chat = next(ChatActivity.class);
		assertEquals("jiaxiao801", chat.getIntent().getStringExtra("userId"));
		assertEquals("张老师", chat.getIntent().getStringExtra("name"));
	}

	// ---- helpers ----

	static HardWorking openHardWorking() throws Exception {
		// Logs in fresh and taps the home screen's homework entry.
		StartTest.logIn().findViewById(R.id.home_hardworking).performClick();
		return next(HardWorking.class);
	}

	/** Opens the seeded question of list row n, then the thread of its first answer. */
	static AnswerDetails openAnswer(int n) throws Exception {
		HardWorking list = openHardWorking();
		final LinearLayout rows = (LinearLayout) list.findViewById(R.id.hardworking_linea);
		// Waits until row n exists, because rows arrive after the list loads. The details then
		// wait for a title and at least one answer before answer 0's tv_detail is tapped.
		waitFor("the questions", () -> rows.getChildCount() > n);
		rows.getChildAt(n).performClick();
		HardWorDetails details = next(HardWorDetails.class);
		final LinearLayout answers = (LinearLayout) details.findViewById(R.id.hardwork_linear);
		final TextView title = (TextView) details.findViewById(R.id.hardworking_Name);
		waitFor("the question and the answer", () -> title.length() > 0 && answers.getChildCount() > 0);
		answers.getChildAt(0).findViewById(R.id.tv_detail).performClick();
		return next(AnswerDetails.class);
	}

	/** Opens AskQuestions and picks 三年级, 数学, 刘老师 and 5 coins. */
	static AskQuestions openAsk(HardWorking list) throws Exception {
		list.findViewById(R.id.hardworking_ask_questions).performClick();
		AskQuestions ask = next(AskQuestions.class);
		pick(ask, R.id.askquestions_class, "三年级");
		pick(ask, R.id.askquestions_course, "数学");
		pick(ask, R.id.askquestions_teacher, "刘老师");
		pick(ask, R.id.askquestions_money, "5");
		return ask;
	}

	/** Taps the field and chooses the item from the list dialog it opens. */
	static void pick(Activity screen, int field, String item) throws Exception {
		// The dialog that was latest before the tap is remembered, so the wait accepts only a new
		// dialog that is not a ProgressDialog. If the item is missing, the test fails and lists
		// what the dialog offered.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(field).performClick();
		waitFor("the list of " + item, () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		int index = Arrays.asList(dialog.getItems()).indexOf(item);
		if (index < 0) {
			fail(item + " not among " + Arrays.toString(dialog.getItems()));
		}
		dialog.clickOnItem(index);
	}

	static Callable<Boolean> toast(String text) {
		return StartTest.toast(text);
	}

	/**
	 * Checks the action of the intent that was last started and returns it for receiveResult.
	 */
	static Intent startedAction(String action) throws Exception {
		Intent intent = started();
		assertEquals(action, intent.getAction());
		return intent;
	}

	/** Writes a JPEG photo of the given size, as the camera would. */
	static void writePhoto(String path, int width, int height) throws Exception {
		// Creates the parent folders, then writes a JPEG of the given size. It is all black,
		// because a new BufferedImage starts with zeroed pixels.
		new File(path).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
	}

	/**
	 * openConnection does not connect yet; getResponseCode or getInputStream makes the request.
	 */
	static HttpURLConnection get(String url) throws Exception {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Copies in 8 KiB chunks until read returns -1 at end of stream. The caller closes the
		// stream.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
