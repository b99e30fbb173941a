// Stand-in for jingchen's PullToRefreshLayout (the app's copy, with canPullDown public): a drag down
// at the top of its content refreshes, a drag up at the bottom loads more. Its children come from
// the layout.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PullToRefreshLayout extends RelativeLayout {

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	/** Whether a drag down at the top may refresh. */
	public boolean canPullDown = true;

	private OnRefreshListener mListener;
	private int state = INIT;
	private float downY;
	/** >0 while pulling down, <0 while pulling up. */
	private float pullY;
	/** Drag distance past which a release refreshes or loads (60dp). */
	private float refreshDist;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		refreshDist = 60 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends a refresh (0 = succeeded, 1 = failed). */
	public void refreshFinish(int refreshResult) {
		// In this stub refreshResult is ignored and the content springs back at once, unlike
		// jingchen's layout, which shows a success or failure hint for about a second before
		// hiding the header.
		if (state == REFRESHING) {
			state = INIT;
		}
		moveContent(0);
	}

	/** Ends a load-more (0 = succeeded, 1 = failed). */
	public void loadmoreFinish(int refreshResult) {
		if (state == LOADING) {
			state = INIT;
		}
		moveContent(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != INIT) {
				break;
			}
			float dy = ev.getY() - downY;
			// Whether a pull may start is read here from canScrollVertically on every child, not
			// from the Pullable interface that jingchen's layout asks its content view to
			// implement.
			if (dy > 0 && canPullDown && !canContentScroll(-1)) {
				pullY = dy / 2;
			} else if (dy < 0 && !canContentScroll(1)) {
				pullY = dy / 2;
			} else {
				pullY = 0;
			}
			moveContent(pullY);
			break;
		case MotionEvent.ACTION_UP:
			if (state == INIT) {
				if (pullY >= refreshDist) {
					state = REFRESHING;
					moveContent(refreshDist);
					if (mListener != null) {
						mListener.onRefresh(this);
					}
				} else if (-pullY >= refreshDist) {
					state = LOADING;
					moveContent(-refreshDist);
					if (mListener != null) {
						mListener.onLoadMore(this);
					}
				} else {
					moveContent(0);
				}
			}
			pullY = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (state == INIT) {
				moveContent(0);
			}
			pullY = 0;
			break;
		default:
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	/** Whether some child can still scroll in the direction (-1 up, 1 down). */
	private boolean canContentScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}

	private void moveContent(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(y);
		}
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
