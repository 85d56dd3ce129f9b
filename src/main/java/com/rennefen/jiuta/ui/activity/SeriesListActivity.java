/*
 * Shows a paged, pull-to-refreshable vertical list of series for the city, id and title taken from
 * the launching Intent. getGoodsData posts the current page. A page-1 reply replaces mDataList,
 * and a later page is appended to it. Each non-empty reply calls initCustom, which rebuilds the
 * layout manager, the adapter and the load-more wrapper. Pull-to-refresh resets page to 1.
 * Reaching the list end triggers onLoadMore, which after one second increments page on the UI
 * thread and fetches again, so page and mDataList are the state these paths share.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.LoadMoreWrapper;
import com.rennefen.jiuta.adapter.SeriseAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.SeriesBean;
import com.rennefen.jiuta.function.SeriesListFunction;
import com.rennefen.jiuta.listener.OnScrollListener;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.List;

/**
 * 系列列表
 */
public class SeriesListActivity extends BaseActivity {

    private RecyclerView mSeriseRv;
    private TextView mSeriseNameTv;
    private String city;   //城市
    private String bestId;
    private SeriesBean seriesBean;
    private List<SeriesBean> mDataList;
    private SwipeRefreshLayout seriesSwipRefresh;
    private String title;
    private String SERIES_ACTION = "chang_type_list.php";
    /**
     * Next page to request; it starts at 1 and goes back to 1 on refresh, which is what makes the
     * response replace the list instead of extending it.
     */
    private int page=1;

    private SeriseAdapter seriseAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;

    @Override
    public void initVariable() {
        // The dialog is shown before the first request and is cancelled in both getGoodsData
        // callbacks.
        getLoadingDialog().show();
        city = getIntent().getStringExtra("city");
        bestId = getIntent().getStringExtra("bestId");
        title = getIntent().getStringExtra("title");

    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_serieslist_layout);

        mSeriseRv = findViewById(R.id.seriseRv);
        mSeriseNameTv = findViewById(R.id.seriseNameTv);
        seriesSwipRefresh = findViewById(R.id.seriesSwipRefresh);
        //设置刷新时动画的颜色
        seriesSwipRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        seriesSwipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                seriesSwipRefresh.setRefreshing(true);
                // Resetting page before fetching makes onSuccess take the replace branch.
                page = 1;
                getGoodsData();
            }
        });

        mSeriseNameTv.setText(title);
        getGoodsData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * bestId is sent as the "id" parameter and page is sent as a string.
     */
    private void getGoodsData() {
        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + SERIES_ACTION)
                                .addParam("city", city)
                                .addParam("id", bestId)
                                .addParam("page", page+"")
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String data = info.getRetDetail();
                                Log.i("getGoodsData---", data);
                                // An empty or null first page skips initCustom, so whatever
                                // adapter is already attached stays on screen.
                                if (page==1){
                                    mDataList = SeriesListFunction.getInstance().getSeriesList(data);
                                    if (mDataList!=null && mDataList.size() > 0) {
                                        initCustom();
                                    }
                                }else{
                                    List<SeriesBean> mDataListbean=SeriesListFunction.getInstance().getSeriesList(data);
                                    if (mDataListbean!=null && mDataListbean.size() > 0) {
                                        mDataList.addAll(mDataListbean);
                                        initCustom();
                                        // Scrolls to the last row that existed before the append.
                                        // With 20 rows already shown and a page of 10 added, the
                                        // size becomes 30 and the target is 30 - 1 - 10 = 19.
                                        mSeriseRv.scrollToPosition(mDataList.size() - 1-mDataListbean.size());
                                    }else{
                                        // An empty later page marks the end of the data in the
                                        // footer. page keeps its incremented value.
                                        mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_END); //没有数据
                                    }
                                }
                                    // The refresh spinner stops whichever branch ran.
                                    seriesSwipRefresh.setRefreshing(false);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                seriesSwipRefresh.setRefreshing(false);
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                        });
    }

    private void initCustom() {
        // A GridLayoutManager with a span count of 1 gives a single-column vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mSeriseRv.setLayoutManager(layoutManager);
        seriseAdapter = new SeriseAdapter(mContext, mDataList);
        // The wrapper wraps the series adapter so it can show the load-more state that
        // getGoodsData and onLoadMore set.
        mLoadMoreWrapper = new LoadMoreWrapper(seriseAdapter);
        mSeriseRv.setAdapter(mLoadMoreWrapper);
        // initCustom runs on every non-empty reply, so old listeners are removed first. Without
        // this, listeners would stack and one scroll to the end would fire onLoadMore several
        // times.
        mSeriseRv.clearOnScrollListeners();
        mSeriseRv.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onLoadMore() {
                mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING); //加载中
                // The one-second delay runs on a Timer thread. runOnUiThread moves the page
                // change, the request and the wrapper update back onto the main thread.
                new java.util.Timer().schedule(new java.util.TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                page++;
                                getGoodsData();
                                // LOADING_COMPLETE is set as soon as the request is started,
                                // not when its response arrives.
                                mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_COMPLETE); //加载完成
                            }
                        });
                    }
                }, 1000);
            }
        });
    }
}
