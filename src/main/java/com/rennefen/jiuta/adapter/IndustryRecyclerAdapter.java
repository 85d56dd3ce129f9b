/*
 * Shows industry groups, each row with a group title and a non-scrolling list of that group's
 * child industries. Each child list gets its own IndustryAdapter, which handles picking an
 * industry.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ChooessIndustryBean;
import com.rennefen.jiuta.ui.widget.ScrollDisenableListView;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.List;

public class IndustryRecyclerAdapter extends RecyclerView.Adapter<IndustryRecyclerAdapter.ViewHolder>{
    private Context context;
    private List<ChooessIndustryBean> mList;
    /**
     * Overwritten on every bind, so it holds only the most recently created child adapter.
     */
    private IndustryAdapter industryAdapter;


    public IndustryRecyclerAdapter(Context context, List<ChooessIndustryBean> mList) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, then scaled for the screen size.
        View view = View.inflate(parent.getContext(), R.layout.item_industrygroup_layout, null);
        SupportMultipleScreensUtil.scale(view);
        return  new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChooessIndustryBean bean = mList.get(position);
        holder.industryTv.setText(bean.getTitle());
        // A new child adapter is made per bind, so a recycled row shows the current group's child
        // entries.
        industryAdapter = new IndustryAdapter(context, mList.get(position).getIn(), R.layout.item_industrychild_layout);
        holder.industryLv.setAdapter(industryAdapter);


    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView industryTv;
        ScrollDisenableListView industryLv;

        public ViewHolder(View itemView) {
            super(itemView);
            industryTv = itemView.findViewById(R.id.industryTv);
            industryLv = itemView.findViewById(R.id.industryLv);
        }
    }
}
