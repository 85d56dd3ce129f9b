/*
 * Shows a user's orders of type "2": getdata posts the user id and that type to my_order.php while
 * a LoadingDialog is shown. Each success parses a MyOrder and attaches a fresh single-column
 * layout manager and MyOrderAdapter to rlv_data, which initParams must have found first. The same
 * type value 2 is passed to the adapter. On failure the dialog closes and the server's detail text
 * is shown as a toast.
 */
package com.rennefen.jiuta.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

public class MyDeliverOrderFragment extends BaseFragment {
    private RecyclerView rlv_data;
    private MyOrderAdapter adapter;
    /**
     * Replaced by each parsed response; its initial value is never displayed.
     */
    private MyOrder data = new MyOrder();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myorder_layout;
    }

    @Override
    protected void initParams(View parentView, Bundle savedInstanceState) {
        rlv_data = (RecyclerView)parentView.findViewById(R.id.rlv_data);
    }

    /**
     * Each call opens its own dialog on the given context and closes it when that call's request
     * ends.
     */
    public void getdata(final Context context, final String userId) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.showDialog();
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "my_order.php")
                                .addParam("uid", userId)
                                .addParam("type","2")
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {


                                String my = info.getRetDetail();
                                Log.d("devtag", my);
                                // Closing the dialog first means a parse failure below cannot
                                // leave it on screen.
                                dialog.cancel();
                                data = JSON.parseObject(my, MyOrder.class);

                                GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
                                manager.setOrientation(LinearLayoutManager.VERTICAL);
                                rlv_data.setLayoutManager(manager);
                                // The adapter's last argument, 2, repeats the request's type, so
                                // both sides use the same order type.
                                adapter = new MyOrderAdapter(getContext(),data.getList(),userId,2);
                                rlv_data.setAdapter(adapter);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Failure leaves any previously attached adapter and list in
                                // place.
                                dialog.cancel();
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }

                        });
    }

    @Override
    public void onClick(View v) {

    }
}
