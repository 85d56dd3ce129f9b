/*
 * Binds one industry name per child row, and on tap returns it as the "industry" extra in a
 * RESULT_OK result, then closes the hosting screen. The context given to the constructor must be
 * an IndustryActivity, since the click handler casts it to that class.
 */
package com.rennefen.jiuta.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ChooessIndustryBean;
import com.rennefen.jiuta.holder.CommonBaseHolder;
import com.rennefen.jiuta.ui.activity.IndustryActivity;
import com.rennefen.jiuta.ui.activity.PersonDataEditActivity;

import java.util.List;

public class IndustryAdapter extends CommonBaseAdapter<ChooessIndustryBean.InBean> {
    private Context context;
    /**
     * These fields are overwritten on each convert call and so hold only the most recently bound
     * row's views.
     */
    private TextView industryChildTv;
    private LinearLayout industryChildLl;

    public IndustryAdapter(Context context, List<ChooessIndustryBean.InBean> mList, int mLayout) {
        super(context, mList, mLayout);
        this.context = context;
    }

    @Override
    public void convert(CommonBaseHolder holder, final ChooessIndustryBean.InBean inBean) {
        industryChildTv = (TextView) holder.getView(R.id.industryChildTv);
        industryChildLl = (LinearLayout) holder.getView(R.id.industryChildLl);
        industryChildTv.setText(inBean.getTitle());
        industryChildLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent only carries the result back to the caller; the activity is closed,
                // not started.
                Intent intent = new Intent(context, PersonDataEditActivity.class);
                intent.putExtra("industry", inBean.getTitle());
                ((IndustryActivity)context).setResult(Activity.RESULT_OK, intent);
                ((IndustryActivity)context).finish();
            }
        });
    }

}
