/*
 * Lists industries to choose from. toLoad sets up the RecyclerView with a linear layout and a
 * divider, then posts to the industry endpoint. On success, IndustryFuntion parses the response
 * text into a list, and initListData wraps that list in a new IndustryRecyclerAdapter. On failure,
 * only a retry toast appears and the RecyclerView stays without an adapter.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.IndustryRecyclerAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.ChooessIndustryBean;
import com.rennefen.jiuta.function.IndustryFuntion;
import com.rennefen.jiuta.ui.widget.RvDividerItemDecoration;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.List;

/**
 * 选择行业
 */

public class IndustryActivity extends BaseActivity {
    private RecyclerView mIndustryRv;
    private String INDUSTRY_ACTION = "industry.php";
    private IndustryRecyclerAdapter industryRecyclerAdapter;
    /**
     * Set only by a successful response, so it is null until then and replaced on each load.
     */
    private List<ChooessIndustryBean> industryBeanList;

    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("行业选择");
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_industry_layout);
        mIndustryRv = (RecyclerView) findViewById(R.id.industryRv);
        mIndustryRv.setLayoutManager(new LinearLayoutManager(mContext));
        // Fixed size tells RecyclerView that changes to the items will not change the list's own
        // size, so it can skip a full relayout.
        mIndustryRv.setHasFixedSize(true);
        mIndustryRv.addItemDecoration(new RvDividerItemDecoration(IndustryActivity.this, 1));
        getIndustryData();
    }

    /**
     * 得到行业选择数据
     */
    private void getIndustryData() {
        // No parameters are sent, so the request is just the URL. The result arrives in the
        // callback, which means toLoad returns before any data is present.
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + INDUSTRY_ACTION)
                        .build(), new Callback(){
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        Log.i("getIndustryData---", result);
                        industryBeanList = IndustryFuntion.getInstance()
                                .getIndustryList(result);
                        for (int i = 0; i < industryBeanList.size(); i++) {
                        }
                        // Each successful load builds a fresh adapter instead of updating the
                        // existing one.
                        initListData();
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                    }
                });
    }

    private void initListData() {
        industryRecyclerAdapter = new IndustryRecyclerAdapter(mContext, industryBeanList);
        mIndustryRv.setAdapter(industryRecyclerAdapter);
    }

    @Override
    public void onClick(View v) {

    }

}
