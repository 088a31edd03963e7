/*
 * A ListView that is its own scroll listener and asks for the next page when scrolled to the exact
 * bottom. A request fires only while no load is running and the state is STATE_LOADING, and the
 * footer is added on the first request. The caller then reports back through setLoadCompleted,
 * which allows the next request, loadMoreEnd, which shows the no-more text and stops requests, or
 * loadMoreError, whose text retries when tapped.
 */
package com.belnotra.sysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.sysdk.utils.Logger;
import com.belnotra.sysdk.utils.ResourceUtils;

/**
 * Description: 实现列表的加载更多
 */

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public static final String KEY = "LoadMoreListView";
    public View mFootView; // 底部View
    public LinearLayout mLlLoading;
    public TextView mTvEmpty;
    public TextView mTvError;


    /**
     * Set before onLoadMore is called and cleared by setLoadCompleted, showEmpty and showError.
     */
    public boolean mIsLoading = false; // 是否正在加载

    /**
     * Only STATE_LOADING lets scrolling start a load.
     */
    public int STATE_ERROR = 0; // 加载出错
    public int STATE_LOADING = 1; // 加载中
    public int STATE_EMPTY = 2; // 加载完成，没有更多数据了


    public int mCurrentState = STATE_LOADING;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent; onScroll adds it as a footer when the first load starts.
        mFootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "mw_load_more_view"), null);
        mLlLoading = mFootView.findViewById(ResourceUtils.getViewId(context, "mw_ll_loading"));
        mTvEmpty = mFootView.findViewById(ResourceUtils.getViewId(context, "mw_tv_empty"));
        mTvError = mFootView.findViewById(ResourceUtils.getViewId(context,"mw_tv_error"));


        setOnScrollListener(this);

        mTvError.setOnClickListener( new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Retries at once rather than waiting for a scroll; showLoading also sets
                // mIsLoading so scrolling cannot request again meanwhile.
                showLoading();
                if (null != mLoadMoreListener) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * 未请求到数据
     */
    private void showEmpty() {
        mLlLoading.setVisibility(View.GONE);
        mTvError.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
        mCurrentState = STATE_EMPTY;
        mIsLoading = false;
    }

    /**
     * 加载失败
     */
    private void showError() {
        mLlLoading.setVisibility(View.GONE);
        mTvError.setVisibility(View.VISIBLE);
        mTvEmpty.setVisibility(View.GONE);
        mCurrentState = STATE_ERROR;
        mIsLoading = false;
    }


    /**
     * 触发loading
     */
    private void showLoading() {
        mLlLoading.setVisibility(View.VISIBLE);
        mTvError.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.GONE);
        mCurrentState = STATE_LOADING;
        mIsLoading = true;
    }


    /**
     * 手动触发加载完成
     */
    public void setLoadCompleted() {
        // The state stays STATE_LOADING, so reaching the bottom again requests the next page.
        this.mIsLoading = false;

    }


    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public OnLoadMoreListener mLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }


    /**
     * 没有更多了
     */
    public void loadMoreEnd() {
        Logger.i(KEY, "loadMoreEnd");
        showEmpty();
    }

    /**
     * 加载更多出错
     */
    public void loadMoreError() {
        Logger.i(KEY, "loadMoreError");
        showError();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // True when the last position, footer included, is on screen, e.g. first 10 plus 5 visible
        // equals a total of 15.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            //获取最后一个可见的子View
            View lastVisibleChild = getChildAt(getChildCount() - 1);
            // 加载更多
            if (null != lastVisibleChild
                    && !mIsLoading
                    && STATE_LOADING == mCurrentState) {
                //最后一个可见子View的底部等于列表高度时才有效
                if (lastVisibleChild.getBottom() == getHeight()) {
                    if (null != mLoadMoreListener) {
                        // Marked busy before calling out so scroll events during onLoadMore do not
                        // request again; with no listener nothing starts.
                        mIsLoading = true;
                        mCurrentState = STATE_LOADING;
                        mLoadMoreListener.onLoadMore();
                        // Added only once and kept for later loads and states.
                        if (getFooterViewsCount() <= 0) {
                            addFooterView(mFootView);
                        }
                    }
                }
            }
        }

    }


    @Override
    public boolean performItemClick(View view, int position, long id) {
        final int adapterCount = getAdapter().getCount();
        // Ignores the footer row: with 20 items and one footer the wrapped adapter reports 21, so
        // position 20 gives 20 + 1 == 21 and returns false.
        if (adapterCount == position + getFooterViewsCount()) {
            return false;
        }
        boolean isPerform = false;
        final OnItemClickListener listener = getOnItemClickListener();
        if (listener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            listener.onItemClick(this, view, position, id);
            isPerform = true;
        }
        if (view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        return isPerform;
    }
}
