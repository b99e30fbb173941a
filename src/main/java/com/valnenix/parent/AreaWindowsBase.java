/*
 * Shows a two-level list picker: the main column has one row per entry of list, and tapping a row
 * fills a second scrollable column with the entries of the matching subList element. Tapping an
 * entry there reports its id and name to an optional SelCityImp callback and stores them in the
 * Data singleton. subList must be parallel to list, each element being a List of Maps with "id"
 * and "name" keys.
 */
package com.valnenix.parent;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnenix.data.Data;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.WindowsBase;

import java.util.List;
import java.util.Map;

public class AreaWindowsBase extends WindowsBase {
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;
    private SelCityImp mSelCityImp = null;

    /**
     * The inflated layout must be added and its views found before initView runs, since initView
     * fills mianView using factory.
     */
    public AreaWindowsBase(Context context, List list,
                           List subList) {
        super(context);
        this.list = list;
        this.subList = subList;

        factory = LayoutInflater.from(context);
        leftInAnimation = AnimationUtils.loadAnimation(getContext(), R.drawable.left_in);
        rightOutAnimation = AnimationUtils.loadAnimation(getContext(),R.drawable.right_out);
        LinearLayout layout = (LinearLayout) factory.inflate(R.layout.car_act_area, null);
        addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mianView = (LinearLayout) findViewById(R.id.mianView);
        subView = (LinearLayout) findViewById(R.id.subView);
        subScrollView = (ScrollView) findViewById(R.id.subScrollView);

        initView();
    }

    public void setSelCityImp(SelCityImp selCityImp){
        mSelCityImp = selCityImp;
    }

    List list, subList;
    LinearLayout mianView, subView;
    ScrollView subScrollView;
    LayoutInflater factory;
    Animation leftInAnimation,rightOutAnimation; // 动画

    public interface SelCityImp {
        public void selCity(int areaKey, String cityName);
    }

    /**
     * Rebuilds the main column from scratch, so calling it again after changing list doesn't
     * duplicate rows.
     */
    public void initView() {
        mianView.removeAllViews(); // 清除当前列表
        for (int i = 0; i < list.size(); i++) {
            LinearLayout layout = (LinearLayout) factory.inflate(R.layout.area_model, null);
            // The row index is stored as the tag and read back on click to pick subList.get(tag);
            // a subList shorter than list throws on that click.
            layout.setTag(i);
            mianView.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            TextView Name = (TextView) layout.findViewById(R.id.Name);
            String name = list.get(i).toString();
            Name.setText(name);
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    final List slist = (List) subList.get(tag);
                    subScrollView.startAnimation(leftInAnimation);
                    subScrollView.setVisibility(View.VISIBLE);//界面可见
                    // Clearing first means the second column only ever shows the children of the
                    // row tapped last.
                    subView.removeAllViews();
                    for (int i = 0; i < slist.size(); i++) {
                        Map map = (Map) slist.get(i);
                        String name = map.get("name").toString();
                        LinearLayout layout = (LinearLayout) factory.inflate(R.layout.area_model, null);
                        subView.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        TextView Name = (TextView) layout.findViewById(R.id.Name);
                        Name.setText(name);

                        // The id is parsed from its string form, so a non-numeric id throws
                        // NumberFormatException while the rows are built.
                        final int areakey = new Integer(map.get("id").toString());
                        final String cityname = map.get("name").toString();

                        /*选择城市*/
                        layout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The callback is optional; the selection reaches
                                // Data.getInstance() whether or not a listener is set.
                                if (mSelCityImp != null) {
                                    mSelCityImp.selCity(areakey, cityname);
                                }
                                Data.getInstance().areakey = areakey;
                                Data.getInstance().cityname = cityname;
                            }
                        });
                    }
                }
            });
        }
    }
}
