/*
 * Each load runs on its own thread and returns through mHandler to the thread that built the view.
 * items, page and the adapter change only there. The list's pull indicator is stopped whichever
 * way a load ends.
 */
package com.valnenix.utils.ui;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valnenix.config.Text;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.JsonUtils;

/**
 * A paged list over the XListView (id xListView) of the given layout. A subclass fetches page n
 * (from 1) in getDataSource, off the main thread; the rows are the array named by setArrayName in
 * the page's JSON, kept in items and shown through the subclass's getView. Pulling down reloads
 * from page 1; pulling up loads the page after the last one that had rows.
 */
public abstract class BaseXListView extends LinearLayout {
	/**
	 * This handler is bound to the looper of the thread that constructs the view. Every list
	 * update and message is posted through it.
	 */
	protected Handler mHandler = new Handler();
	protected View layoutMain;
	/**
	 * A raw list, so subclasses read their rows as the Maps and Lists that JsonUtils produces.
	 */
	protected List items = new ArrayList();

	private XListView xListView;
	private LayoutInflater inflater;
	private ItemsAdapter adapter;
	private String arrayName;
	/** The last page whose rows are in items. */
	private int page = 0;

	public BaseXListView(Context context, int layoutId) {
		super(context);
		setOrientation(VERTICAL);
		inflater = LayoutInflater.from(context);
		layoutMain = inflater.inflate(layoutId, null);
		addView(layoutMain, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		xListView = (XListView) layoutMain.findViewById(R.id.xListView);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		adapter = new ItemsAdapter();
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull down always asks for page 1, and its reply replaces the rows.
				load(1);
			}

			@Override
			public void onLoadMore() {
				// This asks for the page after page: with page 2, it loads 3.
				load(page + 1);
			}
		});
	}

	/** The key of the rows' array in the JSON that getDataSource returns. */
	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}

	/**
	 * Reloads the list from page 1. The load starts from the handler, so a subclass may still set
	 * up its fields after calling this from its constructor.
	 */
	public void startRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				load(1);
			}
		});
	}

	/** For the host activity to pass its results on; subclasses reload here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The JSON of page pageNum (1 = first); called off the main thread. */
	public abstract JSONObject getDataSource(int pageNum) throws NetConnectionException, JSONException;

	/** The row view for items.get(position). */
	public abstract View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

	/**
	 * getDataSource and the JSON parsing run on a new thread, and only the list update is posted
	 * to mHandler. Loads are neither queued nor cancelled, so two pulls run side by side and each
	 * reply is applied as it arrives.
	 */
	private void load(final int pageNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jobj = getDataSource(pageNum);
					// A reply without an array under arrayName throws JSONException and ends in
					// the parse-fault message.
					final List rows = JsonUtils.parseJsonArray(jobj.getJSONArray(arrayName));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Page 1 replaces everything even when it is empty, so a refresh can
							// empty the list.
							if (pageNum == 1) {
								items.clear();
								items.addAll(rows);
								page = 1;
							} else if (rows.size() > 0) {
								items.addAll(rows);
								page = pageNum;
							}
							adapter.notifyDataSetChanged();
							// This stops the indicator that this load's gesture started, just as
							// the error paths do.
							stopLoading(pageNum);
						}
					});
				} catch (NetConnectionException e) {
					e.printStackTrace();
					// Both failures show a toast and still stop the indicator. items and page stay
					// unchanged, so the user can simply pull again.
					DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, Text.NetConnectFault);
					postStopLoading(pageNum);
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, Text.ParseFault);
					postStopLoading(pageNum);
				}
			}
		}).start();
	}

	private void postStopLoading(final int pageNum) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				stopLoading(pageNum);
			}
		});
	}

	private void stopLoading(int pageNum) {
		// Page 1 comes from a pull down or from startRefresh. Every other page comes from a
		// load-more pull.
		if (pageNum == 1) {
			xListView.stopRefresh();
		} else {
			xListView.stopLoadMore();
		}
	}

	private class ItemsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The shared inflater is handed over so subclasses need not make their own.
			return BaseXListView.this.getView(position, convertView, parent, inflater);
		}
	}
}
