/*
 * Draws a score line chart for one subject: a horizontal grid labelled in steps of 10 分, plus a
 * red point for each exam, with red lines joining the points. loadData sets the grid size at once
 * and fetches the exam list on a worker thread. On the main thread it then swaps in the new list
 * and calls invalidate, and onDraw reads listData and lineNum.
 */
package com.valnenix.tp.score;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.PerforMance;
import com.valnenix.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩折线图
 */

public class LineView extends View
{

	public LineView(Context context)
	{
		super(context);
		// Screen size in pixels is read once: sw sets the chart width and sh chooses between the
		// tall grid and the short one.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		sw = wm.getDefaultDisplay().getWidth();
		sh = wm.getDefaultDisplay().getHeight();
	}
	
	int sw = 0;
	int sh = 0;
	List listData = new ArrayList();
	/**
	 * Number of grid intervals. Each interval is worth 10 points, so the top line stands for
	 * lineNum * 10.
	 */
	int lineNum = 10;
	
	public void loadData(String kemu,int lineNum)
	{
		this.lineNum = lineNum;
		final List list = new ArrayList();
		
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					JSONObject jsobj = BaseDataService.studentScoreName(kemu, PerforMance.studentId,PerforMance.classId);
					if (jsobj.getInt("code") == 100)
					{
						JSONArray results = jsobj.getJSONArray("result");
						final List listt = JsonUtils.parseJsonArray(results);
						
						mHandler.post(new Runnable()
						{
							public void run()
							{
								for (int i = 0; i < listt.size(); i++)
								{
									Map map = (Map) listt.get(i);
									String name = map.get("name").toString().replace("份", "");  //"份"不显示
									map.put("name", name);
									list.add(map);
								}
								// The field is replaced only after every entry has been added, so
								// onDraw never sees a half-built list.
								listData = list;
								invalidate();
							}
						});
						
					}
				}
				catch (NetConnectionException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	Handler mHandler = new Handler();
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStrokeWidth(4);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#B5B5B5"));
		Paint paint2 = new Paint();
		paint2.setStrokeWidth(1);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.parseColor("#B5B5B5"));
		Paint paint1 = new Paint();
		paint1.setColor(Color.parseColor("#000000"));
		paint1.setTextSize(22);
		
		Paint paintLine = new Paint();
		paintLine.setStrokeWidth(4);
		paintLine.setAntiAlias(true);
		paintLine.setColor(Color.parseColor("#ff0000"));
		
		Paint paintLineP = new Paint();
		paintLineP.setStrokeWidth(10);
		paintLineP.setAntiAlias(true);
		paintLineP.setColor(Color.parseColor("#ff0000"));
		
		int top = 30;
		int left = 100;
		// Rounds the height down to a multiple of lineNum so all gaps are equal: with lineNum 12,
		// 800 / 12 * 12 = 792, and each gap is 66.
		int hh = 800 / lineNum * lineNum;
		if (sh < 1700) hh = 500 / lineNum * lineNum;
		// This local sh is the gap between grid lines and hides the screen-height field.
		int sh = hh / lineNum;
		int ww = sw - 200;
		canvas.drawLine(left, top, left, hh + top, paint);
		for (int i = 0; i < lineNum + 1; i++)
		{
			if (i == 0) canvas.drawLine(left, hh - i * sh + top, left + ww, hh - i * sh + top, paint); //第一条线
			else canvas.drawLine(left, hh - i * sh + top, left + ww, hh - i * sh + top, paint2);
			canvas.drawText((i * 10) + "分", 14, hh - i * sh + top, paint1);
		}
		
		if (listData.size() > 0)
		{
			int paddingLeft = 40;
			int listSize = listData.size();// 集合大小
			// Points share the width evenly; x = i * pw + 140, which is the axis offset plus
			// padding.
			int pw = (ww - 20) / listSize;
			int preX = 0;
			int preY = 0;
			int preV = 0;
			int textY = top + hh + 40;
			List listData = this.listData;
			for (int i = 0; i < listData.size(); i++)
			{
				Map map = (Map) listData.get(i);
				int value = new Integer(map.get("value").toString());// 分数
				String name = map.get("name").toString(); // 名称
				int x = i * pw + left + paddingLeft; // x坐标 
				// Maps a score onto the grid: with hh 800 and lineNum 10, a value of 60 gives 800
				// - 480 + 30 = 350. The value must parse as an integer, or Integer throws.
				int y = hh - ((int) (1.0 * (value) / (lineNum * 10) * hh)) + 30; // y坐标；
				// Values of 0 or below get no point and no label. The next positive value is
				// joined to the last positive one, so the line bridges over them.
				if (preV > 0 && value > 0 && i != 0)  // 从第二个点开始，画线
				{
					canvas.drawLine(preX, preY, x, y, paintLine);
				}
				if (value > 0)
				{
					canvas.drawPoint(x, y, paintLineP); //画点
					canvas.drawText("" + value, (x - 15), y - 14, paint1);  //分数
				}
				// 倾斜绘制名称
				canvas.rotate(-45, x - pw / 2, textY + 25);
				// Names containing 期 start half a column to the left and others 20 pixels to the
				// left; the canvas is then rotated back for the next point.
				if (name.contains("期"))
				{
					canvas.drawText(name, x - pw / 2, textY + 25, paint1);
				}
				else
				{
					canvas.drawText(name, x - 20, textY + 25, paint1);
				}
				canvas.rotate(45, x - pw / 2, textY + 25);
				if (value > 0)
				{
					preX = x;
					preY = y;
					preV = value;
				}
			}
		}
	}
}
