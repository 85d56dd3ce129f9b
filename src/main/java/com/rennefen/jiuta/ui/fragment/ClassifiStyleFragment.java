/*
 * Shows the style tab of the classification screen: a single-column list of subgroups loaded from
 * classify_one_click.php for an id passed to getdata. ClassificationFragment calls getdata once
 * for every group whose name is neither "空间" nor "类别". If several groups fall in that case, each
 * starts its own request, and the last response to arrive is the one shown. A tap opens
 * ClassifiRoomListActivity with the entry's name, id and type "2".
 */
package com.rennefen.jiuta.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.ClassifiSytleAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.ClassListBean;
import com.rennefen.jiuta.ui.activity.ClassifiRoomListActivity;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

public class ClassifiStyleFragment extends BaseFragment{
    private RecyclerView mClassificationLv;
    private ClassifiSytleAdapter styleAdapter;
    /**
     * Replaced wholesale by each response; the click handler reads it, so it must always hold the
     * list the adapter shows.
     */
    private ClassListBean classListBean=new ClassListBean();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classificationlist_layout;
    }

    @Override
    protected void initParams(View parentView, Bundle savedInstanceState) {
        mClassificationLv=(RecyclerView)parentView.findViewById(R.id.classificationLv);
        GridLayoutManager manager=new GridLayoutManager(mContext,1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mClassificationLv.setLayoutManager(manager);
        styleAdapter = new ClassifiSytleAdapter(mContext,classListBean.getClassify());
        mClassificationLv.setAdapter(styleAdapter);
        //RecyclerView的Item的点击事件
        styleAdapter.setOnItemClickListener(new ClassifiSytleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent mIntent =new Intent(mContext,ClassifiRoomListActivity.class);
                mIntent.putExtra("name",classListBean.getClassify().get(position).getClassname());
                // Same type value as the room tab; only the category tab sends "1".
                mIntent.putExtra("type","2");
                mIntent.putExtra("id",classListBean.getClassify().get(position).getId());
                startActivity(mIntent);

            }
        });
    }
    /**
     * Posts the given parent id; styleAdapter must exist from initParams before the callback runs.
     */
    public void getdata(String id) {
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"classify_one_click.php")
                                .addParam("id",id)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String my = info.getRetDetail();
                                classListBean=JSON.parseObject(my,ClassListBean.class);
                                // Logs the server's msg field under the shared "devtag" tag.
                                Log.d("devtag",classListBean.getMsg());
                                // Points the adapter at the new list, then notifyDataSetChanged
                                // redraws every row, because no per-item change is tracked.
                                styleAdapter.list=classListBean.getClassify();
                                styleAdapter.notifyDataSetChanged();
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Failure leaves the current list in place and shows the server's
                                // detail text.
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }

                        });
    }

    @Override
    public void onClick(View v) {
    }
}
