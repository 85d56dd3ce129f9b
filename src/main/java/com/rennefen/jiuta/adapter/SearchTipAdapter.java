/*
 * Binds the title of each search recommendation bean into the textview of its row, through the
 * convert hook of CommonBaseAdapter.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.SearchRecommendBean;
import com.rennefen.jiuta.holder.CommonBaseHolder;

import java.util.List;

/**
 * 项目：JiuTa
 * 描述：搜索提示适配器
 */

public class SearchTipAdapter extends CommonBaseAdapter<SearchRecommendBean.ReBean> {
    private TextView textview;
    private Context context;

    public SearchTipAdapter(Context context, List<SearchRecommendBean.ReBean> strings, int layoutId) {
        super(context, strings, layoutId);
        this.context = context;
    }

    @Override
    public void convert(CommonBaseHolder holder, SearchRecommendBean.ReBean bean) {
        // The view is looked up from the holder on every bind, and the field keeps only the
        // TextView of the last row bound.
        textview = holder.getView(R.id.textview);
        textview.setText(bean.getTitle());

    }
}
