/*
 * Shows the user's notices as a vertical list that is loaded on opening and reloaded by pulling
 * down. toLoad binds the views, sets the list layout and the refresh listener, and then makes the
 * first request. getNoticeData posts the user id to the notice endpoint. Its callback either
 * rebuilds the adapter through initNoticeData or shows the server's message as a toast. Both
 * callback paths cancel the loading dialog and turn the refresh spinner off.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.NoticeAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.NoticeBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.NoticeFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 */

public class NoticeActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mNoticeRv;
    private Intent intent;
    /**
     * Holds the notices of the latest successful reply; each reload replaces it rather than adding
     * to it.
     */
    private List<NoticeBean> noticeBeanList;
    private NoticeAdapter noticeAdapter;
    /**
     * Path joined to ConstantsUtil.BASE_URL to form the notice request URL.
     */
    private String NOTICE_ACTION = "message.php";@Override
    public void initVariable() {



    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mNoticeRv = (RecyclerView) findViewById(R.id.noticeRv);

        // A span count of 1 makes the grid behave as a list of full-width rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,1);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mNoticeRv.setLayoutManager(gridLayoutManager);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.appcolor,R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner showing until one of the callbacks in getNoticeData turns it
                // off.
                mSwipeRefreshLayout.setRefreshing(true);
                getNoticeData();
            }
        });

        // The first load happens without a pull, so the list fills as soon as the screen opens.
        getNoticeData();
    }

    private void getNoticeData(){
        // Sends uid as a POST parameter asynchronously, so the result arrives later in one of the
        // two callbacks.
        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + NOTICE_ACTION)
                                .addParam("uid",userId)
                                .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        String data = info.getRetDetail();
                        Log.i("getNoticeData---",data);
                        // Both values come from the same reply: function tells success from
                        // failure, and service carries the text shown when it fails.
                        String function = CommonFunction.getInstance().getCommonFunction(data);
                        String service = CommonFunction.getInstance().getCommonService(data);
                        // Only "1" counts as success. Any other value shows the service text and
                        // leaves the list on screen as it was.
                        if (function.equals("1")){
                            noticeBeanList = NoticeFunction.getInstance().getNoticeList(data);
                            // A reply without notices empties the list, so removed notices
                            // do not stay on screen.
                            if (noticeBeanList==null){
                                noticeBeanList = new ArrayList<>();
                            }
                            initNoticeData();
                        } else {
                            ToastUtil.showToast(mContext,service,false);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showToast(mContext,info.getRetDetail(),false);
                    }
                });
    }

    private void initNoticeData(){
        // A new adapter is built over the current list on every reload instead of updating the old
        // one, so the whole list is bound again.
        noticeAdapter = new NoticeAdapter(mContext,noticeBeanList);
        mNoticeRv.setAdapter(noticeAdapter);
    }




    @Override
    public void onClick(View v) {

    }

}
