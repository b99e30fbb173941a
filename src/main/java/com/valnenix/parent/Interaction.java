/*
 * Runs a five-page ViewPager of Task, Notice, Curriculum, Leave and Recipe fragments under a tab
 * strip. Tapping a tab only moves the pager; PagerListener.onPageSelected then highlights the tab,
 * refreshes that fragment, hides its badge and reports the section as viewed through
 * updateTeacherPoint. onCreate wires the views, builds the pager, requests badge flags with
 * getPoint, and loads the child's classes into listClass on a worker thread. The class dialog
 * reads listClass to set the static selclassId, selschoolId and selstudentId. The field p holds
 * the selected page as 1 to 5 and gates the class switch, iv_qiehuan and the back key. Other
 * members build homework, notice and leave lists, detail pop-ups with image grids, timetable and
 * menu grids, attachment downloads with a progress notification, and voice playback, posting
 * worker-thread results to the UI through mHandler.
 */
package com.valnenix.parent;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.adapter.FragmentAdapter;
import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.tp.MainFrameActivity;
import com.valnenix.tp.interaction.Curriculum;
import com.valnenix.tp.interaction.Leave;
import com.valnenix.tp.interaction.Notice;
import com.valnenix.tp.interaction.Recipe;
import com.valnenix.tp.interaction.Task;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.ImagePagerActivity;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RadioSelectorView;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voice.MediaPlayerUtil;
import voice.PlayVoiceListener;

/**
 * 家园互动
 */
