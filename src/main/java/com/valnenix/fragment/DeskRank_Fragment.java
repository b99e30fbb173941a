/*
 * Fetches the seat plan for the current class on a background thread and draws it as rows of desk
 * and aisle cells below a lectern strip. onCreateView sizes the header image and starts seatClass.
 * seatClass posts the first result back through mHandler to showContent, which cuts the
 * semicolon-separated cell string into rows. showUI then rebuilds layoutMain from those rows.
 * refresh repeats the fetch, and each pass clears layoutMain first, so drawings do not pile up.
 */
package com.valnenix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.SystemUtil;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 座位排名界面
 * 
 */
public class DeskRank_Fragment extends Fragment{
	private View contentView;
	private LayoutInflater factory;  
	private LinearLayout layoutMain;

	private String classId;
	private ProgressDialogEx progressDlgEx;
	/**
	 * This Handler is bound to the Looper of the thread that constructs the fragment. seatClass
	 * posts its result through it, so views are changed on that thread and not on the worker
	 * thread.
	 */
	protected Handler mHandler = new Handler();
	private int temp = 0;
	  
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) { 
		
		// The class comes from the shared Data singleton each time the view is built, which
		// replaces any value set through setClassId.
		classId = Data.getInstance().classId;
		
		 contentView=inflater.inflate(R.layout.deskrank_view, null);
		 
		 factory = LayoutInflater.from(getContext());
		 
		 layoutMain = (LinearLayout) contentView.findViewById(R.id.layoutMain);
		 
		WindowManager wm = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ImageView iv_deskbg = (ImageView)contentView.findViewById(R.id.iv_deskbg);
		 
		// Keeps the 750:376 shape of the background art at full screen width. For example, width
		// 1080 gives 1080*376/750 = 541.44, which is cut to 541 px. The 1.0 factor forces double
		// arithmetic so the division does not truncate early.
		iv_deskbg.getLayoutParams().height=(int)(1.0*width*376/750);
		 
		 seatClass();
		 
		 return contentView;  
	} 
	
	private void seatClass() {
		// The network call runs off the main thread, and the fragment is only touched again inside
		// the posted Runnable.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject jsonData = BaseDataService.seatClass(classId);
					// Any code other than 100 leaves the previous drawing in place. Network and
					// JSON failures are only logged, with the same result.
					if(jsonData.getInt("code") == 100){
						final JSONArray results = jsonData.getJSONArray("results");
						final List list = JsonUtils.parseJsonArray(results);
						DeskRank_Fragment.this.mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Only the first result is read. Its col and row arrive as strings
								// and are parsed here, so a non-numeric value throws
								// NumberFormatException. A class without a seat plan, or a screen
								// already closed, has nothing to show.
								if (list.size() == 0 || getContext() == null) return;
								Map map = (Map)list.get(0);
								String content = (String)map.get("content");
								String col = (String)map.get("col");
								String row = (String)map.get("row");
								DeskRank_Fragment.this.showContent(content, new Integer(col),new Integer(row));
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void showContent(String content,int col,int row) {
		// Each row holds col desks plus col - 1 cells between them, so a row spans 2*col - 1
		// cells. For example, col 4 gives 7.
		int colEx = col + col - 1;
		// Cells are separated by ";" and each cell is "type,enable[,name]". A cell with fewer than
		// two fields throws ArrayIndexOutOfBoundsException at destPro[1].
		String[] deskStrArr = content.split(";");
		List listRes = new ArrayList();
		List listRow = new ArrayList();
		for (int k = 0; k < deskStrArr.length; k++) {
			
			String[] destPro = deskStrArr[k].split(",");
			Map map = new HashMap();
			map.put("type", destPro[0]);//类型：1、桌子；2、过道
			map.put("enable", destPro[1]);//是否是桌子（enable=1是桌子；enable=0是过道）
			if (destPro.length > 2) {
				map.put("name", destPro[2]);
			} else {
				map.put("name", "");
			}
			// A new row list starts at every multiple of colEx. With colEx 3, cells 0-2 form row
			// one and cells 3-5 form row two, and a trailing partial group becomes a shorter last
			// row.
			if(k % colEx == 0){
				listRow = new ArrayList();
				listRes.add(listRow);
			}
			listRow.add(map);
		}
		
		showUI(listRes);
	}
	
	public void showUI(List listData) {
		// Clearing first means a refresh replaces the old drawing instead of adding to it.
		layoutMain.removeAllViews();
		
		// The top strip is a 50 dp tall full-width frame that centres a 50x25 dp coloured box with
		// the lectern label. It is drawn above all seat rows.
		LinearLayout layoutRowFrameTop = new LinearLayout(getContext());
		layoutMain.addView(layoutRowFrameTop, LinearLayout.LayoutParams.MATCH_PARENT, SystemUtil.dpToPx(getContext(), 50));
		layoutRowFrameTop.setGravity(Gravity.CENTER);
		
		LinearLayout layoutRowFrame = new LinearLayout(getContext());
		layoutRowFrameTop.addView(layoutRowFrame,SystemUtil.dpToPx(getContext(), 50),SystemUtil.dpToPx(getContext(), 25));
		layoutRowFrame.setGravity(Gravity.CENTER);
		layoutRowFrame.setBackgroundColor(Color.parseColor("#10ADC9"));
		
		TextView tvName = new TextView(getContext());
		layoutRowFrame.addView(tvName,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tvName.setTextColor(Color.WHITE);
		tvName.setGravity(Gravity.CENTER);
		tvName.setTextSize(13);
		tvName.setText("讲台");
		
		//表值
		for (int i = 0; i < listData.size(); i++) {
			List listRow = (List)listData.get(i);
			
			LinearLayout layoutRowFrame1 = new LinearLayout(getContext());
			// Each row is 20 dp tall and only as wide as its cells, and it is followed by a 10 dp
			// full-width gap.
			layoutMain.addView(layoutRowFrame1, LinearLayout.LayoutParams.WRAP_CONTENT, SystemUtil.dpToPx(getContext(), 20));
			
			LinearLayout layoutRowFrameSpace = new LinearLayout(getContext());
			layoutMain.addView(layoutRowFrameSpace, LinearLayout.LayoutParams.MATCH_PARENT, SystemUtil.dpToPx(getContext(), 10));
			
			for (int k = 0; k < listRow.size(); k++) {
				Map map = (Map)listRow.get(k);
				String name = (String)map.get("name");
				// type and enable are stored as strings and parsed here, so a non-numeric value
				// throws NumberFormatException.
				int type = new Integer(map.get("type").toString());//类型：1、桌子；2、过道
				int enable = new Integer(map.get("enable").toString());//是桌子（enable=1是桌子；enable=0是过道）
				if(type == 1){
					LinearLayout layoutItem = new LinearLayout(getContext());
					layoutItem.setBackgroundColor(Color.parseColor("#10ADC9"));
					layoutRowFrame1.addView(layoutItem, SystemUtil.dpToPx(getContext(), 42), LinearLayout.LayoutParams.MATCH_PARENT);

					TextView tvName1 = new TextView(getContext());
					layoutItem.addView(tvName1,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					tvName1.setTextColor(Color.WHITE);
					tvName1.setGravity(Gravity.CENTER);
					tvName1.setTextSize(SystemUtil.dpToPx(getContext(), 4));
					tvName1.setText(name);
					if(enable == 0){
						// INVISIBLE rather than GONE keeps the 42 dp width of an empty desk, so
						// the columns stay lined up.
						layoutItem.setVisibility(View.INVISIBLE);
					}
				}else{
					LinearLayout layoutItemSpace = new LinearLayout(getContext());
					// Non-desk cells draw nothing. enable 0 gives a 1 dp gap and any other value
					// gives an 8 dp aisle.
					if(enable == 0){
						layoutRowFrame1.addView(layoutItemSpace, SystemUtil.dpToPx(getContext(), 1), LinearLayout.LayoutParams.MATCH_PARENT);
					}else{
						layoutRowFrame1.addView(layoutItemSpace, SystemUtil.dpToPx(getContext(), 8), LinearLayout.LayoutParams.MATCH_PARENT);
					}
				}
			}
		}
	}
	public void refresh() {
		// seatClass reads the current classId field, so a value from setClassId takes effect here
		// until the next onCreateView replaces it from Data.
		seatClass();
	}
}
