/*
 * Renders each BestBean as a titled section holding a horizontal strip of its goods, and opens the
 * matching screen when a good or the section header is tapped. CommonBaseAdapter calls convert
 * once per row, and each call rebuilds the nested RecyclerView's layout manager and a new
 * SeriesListAdapter. The city given to the constructor is passed on with every header tap.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.BestBean;
import com.rennefen.jiuta.holder.CommonBaseHolder;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.activity.SeriesListActivity;

import java.util.List;

public class BestAdapter extends CommonBaseAdapter<BestBean> {
    private LinearLayout mSeriesAllLl;
    private TextView seriesNameTv;
    private RecyclerView mBestRv;
    private List<BestBean.GoodsBean> goodsBeanList;
    private SeriesListAdapter mAdapter;
    private Context context;
    private Intent intent;
    private String title;
    private String id;
    private String address;


    public BestAdapter(Context context, String address, List<BestBean> list, int layoutResId) {
        super(context, list, layoutResId);
        this.context = context;
        this.address = address;
    }

    @Override
    public void convert(CommonBaseHolder holder, final BestBean bestBean) {
        // These fields are overwritten on every convert call, so they only ever refer to the row
        // bound most recently.
        mSeriesAllLl = (LinearLayout) holder.getView(R.id.seriesAllLl);
        seriesNameTv = (TextView) holder.getView(R.id.seriesNameTv);
        mBestRv = (RecyclerView) holder.getView(R.id.bestHorRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBestRv.setLayoutManager(layoutManager);
        seriesNameTv.setText(bestBean.getTitle());
        goodsBeanList = bestBean.getGoods();
        mAdapter = new SeriesListAdapter(context, goodsBeanList);
        mBestRv.setAdapter(mAdapter);
        // The click handlers read the final bestBean parameter rather than the shared fields, so
        // each row opens its own goods and series even after other rows have been bound.
        mAdapter.setOnItemClickListener(new SeriesListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                intent = new Intent(context, CommodityDetailActivity.class);
                // postion indexes the bean's goods list, the same list the strip's adapter was
                // given.
                intent.putExtra("id", bestBean.getGoods().get(postion).getId());
                context.startActivity(intent);
            }
        });
        mSeriesAllLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, SeriesListActivity.class);
                intent.putExtra("city", address);
                intent.putExtra("bestId", bestBean.getId());
                intent.putExtra("title", bestBean.getTitle());
                context.startActivity(intent);
            }
        });

    }
}