public class Interaction extends FragmentActivity {
    /**
     * Notification id used by all three notify calls in showFujian's download callback, so the
     * start, progress and finished states replace one another in a single notification. A second
     * download started before the first ends writes into that same notification.
     */
    public static final int XIMALA_ID = 1024;
    private LayoutInflater factory; // 线性布局管理器
    /**
     * Holds whichever detail pop-up popDown or popUp created last. The dismiss listeners read this
     * field only when tapped, so they close the most recently created window.
     */
    private PopupWindow popuoWindow; // 创建弹出框
    /**
     * showOperation, showLeave and showInform hide this container when the server returns no rows,
     * and otherwise clear and refill it. showSyllabus and showRecipr append their grid to it.
     */
    private LinearLayout interaction_main; // 主操作界面
    private Bitmap bm;
    /**
     * Static, so the chosen id outlives this activity instance and other classes can read it as
     * Interaction.selclassId. onCreate seeds it from Data, the background class-list load can
     * overwrite it with the first class returned, and the class dialog sets it to the picked class
     * before Curriculum is refreshed.
     */
    public static String selclassId = "";
    /**
     * Changes at the same three points as selclassId; Curriculum.setParam receives the two
     * together when a class is picked on the timetable page.
     */
    public static String selschoolId = "";
    private LinearLayout courseLinear;
    private LinearLayout courseLinear2;
    /**
     * Shown from worker threads with simpleModeShowHandleThread, and closeHandleThread runs in
     * each request's finally block, so it is reached whether the request succeeds, returns another
     * code or throws.
     */
    private ProgressDialogEx progressDlgEx;
    /**
     * Badge views for the five sections, in pager order. onCreate hides all five, getPoint shows
     * those whose flag is "1", and selecting a page hides that page's badge at once without
     * waiting for updateTeacherPoint's reply.
     */
    private View p_zuoye, p_tongzhi, p_kechengbiao, p_qingjia, p_shipu;
    /**
     * Labels for the class dialog, rebuilt from listClass each time the dialog opens. Each label
     * is the school text followed directly by the classs text, with no separator.
     */
    private String[] Name;
    private String taskId;
    /**
     * Created during field initialisation on the thread that builds the activity, which is the
     * main thread. Runnables posted to it from the worker threads in this class therefore touch
     * views on the UI thread.
     */
    protected Handler mHandler = new Handler();
    /**
     * Raw list of maps parsed from the childrenClass results; the dialog reads classId, schoolId,
     * studentId, school and classs from each map. It stays empty until the background load in
     * onCreate succeeds, so an early tap on the class switch shows a dialog with no items.
     */
    private List listClass = new ArrayList<>();
    private View qiehuanbanji;
    private ImageView iv_qiehuan;
    private Context context;
    private List ClassIdList = new ArrayList<>();
    private List SchoolIdList = new ArrayList<>();
    private List StuedntIdList = new ArrayList<>();
    /**
     * Unlike the other two selection fields, it is not seeded from Data in onCreate. It stays
     * empty until the class list loads or a class is picked.
     */
    public static String selstudentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interaction);
        context = this;

        // courseLinear is made visible by showSyllabus once the timetable grid has been built.
        courseLinear = (LinearLayout) findViewById(R.id.courseLinear);
        courseLinear2 = (LinearLayout) findViewById(R.id.courseLinear2);
        // Given mHandler so the dialog can be shown and closed from the worker threads that run
        // each request.
        progressDlgEx = new ProgressDialogEx(this, mHandler);
        factory = LayoutInflater.from(this);
        qiehuanbanji = findViewById(R.id.qiehuanbanji);
        iv_qiehuan = (ImageView) findViewById(R.id.iv_qiehuan);
        // interaction_add, the five tab containers, their titles and their underline views are all
        // looked up here. resetTextViewColor and onPageSelected need every one of them non-null
        // before the first page change.
        interaction_add = (ImageView) findViewById(R.id.interaction_add);
        interaction_operation = (LinearLayout) findViewById(R.id.interaction_operation);
        interaction_inform = (LinearLayout) findViewById(R.id.interaction_inform);
        interaction_syllabus = (LinearLayout) findViewById(R.id.interaction_syllabus);
        interaction_leave = (LinearLayout) findViewById(R.id.interaction_leave);
        interaction_recipe = (LinearLayout) findViewById(R.id.interaction_recipe);
        interaction_operation_text = (TextView) findViewById(R.id.interaction_operation_text);
        interaction_inform_text = (TextView) findViewById(R.id.interaction_inform_text);
        interaction_syllabus_text = (TextView) findViewById(R.id.interaction_syllabus_text);
        interaction_leave_text = (TextView) findViewById(R.id.interaction_leave_text);
        interaction_recipe_text = (TextView) findViewById(R.id.interaction_recipe_text);
        interaction_operation_view = findViewById(R.id.interaction_operation_view);
        interaction_inform_view = findViewById(R.id.interaction_inform_view);
        interaction_syllabus_view = findViewById(R.id.interaction_syllabus_view);
        interaction_leave_view = findViewById(R.id.interaction_leave_view);
        interaction_recipe_view = findViewById(R.id.interaction_recipe_view);

        // Tab i moves the pager to index i, matching the add order in initViewPager: 0 Task, 1
        // Notice, 2 Curriculum, 3 Leave, 4 Recipe. The highlight, badge and refresh work happens
        // in PagerListener.onPageSelected. Tapping the tab of the page already shown runs none of
        // it, because ViewPager dispatches onPageSelected only when the item changes.
        interaction_operation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        interaction_inform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        interaction_syllabus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });
        interaction_leave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(3);
            }
        });
        interaction_recipe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(4);
            }
        });
        // Finishes directly, bypassing onKeyDown, so the Task fragment is not asked first as it is
        // for the hardware back key.
        ImageView interaction_back = (ImageView) findViewById(R.id.interaction_back);
        interaction_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Interaction.this.finish();
            }
        });
        // Visible only on the leave page (case 3 of onPageSelected). Opens LeaveActivity with
        // request code 16. onActivityResult reloads the Leave fragment on result code 22, whatever
        // the request code.
        interaction_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Interaction.this, LeaveActivity.class);
                startActivityForResult(intent, 16);
            }
        });
        // p is 1-based, one more than the pager index: p == 3 is the Curriculum page (index 2) and
        // p == 5 the Recipe page (index 4). On the other three pages the tap does nothing.
        iv_qiehuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (p == 3) {
                    curriculum.qiehuan1();
                }
                if (p == 5) {
                    recipe.qiehuan();
                }

            }
        });

        // The player exists before any leave row can call playVoice. playVoice hands every
        // recording to this same instance.
        player = new MediaPlayerUtil(this);
        // Must run before the type check below and before any tab tap, since both call methods on
        // pager, which initViewPager assigns.
        initViewPager();
        // The badge views are looked up only after initViewPager. This works because initViewPager
        // registers PagerListener after its own setCurrentItem(0), so no page callback, which
        // would touch these views, runs before they are found.
        p_zuoye = findViewById(R.id.p_zuoye);
        p_tongzhi = findViewById(R.id.p_tongzhi);
        p_kechengbiao = findViewById(R.id.p_kechengbiao);
        p_qingjia = findViewById(R.id.p_qingjia);
        p_shipu = findViewById(R.id.p_shipu);

        // All badges start hidden. Only getPoint's posted Runnable can show them, so a failed or
        // non-100 flag request leaves them hidden.
        p_tongzhi.setVisibility(View.GONE);
        p_qingjia.setVisibility(View.GONE);
        p_zuoye.setVisibility(View.GONE);
        p_kechengbiao.setVisibility(View.GONE);
        p_shipu.setVisibility(View.GONE);

        // Returns at once: the flag request runs on its own thread and posts the badge update when
        // it finishes.
        getPoint();
        // Counts an analytics event under the key jxhd each time this screen is created.
        MobclickAgent.onEvent(this, "jxhd");
        // An intent without the type extra gets the default 1 and stays on the first page. Type 2
        // moves to index 1, which does fire onPageSelected because the item changes from 0: the
        // Notice fragment refreshes and its badge is cleared, which needs the badge views found
        // above.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            pager.setCurrentItem(1);
        }
        // Both start as the user's own class and school from Data. The background load below and
        // the class dialog may later replace them.
        selclassId = Data.getInstance().classId;
        selschoolId = Data.getInstance().schoolId;
        // 班级切换
        qiehuanbanji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captures the list reference at click time, so the item handler indexes the same
                // list the labels were built from, even if the background load replaces listClass
                // while the dialog is open.
                final List listt = listClass;
                // One label per class. With an empty listClass the array has length zero, and the
                // dialog shows only its title and the cancel button.
                Name = new String[listt.size()];
                for (int i = 0; i < listt.size(); ++i) {
                    Map map = (Map) listt.get(i);
                    final String id = map.get("classId").toString();
                    ClassIdList.add(id);
                    String userName = map.get("school").toString()
                            + map.get("classs").toString();
                    Name[i] = userName;
                    String schoolId = map.get("schoolId").toString();
                    SchoolIdList.add(schoolId);
                    String studentId = map.get("studentId").toString();
                    StuedntIdList.add(studentId);
                }
                // The which index given to the item handler is a position in Name, which equals
                // the position in listt because both come from the same loop. Cancelling leaves
                // all three selected ids unchanged.
                new AlertDialog.Builder(context).setTitle("请选择班级").setItems(Name, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {

                        // Reads the chosen map straight from listt, so the picked ids belong to
                        // the tapped label.
                        Map map = (Map) listt.get(which);
                        selclassId = map.get("classId").toString();
                        selschoolId = map.get("schoolId").toString();
                        selstudentId  =map.get("studentId").toString(); 
                        
                        // 班级切换的时候重新加载数据
                        if (p == 3) {
                            curriculum.setParam(selschoolId, selclassId);
                            curriculum.refresh();
                        }
                        if (p == 5) {
                            recipe.refresh();
                        }

                    }
                }).setNegativeButton("取消", null).show();

            }
        });
        // Loads the child's classes off the UI thread using the studentId held in Data. listClass
        // and the selected ids change only when the response code is 100; on any other code, or on
        // a caught exception, they keep their earlier values.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Shown before the request; the finally block below closes it whether the
                    // request succeeds, returns another code or throws.
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsobj = BaseDataService
                            .childrenClass(Data.getInstance().studentId);
                    int code = jsobj.getInt("code");
                    if (code == 100) {
                        JSONArray results = jsobj.getJSONArray("results");
                        // When the list has entries, the three selected ids end up holding entry
                        // 0's values after the loop. With an empty list they keep the values
                        // copied from Data.
                        final List listt = JsonUtils.parseJsonArray(results);
                        listClass = listt;
                        for (int k = 0; k < listt.size(); ++k) {
                            Map map = (Map) listt.get(0);
                            selclassId = map.get("classId").toString();
                            selschoolId = map.get("schoolId").toString();
                            selstudentId = map.get("studentId").toString();
                            
                             String userName =  new StringBuilder()
                             .append(map.get("school").toString())
                             .append(map.get("classs").toString()).toString();

                        }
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

    /**
     * Creates the five fragments and keeps a field for each, so the page listener, the class
     * dialog and onActivityResult can call them directly. The add order fixes each fragment's page
     * index and must match the tab listeners and the cases in onPageSelected. The listener is
     * attached after setCurrentItem(0), so page 0 appears without running case 0. For the start
     * page the homework section is then reported only by getPoint's own
     * updateTeacherPoint("zuoye") call.
     */
    private void initViewPager() {
        pager = (ViewPager) findViewById(R.id.pager);
        fragmentnList = new ArrayList<Fragment>();
        task = new Task();
        notice = new Notice();
        curriculum = new Curriculum();
        leave = new Leave();
        recipe = new Recipe();
        fragmentnList.add(task);
        fragmentnList.add(notice);
        fragmentnList.add(curriculum);
        fragmentnList.add(leave);
        fragmentnList.add(recipe);
        adapter = new FragmentAdapter(getSupportFragmentManager(),
                fragmentnList);
        // Clears any child views the pager holds before the adapter is attached.
        pager.removeAllViews();
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new PagerListener());
        adapter.notifyDataSetChanged();

    }

    /**
     * 重置界面颜色
     */
    public void resetTextViewColor() {
        // Every case in onPageSelected calls this first, then colours one title and shows one
        // underline, so exactly one tab ends up highlighted.
        interaction_operation_text.setTextColor(Color.BLACK);
        interaction_inform_text.setTextColor(Color.BLACK);
        interaction_syllabus_text.setTextColor(Color.BLACK);
        interaction_leave_text.setTextColor(Color.BLACK);
        interaction_recipe_text.setTextColor(Color.BLACK);
        interaction_operation_view.setVisibility(View.INVISIBLE);
        interaction_inform_view.setVisibility(View.INVISIBLE);
        interaction_syllabus_view.setVisibility(View.INVISIBLE);
        interaction_leave_view.setVisibility(View.INVISIBLE);
        interaction_recipe_view.setVisibility(View.INVISIBLE);
    }

    /**
     * Reports on a worker thread that the section named by key has been viewed for the current
     * child. The request runs only while Data's userId is non-null, and it sends studentId with
     * the key. On code 100 it asks the main frame, through the static
     * MainFrameActivity.mMainFrameActivity, to reload its counts, and hides the homework or notice
     * badge when key is "zuoye" or "tongzhi". For the other three keys, onPageSelected has already
     * hidden the badge. A network or parse failure shows a pop-up message through mHandler.
     */
    public void updateTeacherPoint(final String key) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    if (Data.getInstance().userId != null) {
                        JSONObject jsobj = BaseDataService.updateStudentPoint(
                                Data.getInstance().studentId, key);
                        // A null reply is skipped without any message.
                        if (jsobj != null) {
                            int code = jsobj.getInt("code");
                            if (code == 100) {
                                // Posted so the main frame's reload and the badge views are
                                // handled on the UI thread.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        MainFrameActivity.mMainFrameActivity
                                                .getPoint();
                                        if ("zuoye".equals(key)) {
                                            p_zuoye.setVisibility(View.GONE);
                                        }
                                        if ("tongzhi".equals(key)) {
                                            p_tongzhi.setVisibility(View.GONE);
                                        }

                                    }
                                });

                            }
                        }
                    }
                } catch (NetConnectionException e) {
                    DialogUtils.showPopMsgInHandleThread(Interaction.this,
                            mHandler, Text.NetConnectFault);
                    e.printStackTrace();
                } catch (JSONException e) {
                    DialogUtils.showPopMsgInHandleThread(Interaction.this,
                            mHandler, Text.ParseFault);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only onPageSelected does any work; the two scroll callbacks are left empty.
     */
    private class PagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        /**
         * Each case runs the same steps for its page: reset the tabs, store position + 1 in both
         * currentPageIndex and p, highlight the tab, set the add and class-switch buttons, refresh
         * the fragment, report the section as viewed and hide its badge locally. For example,
         * landing on position 2 gives p = 3, shows iv_qiehuan and qiehuanbanji, refreshes
         * Curriculum and sends key "kechengbiao".
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
              
            // Homework page: no add button and no class switch; the key sent is "zuoye".
            case 0:
                resetTextViewColor();
                currentPageIndex = 1;
                p = 1;
                interaction_operation_text
                        .setTextColor(Color.rgb(18, 205, 238));
                interaction_operation_view.setVisibility(View.VISIBLE);
                interaction_add.setVisibility(View.GONE);
                task.refresh();
                updateTeacherPoint("zuoye");
                p_zuoye.setVisibility(View.GONE);
                qiehuanbanji.setVisibility(View.GONE);
                break;
            // Notice page: same button state as the homework page, with key "tongzhi".
            case 1:
                resetTextViewColor();
                currentPageIndex = 2;
                p = 2;
                interaction_inform_text.setTextColor(Color.rgb(18, 205, 238));
                interaction_inform_view.setVisibility(View.VISIBLE);
                interaction_add.setVisibility(View.GONE);
                notice.refresh();
                updateTeacherPoint("tongzhi");
                p_tongzhi.setVisibility(View.GONE);
                qiehuanbanji.setVisibility(View.GONE);
                break;
            // Timetable page: one of the two pages where iv_qiehuan and the class switch are
            // shown, because their tap handlers act only when p is 3 or 5.
            case 2:
                resetTextViewColor();
                currentPageIndex = 3;
                p = 3;
                interaction_syllabus_text.setTextColor(Color.rgb(18, 205, 238));
                interaction_syllabus_view.setVisibility(View.VISIBLE);
                interaction_add.setVisibility(View.GONE);
                curriculum.refresh();
                iv_qiehuan.setVisibility(View.VISIBLE);
                updateTeacherPoint("kechengbiao");
                p_kechengbiao.setVisibility(View.GONE);
                qiehuanbanji.setVisibility(View.VISIBLE);
                break;
            // Leave page: the only page that shows interaction_add, and it hides iv_qiehuan. Here
            // the fragment refresh comes after the badge report, but the report runs on its own
            // thread, so the refresh does not wait for it.
            case 3:
                resetTextViewColor();
                currentPageIndex = 4;
                p = 4;
                interaction_leave_text.setTextColor(Color.rgb(18, 205, 238));
                interaction_leave_view.setVisibility(View.VISIBLE);
                interaction_add.setVisibility(View.VISIBLE);
                iv_qiehuan.setVisibility(View.GONE);
                updateTeacherPoint("qingjia");
                p_qingjia.setVisibility(View.GONE);
                leave.refresh();
                qiehuanbanji.setVisibility(View.GONE);
                break;
            // Menu page: shows iv_qiehuan and the class switch like the timetable page, refreshes
            // Recipe and sends key "shipu".
            case 4:
                resetTextViewColor();
                currentPageIndex = 5;
                p = 5;
                interaction_recipe_text.setTextColor(Color.rgb(18, 205, 238));
                interaction_recipe_view.setVisibility(View.VISIBLE);
                interaction_add.setVisibility(View.GONE);
                iv_qiehuan.setVisibility(View.VISIBLE);
                recipe.refresh();
                updateTeacherPoint("shipu");
                p_shipu.setVisibility(View.GONE);
                qiehuanbanji.setVisibility(View.VISIBLE);
                break;
            }

        }
    }

    /**
     * Fetches the per-section badge flags for the current child from getChildren on a worker
     * thread, and skips the request when Data's studentId is null. On code 100 the five flags are
     * posted to the UI thread and applied to the badges. Afterwards the homework section is
     * reported as viewed, because the first page is shown without onPageSelected running. Failures
     * show a pop-up and leave the badges as they were.
     */
    public void getPoint() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    if (Data.getInstance().studentId != null) {
                        JSONObject jsobj = BaseDataService
                                .getChildren(Data.getInstance().studentId);
                        if (jsobj != null) {
                            int code = jsobj.getInt("code");
                            if (code == 100) {
                                JSONObject result = jsobj
                                        .getJSONObject("result");
                                // Each key read below must be present in result, since toString is
                                // called on its value straight away.
                                Map map = JsonUtils.parseJson(result);

                                String dati = map.get("dati").toString();
                                final String zuoye = map.get("zuoye")
                                        .toString();
                                final String tongzhi = map.get("tongzhi")
                                        .toString();
                                final String kechengbiao = map.get(
                                        "kechengbiao").toString();
                                final String qingjia = map.get("qingjia")
                                        .toString();
                                final String shipu = map.get("shipu")
                                        .toString();
                                String guangrongbang = map.get("guangrongbang")
                                        .toString();
                                String banganbu = map.get("banganbu")
                                        .toString();
                                String zuocibiao = map.get("zuocibiao")
                                        .toString();
                                String banhui = map.get("banhui").toString();

                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Hide-then-show for each badge: any value other than the
                                        // exact string "1", including "0" or an empty string,
                                        // leaves the badge hidden. A repeat call therefore also
                                        // clears badges the server no longer flags.
                                        p_zuoye.setVisibility(View.GONE);
                                        if ("1".equals(zuoye)) {
                                            p_zuoye.setVisibility(View.VISIBLE);
                                        }
                                        p_tongzhi.setVisibility(View.GONE);
                                        if ("1".equals(tongzhi)) {
                                            p_tongzhi
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        p_kechengbiao.setVisibility(View.GONE);
                                        if ("1".equals(kechengbiao)) {
                                            p_kechengbiao
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        p_qingjia.setVisibility(View.GONE);
                                        if ("1".equals(qingjia)) {
                                            p_qingjia
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        p_shipu.setVisibility(View.GONE);
                                        if ("1".equals(shipu)) {
                                            p_shipu.setVisibility(View.VISIBLE);
                                        }

                                        // 作业
                                        updateTeacherPoint("zuoye");

                                    }
                                });

                            }
                        }
                    }
                } catch (NetConnectionException e) {
                    // Errors reach the user as a pop-up posted through mHandler; the badges keep
                    // whatever state they already had.
                    DialogUtils.showPopMsgInHandleThread(Interaction.this,
                            mHandler, Text.NetConnectFault);
                    e.printStackTrace();
                } catch (JSONException e) {
                    DialogUtils.showPopMsgInHandleThread(Interaction.this,
                            mHandler, Text.ParseFault);
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Loads the homework list on a worker thread and, on code 100, rebuilds interaction_main on
     * the UI thread with one inflated row per task. An empty list hides the container instead of
     * clearing it. Each row shows the author, date, class, content and course type, an avatar, a
     * completion sign, an attachment link and the task images. Tapping a row opens the detail
     * pop-up.
     */
    private void showOperation() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsobj = BaseDataService.task(2,
                            Data.getInstance().userId,
                            Data.getInstance().classId,
                            Data.getInstance().studentId, 999, 1);
                    int code = jsobj.getInt("code");
                    if (code == 100) {
                        JSONArray results = jsobj.getJSONArray("results");
                        final List listt = JsonUtils.parseJsonArray(results);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listt.size() == 0) {
                                    interaction_main.setVisibility(View.GONE);
                                }
                                else {
                                    interaction_main.setVisibility(View.VISIBLE);
                                    interaction_main.removeAllViews();
                                    for (int q = 0; q < listt.size(); ++q) {

                                        Map map = (Map) listt.get(q);
                                        View convertView = factory
                                                .inflate(
                                                        R.layout.interaction_home_work,
                                                        null);
                                        LinearLayout layoutHomeWork_viewFujian = (LinearLayout) convertView
                                                .findViewById(R.id.layoutHomeWork_viewFujian);
                                        TextView tvHomeWork_viewName = (TextView) convertView
                                                .findViewById(R.id.tvHomeWork_viewName);
                                        TextView tvHomeWork_viewTime = (TextView) convertView
                                                .findViewById(R.id.tvHomeWork_viewTime);
                                        TextView tvHomeWork_viewClass = (TextView) convertView
                                                .findViewById(R.id.tvHomeWork_viewClass);
                                        TextView tvHomeWork_viewContent = (TextView) convertView
                                                .findViewById(R.id.tvHomeWork_viewContent);
                                        LinearLayout layoutHomeWork_viewImg = (LinearLayout) convertView
                                                .findViewById(R.id.layoutHomeWork_viewImg);
                                        TextView tvHomeWork_viewCourse = (TextView) convertView
                                                .findViewById(R.id.tvHomeWork_viewCourse);
                                        TextView tvHomeWork_viewSign1 = (TextView) convertView
                                                .findViewById(R.id.tvHomeWork_viewSign1);
                                        TextView tvHomeWork_viewSign2 = (TextView) convertView
                                                .findViewById(R.id.tvHomeWork_viewSign2);
                                        interaction_main.addView(convertView);
                                        String userName = map
                                                .get("userName").toString();
                                        String className = map
                                                .get("className").toString();
                                        String content = map.get("content")
                                                .toString();
                                        String createDate = map
                                                .get("createDate").toString();
                                        String icon = map.get("icon")
                                                .toString();
                                        String taskTypeName = map.get(
                                                "taskTypeName").toString();
                                        // Declared final inside the loop, so each row's listeners
                                        // capture that row's own task id.
                                        final String taskId = map.get("taskId")
                                                .toString();
                                        // Both values are parsed as integers; a value that is not
                                        // a whole number throws NumberFormatException inside this
                                        // posted Runnable.
                                        int ifComplete = new Integer(map.get(
                                                "ifComplete").toString())
                                                .intValue();
                                        int ifExamine = new Integer(map.get(
                                                "ifExamine").toString())
                                                .intValue();
                                        String isComplete = map.get(
                                                "isComplete").toString();
                                        final String isLook = map.get("isLook")
                                                .toString();
                                        final String accessory = map.get(
                                                "accessory").toString();
                                        RoundAngleImageView ivHomeWork_viewImg = (RoundAngleImageView) convertView
                                                .findViewById(R.id.ivHomeWork_viewImg);
                                        int w = DensityUtil
                                                .dip2px(Interaction.this, 5);
                                        int h = DensityUtil
                                                .dip2px(Interaction.this, 5);
                                        ivHomeWork_viewImg.setParam(w, h);
                                        ivHomeWork_viewImg.setArc(true, true,
                                                true, true);
                                        // The URL is built inside the try, so a missing userIcon
                                        // or a loader exception only skips this avatar and the
                                        // rest of the row is still filled.
                                        try {
                                            ImageLoader.getInstance()
                                                    .displayImage(
                                                            new StringBuilder()
                                                                    .append(Define.BASEADDR1)
                                                                    .append(map.get(
                                                                            "userIcon")
                                                                            .toString())
                                                                    .toString(),
                                                            ivHomeWork_viewImg,
                                                            Define
                                                                    .getDisplayImageOptions());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                        // Keeps only the text before the first space: a value of
                                        // the form "day time" shows just the day part, and a value
                                        // with no space is shown whole.
                                        String createDateyear = createDate.split(" ")[0];
                                        tvHomeWork_viewName.setText(userName);
                                        tvHomeWork_viewTime.setText(createDateyear);
                                        tvHomeWork_viewClass.setText(className);
                                        tvHomeWork_viewContent.setText(content);
                                        tvHomeWork_viewCourse
                                                .setText(taskTypeName);
                                        // Both the empty string and the literal text "null" count
                                        // as no attachment. The link is made INVISIBLE rather than
                                        // GONE, so it still takes up its space in the row.
                                        if (accessory.equals("null")
                                                || accessory.equals("")) {
                                            layoutHomeWork_viewFujian
                                                    .setVisibility(View.INVISIBLE);
                                        }
                                        else {
                                            layoutHomeWork_viewFujian
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        // isComplete selects the sign: "0" hides both, "1" shows
                                        // only sign 2, "2" shows only sign 1. Any other value
                                        // leaves the visibility the layout gives them.
                                        if (isComplete.equals("0")) {
                                            tvHomeWork_viewSign1
                                                    .setVisibility(View.GONE);
                                            tvHomeWork_viewSign2
                                                    .setVisibility(View.GONE);
                                        }
                                        if (isComplete.equals("1")) {
                                            tvHomeWork_viewSign1
                                                    .setVisibility(View.GONE);
                                            tvHomeWork_viewSign2
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        if (isComplete.equals("2")) {
                                            tvHomeWork_viewSign1
                                                    .setVisibility(View.VISIBLE);
                                            tvHomeWork_viewSign2
                                                    .setVisibility(View.GONE);
                                        }

                                        // Starts the camera for this task. When external storage
                                        // is mounted, the photo goes to PHOTO_FILE_NAME in the
                                        // storage root; otherwise no output location is passed.
                                        // The row's task id is written to Data before the camera
                                        // starts under PHOTO_REQUEST_CAMERA.
                                        tvHomeWork_viewSign1
                                                .setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        Intent intent = new Intent(
                                                                "android.media.action.IMAGE_CAPTURE");
                                                        if (hasSdcard()) {
                                                            intent.putExtra(
                                                                    MediaStore.EXTRA_OUTPUT,
                                                                    Uri.fromFile(new File(
                                                                            Environment
                                                                                    .getExternalStorageDirectory(),
                                                                            PHOTO_FILE_NAME)));
                                                        }
                                                        Data.getInstance().taskId = taskId;
                                                        startActivityForResult(
                                                                intent,
                                                                PHOTO_REQUEST_CAMERA);

                                                    }
                                                });

                                        layoutHomeWork_viewFujian
                                                .setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {

                                                        showFujian(accessory);
                                                    }
                                                });
                                        // A tap anywhere else on the row opens the detail pop-up
                                        // for this row's task id.
                                        convertView
                                                .setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        popDown(v, taskId);

                                                    }
                                                });
                                        // An empty icon string clears the image area; otherwise
                                        // showHomeworkImg adds a single cell or a grid of cells.
                                        if (icon.equals("")) {
                                            layoutHomeWork_viewImg
                                                    .removeAllViews();// 作业图片
                                        }
                                        else {
                                            showHomeworkImg(icon,
                                                    layoutHomeWork_viewImg);
                                        }
                                    }
                                }

                            }

                        });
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

    /**
     * Shows a full-screen pop-up for one task at once and fills it when taskContent returns, so
     * the texts start blank and the images arrive later. The result's icon field holds one image
     * path or a comma-separated list, and each path is appended to Define.BASEADDR1 to form its
     * URL. Only the multi-image case records URLs in ImagePath and tap targets in listImgView, so
     * a single image opens no viewer.
     */
    public void popDown(final View v, final String id) {
        View layout = getLayoutInflater().inflate(R.layout.operationpop,
                null);
        final TextView operationpop_content = (TextView) layout
                .findViewById(R.id.operationpop_content);
        final TextView operationpop_course = (TextView) layout
                .findViewById(R.id.operationpop_course);
        final TextView operationpop_time = (TextView) layout
                .findViewById(R.id.operationpop_time);
        final LinearLayout interaction_list_imgMain = (LinearLayout) layout
                .findViewById(R.id.interaction_list_imgMain);
        // Gets the multi-image cells in the same order their URLs go into ImagePath, so a cell's
        // position in this list is also its index in ImagePath.
        final List listImgView = new ArrayList<LinearLayout>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsobj = BaseDataService.taskContent(2, id);
                    int code = jsobj.getInt("code");
                    if (code == 100) {
                        // The detail object is parsed into a map on the UI thread, inside the
                        // posted Runnable.
                        final JSONObject result = jsobj
                                .getJSONObject("results");

                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Map map = JsonUtils.parseJson(result);

                                String imgs = map.get("icon").toString();
                                String content = map.get("content").toString();
                                String createDate = map.get("createDate")
                                        .toString();
                                String taskTypeName = map.get("taskTypeName")
                                        .toString();
                                operationpop_content.setText(content);
                                operationpop_course.setText(taskTypeName);
                                operationpop_time.setText(createDate);
                                if (imgs.equals("")) {
                                    interaction_list_imgMain.removeAllViews();// 作业图片
                                }
                                else {
                                    LinearLayout homework_view = null;
                                    // Each cell's side is a third of (Data.mwidth minus 50 dp).
                                    // For example, with mwidth 1080 and 50 dp converting to 150
                                    // px, mwid is 930 and each cell is 310 px square.
                                    int mwidth = Data.getInstance().mwidth;
                                    int mwid = mwidth
                                            - DensityUtil
                                                    .dip2px(Interaction.this,
                                                            50);
                                    // No comma means a single path, shown in one full-width row
                                    // with no tap handler.
                                    if (imgs.indexOf(",") < 0) {

                                        // 单个图片显示
                                        LinearLayout img_view = (LinearLayout) factory
                                                .inflate(
                                                        R.layout.homework_img_view,
                                                        null);
                                        interaction_list_imgMain
                                                .addView(
                                                        img_view,
                                                        new LayoutParams(
                                                                LayoutParams.FILL_PARENT,
                                                                LayoutParams.WRAP_CONTENT));
                                        LinearLayout layoutHomework_imgView = (LinearLayout) img_view
                                                .findViewById(R.id.layoutHomework_imgView);
                                        layoutHomework_imgView
                                                .getLayoutParams().width = mwid / 3;
                                        layoutHomework_imgView
                                                .getLayoutParams().height = mwid / 3;

                                        ImageView ivHomework_imgView = (ImageView) img_view
                                                .findViewById(R.id.ivHomework_imgView);
                                        try {
                                            ImageLoader.getInstance()
                                                    .displayImage(
                                                            new StringBuilder()
                                                                    .append(Define.BASEADDR1)
                                                                    .append(imgs)
                                                                    .toString(),
                                                            ivHomework_imgView,
                                                            Define
                                                                    .getDisplayImageOptions());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    else {
                                        // split drops trailing empty strings, so "a,b," gives two
                                        // cells, while "a,,b" gives three, the middle one loading
                                        // Define.BASEADDR1 with an empty path.
                                        String[] arr = imgs.split("\\,");

                                        listImgView.clear();
                                        // Replaced by every multi-image pop-up. The click handlers
                                        // read this field when tapped, so they use the URL list of
                                        // the pop-up built most recently.
                                        ImagePath = new String[arr.length];
                                        for (int j = 0; j < arr.length; ++j) {
                                            String item = arr[j];
                                            ImagePath[j] = new StringBuilder()
                                                    .append(Define.BASEADDR1)
                                                    .append(arr[j]).toString();
                                            // A new horizontal row starts at indexes 0, 3, 6 and
                                            // so on, three cells per row: five images fill a row
                                            // of three and then a row of two. Index 0 always
                                            // starts a row, so homework_view is set before the
                                            // first cell is added.
                                            if (j % 3 == 0) {

                                                homework_view = new LinearLayout(
                                                        Interaction.this);
                                                homework_view
                                                        .setOrientation(LinearLayout.HORIZONTAL);
                                                interaction_list_imgMain
                                                        .addView(
                                                                homework_view,
                                                                new LayoutParams(
                                                                        LayoutParams.FILL_PARENT,
                                                                        LayoutParams.WRAP_CONTENT));

                                            }

                                            LinearLayout img_view = (LinearLayout) factory
                                                    .inflate(
                                                            R.layout.homework_img_view,
                                                            null);
                                            homework_view
                                                    .addView(
                                                            img_view,
                                                            new LayoutParams(
                                                                    LayoutParams.WRAP_CONTENT,
                                                                    LayoutParams.WRAP_CONTENT));
                                            LinearLayout layoutHomework_imgView = (LinearLayout) img_view
                                                    .findViewById(R.id.layoutHomework_imgView);
                                            layoutHomework_imgView
                                                    .getLayoutParams().width = mwid / 3;
                                            layoutHomework_imgView
                                                    .getLayoutParams().height = mwid / 3;

                                            ImageView ivHomework_imgView = (ImageView) img_view
                                                    .findViewById(R.id.ivHomework_imgView);

                                            try {
                                                ImageLoader
                                                        .getInstance()
                                                        .displayImage(
                                                                new StringBuilder()
                                                                        .append(Define.BASEADDR1)
                                                                        .append(arr[j])
                                                                        .toString(),
                                                                ivHomework_imgView,
                                                                Define
                                                                        .getDisplayImageOptions());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            listImgView.add(img_view);

                                        }

                                    }
                                }
                                // Each cell's tag is its index k. A tap reads the tag back and
                                // opens ImagePagerActivity with all the URLs and that starting
                                // index: for the third of five images, the viewer gets five URLs
                                // and index 2.
                                if (listImgView.size() > 0) {
                                    for (int k = 0; k < listImgView.size(); ++k) {
                                        final LinearLayout linearView = (LinearLayout) listImgView
                                                .get(k);
                                        linearView.setTag(k);
                                        linearView
                                                .setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(
                                                            View v) {
                                                        int indext = ((Integer) v
                                                                .getTag())
                                                                .intValue();
                                                        Intent intent = new Intent(
                                                                Interaction.this,
                                                                ImagePagerActivity.class);
                                                        intent.putExtra(
                                                                EXTRA_IMAGE_URLS,
                                                                ImagePath);
                                                        intent.putExtra(
                                                                EXTRA_IMAGE_INDEX,
                                                                indext);
                                                        startActivity(intent);
                                                    }
                                                });
                                    }
                                }
                            }
                        });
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
        // The pop-up is sized to the full display in pixels and shown centred over v. Focus,
        // outside touch and a background are all set before it is shown.
        DisplayMetrics display = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(display);
        int width = display.widthPixels;
        int height = display.heightPixels;

        popuoWindow = new PopupWindow(layout, width, height);
        // 设置可以获得焦点
        popuoWindow.setFocusable(true);

        // 设置弹窗外可点击
        popuoWindow.setOutsideTouchable(true);

        // 设置背景
        ColorDrawable background = new ColorDrawable(0xb0000000);
        popuoWindow.setBackgroundDrawable(background);

        // 居中显示，偏移量为0
        popuoWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        // A tap on the root layout dismisses the window held in popuoWindow, which is this one
        // unless another pop-up has been opened since.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popuoWindow.dismiss();
            }
        });

    }

    /**
     * Fills a list row's image area on the UI thread with the same single-or-grid layout as the
     * pop-ups. Each cell is a third of (Data.mwidth minus 100 dp), and no tap handlers or
     * ImagePath entries are set. Example: with mwidth 1080 and 100 dp as 300 px, mwid is 780 and
     * the cells are 260 px square.
     */
    private void showHomeworkImg(String imgs,
            LinearLayout layoutHomeWork_viewImg) {
        LinearLayout homework_view = null;
        int mwidth = Data.getInstance().mwidth;
        int mwid = mwidth - DensityUtil.dip2px(Interaction.this, 100);
        if (imgs.indexOf(",") < 0) {

            // 单个图片显示
            View img_view = factory.inflate(
                    R.layout.homework_img_view, null);
            layoutHomeWork_viewImg.addView(img_view, new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout layoutHomework_imgView = (LinearLayout) img_view
                    .findViewById(R.id.layoutHomework_imgView);
            layoutHomework_imgView.getLayoutParams().width = mwid / 3;
            layoutHomework_imgView.getLayoutParams().height = mwid / 3;

            ImageView ivHomework_imgView = (ImageView) img_view
                    .findViewById(R.id.ivHomework_imgView);
            try {
                ImageLoader.getInstance().displayImage(
                        new StringBuilder().append(Define.BASEADDR1)
                                .append(imgs).toString(), ivHomework_imgView,
                        Define.getDisplayImageOptions());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            String[] arr = imgs.split("\\,");
            for (int j = 0; j < arr.length; ++j) {
                String item = arr[j];
                // Rows of three again; j = 0 opens the first row, so homework_view is non-null
                // whenever a cell is added below.
                if (j % 3 == 0) {
                    homework_view = new LinearLayout(Interaction.this);
                    homework_view.setOrientation(LinearLayout.HORIZONTAL);
                    layoutHomeWork_viewImg.addView(homework_view,
                            new LayoutParams(LayoutParams.FILL_PARENT,
                                    LayoutParams.WRAP_CONTENT));
                }
                View img_view = factory.inflate(
                        R.layout.homework_img_view, null);
                homework_view.addView(img_view, new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                LinearLayout layoutHomework_imgView = (LinearLayout) img_view
                        .findViewById(R.id.layoutHomework_imgView);
                layoutHomework_imgView.getLayoutParams().width = mwid / 3;
                layoutHomework_imgView.getLayoutParams().height = mwid / 3;

                ImageView ivHomework_imgView = (ImageView) img_view
                        .findViewById(R.id.ivHomework_imgView);
                try {
                    ImageLoader.getInstance().displayImage(
                            new StringBuilder().append(Define.BASEADDR1)
                                    .append(arr[j]).toString(),
                            ivHomework_imgView, Define.getDisplayImageOptions());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extra keys under which the URL array and the starting index are put on the
     * ImagePagerActivity intent.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * URL array of the last multi-image pop-up, shared by popDown and popUp. Opening a notice's
     * images replaces a task's list, and the other way round.
     */
    private String[] ImagePath;

    /**
     * Downloads an attachment into a jiaxiao folder in external storage, shows progress in a
     * notification, and on success makes that notification open the file. The file name is the
     * last path segment up to the first '?': for a URL ending in /notes.doc?id=7, lastSegment is
     * notes.doc?id=7, name is notes.doc and fileId is 7. If a file with that name already exists,
     * nothing is downloaded and nothing is opened.
     */
    private void showFujian(final String accessory) {

        String[] split = accessory.split("/");
        String lastSegment = split[split.length - 1];
        String[] split2 = lastSegment.split("\\?");
        final String name = split2[0];
        // The segment needs a '?' followed by a key=value part; without one, this indexing throws
        // ArrayIndexOutOfBoundsException.
        String fileId = split2[1].split("=")[1];
        // Type becomes 1 only when the text between the segment's first and second dots equals
        // "pdf" exactly, and 2 otherwise. onSuccess later reads Type to pick the MIME type.
        String extension = lastSegment.split("\\.")[1];
        if ("pdf".equals(extension)) {
            Type = 1;
        }
        else {
            Type = 2;
        }
        // target and file name the same path. target is the download destination; file is used
        // only for the existence check.
        final String target = Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + File.separator + "jiaxiao" + File.separator + name;
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + File.separator + "jiaxiao",name);
        if (!file.exists()) {
            // The xUtils download is given no request params, with autoResume true and autoRename
            // false, so the file is written at target under the parsed name.
            mDownload = mHttpUtils.download(HttpRequest.HttpMethod.GET, accessory, target,
                    null, true, false, new RequestCallBack<File>() {

                        // Both objects are created when the callback is built, so onStart,
                        // onLoading and onSuccess update one builder through one manager.
                        NotificationManager mNotificationManager = (NotificationManager) Interaction.this
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                                Interaction.this);

                        @Override
                        public void onStart() {
                            super.onStart();
                            mBuilder.setAutoCancel(true);
                            mBuilder.setSmallIcon(R.drawable.ic_launcher);
                            mBuilder.setContentTitle("下载文件");
                            mBuilder.setTicker("开始下载");
                            mBuilder.setContentText("下载进度： 0%");
                            mBuilder.setProgress(100, 0, false);
                            mNotificationManager.notify(XIMALA_ID, mBuilder
                                    .build());
                        }

                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            int percent = (int) (100 * current / total);
                            mBuilder.setProgress(100, percent, false);
                            mBuilder.setContentText("已下载： " + percent + "%");
                            mNotificationManager.notify(XIMALA_ID, mBuilder
                                    .build());
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {

                            mBuilder.setContentText("文件下载完成，点击查看");

                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            File file = new File(target);
                            // 下面是针对各种类型文件来进行调取本地的相关程序打开
                            Uri data = Uri.fromFile(file);
                            if (Type == 1) {
                                intent.setDataAndType(data, "application/pdf");
                            }
                            else {
                                intent.setDataAndType(data,
                                        "application/msword");
                            }
                            // Request code 0 with FLAG_ONE_SHOT, so the PendingIntent can be sent
                            // only once.
                            PendingIntent pendingIntent = PendingIntent
                                    .getActivity(Interaction.this, 0, intent,
                                            PendingIntent.FLAG_ONE_SHOT);
                            mBuilder.setContentIntent(pendingIntent);
                            mNotificationManager.notify(XIMALA_ID, mBuilder
                                    .build());

                        }
                    });
        }
    }

    /**
     * 5000 is passed to xUtils HttpUtils as its connection timeout in milliseconds.
     */
    private HttpUtils mHttpUtils = new HttpUtils(5000);
    private HttpHandler<File> mDownload;

    /**
     * Static. showFujian sets it just before a download starts, and that download's onSuccess
     * reads it; 1 selects the PDF MIME type.
     */
    public static int Type = 1;
    
    /**
     * Loads the child's leave requests on a worker thread and, on code 100, rebuilds
     * interaction_main with one row per request. Each row shows the student, date, class, approval
     * state, either the reason text or a voice recording, and the teacher's reply. An empty list
     * hides the container.
     */
    private void showLeave() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsobj = BaseDataService.lookLeaves(2,
                            Data.getInstance().userId,
                            Data.getInstance().studentId, 999, 1);
                    int code = jsobj.getInt("code");
                    if (code == 100) {
                        JSONArray results = jsobj.getJSONArray("results");
                        final List listt = JsonUtils.parseJsonArray(results);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listt.size() == 0) {
                                    interaction_main.setVisibility(View.GONE);
                                }
                                else {
                                    interaction_main.setVisibility(View.VISIBLE);
                                    interaction_main.removeAllViews();
                                    for (int q = 0; q < listt.size(); ++q) {

                                        Map map = (Map) listt.get(q);
                                        View convertView = factory
                                                .inflate(
                                                        R.layout.interaction_list_leave,
                                                        null);
                                        LinearLayout dish = (LinearLayout) convertView
                                                .findViewById(R.id.dish);
                                        TextView interaction_list_leave_name = (TextView) convertView
                                                .findViewById(R.id.interaction_list_leave_name);
                                        TextView interaction_list_leave_time = (TextView) convertView
                                                .findViewById(R.id.interaction_list_leave_time);
                                        TextView interaction_list_leave_class = (TextView) convertView
                                                .findViewById(R.id.interaction_list_leave_class);
                                        TextView interaction_list_leave_content = (TextView) convertView
                                                .findViewById(R.id.interaction_list_leave_content);
                                        TextView interaction_list_leave_teacher_content = (TextView) convertView
                                                .findViewById(R.id.interaction_list_leave_teacher_content);
                                        ImageView ivInteraction_list_leave_approve = (ImageView) convertView
                                                .findViewById(R.id.ivInteraction_list_leave_approve);
                                        TextView interaction_list_leave_approve = (TextView) convertView
                                                .findViewById(R.id.interaction_list_leave_approve);
                                        // These two are fields and are reassigned for each row.
                                        // playVoice's animation callbacks use whichever button the
                                        // field holds when they run.
                                        voice_play_left_layout = (RelativeLayout) convertView
                                                .findViewById(R.id.voice_play_left_layout);
                                        iv_voice = (ImageButton) convertView
                                                .findViewById(R.id.voice_play_left);
                                        interaction_main.addView(convertView);
                                        RoundAngleImageView interaction_list_viewImg = (RoundAngleImageView) convertView
                                                .findViewById(R.id.interaction_list_viewImg);
                                        int w = DensityUtil.dip2px(
                                                Interaction.this, 5);
                                        int h = DensityUtil.dip2px(
                                                Interaction.this, 5);
                                        interaction_list_viewImg.setParam(w, h);
                                        interaction_list_viewImg.setArc(true,
                                                true, true, true);
                                        // The leave avatar path is read from the ico key, not
                                        // userIcon as in the other lists; a missing key only skips
                                        // the avatar.
                                        try {
                                            ImageLoader.getInstance().displayImage(
                                                    new StringBuilder()
                                                            .append(Define.BASEADDR1)
                                                            .append(map.get("ico")
                                                                    .toString())
                                                            .toString(),
                                                    interaction_list_viewImg,
                                                    Define
                                                            .getDisplayImageOptions());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        String studentName = map.get(
                                                "studentName").toString();
                                        String className = map
                                                .get("className").toString();
                                        String content = map.get("content")
                                                .toString();
                                        String createDate = map.get(
                                                "createDate").toString();
                                        String teacherReply = map.get(
                                                "teacherReply").toString();
                                        String state = map.get("State")
                                                .toString();
                                        final String record = map.get("record")
                                                .toString();
                                        String createDateyear = createDate.split(" ")[0];
                                        interaction_list_leave_name
                                                .setText(studentName);
                                        interaction_list_leave_time
                                                .setText(createDateyear);
                                        interaction_list_leave_class
                                                .setText(className);
                                        // The two approval strings each set a text colour and an
                                        // icon; any other state keeps the layout's icon and
                                        // colour. The state text itself is set for every state
                                        // just below.
                                        if (state.equals("未批准")) {
                                            interaction_list_leave_approve
                                                    .setText(state);
                                            interaction_list_leave_approve
                                                    .setTextColor(0xFF878787);
                                            ivInteraction_list_leave_approve
                                                    .setImageResource(R.drawable.pizhun_01);
                                        }

                                        if (state.equals("已批准")) {
                                            interaction_list_leave_approve
                                                    .setText(state);
                                            interaction_list_leave_approve
                                                    .setTextColor(Color.RED);
                                            ivInteraction_list_leave_approve
                                                    .setImageResource(R.drawable.pizhun_02);
                                        }
                                        interaction_list_leave_approve
                                                .setText(state);
                                        // Reason text and voice are shown one at a time. A
                                        // non-empty reason hides the voice layout, but the record
                                        // check below runs afterwards, so a row with both a reason
                                        // and a non-empty record ends with the voice layout
                                        // visible and the text hidden.
                                        if (content.equals("")
                                                || content.equals("null")) {// 请假内容
                                            interaction_list_leave_content
                                                    .setVisibility(View.GONE);
                                        }
                                        else {
                                            interaction_list_leave_content
                                                    .setText("请假原因："
                                                            + content);
                                            voice_play_left_layout
                                                    .setVisibility(View.GONE);
                                            interaction_list_leave_content
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        // An empty or "null" reply hides both the reply text and
                                        // the dish container.
                                        if (teacherReply.equals("")// 内容为空
                                                || teacherReply.equals("null")) {
                                            interaction_list_leave_teacher_content// 隐藏
                                                    .setVisibility(View.GONE);
                                            dish.setVisibility(View.GONE);
                                        }
                                        else {// 否则显示
                                            interaction_list_leave_teacher_content// 显示
                                                    .setVisibility(View.VISIBLE);
                                            interaction_list_leave_teacher_content// 设置text
                                                    .setText("教师回复："
                                                            + teacherReply);
                                            dish.setVisibility(View.VISIBLE);
                                        }
                                        // Only the empty string hides the voice layout here. A
                                        // record of "null" still shows it, and tapping it then
                                        // shows a toast instead of playing.
                                        if (record.equals("")) {
                                            voice_play_left_layout
                                                    .setVisibility(View.GONE);
                                        }
                                        else {
                                            interaction_list_leave_content
                                                    .setVisibility(View.GONE);
                                            voice_play_left_layout
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        voice_play_left_layout
                                                .setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        if (!record.equals("")
                                                                && !record
                                                                        .equals("null")) {
                                                            playVoice(record);
                                                        }
                                                        else {
                                                            Toast
                                                                    .makeText(
                                                                            Interaction.this,
                                                                            "路径为空",
                                                                            Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                    }
                                                });
                                    }
                                }

                            }

                        });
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

    /**
     * Hands the path to the shared MediaPlayerUtil and registers a listener. Its start and stop
     * callbacks switch iv_voice between the animated and the static drawable.
     */
    private void playVoice(String voicePath) {

        player.SetRecordPath(voicePath);
        player.setmPlayVoiceListener(new PlayVoiceListener() {

            @Override
            public void startRecord() {
                startRecordAnimation();

            }

            @Override
            public void stopRecord() {
                stopRecordAnimation();
            }
        });
    }

    /**
     * Kept so stopRecordAnimation can stop the drawable that startRecordAnimation started; null
     * until the first start.
     */
    private AnimationDrawable anim = null;

    private void startRecordAnimation() {
        // Setting the animation resource makes getDrawable return an AnimationDrawable, which does
        // not run until start is called.
        iv_voice.setImageResource(R.anim.anim_chat_voice_left);
        anim = (AnimationDrawable) iv_voice.getDrawable();
        anim.start();

    }

    private void stopRecordAnimation() {
        // The static image is restored first, then the stored animation is stopped. The null check
        // covers a stop callback that arrives before any start.
        iv_voice.setImageResource(R.drawable.sound_left1);
        if (anim != null) {
            anim.stop();
        }

    }

    /**
     * Loads notices for the child on a worker thread and, on code 100, rebuilds interaction_main
     * with one row per notice. Each row shows the author's avatar and name, the date, the name
     * field in both the class and school labels, the content, and the num field in the see label.
     * Tapping a row opens popUp with that notice's id.
     */
    private void showInform() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsobj = BaseDataService.lookInform(2,
                            Data.getInstance().studentId, 999, 1);
                    int code = jsobj.getInt("code");
                    if (code == 100) {
                        JSONArray results = jsobj.getJSONArray("results");
                        final List listt = JsonUtils.parseJsonArray(results);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listt.size() == 0) {
                                    interaction_main.setVisibility(View.GONE);
                                }
                                else {
                                    interaction_main.setVisibility(View.VISIBLE);
                                    interaction_main.removeAllViews();
                                    for (int q = 0; q < listt.size(); ++q) {

                                        Map map = (Map) listt.get(q);
                                        View convertView = factory
                                                .inflate(
                                                        R.layout.interaction_list_infrom,
                                                        null);
                                        TextView interaction_list_infrom_name = (TextView) convertView
                                                .findViewById(R.id.interaction_list_infrom_name);
                                        TextView interaction_list_infrom_time = (TextView) convertView
                                                .findViewById(R.id.interaction_list_infrom_time);
                                        TextView interaction_list_inform_class = (TextView) convertView
                                                .findViewById(R.id.interaction_list_inform_class);
                                        TextView interaction_list_infrom_content = (TextView) convertView
                                                .findViewById(R.id.interaction_list_infrom_content);
                                        TextView interaction_list_infrom_see = (TextView) convertView
                                                .findViewById(R.id.interaction_list_infrom_see);
                                        TextView interaction_list_infrom_school = (TextView) convertView
                                                .findViewById(R.id.interaction_list_infrom_school);
                                        interaction_main.addView(convertView);
                                        int type = new Integer(map.get("type")
                                                .toString()).intValue();
                                        String userName = map.get("userName")
                                                .toString();
                                        String content = map.get("content")
                                                .toString();
                                        String createDate = map.get(
                                                "createDate").toString();
                                        String name = map.get("name")
                                                .toString();
                                        // Final per row, so each row's listener opens its own
                                        // notice.
                                        final String informId = map.get(
                                                "informId").toString();
                                        RoundAngleImageView interaction_list_infrom_img = (RoundAngleImageView) convertView
                                                .findViewById(R.id.interaction_list_infrom_img);
                                        int w = DensityUtil.dip2px(
                                                Interaction.this, 5);
                                        int h = DensityUtil.dip2px(
                                                Interaction.this, 5);
                                        interaction_list_infrom_img.setParam(w,
                                                h);
                                        interaction_list_infrom_img.setArc(
                                                true, true, true, true);
                                        try {
                                            ImageLoader.getInstance()
                                                    .displayImage(
                                                            new StringBuilder()
                                                                    .append(Define.BASEADDR1)
                                                                    .append(map.get(
                                                                            "userIcon")
                                                                            .toString())
                                                                    .toString(),
                                                            interaction_list_infrom_img,
                                                            Define
                                                                    .getDisplayImageOptions());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                        // 以空格分开，只保留日期部分
                                        String createDateyear = createDate.split(" ")[0];
                                        
                                        interaction_list_infrom_name
                                                .setText(userName);
                                        interaction_list_infrom_time
                                                .setText(createDateyear);
                                        interaction_list_inform_class
                                                .setText(name);
                                        interaction_list_infrom_content
                                                .setText(content);
                                        interaction_list_infrom_see.setText(map
                                                .get("num").toString());
                                        interaction_list_infrom_school
                                                .setText(name);
                                        convertView
                                                .setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        popUp(v, informId);
                                                    }
                                                });
                                    }
                                }
                            }

                        });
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

    /**
     * Works like popDown, but for a notice: the full-screen pop-up is shown at once and filled
     * with content, school name and date when informContent returns. Images follow the same
     * single-or-grid rules and cell size as popDown, and the cells of a multi-image notice open
     * ImagePagerActivity at their index.
     */
    public void popUp(final View v, final String id) {
        View layout1 = getLayoutInflater().inflate(R.layout.informpop,
                null);
        final TextView informpop_content = (TextView) layout1
                .findViewById(R.id.informpop_content);
        final TextView informpop_school = (TextView) layout1
                .findViewById(R.id.informpop_school);
        final TextView view = (TextView) layout1
                .findViewById(R.id.informpop_see);
        final TextView informpop_time = (TextView) layout1
                .findViewById(R.id.informpop_time);
        final LinearLayout infrompop_imgMain = (LinearLayout) layout1
                .findViewById(R.id.infrompop_imgMain);
        final List listImgView = new ArrayList<LinearLayout>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsobj = BaseDataService.informContent(2, id);
                    int code = jsobj.getInt("code");
                    if (code == 100) {
                        final JSONObject result = jsobj
                                .getJSONObject("results");
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Map map = JsonUtils.parseJson(result);

                                String imgs = map.get("icon").toString();
                                String content = map.get("content").toString();
                                String createDate = map.get("createDate")
                                        .toString();
                                String name = map.get("name").toString();
                                informpop_content.setText(content);
                                informpop_school.setText(name);
                                informpop_time.setText(createDate);
                                if (imgs.equals("")) {
                                    infrompop_imgMain.removeAllViews();// 通知图片
                                }
                                else {
                                    LinearLayout homework_view = null;
                                    int mwidth = Data.getInstance().mwidth;
                                    // Same sizing as popDown: each cell side is a third of
                                    // (Data.mwidth minus 50 dp).
                                    int mwid = mwidth
                                            - DensityUtil
                                                    .dip2px(Interaction.this,
                                                            50);
                                    if (imgs.indexOf(",") < 0) {

                                        // 单个图片显示
                                        LinearLayout img_view = (LinearLayout) factory
                                                .inflate(
                                                        R.layout.homework_img_view,
                                                        null);
                                        infrompop_imgMain
                                                .addView(
                                                        img_view,
                                                        new LayoutParams(
                                                                LayoutParams.FILL_PARENT,
                                                                LayoutParams.WRAP_CONTENT));
                                        LinearLayout layoutHomework_imgView = (LinearLayout) img_view
                                                .findViewById(R.id.layoutHomework_imgView);
                                        layoutHomework_imgView
                                                .getLayoutParams().width = mwid / 3;
                                        layoutHomework_imgView
                                                .getLayoutParams().height = mwid / 3;

                                        ImageView ivHomework_imgView = (ImageView) img_view
                                                .findViewById(R.id.ivHomework_imgView);
                                        try {
                                            ImageLoader.getInstance()
                                                    .displayImage(
                                                            new StringBuilder()
                                                                    .append(Define.BASEADDR1)
                                                                    .append(imgs)
                                                                    .toString(),
                                                            ivHomework_imgView,
                                                            Define
                                                                    .getDisplayImageOptions());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    else {
                                        String[] arr = imgs.split("\\,");

                                        listImgView.clear();
                                        ImagePath = new String[arr.length];
                                        for (int j = 0; j < arr.length; ++j) {
                                            String item = arr[j];
                                            ImagePath[j] = new StringBuilder()
                                                    .append(Define.BASEADDR1)
                                                    .append(arr[j]).toString();

                                            // Rows of three, as in popDown; index 0 opens the
                                            // first row before any cell is added.
                                            if (j % 3 == 0) {

                                                homework_view = new LinearLayout(
                                                        Interaction.this);
                                                homework_view
                                                        .setOrientation(LinearLayout.HORIZONTAL);
                                                infrompop_imgMain
                                                        .addView(
                                                                homework_view,
                                                                new LayoutParams(
                                                                        LayoutParams.FILL_PARENT,
                                                                        LayoutParams.WRAP_CONTENT));

                                            }

                                            LinearLayout img_view = (LinearLayout) factory
                                                    .inflate(
                                                            R.layout.homework_img_view,
                                                            null);
                                            homework_view
                                                    .addView(
                                                            img_view,
                                                            new LayoutParams(
                                                                    LayoutParams.WRAP_CONTENT,
                                                                    LayoutParams.WRAP_CONTENT));
                                            LinearLayout layoutHomework_imgView = (LinearLayout) img_view
                                                    .findViewById(R.id.layoutHomework_imgView);
                                            layoutHomework_imgView
                                                    .getLayoutParams().width = mwid / 3;
                                            layoutHomework_imgView
                                                    .getLayoutParams().height = mwid / 3;

                                            ImageView ivHomework_imgView = (ImageView) img_view
                                                    .findViewById(R.id.ivHomework_imgView);

                                            try {
                                                ImageLoader
                                                        .getInstance()
                                                        .displayImage(
                                                                new StringBuilder()
                                                                        .append(Define.BASEADDR1)
                                                                        .append(arr[j])
                                                                        .toString(),
                                                                ivHomework_imgView,
                                                                Define
                                                                        .getDisplayImageOptions());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            listImgView.add(img_view);

                                        }

                                    }
                                }
                                // Only multi-image notices have entries here, so a single image
                                // gets no tap handler.
                                if (listImgView.size() > 0) {
                                    for (int k = 0; k < listImgView.size(); ++k) {
                                        final LinearLayout linearView = (LinearLayout) listImgView
                                                .get(k);
                                        linearView.setTag(k);
                                        linearView
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        int indext = ((Integer) v
                                                                .getTag())
                                                                .intValue();
                                                        Intent intent = new Intent(
                                                                Interaction.this,
                                                                ImagePagerActivity.class);
                                                        intent.putExtra(
                                                                EXTRA_IMAGE_URLS,
                                                                ImagePath);
                                                        intent.putExtra(
                                                                EXTRA_IMAGE_INDEX,
                                                                indext);
                                                        startActivity(intent);
                                                    }
                                                });
                                    }
                                }
                            }
                        });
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
        DisplayMetrics display = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(display);
        int width = display.widthPixels;
        int height = display.heightPixels;

        popuoWindow = new PopupWindow(layout1, width, height);
        // 设置可以获得焦点
        popuoWindow.setFocusable(true);

        // 设置弹窗外可点击
        popuoWindow.setOutsideTouchable(true);

        // 设置背景
        ColorDrawable background = new ColorDrawable(0xb0000000);
        popuoWindow.setBackgroundDrawable(background);

        // 居中显示，偏移量为0
        popuoWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popuoWindow.dismiss();

            }

        });

    }

    /**
     * Fetches the class timetable for Data's class and school on a worker thread. The results
     * array must hold the morning list under am in entry 0 and the afternoon list under pm in
     * entry 1; a shorter array throws JSONException, which is caught and printed. On the UI thread
     * it inflates the syllabus layout into interaction_main, adds the header and two course
     * blocks, and shows courseLinear.
     */
    public void showSyllabus() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsobj = BaseDataService.syllabus(2,
                            Data.getInstance().classId, Data.getInstance().schoolId);
                    int code = jsobj.getInt("code");
                    if (code == 100) {
                        JSONArray results = jsobj.getJSONArray("results");
                        JSONObject mapAm = results.getJSONObject(0);
                        JSONObject mapPm = results.getJSONObject(1);
                        JSONArray am = mapAm.getJSONArray("am");
                        JSONArray pm = mapPm.getJSONArray("pm");
                        final List listAm = JsonUtils.parseJsonStringArray(am);
                        final List listPm = JsonUtils.parseJsonStringArray(pm);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                interaction_main.setVisibility(View.VISIBLE);
                                convertView3 = (LinearLayout) factory.inflate(
                                        R.layout.syllabus, null);
                                interaction_main.addView(
                                        convertView3,
                                        new LayoutParams(
                                                LayoutParams.FILL_PARENT,
                                                LayoutParams.FILL_PARENT));
                                week = (LinearLayout) convertView3
                                        .findViewById(R.id.week);
                                am_course = (LinearLayout) convertView3
                                        .findViewById(R.id.am_course);
                                pm_course = (LinearLayout) convertView3
                                        .findViewById(R.id.pm_course);
                                // weeklist has eight headings and addCourse starts a new row every
                                // eight cells, so each course row lines up under the header: cell
                                // 0 under the first heading, and cells 1 to 7 under the days.
                                addTextViewTitle(week, weeklist);
                                addCourse(am_course, listAm);
                                addCourse(pm_course, listPm);
                                courseLinear.setVisibility(View.VISIBLE);
                            }

                        });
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

    /**
     * Width of the default display in pixels, measured again on every call; every header and
     * course cell calls it.
     */
    public int getScreenWidth() {
        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels;
        return width;
    }

    /**
     * One header cell per entry, each (screen width - 20) / 6 wide, so more than six headings are
     * wider than the screen.
     */
    public void addTextViewTitle(LinearLayout linear, List<String> list) {
        // On a 1080 px wide screen each cell is (1080 - 20) / 6 = 176 px after integer division,
        // so the eight weeklist headings take 1408 px.
        for (int i = 0; i < list.size(); i++) {
            String text = list.get(i);
            TextView tv = new TextView(context);
            LayoutParams lp = new LayoutParams((getScreenWidth() - 20) / 6, LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setText(text);
            tv.setTextColor(Color.WHITE);
            linear.addView(tv);
        }
    }

    /**
     * Lays list out as rows of eight cells, starting a new horizontal row at indexes 0, 8, 16 and
     * so on, with a 1 px divider with 20 px side margins above each row. Sixteen entries give two
     * dividers and two full rows; ten give a second row of two cells. Index 0 starts a row, so
     * moble is set before the else branch uses it.
     */
    public void addCourse(LinearLayout linear, List<String> list) {
        LinearLayout moble = null;
        for (int i = 0; i < list.size(); i++) {
            TextView tv = createTextView();
            tv.setText(list.get(i));
            if (i % 8 == 0) {
                moble = new LinearLayout(context);
                View view = new View(context);//分隔线
                LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                lps.setMargins(20, 0, 20, 0);
                view.setBackgroundColor(Color.parseColor("#97C3D4") );
                view.setLayoutParams(lps);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                moble.setLayoutParams(lp);
                // The gravity is set on lp after setLayoutParams, and still takes effect because
                // moble holds that same object.
                lp.gravity = Gravity.CENTER_VERTICAL;
                moble.setOrientation(LinearLayout.HORIZONTAL);
                moble.addView(tv);
                linear.addView(view);
                linear.addView(moble);
            } else {
                moble.addView(tv);
            }
        }
    }

    /**
     * Cells are as wide as the header cells, so the columns line up. The height is then fixed at
     * 120 px, replacing MATCH_PARENT.
     */
    public TextView createTextView() {
        TextView tv = new TextView(context);
        LayoutParams lp = new LayoutParams((getScreenWidth() - 20) / 6,
                LayoutParams.MATCH_PARENT);
        lp.height = 120;
        tv.setLayoutParams(lp);
        tv.setPadding(0, 5, 0, 5);
        tv.setBackgroundResource(R.drawable.button_shape2);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Fetches the class menu for Data's class and school; only entry 0's am list is read. The grid
     * uses knoblist's six headings and addCourse1's rows of six, so each row is a label cell
     * followed by five day cells under the matching headings.
     */
    public void showRecipr() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    progressDlgEx.simpleModeShowHandleThread();
                    JSONObject jsobj = BaseDataService.recipe(2,
                            Data.getInstance().classId, Data.getInstance().schoolId);
                    int code = jsobj.getInt("code");
                    if (code == 100) {
                        JSONArray results = jsobj.getJSONArray("results");
                        JSONObject mapAm = results.getJSONObject(0);
                        JSONArray am = mapAm.getJSONArray("am");
                        final List listAm = JsonUtils.parseJsonStringArray(am);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                interaction_main.setVisibility(View.VISIBLE);
                                convertView4 = (LinearLayout) factory.inflate(
                                        R.layout.recipe, null);
                                interaction_main.addView(
                                        convertView4,
                                        new LayoutParams(
                                                LayoutParams.FILL_PARENT,
                                                LayoutParams.FILL_PARENT));
                                knob = (LinearLayout) convertView4
                                        .findViewById(R.id.knob);
                                repast = (LinearLayout) convertView4
                                        .findViewById(R.id.repast);
                                addTextViewTitle1(knob, knoblist);
                                addCourse1(repast, listAm);
                            }
                        });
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

    /**
     * Returns the same width as getScreenWidth; the menu layout methods below call getScreenWidth
     * rather than this one.
     */
    public int getScreenWidth1() {
        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels;
        return width;
    }

    /**
     * Menu header cells have the same width as the timetable header, with the button_shape3
     * background and the text colour that addCourse1 also gives each row's first cell.
     */
    public void addTextViewTitle1(LinearLayout linear, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String text = list.get(i);
            TextView tv = new TextView(context);
            LayoutParams lp = new LayoutParams((getScreenWidth() - 20) / 6, LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setText(text);
            tv.setBackgroundResource(R.drawable.button_shape3);
            tv.setTextColor(Color.parseColor("#79ADAB"));
            linear.addView(tv);
        }
    }

    /**
     * Rows of six. tag records the index that opened the current row, so i == tag holds only for
     * each row's first cell, which takes the header's text colour. With 12 entries, rows start at
     * 0 and 6, and cells 0 and 6 are coloured.
     */
    public void addCourse1(LinearLayout linear, List<String> list) {
        LinearLayout moble = null;
        int tag = 0;
        for (int i = 0; i < list.size(); i++) {
            TextView tv = createTextView1();
            tv.setText(list.get(i));
            if (i % 6 == 0) {
                tag = i;
                moble = new LinearLayout(context);
                LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                lps.setMargins(0, 0, 10, 5);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                moble.setLayoutParams(lp);
                lp.gravity = Gravity.CENTER_VERTICAL;
                moble.setOrientation(LinearLayout.HORIZONTAL);
                moble.addView(tv);
                linear.addView(moble);
            } else {
                moble.addView(tv);
            }
            if (i == tag) {
                tv.setTextColor(Color.parseColor("#79ADAB"));
            }
        }
    }

    /**
     * Menu cells share the header width but are fixed at 180 px tall with 5 px padding on every
     * side.
     */
    public TextView createTextView1() {
        TextView tv = new TextView(context);
        LayoutParams lp = new LayoutParams((getScreenWidth() - 20) / 6,
                LayoutParams.MATCH_PARENT);
        lp.height = 180;
        tv.setLayoutParams(lp);
        tv.setPadding(5, 5, 5, 5);
        tv.setBackgroundResource(R.drawable.button_shape3);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private File tempFile;
    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult.
     * PHOTO_FILE_NAME is the camera output file in the external storage root, so each capture
     * replaces the previous one.
     */
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Asks an activity that handles the CROP action to crop uri to a 1:1 area scaled to 250 by 250
     * px and to return the bitmap in the result intent, under request code PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * True only when the storage state equals MEDIA_MOUNTED; a read-only mount counts as no card.
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The result code is checked before the request code, so any returning activity with result
     * code 22 reloads the Leave fragment, not only LeaveActivity started with 16. Camera and crop
     * results, and results without data, take neither branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 22) {
            // 刷新请假条
            leave.loadData();
        }
        else if (requestCode != PHOTO_REQUEST_CAMERA
                && requestCode != PHOTO_REQUEST_CUT && data != null) {
            data.getData();
        }

    }

    /**
     * Reports the pause to the analytics library, paired with the onResume call below.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * On the homework page (p == 1) the back key goes to the Task fragment first. If
     * task.onKeyDown returns true, default handling continues; if it returns false, the key is
     * consumed and the screen stays. Other keys, and back on the other pages, go straight to
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && p == 1) {
            if (task.onKeyDown(keyCode, event)) {
                return super.onKeyDown(keyCode, event);
            }
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private ImageView information_viewImg;
    private View interaction_syllabus_view;
    private View interaction_leave_view;
    private View interaction_recipe_view;
    private View interaction_operation_view;
    private View interaction_inform_view;
    private TextView interaction_operation_text;
    private TextView interaction_inform_text;
    private TextView interaction_syllabus_text;
    private TextView interaction_leave_text;
    private TextView interaction_recipe_text;
    private LinearLayout interaction_syllabus;
    private LinearLayout interaction_leave;
    private LinearLayout interaction_recipe;
    private LinearLayout interaction_operation;
    private LinearLayout interaction_inform;
    private LinearLayout am_course;
    private LinearLayout pm_course;
    private LinearLayout convertView3;
    private LinearLayout convertView4;
    /**
     * Set to the same 1-based page number as p in onPageSelected; starts at 1 for the first page.
     */
    private int currentPageIndex = 1;
    private RelativeLayout voice_play_left_layout;
    private ImageButton iv_voice;
    private LinearLayout knob, repast;
    private LinearLayout week;
    private LinearLayout interaction_list_img;
    private ImageView interaction_add;
    /**
     * Eight headings, a row-label column followed by seven days, matching the eight cells per row
     * in addCourse.
     */
    private List<String> weeklist = Arrays.asList("课节", "周一", "周二", "周三", "周四",
            "周五", "周六", "周天");
    private List<String> weeklist2 = Arrays.asList(new String[0]);
    private List<String> weeklist3 = Arrays.asList(new String[0]);
    /**
     * Six headings, matching the six cells per row in addCourse1.
     */
    private List<String> knoblist = Arrays.asList("餐节", "周一", "周二", "周三",
            "周四", "周五");
    private String[] buttonNames = { "作业", "通知", "课程表", "请假", "食谱" };
    private String[] arr = null;
    private List list = new ArrayList<>();
    private List listBm = new ArrayList<>();
    private String fileUlr;
    private int position;
    private RadioSelectorView rsView;
    private String[] subname;
    /**
     * The one MediaPlayerUtil created in onCreate, shared by all leave rows.
     */
    private MediaPlayerUtil player;
    /**
     * Assigned in initViewPager; the tab listeners read it only when tapped.
     */
    private ViewPager pager;
    private List<Fragment> fragmentnList;
    private FragmentAdapter adapter;
    /**
     * The five fragments are created in initViewPager and are null until it runs. The page
     * listener, the class dialog, iv_qiehuan, onActivityResult and onKeyDown call into them
     * directly.
     */
    private Task task = null;
    private Notice notice = null;
    private Curriculum curriculum = null;
    private Leave leave = null;
    private Recipe recipe = null;
    /**
     * 1-based number of the selected page, one more than the pager index. It starts at 1 because
     * the first page appears without onPageSelected running. iv_qiehuan, the class dialog and
     * onKeyDown branch on it.
     */
    private int p = 1;
}
