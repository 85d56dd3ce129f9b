/*
 * Shows one tab of the classification screen: a single-column vertical list of subgroups fetched
 * from classify_one_click.php for a parent id that ClassificationFragment passes to getdata.
 * initParams builds the RecyclerView with an adapter over the list of a freshly constructed bean.
 * Each successful response replaces both classListBean and the adapter's list, so the rows shown
 * and the data read on click stay the same list. Tapping a row opens ClassifiRoomListActivity with
 * the row's name, id and type "1".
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
import com.rennefen.jiuta.adapter.ClassifiCategoryAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.ClassListBean;
import com.rennefen.jiuta.ui.activity.ClassifiRoomListActivity;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

public class ClassifCategoryFragment extends BaseFragment{
    private RecyclerView mClassificationLv;

    private ClassifiCategoryAdapter categoryAdapter;
    /**
     * Starts as a freshly constructed bean so initParams has a list to hand the adapter before any
     * response arrives; onSuccess swaps in the parsed bean.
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
        // The adapter receives the initial bean's list; later data reaches it only through the
        // direct assignment to its list field in onSuccess.
        categoryAdapter  = new ClassifiCategoryAdapter(mContext,classListBean.getClassify());
        mClassificationLv.setAdapter(categoryAdapter);

        //RecyclerView的Item的点击事件
        categoryAdapter.setOnItemClickListener(new ClassifiCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent mIntent =new Intent(mContext,ClassifiRoomListActivity.class);
                // The position comes from the adapter, and after onSuccess the adapter's list is
                // this same getClassify() list, so both index the same entries.
                mIntent.putExtra("name",classListBean.getClassify().get(position).getClassname());
                // Type "1" marks a category entry; the room and style tabs send "2" for the same
                // activity.
                mIntent.putExtra("type","1");
                mIntent.putExtra("id",classListBean.getClassify().get(position).getId());
                startActivity(mIntent);
            }
        });
    }
    /**
     * Called by ClassificationFragment with the id of the "类别" group; the callback touches
     * categoryAdapter, so initParams must already have created it.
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
                                // Reassigning the bean before the adapter keeps the click handler,
                                // which reads classListBean, pointing at the list the adapter will
                                // display.
                                classListBean= JSON.parseObject(my, ClassListBean.class);
                                Log.d("devtag",classListBean.getMsg());
                                categoryAdapter.list=classListBean.getClassify();
                                categoryAdapter.notifyDataSetChanged();

                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Only a toast is shown; the list keeps whatever it showed before.
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }

                        });
    }

    @Override
    public void onClick(View v) {

    }


}
