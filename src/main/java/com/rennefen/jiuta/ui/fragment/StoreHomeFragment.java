/*
 * Shows a store's home page from one network request. initParams reads the "storeId" argument,
 * binds the recommend text, banner image and list views, and posts a non-blank id to the shop
 * index endpoint. The response yields a banner URL, a flag, a message and an item list. A flag of
 * "1" with a non-empty list fills a two-column grid; any other outcome toasts the message and
 * hides the recommend text. mList is set in the response callback and only then read by
 * initNewTypeData.
 */
package com.rennefen.jiuta.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.NewTypeListAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.NewTypeBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.NewTypeListFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

/**
 * 首页
 */
public class StoreHomeFragment extends BaseFragment{
    //获取首页部分----
    private String STOREHOME_ACTION = "shop_index.php";

    /**
     * Store id taken from the fragment arguments and sent as the "id" request parameter.
     */
    private String storeId;
    private TextView mStoreRecommendTv;
    private ImageView mStoreReommendIv;
    private RecyclerView mStoreReommendRv;
    private NewTypeListAdapter newTypeListAdapter;
    /**
     * Items parsed from the latest response and handed to the grid adapter.
     */
    private List<NewTypeBean> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_storehome_layout;
    }

    @Override
    protected void initParams(View view, Bundle savedInstanceState) {
        // Assumes the fragment was created with an arguments bundle; a missing key gives null,
        // which the blank check below treats as no request.
        storeId = getArguments().getString("storeId");
        mStoreRecommendTv = (TextView) view.findViewById(R.id.storeRecommendTv);
        mStoreReommendIv = (ImageView) view.findViewById(R.id.storeReommendIv);
        mStoreReommendRv = (RecyclerView) view.findViewById(R.id.storeReommendRv);
        mStoreReommendRv.setHasFixedSize(true);
        // Stops the list from dispatching nested scroll events to its parent.
        mStoreReommendRv.setNestedScrollingEnabled(false);
        // With a blank or null id no request is made and the views stay empty.
        if(StringUtil.isNotBlankAndEmpty(storeId)){
            getStoreHomeData(storeId);
        }
    }

    @Override
    public void onClick(View v) {

    }
    private void getStoreHomeData(String id) {
        // The id goes as the form parameter "id" to BASE_URL plus STOREHOME_ACTION, and the
        // results arrive in the callback below.
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + STOREHOME_ACTION)
                                .addParam("id", id)
                                .build(), new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String result = info.getRetDetail();
                                Log.i("getStoreHomeData----", result);
                                String commonFunction = CommonFunction.getInstance().getCommonFunction(result);
                                String commonService = CommonFunction.getInstance().getCommonService(result);
                                String bannerImg = CommonFunction.getInstance().getStoreHomeBanner(result);
                                mList = NewTypeListFunction.getInstance().getNewTypeList(result);
                                // A blank banner URL leaves the image view unchanged; a failed
                                // load shows the no-content banner.
                                if(StringUtil.isNotBlankAndEmpty(bannerImg)) {
                                    Picasso.with(mContext).load(bannerImg)
                                            .error(R.mipmap.bg_banner_nocontent).into(mStoreReommendIv);
                                }
                                // Only a flag equal to "1" together with at least one item shows
                                // the grid; both other paths toast commonService and hide the
                                // recommend heading.
                                if(commonFunction.equals("1")){
                                    if(mList!=null&&mList.size()>0) {
                                        //有新品上
                                        initNewTypeData();
                                    }else{
                                        //没有商品
                                        ToastUtil.showToast(mContext, commonService, false);
                                        mStoreRecommendTv.setVisibility(View.GONE);
                                    }
                                }else{
                                    ToastUtil.showToast(mContext, commonService, false);
                                    mStoreRecommendTv.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // A failure shows a retry toast and leaves the views as they were.
                                ToastUtil.showToast(mContext, "网络获取失败，请重试", false);
                            }
                        });
    }
    /**
     * 获取新鲜款式
     */
    private void initNewTypeData() {
        // A new adapter is built from mList on each successful response and set on a grid with two
        // columns per row.
        newTypeListAdapter = new NewTypeListAdapter(mContext,mList);
        //设置的是跨列的模式
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        mStoreReommendRv.setLayoutManager(gridLayoutManager);
        mStoreReommendRv.setAdapter(newTypeListAdapter);
    }

}
