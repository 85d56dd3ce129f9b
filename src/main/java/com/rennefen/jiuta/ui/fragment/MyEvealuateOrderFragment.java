/*
 * Shows one user's orders of type 4 as a scrolling list. getdata posts the user id and type "4" to
 * my_order.php, parses the JSON reply into a MyOrder with fastjson, and builds a single-column
 * vertical RecyclerView backed by MyOrderAdapter. initParams only binds the RecyclerView, so
 * getdata can run only after the view has been created; nothing in this class calls it.
 */
package com.rennefen.jiuta.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.MyOrderAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.MyOrder;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

public class MyEvealuateOrderFragment extends BaseFragment {
    private RecyclerView rlv_data;
    private MyOrderAdapter adapter;
    /**
     * Starts as an empty MyOrder and is replaced by the parsed reply on each successful request.
     */
    private MyOrder data=new MyOrder();


    @Override
    protected void initParams(View parentView, Bundle savedInstanceState) {
        rlv_data = (RecyclerView)parentView.findViewById(R.id.rlv_data);

    }

    /**
     * A loading dialog is shown on the given context before the request, and both callbacks cancel
     * it, so it closes whether the request succeeds or fails.
     */
    public void getdata(Context context,final String userid) {
        final LoadingDialog dialog=new LoadingDialog(context);
        dialog.showDialog();
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL+"my_order.php")
                                .addParam("uid",userid)
                                .addParam("type","4")
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("order_debug", result);
                                dialog.cancel();
                                // The layout manager and adapter are rebuilt on every success, so
                                // a second call replaces the list instead of adding to it.
                                data = JSON.parseObject(result, MyOrder.class);
                                // A GridLayoutManager with a span count of 1 lays items out as a
                                // plain one-column list.
                                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);    //上下滑动
                                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                                rlv_data.setLayoutManager(layoutManager);
                                // The userid and the 4 passed here match the uid and type
                                // parameters sent in the request.
                                adapter = new MyOrderAdapter(getContext(), data.getList(),userid,4);
                                rlv_data.setAdapter(adapter);

                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                dialog.cancel();
                                // On failure the library's error detail is shown as the toast
                                // text, and the list keeps whatever it showed before.
                                ToastUtil.showToast(mContext,info.getRetDetail(),false);

                            }
                        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myorder_layout;
    }

    @Override
    public void onClick(View v) {

    }
}
