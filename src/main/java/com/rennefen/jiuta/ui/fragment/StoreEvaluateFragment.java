/*
 * Posts the storeId argument as sid to shop.php, parses the reply with fastjson into
 * StoreEvaluateBean, and shows its comment entries in a one-column vertical list. Unlike
 * StoreAllGoodsFragment, the adapter is attached in initParams around a list this class owns. Each
 * response refills that list in place and then calls notifyDataSetChanged. A failure only shows a
 * toast and leaves the list as it was.
 */
package com.rennefen.jiuta.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.StoreEvaluateAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.StoreEvaluateBean;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   ：店铺评价
 * </pre>
 */
public class StoreEvaluateFragment extends BaseFragment {

    private RecyclerView rlv_data;
    private StoreEvaluateAdapter adapter;
    private String storeId;
    /**
     * Handed to the adapter at construction and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<StoreEvaluateBean.comment> list = new ArrayList<>();

    private String SOTRE_ACTION = "shop.php";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_storeevluate_layout;
    }

    @Override
    protected void initParams(View view, Bundle savedInstanceState) {
        // Requires arguments carrying "storeId"; without a Bundle, getArguments returns null and
        // this line throws.
        storeId = getArguments().getString("storeId");
        rlv_data = view.findViewById(R.id.rlv_data);
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(mContext,
                1);
        staggeredGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(staggeredGridLayoutManager);
        // The adapter is set before any data arrives, so the list starts empty rather than having
        // no adapter.
        adapter = new StoreEvaluateAdapter(mContext, list);
        rlv_data.setAdapter(adapter);

        // One request is made per view creation. Each response replaces the list.
        getStoreEvaluatesData();
    }

    @Override
    public void onClick(View v) {
    }

    private void getStoreEvaluatesData() {
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(
                        mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + SOTRE_ACTION)
                        .addParam("sid", storeId)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        Log.i("jsmith---", result);
                        StoreEvaluateBean evaluateBean = JSON.parseObject(result, StoreEvaluateBean.class);
                        // A missing comment array yields null here and leaves the list empty.
                        list.clear();
                        if (evaluateBean.getComment() != null) {
                            list.addAll(evaluateBean.getComment());
                        }
                        // Runs even when the response held no comments, so entries from an earlier
                        // response disappear from view.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // The list is not touched on failure, so earlier comments stay visible.
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);
                    }
                }
        );
    }
}
