/*
 * Fetches education articles page by page from BaseDataService and shows them as rows in a
 * BaseXListView, which asks getDataSource for each page and getView for each row. getDataSource
 * also switches between the list and an empty placeholder, depending on whether the first page
 * came back empty. Each row opens InformationDetails with its educationId, and returning from
 * another activity reloads the list.
 */
package com.valnenix.parent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.ui.BaseXListView;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationList extends BaseXListView {

	private TextView information_content, information_time,
			information_visitors;
	private ImageView information_viewImg;
	private ProgressDialogEx progressDlgEx;

	public InformationList(Context context) {
		super(context, R.layout.forumpostlist);

		// Matches the "results" array that getDataSource reads from each response.
		setArrayName("results");

		super.startRefresh();
		progressDlgEx = new ProgressDialogEx(getContext(), mHandler);
	}

	@Override
	public JSONObject getDataSource(int fromInd) throws NetConnectionException,
			JSONException {
		// The first argument is always 6 here and the school id comes from the shared Data
		// instance, so only fromInd varies between calls.
		JSONObject jobj = BaseDataService.education(6, fromInd,
				Data.getInstance().schoolId);
		JSONArray results = jobj.getJSONArray("results");
		// Only an empty first page shows the llayout placeholder: fromInd 1 with zero results
		// hides the list, while an empty later page leaves the list visible. Both branches post
		// through mHandler so the view changes run on the handler's thread rather than the
		// fetching one.
		if (fromInd == 1 && results.length() == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.llayout).setVisibility(View.VISIBLE);
					layoutMain.findViewById(R.id.xListView)
							.setVisibility(View.GONE);
				}
			});
		}else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.llayout).setVisibility(View.GONE);
					layoutMain.findViewById(R.id.xListView)
							.setVisibility(View.VISIBLE);
				}
			});
		}
		return jobj;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			LayoutInflater layoutInflater) {
		// Positions at or past items.size() get convertView back untouched, and each row in range
		// inflates a new home_list view instead of reusing convertView.
		if (position < items.size()) {
			convertView = layoutInflater.inflate(R.layout.home_list, null);
			information_content = (TextView) convertView
					.findViewById(R.id.information_content);
			information_time = (TextView) convertView
					.findViewById(R.id.information_time);
			information_visitors = (TextView) convertView
					.findViewById(R.id.information_visitors);

			Map map = (Map) items.get(position);
			final String educationId = map.get("educationId").toString();
			String content = map.get("content").toString();
			String createDate = map.get("createDate").toString();
			String lookNum = map.get("lookNum").toString();
			String icon = map.get("icon").toString();
			String introduce = map.get("introduce").toString();
			RoundAngleImageView information_viewImg = (RoundAngleImageView) convertView
					.findViewById(R.id.information_viewImg);
			// Both values are 5 dp converted to pixels for the current screen density.
			int w = DensityUtil.dip2px(getContext(), 5);
			int h = DensityUtil.dip2px(getContext(), 5);
			information_viewImg.setParam(w, h);
			information_viewImg.setArc(true, true, true, true);

			// A failed image load is only printed, so the row's text and click handler are still
			// set.
			try {
				ImageLoader.getInstance().displayImage(Define.BASEADDR1 + icon,
						information_viewImg, Define.getDisplayImageOptions());

			} catch (Exception e) {
				e.printStackTrace();
			}
			information_content.setText(introduce);
			information_visitors.setText(lookNum);
			information_time.setText(createDate);

			// educationId is captured as final so the click opens InformationDetails for this
			// row's item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("educationId", educationId);
					intent.setClass(getContext(), InformationDetails.class);
					getContext().startActivity(intent);
				}
			});

		}
		return convertView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result reloads the list.
		this.startRefresh();
		if (resultCode == 22) {
			this.startRefresh();
		}
	}
}
