/*
 * Tracks a pull through four states, DONE, PULL, RELEASE and REFRESHING, and shows the header by
 * changing its top padding. A move that starts at, or reaches, the top of the list drags the
 * header. Letting go in RELEASE starts the refresh, while letting go in PULL hides the header
 * again. While REFRESHING, moves pass to the list, and only onRefreshComplete returns to DONE.
 */
package com.garrarix.taoBaoLing.UIView;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新ListView. Row 0 is a hint header, hidden above the list until the user pulls the top of
 * the list down; the adapter's rows therefore start at position 1. Pulling it fully into view and
 * letting go calls OnRefreshListener.onRefresh; onRefreshComplete hides it again.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/** The header follows the finger at a third of its speed. */
	private static final int RATIO = 3;

	private final TextView headerView;
	private final int headerHeight;
	private OnRefreshListener refreshListener;
	private int state = DONE;
	private boolean tracking;
	private float startY;

	public MyListView(Context context) {
		super(context);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("下拉刷新");
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		headerView.setPadding(0, pad, 0, pad);
		headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measured with its padding, so headerHeight is the full height the header needs.
		headerHeight = headerView.getMeasuredHeight();
		showHeader(-headerHeight);
		// Added in the constructor, so it comes before any adapter is set; it cannot be selected.
		addHeaderView(headerView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Called by the owner when the refresh it started has finished. */
	public void onRefreshComplete() {
		state = DONE;
		headerView.setText("下拉刷新");
		showHeader(-headerHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that begins with row 0 visible starts tracking here; otherwise the
			// first move that finds the list at its top starts tracking from that point.
			tracking = getFirstVisiblePosition() == 0;
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = event.getY();
			}
			if (tracking && state != REFRESHING) {
				// The cast comes before the integer division. With headerHeight 60, a pull of 90
				// pixels gives 30 - 60 = -30, which is PULL, and a pull of 180 pixels gives 0,
				// which is RELEASE.
				int top = (int) (event.getY() - startY) / RATIO - headerHeight;
				if (top > -headerHeight) {
					state = top >= 0 ? RELEASE : PULL;
					headerView.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
					showHeader(top);
					// setSelection(0) keeps row 0 at the top, and returning true stops the list
					// from scrolling under the pull.
					setSelection(0);
					return true;
				}
				// The finger is back above where it started: the header hides, and the move falls
				// through to the list.
				state = DONE;
				showHeader(-headerHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE) {
				state = REFRESHING;
				headerView.setText("正在刷新...");
				showHeader(0);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state == PULL) {
				state = DONE;
				showHeader(-headerHeight);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/** Moves the header's top edge to top (negative: partly or wholly above the list). */
	private void showHeader(int top) {
		// The bottom padding keeps its first value, so the view is headerHeight + top high:
		// -headerHeight collapses it to nothing, and 0 shows it whole.
		int pad = headerView.getPaddingBottom();
		headerView.setPadding(0, top + pad, 0, pad);
	}
}
