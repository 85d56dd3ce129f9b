/*
 * Loads a store's data from shop.php using the storeId argument and turns it into a map through
 * StoreFunction. When that map's "shopgoods" entry is a non-empty list, it shows those goods in a
 * one-column list, and tapping a row opens CommodityDetailActivity with that good's id. The
 * adapter is created only after a successful non-empty response, so until then the RecyclerView
 * has none. The request runs once, from initParams.
 */
package com.rennefen.jiuta.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.StoreGoodsAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.StoreBean;
import com.rennefen.jiuta.function.StoreFunction;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class StoreAllGoodsFragment extends BaseFragment {

    private RecyclerView mStoreGoodsRv;
    private StoreGoodsAdapter storeGoodsAdapter;
    private Intent intent;
    private String storeId;
    /**
     * Endpoint name appended to BASE_URL; StoreEvaluateFragment posts to the same "shop.php" with
     * the same sid.
     */
    private String SOTRE_ACTION = "shop.php";
    private int page = 1;
    /**
     * Result of the last parse; read only inside the success callback.
     */
    private Map<String, Object> storeData;
    private List<StoreBean.ShopgoodsBean> shopgoodsBeanList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_storegoods_layout;
    }

    @Override
    protected void initParams(View view, Bundle savedInstanceState) {
        // The fragment must be created with arguments carrying "storeId"; without a Bundle,
        // getArguments returns null and this line throws.
        storeId = getArguments().getString("storeId");
        mStoreGoodsRv = view.findViewById(R.id.storegoodsRv);
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(mContext, 1);
        staggeredGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mStoreGoodsRv.setLayoutManager(staggeredGridLayoutManager);

        getStoreGoodsData();
    }

    @Override
    public void onClick(View v) {

    }

    private void getStoreGoodsData(){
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
                        Log.i("getStoreGoodsData---", result);
                        storeData = StoreFunction.getInstance().getStoreAllData(result);
                        // A null or empty map, or a missing or empty goods list, leaves the screen
                        // without an adapter and gives no message.
                        if (storeData != null  && storeData.size() > 0){
                            // The cast checks only that the value is a List; element types are not
                            // checked until the adapter or click handler uses them.
                            shopgoodsBeanList = (List<StoreBean.ShopgoodsBean>)storeData.get("shopgoods");
                            if (shopgoodsBeanList != null && shopgoodsBeanList.size() > 0){
                                initCustom();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);
                    }
                }
        );
    }

    /**
     * Each successful response builds a new adapter and listener. The listener reads
     * shopgoodsBeanList at tap time, so the position indexes whatever list the field holds then.
     */
    private void initCustom(){
        storeGoodsAdapter = new StoreGoodsAdapter(mContext, shopgoodsBeanList);
        mStoreGoodsRv.setAdapter(storeGoodsAdapter);

        storeGoodsAdapter.setOnItemClickListener(new StoreGoodsAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // A new Intent is created per tap and kept in the field; the good's id is its only
                // extra.
                intent = new Intent(mContext, CommodityDetailActivity.class);
                intent.putExtra("id",shopgoodsBeanList.get(postion).getId());
                startActivity(intent);
            }
        });
    }
}
