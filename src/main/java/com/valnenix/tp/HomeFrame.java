/*
 * Builds the home tab: it inflates its layout once, wires tiles that open other screens, fills an
 * image banner from lists already held in the shared Data singleton, and loads a recommended list
 * from the server. Network calls run on new threads, and every UI change they cause is posted back
 * through mHandler. showContent must run after convertView is inflated, because it looks up every
 * view field and sets factory, and showBanner and showComment both depend on those. A
 * pull-to-refresh gesture reruns the banner build and the list load, and a result code of 3
 * delivered to this fragment reloads the list.
 */
package com.valnenix.tp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.AdDetails;
import com.valnenix.parent.AnnounceMent;
import com.valnenix.parent.CourseDetails;
import com.valnenix.parent.HardWorking;
import com.valnenix.parent.Information;
import com.valnenix.parent.InformationDetails;
import com.valnenix.parent.Interaction;
import com.valnenix.parent.R;
import com.valnenix.parent.SchooLyard;
import com.valnenix.parent.SubjectListDetails;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.SharedPreferencesUtils;
import com.valnenix.utils.ui.Banner;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFrame extends Fragment {
    /**
     * Set in onCreateView, so it always points at the instance whose view was created most
     * recently.
     */
    public static HomeFrame mHomeFrame = null;
    /**
     * Created when the field is initialised, so it is bound to the looper of the thread that
     * constructs the fragment; background threads post their UI work through it.
     */
    private Handler mHandler = new Handler();
    private Banner banner;
    private LinearLayout layoutHome_banner;
    /**
     * Cached root view; onCreateView inflates and wires it only while it is null and returns the
     * same tree on later calls.
     */
    private View convertView;
    private LinearLayout home_hardworking, home_interaction,home_information,home_schoolyard,home_recommend,home_more;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Set in showContent and used inside the runnable that showComment posts, so showContent must
     * run before any list rows are built.
     */
    private LayoutInflater factory;
    private int type = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mHomeFrame = this;
        // Inflation, wiring, the analytics event and the first-run check happen only on the first
        // call for this instance; later calls skip straight to returning the cached view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.frame_home, null);
            showContent();
            // Records a named analytics event each time the view is built for the first time.
            MobclickAgent.onEvent(getActivity(), "shouye");
        }
        return convertView;
    }

    /**
     * Reports a point-earning action, named by key ("dati" or "kaoqin" in this file), for the
     * current student. It works on a new thread and proceeds only when a userId is present,
     * although the request sends studentId. A code of 100 makes the main activity reload its
     * points; a network or parse error shows a popup through the handler.
     */
    public void updateTeacherPoint(final String key){
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (Data.getInstance().userId != null) {
                        JSONObject jsobj = BaseDataService.updateStudentPoint(Data.getInstance().studentId, key);
                        if (jsobj != null) {
                            final int code = jsobj.getInt("code");
                            if (code == 100) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        // Runs on the handler's thread and depends on the static
                                        // MainFrameActivity.mMainFrameActivity being set.
                                        MainFrameActivity.mMainFrameActivity.getPoint();
                                    }
                                });
                            }
                        }
                    }
                } catch (NetConnectionException e) {
                    DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, Text.NetConnectFault);
                    e.printStackTrace();
                } catch (JSONException e) {
                    DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, Text.ParseFault);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Four views that showContent looks up and hides; the hardworking and schoolyard tiles hide
     * p_dati and p_pingan again when tapped. They are public fields.
     */
    public View p_dati=null,p_hudong=null,p_banji=null,p_pingan=null;
    /**
     * Wires the whole screen in one pass: it looks up views, attaches listeners, starts the first
     * banner and list loads and checks the first-run flag. It reads everything from convertView,
     * so convertView must already be inflated.
     */
    public void showContent() {
        factory = LayoutInflater.from(getContext());
        p_dati = convertView.findViewById(R.id.p_dati);
        p_hudong = convertView.findViewById(R.id.p_hudong);
        p_banji = convertView.findViewById(R.id.p_banji);
        p_pingan = convertView.findViewById(R.id.p_pingan);
        p_dati.setVisibility(View.GONE);
        p_hudong.setVisibility(View.GONE);
        p_banji.setVisibility(View.GONE);
        p_pingan.setVisibility(View.GONE);
        layoutHome_banner = (LinearLayout) convertView.findViewById(R.id.layoutHome_banner);
        home_hardworking = (LinearLayout) convertView.findViewById(R.id.home_hardworking);
        home_interaction = (LinearLayout) convertView.findViewById(R.id.home_interaction);
        home_information = (LinearLayout) convertView.findViewById(R.id.home_information);
        home_schoolyard = (LinearLayout) convertView.findViewById(R.id.home_schoolyard);
        home_recommend = (LinearLayout) convertView.findViewById(R.id.home_recommend);
        home_more = (LinearLayout) convertView.findViewById(R.id.home_more);
        pullToRefreshLayout = (PullToRefreshLayout) convertView.findViewById(R.id.refresh_view);
        pullToRefreshLayout.canPullDown = false;
        // A refresh rebuilds the banner and reloads the list; the spinner is ended by the list
        // loader's posted runnable, and only after a code-100 reply. Load-more has no paging, so
        // it finishes immediately with 0.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                showComment();
                showBanner();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        });
        home_hardworking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The point report is asynchronous, so the activity starts without waiting for the
                // server.
                updateTeacherPoint("dati");
                p_dati.setVisibility(View.GONE);

                Intent intent = new Intent();
                // Every tile in this file passes the extra type=1 to the screen it opens.
                intent.putExtra("type", 1);
                intent.setClass(getContext(), HardWorking.class);
                getContext().startActivity(intent);
            }
        });
        home_interaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.setClass(getContext(), Interaction.class);
                getContext().startActivity(intent);
            }
        });
        home_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.setClass(getContext(), AnnounceMent.class);
                getContext().startActivity(intent);
            }
        });
        home_schoolyard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before opening the schoolyard screen, it asks the server whether the feature is
                // enabled for schoolId. openClose 1 reports the point and opens the screen, 0
                // shows a message, and any other value or a non-100 code does nothing.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            if (Data.getInstance().userId != null) {
                                JSONObject jsobj = BaseDataService.openClose(Data.getInstance().schoolId);
                                if (jsobj != null) {
                                    final int code = jsobj.getInt("code");
                                    // openClose is read before code is checked, so a reply without
                                    // that field raises JSONException and shows the parse-error
                                    // popup, even when code is not 100.
                                    final int openClose = jsobj.getInt("openClose");
                                    if (code == 100) {
                                        mHandler.post(new Runnable() {
                                            public void run() {
                                                if (openClose == 1){
                                                    updateTeacherPoint("kaoqin");
                                                    p_pingan.setVisibility(View.GONE);
                                                    Intent intent = new Intent();
                                                    intent.putExtra("type", 1);
                                                    intent.setClass(getContext(), SchooLyard.class);
                                                    getContext().startActivity(intent);
                                                }
                                                else if (openClose == 0){
                                                    // Tells the user that the feature is not enabled for
                                                    // their school.
                                                    DialogUtils.showPopMsgInHandleThread(getContext(),mHandler, "所在学校平安校园未开启");
                                                }
                                            }
                                        });

                                    }
                                }
                            }
                        } catch (NetConnectionException e) {
                            DialogUtils.showPopMsgInHandleThread(getContext(),mHandler, Text.NetConnectFault);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            DialogUtils.showPopMsgInHandleThread(getContext(),mHandler, Text.ParseFault);
                            e.printStackTrace();
                        }
                    }
                }).start();


            }
        });
        home_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.setClass(getContext(), Information.class);
                getContext().startActivity(intent);
            }
        });

        // First load for the freshly built view; both calls are repeated on refresh.
        showComment();
        showBanner();

        // A first-run flag kept in shared preferences and defaulting to "1". The dialog appears
        // only while it is still "1", and the next statement writes "0" whether or not the dialog
        // showed, so the notice appears once until preferences are cleared.
        String isFirst = SharedPreferencesUtils.getString(getContext(), "isFirst", "1");
        if ("1".equals(isFirst)) {
            // Asks the user to allow auto-start in the phone settings so that new homework and
            // notice reminders arrive promptly.
            new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("在手机设置中为桃李家校打开【自启动】，否则可能无法实时收到新作业和新通知提醒")
                .setNegativeButton("确定", null)
                .show();
        }
        SharedPreferencesUtils.put(getContext(), "isFirst", "0");
    }

    /**
     * Builds the image banner from Data.getInstance().listBanner, which must already be filled
     * elsewhere. Each entry is a map whose "img" value is appended to Define.BASEADDR1. Taps are
     * handled by the OnBannerItemCLick listener below, not by the empty AdapterView listener.
     */
    private void showBanner() {
        layoutHome_banner = (LinearLayout) convertView.findViewById(R.id.layoutHome_banner);
        banner = new Banner(getContext(), new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        banner.clear();
        // An empty listBanner yields a banner with no images; the banner is still added and
        // refreshed.
        for (int i = 0; i < Data.getInstance().listBanner.size(); i++) {
            Map map = (Map) Data.getInstance().listBanner.get(i);

            banner.addImage(Define.BASEADDR1 + map.get("img").toString(), "1");
        }
        // The banner fills the container in both width and height.
        layoutHome_banner.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Called after all images are added, so the banner shows the full set.
        banner.refresh();
        banner.setOnBannerItemCLick(new Banner.OnBannerItemCLick() {

            // pos indexes listBanner directly, so banner positions must match list order. "type"
            // is parsed from its string form, and a non-numeric value throws. The "url" field
            // holds an id for types 1 to 3 and a web address for type 4. Other types do nothing.
            public void itemCLick(int pos) {
                Map map = (Map) Data.getInstance().listBanner.get(pos);
                int type;
                type = new Integer(map.get("type").toString());
                String url = (String) map.get("url");
                if (type == 1) {// 课程详情
                    // Types 1 and 2 start the activity through the host activity, so their results
                    // go to that activity; type 3 uses the fragment's own startActivityForResult,
                    // so its result reaches this fragment's onActivityResult.
                    Activity av = (Activity) getContext();
                    Intent intent = new Intent();
                    intent.putExtra("schoolId", url);
                    intent.setClass(av, SubjectListDetails.class);
                    av.startActivityForResult(intent, 16);
                } else if (type == 2) {// 咨询详情
                    Intent intent = new Intent();
                    intent.putExtra("educationId", url);
                    intent.setClass(getContext(), InformationDetails.class);
                    ((Activity) getContext()).startActivityForResult(intent, 0);
                } else if (type == 3) {// 课程详情
                    Intent intent = new Intent();
                    intent.putExtra("coachCourseId", url);
                    intent.setClass(getContext(), CourseDetails.class);
                    startActivityForResult(intent, 16);
                } else if (type == 4) {// 跳转网页
                    Intent intent = new Intent();
                    // Type 4 hands the address to any app that handles ACTION_VIEW for that URI.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Appends one row per map to home_recommend without clearing it first. toString is called on
     * educationId, introduce, content, createDate, lookNum and icon, so each map must carry all of
     * them. A tap opens InformationDetails with that educationId.
     */
    private void addAd(List listt) {
        for (int q = 0; q < listt.size(); q++) {
            final Map map = (Map) listt.get(q);
            View convertView = factory.inflate(R.layout.home_list, null);
            TextView information_content = (TextView) convertView.findViewById(R.id.information_content);
            TextView information_time = (TextView) convertView.findViewById(R.id.information_time);
            TextView information_visitors = (TextView) convertView.findViewById(R.id.information_visitors);
            View view = convertView.findViewById(R.id.view);

            home_recommend.addView(convertView);

            final String educationId = map.get("educationId").toString();
            String introduce = map.get("introduce").toString();
            String content = map.get("content").toString();
            String createDate = map.get("createDate").toString();
            String lookNum = map.get("lookNum").toString();
            String icon = map.get("icon").toString();
            RoundAngleImageView information_viewImg = (RoundAngleImageView) convertView.findViewById(R.id.information_viewImg);
            try {
                // Image-loading exceptions are swallowed so that one bad row does not stop the
                // others from being built.
                ImageLoader.getInstance().displayImage(Define.BASEADDR1+icon, information_viewImg, Define.getDisplayImageOptions());
            }
            catch (Exception e) {}
            information_content.setText(introduce);
            information_visitors.setText(lookNum);
            information_time.setText(createDate);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("educationId", educationId);
                    intent.setClass(getContext(), InformationDetails.class);
                    ((Activity) getContext()).startActivityForResult(intent, 0);

                }
            });
        }
    }

    /**
     * Fetches the list for schoolId on a new thread, then puts the first "ad1" and "ad2" entries
     * in front of the parsed "results". ad2 is inserted at 0 first and ad1 after it, so for
     * results [A,B], ad1 [X] and ad2 [Y] the list becomes [Y,A,B] and then [X,Y,A,B]. Ad entries
     * gain an "ad" marker and take their title as introduce.
     */
    private void showComment() {
        new Thread(new Runnable() {
            public void run() {
                try {

                    JSONObject jsobj = BaseDataService.education(6, 1, Data.getInstance().schoolId);
                    // Only code 100 changes anything; other codes leave the old rows in place and
                    // the refresh spinner running.
                    final int code = jsobj.getInt("code");
                    if (code == 100) {
                        JSONArray results = jsobj.getJSONArray("results");
                        Map mapRes = JsonUtils.parseJson(jsobj);
                        final List listAd1 = (List) mapRes.get("ad1");
                        final List listAd2 = (List) mapRes.get("ad2");
                        final List listt = JsonUtils.parseJsonArray(results);
                        if (listAd2!=null && listAd2.size()>0){
                            Map map1 = (Map) listAd2.get(0);
                            map1.put("ad", "1");
                            map1.put("introduce", map1.get("title"));
                            listt.add(0, map1);
                        }
                        if (listAd1!=null && listAd1.size()>0){
                            Map map1 = (Map) listAd1.get(0);
                            map1.put("introduce", map1.get("title"));
                            map1.put("ad", "1");
                            listt.add(0,map1);
                        }
                        // Rows are rebuilt on the handler's thread, because views may only be
                        // touched there.
                        mHandler.post(new Runnable() {
                            public void run() {
                                pullToRefreshLayout.refreshFinish(0);
                                // Old rows are cleared first, so a refresh replaces the list
                                // instead of appending to it.
                                home_recommend.removeAllViews();
                                // An empty list hides the whole recommended section rather than
                                // leaving an empty container.
                                if (listt.size()==0){
                                    home_recommend.setVisibility(View.GONE);
                                }else{
                                    home_recommend.setVisibility(View.VISIBLE);
                                    for (int q = 0; q < listt.size(); q++) {
                                        Map map = (Map) listt.get(q);
                                        View convertView = factory.inflate(R.layout.home_list, null);
                                        TextView information_content = (TextView) convertView.findViewById(R.id.information_content);
                                        TextView information_time = (TextView) convertView.findViewById(R.id.information_time);
                                        TextView information_visitors = (TextView) convertView.findViewById(R.id.information_visitors);
                                        View view = convertView.findViewById(R.id.view);
                                        View tv_ad = convertView.findViewById(R.id.tv_ad);
                                        View information_11 = convertView.findViewById(R.id.information_11);

                                        home_recommend.addView(convertView);

                                        // Rows from results may lack educationId, createDate or
                                        // lookNum, and these default to "". introduce, content and
                                        // icon are read with toString on every row, ad rows
                                        // included, so they must be present.
                                        String educationId = "";
                                        if (map.get("educationId")!=null) {
                                            educationId = map.get("educationId").toString();
                                        }
                                        String introduce = map.get("introduce").toString();
                                        String content = map.get("content").toString();
                                        String createDate = "";
                                        if (map.get("createDate")!=null){
                                            createDate = map.get("createDate").toString();
                                        }
                                        String lookNum = "";
                                        if (map.get("lookNum")!=null){
                                            lookNum = map.get("lookNum").toString();
                                        }
                                        String icon = map.get("icon").toString();
                                        RoundAngleImageView information_viewImg = (RoundAngleImageView) convertView.findViewById(R.id.information_viewImg);
                                        try {
                                            ImageLoader.getInstance().displayImage(Define.BASEADDR1+icon, information_viewImg, Define.getDisplayImageOptions());
                                        }
                                        catch (Exception e) {}
                                        information_content.setText(introduce);
                                        information_visitors.setText(lookNum);
                                        information_time.setText(createDate);
                                        // The divider is hidden only under the last row; with four
                                        // rows, q=3 hides it and q=0 to 2 show it.
                                        if (listt.size()-1 == q){
                                            view.setVisibility(View.GONE);
                                        }
                                        else{
                                            view.setVisibility(View.VISIBLE);
                                        }
                                        // Ad rows are recognised by the "ad" key added above. They
                                        // show the ad tag, hide time, visitors and information_11,
                                        // and open AdDetails with "adId", which every ad map must
                                        // therefore carry.
                                        if (map.containsKey("ad")){
                                            tv_ad.setVisibility(View.VISIBLE);
                                            information_time.setVisibility(View.GONE);
                                            information_visitors.setVisibility(View.GONE);
                                            information_11.setVisibility(View.GONE);
                                            final String adId = map.get("adId").toString();

                                            convertView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("adId", adId);
                                                    intent.setClass(getContext(), AdDetails.class);
                                                    ((Activity) getContext()).startActivityForResult(intent, 0);
                                                }
                                            });
                                        }else{
                                            // Copied to a final local so the anonymous listener
                                            // can capture the value for this row.
                                            final String feducationId = educationId;
                                            convertView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("educationId", feducationId);
                                                    intent.setClass(getContext(), InformationDetails.class);
                                                    ((Activity) getContext()).startActivityForResult(intent, 0);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    // Network and parse failures are only printed here: no popup is shown and a
                    // pending refresh is not finished.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; only resultCode 3 reloads the list. Screens started
        // through the host activity deliver their results to that activity rather than here.
        if (resultCode == 3) {
            showComment();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Passes the pause to the analytics agent so it can time the session.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the resume to the analytics agent, pairing with onPause.
        MobclickAgent.onResume(getActivity());
    }
}
