/*
 * A ListView with a hidden header that is pulled down to refresh and a footer that is pulled up to
 * load more. onTouchEvent runs a state machine: ACTION_DOWN records the finger's y, ACTION_MOVE
 * reveals the header through its top padding or arms the footer, and ACTION_UP either springs back
 * or enters refreshing or loading and calls the listener. The caller must end each operation with
 * finishRefresh or finishLoad to return the state to normal. onScroll keeps the first and last
 * visible positions that decide whether a drag counts as a pull at the top or at the bottom.
 */
package com.obbetia.ad.UI.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetia.ad.R;

import unnamed.ToastUtils;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "PullRefreshListView";
    private View headerView;
    private TouchPullView pullView;
    private LinearLayout headerInfo;
    private ProgressBar headerBar;
    private TextView headerText;
    private View footerView;
    private ProgressBar footerBar;
    private TextView footerText;
    private OnRefreshListener refreshListener;
    private int headerHeight = 200; // 下拉刷新头部视图的高度，若xml改变，注意更新这个值
    private int loadThreshold = 200; // 上拉加载门限，上滑一定距离松手即可加载。
    private float pullDistance = 150; // 头部View完全显示后，继续下拉到进度满的距离
    private float downY; // 手指按下的y坐标，用于和移动时边界判断，判断拉动还是上滑
    private int firstVisibleItem = 0, lastVisibleItem = 0; // 定位当前屏幕显示的第一个和最后一个item

    /**
     * 只处理 下拉刷新头部View滚动部分 和 上拉数据加载部分 的状态
     */
    private final int STATE_NORMAL = 0; // 初始状态
    private final int STATE_PULL_READY = 1; // 下拉未 刚好显示头部试图（未达到出发刷新的高度）
    private final int STATE_PULL_REFRESH_READY = 2; // 下拉 刚好显示头部视图 （达到触发刷新的高度了）
    private final int STATE_REFRESHING = 3; // 刷新中
    private final int STATE_LOAD_READY = 4; // 上拉未达到加载的高度
    private final int STATE_LOADING = 5; // 加载中
    private final int STATE_LOAD_FULL = 6; // 上拉 刚达到加载的高度
    /**
     * A single state serves both gestures; STATE_REFRESHING and STATE_LOADING persist across
     * touches until finishRefresh or finishLoad resets them.
     */
    private int state = STATE_NORMAL;

    public PullRefreshListView(Context context) {
        super(context);
        initViews(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        headerView = LayoutInflater.from(context).inflate(R.layout.resource_list_header, null);
        pullView = (TouchPullView) headerView.findViewById(R.id.resource_header_view);
        headerInfo = (LinearLayout) headerView.findViewById(R.id.resource_header_info);
        headerBar = (ProgressBar) headerView.findViewById(R.id.resource_header_bar);
        headerText = (TextView) headerView.findViewById(R.id.resource_header_text);
        // headerInfo is given exactly headerHeight, and the header's top padding of minus
        // headerHeight then pushes that part above the list's top edge, hiding it.
        ViewGroup.LayoutParams lp = headerInfo.getLayoutParams();
        lp.height = headerHeight;
        headerInfo.setLayoutParams(lp);
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView, null, false); // false 代表头部不可选中
        headerView.setClickable(false);

        footerView = LayoutInflater.from(context).inflate(R.layout.resource_list_footer, null);
        footerBar = (ProgressBar) footerView.findViewById(R.id.resource_footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.resource_footer_text);
        footerView.setClickable(false);
        addFooterView(footerView, null, false);

        setOnScrollListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveY = ev.getY();
                float movesize = moveY - downY;
                Log.d(TAG, "customLastVisitItemPosition    " + lastVisibleItem + "getCount   " + getCount());
                // Positions include the header, so firstVisibleItem 0 means the header row is on
                // screen, and the list is at its top.
                if (moveY >= downY && firstVisibleItem == 0) { //下拉数据刷新
                    // The state changes only from STATE_NORMAL, so a pull during refreshing or
                    // loading does not reset it.
                    if (state == STATE_NORMAL) {//切换到下拉状态
                        state = STATE_PULL_READY;
                    }
                    // Below headerHeight the padding follows the finger (movesize 80 gives padding
                    // -120); beyond it the padding keeps its last value and only the progress
                    // grows.
                    if (movesize > headerHeight) { // 下拉已达到进入头部view刚显示
                        float progress; // 刚好头部view显示的时候后，progress开始增长
                        if (movesize - headerHeight > pullDistance) {
                            progress = 1.0f;
                        } else {
                            // Example with headerHeight 200 and pullDistance 150: movesize 275
                            // gives 0.5, which is not above 0.5, so the state stays
                            // STATE_PULL_READY; movesize 300 gives 0.67 and arms the refresh.
                            progress = (movesize - headerHeight) / pullDistance;
                        }
                        pullView.setProgress(progress);
                        // Once armed in this gesture, the state does not return to
                        // STATE_PULL_READY if the finger moves back up.
                        if (progress > 0.5 && state != STATE_REFRESHING) {
                            state = STATE_PULL_REFRESH_READY;
                            headerText.setText(getResources().getText(R.string.resource_refreshed));
                        }
                    } else {
                        headerView.setPadding(0, -Math.round(headerHeight - movesize), 0, 0);
                    }
                } else if (moveY <= downY && lastVisibleItem == getCount() - 1) {  //因为这里得到的lastVisibleItem是从0开始的，所以此处要减一
                    //上拉加载数据
                    Log.d(TAG, "进入上拉加载" + state + "movesize" + movesize);
                    if (state == STATE_NORMAL) {
                        state = STATE_LOAD_READY;
                    }
                    // Example with loadThreshold 200: an upward drag of 250 px arms loading,
                    // unless a load is already running.
                    if (Math.abs(movesize) > loadThreshold) {//上拉已达到最大加载距离
                        if (state != STATE_LOADING) {
                            state = STATE_LOAD_FULL;
                        }
                        footerText.setText(getResources().getText(R.string.resource_loaded));
                    }

                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.e(TAG, "in ACTION_UP" + "currentState" + state);
                if (state == STATE_PULL_READY) {// 弹回，不刷新
                    Log.d(TAG, "当前下拉不够刷新");
                    pullView.animateBack();
                    // Hides the header again and restores its idle text; the progress view
                    // animates back on its own.
                    resetHeader();
                    state = STATE_NORMAL;
                } else if (state == STATE_PULL_REFRESH_READY) {// 进入刷新
                    Log.d(TAG, "当前进入刷新");
                    pullView.animateBack();
                    // Zero padding keeps the whole header visible for the duration of the refresh.
                    headerView.setPadding(0, 0, 0, 0);
                    state = STATE_REFRESHING;
                    headerText.setText(getResources().getText(R.string.resource_refreshing));
                    headerBar.setVisibility(View.VISIBLE);
                    if (refreshListener != null) {
                        // Without a listener the state still becomes STATE_REFRESHING, and only
                        // finishRefresh returns it to normal.
                        refreshListener.onRefresh();
                    }
                } else if (state == STATE_LOAD_FULL) { // 进入加载
                    Log.d(TAG, "当前进入加载");
                    state = STATE_LOADING;
                    footerText.setText(getResources().getText(R.string.resource_loading));
                    footerBar.setVisibility(View.VISIBLE);
                    if (refreshListener != null) {
                        refreshListener.onLoadMore();
                    }
                } else if (state == STATE_LOAD_READY) {
                    state = STATE_NORMAL;
                } else if (state == STATE_LOADING) {
                    Log.d(TAG, "当前已经在加载");
                    footerText.setText(getResources().getText(R.string.resource_loading));
                    footerBar.setVisibility(View.VISIBLE);
                } else if (state == STATE_REFRESHING) {
                    // A new pull during a refresh shows a toast and shows the header fully again.
                    ToastUtils.showShortToast("已经在刷新了哦");
                    Log.d(TAG, "当前已经在刷新");
                    headerView.setPadding(0, 0, 0, 0);
                    pullView.animateBack();
                }
                break;
            }
            default: {
                break;
            }
        }
        // Every event still reaches ListView, so normal scrolling continues alongside the pull
        // handling, and its result is returned.
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Resets only the header view; the state is left unchanged, which finishRefresh handles as
     * well.
     */
    public void resetHeader() {
        headerText.setText(getResources().getText(R.string.resource_refresh));
        headerBar.setVisibility(View.GONE);
        headerView.setPadding(0, -headerHeight, 0, 0);
    }

    /**
     * 刷新结束
     */
    public void finishRefresh() {
        resetHeader();
        state = STATE_NORMAL;
    }

    /**
     * 加载结束
     */
    public void finishLoad() {
        // Restores the footer's idle text, hides its progress bar and re-enables pulling.
        footerText.setText(getResources().getText(R.string.resource_load));
        footerBar.setVisibility(View.GONE);
        state = STATE_NORMAL;
    }

    /**
     * Changes the text only; the state is untouched, so a later pull up can still call onLoadMore.
     */
    public void showNoMoreData() {
        footerText.setText(getResources().getText(R.string.resource_load_none));
    }

    public void resetFooter() {
        footerText.setText(getResources().getText(R.string.resource_load));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Read from the list rather than computed from visibleItemCount; positions count the
        // header and footer.
        this.lastVisibleItem = view.getLastVisiblePosition();
        Log.e(TAG, "customLastVisitItemPosition    " + lastVisibleItem);
    }

    /**
     * Overrides the tracked position until the next onScroll callback replaces it.
     */
    public void setFirstVisitItemPosition(int position){
        this.firstVisibleItem = position;
    }

    public void setCustomLastVisitItemPosition(int position){
        this.lastVisibleItem = position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
