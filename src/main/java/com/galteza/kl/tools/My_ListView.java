/*
 * ListView with a pull-to-refresh header and a load-more footer. Touch events move the header
 * through its states; releasing past the header's height calls OnRefreshListener, and the owner
 * must then call onRefreshComplete. The footer calls OnLoadListener when it is tapped or when
 * scrolling stops on it. isLoading then blocks repeat loads until onLoadComplete is called, and
 * hideFootView turns loading off when there is no more data.
 */
package com.galteza.kl.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.job_search_scd.R;

/**
 * 下拉刷新、上拉加载的 ListView：第 0 行是下拉刷新的头部，最后一行是"加载更多"的底部。
 * 头部下拉超过自身高度后松手刷新；滑到底部停下或点击底部时加载下一页。
 */
public class My_ListView extends ListView implements AbsListView.OnScrollListener {

	// 头部状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部移动距离之比
	private static final int RATIO = 2;

	private View headView;
	private TextView head_text;
	private ProgressBar head_progress;
	private int headHeight;
	private int state = DONE;
	/**
	 * True once startY is recorded for the current gesture; it is reset on up or cancel.
	 */
	private boolean isRecored = false;
	private int startY;

	private View footView;
	private View foot_content;
	private TextView foot_text;
	private ProgressBar foot_progress;
	private boolean isLoading = false;
	/**
	 * False after hideFootView; load does nothing while it is false.
	 */
	private boolean footShown = true;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public My_ListView(Context context) {
		super(context);
		init(context);
	}

	public My_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.my_listview_head, null);
		head_text = (TextView) headView.findViewById(R.id.head_text);
		head_progress = (ProgressBar) headView.findViewById(R.id.head_progress);
		// Measured with no limits before any layout, so headHeight is the header's natural height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// A negative top padding equal to the header's height hides it completely; DONE always
		// returns to this value.
		headView.setPadding(0, -headHeight, 0, 0);
		// The header is added as not selectable, so taps on it are not item clicks.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.my_listview_foot, null);
		foot_content = footView.findViewById(R.id.foot_content);
		foot_text = (TextView) footView.findViewById(R.id.foot_text);
		foot_progress = (ProgressBar) footView.findViewById(R.id.foot_progress);
		footView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				load();
			}
		});
		// The footer is not selectable either; its own click listener triggers load.
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only when the list is at its top.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				isRecored = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The list may reach its top during a drag, so the start point can also be recorded on
			// a move.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) ev.getY();
			}
			if (isRecored && state != REFRESHING) {
				// With headHeight 60, a 150 px drag gives an offset of 75, so the state is
				// RELEASE_TO_REFRESH with padding 15. An 80 px drag gives 40, so the state is
				// PULL_TO_REFRESH with padding -20.
				int offset = ((int) ev.getY() - startY) / RATIO;
				if (offset > 0) {
					state = offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					head_text.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
					headView.setPadding(0, offset - headHeight, 0, 0);
				} else if (state != DONE) {
					state = DONE;
					headView.setPadding(0, -headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the full height starts a refresh. The header then stays fully
			// open until onRefreshComplete.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				headView.setPadding(0, 0, 0, 0);
				head_text.setText("正在刷新…");
				head_progress.setVisibility(View.VISIBLE);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				headView.setPadding(0, -headHeight, 0, 0);
			}
			isRecored = false;
			break;
		}
		// The superclass still gets every event, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		// Must be called after each onRefresh. Until then the state stays REFRESHING and further
		// pulls are ignored.
		state = DONE;
		head_text.setText("下拉刷新");
		head_progress.setVisibility(View.GONE);
		headView.setPadding(0, -headHeight, 0, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在底部时加载
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void load() {
		// isLoading blocks a second load while one is running; it is cleared only by
		// onLoadComplete.
		if (footShown && !isLoading && loadListener != null) {
			isLoading = true;
			foot_text.setText("正在加载…");
			foot_progress.setVisibility(View.VISIBLE);
			loadListener.onLoad();
		}
	}

	/**
	 * 加载结束，底部恢复成"加载更多"
	 */
	public void onLoadComplete() {
		// Must be called after each onLoad, or every later load is blocked.
		isLoading = false;
		foot_text.setText("加载更多");
		foot_progress.setVisibility(View.GONE);
	}

	public void showFootView() {
		footShown = true;
		// Only the footer's content is hidden or shown; the footer row itself stays in the list,
		// so getCount does not change.
		foot_content.setVisibility(View.VISIBLE);
	}

	/**
	 * 没有更多数据时隐藏底部，不再加载
	 */
	public void hideFootView() {
		footShown = false;
		foot_content.setVisibility(View.GONE);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
