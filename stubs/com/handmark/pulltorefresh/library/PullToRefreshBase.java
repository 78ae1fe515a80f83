/* Stand-in for the PullToRefresh library (not served by any registry): a vertical layout of a
 * header label over the refreshable view. Dragging down at the top of the view (or up at its end,
 * with OnRefreshListener2) and letting go calls the refresh listener until onRefreshComplete(). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The pull is measured once, from touch down to release, in pixels, while the library tracks
	 * the drag as it moves.
	 */
	private static final int PULL_DISTANCE = 40;

	private final TextView header;
	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first content, so that a pull down refreshes. */
	protected boolean isReadyForPullStart() {
		return !refreshableView.canScrollVertically(-1);
	}

	/** Whether the view shows its last content, so that a pull up loads more. */
	protected boolean isReadyForPullEnd() {
		return !refreshableView.canScrollVertically(1);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener2 = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				// Here the label is the header's only text, while in the library it is a separate
				// last-updated line under the pull label.
				header.setText(label);
			}
		};
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing) {
			float dy = ev.getY() - downY;
			if (dy > PULL_DISTANCE && isReadyForPullStart()) {
				startRefresh(true);
			} else if (dy < -PULL_DISTANCE && isReadyForPullEnd() && listener2 != null) {
				// A pull up here needs only an OnRefreshListener2, while the library also needs
				// its mode to allow pulls from the end.
				startRefresh(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(boolean pullDown) {
		if (listener == null && listener2 == null) {
			return;
		}
		refreshing = true;
		header.setVisibility(VISIBLE);
		if (listener2 != null) {
			if (pullDown) {
				listener2.onPullDownToRefresh(this);
			} else {
				listener2.onPullUpToRefresh(this);
			}
		} else {
			listener.onRefresh(this);
		}
	}
}
