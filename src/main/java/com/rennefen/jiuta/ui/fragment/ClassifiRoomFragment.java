/*
 * Shows the room tab of the classification screen: a single-column list of subgroups loaded from
 * classify_one_click.php for the parent id ClassificationFragment passes in. It shares a
 * LoadingDialog with ClassificationFragment, which shows the dialog before either request starts.
 * getdata cancels the dialog when its own request succeeds or fails. Each response replaces
 * classListBean and the adapter's list together, so click positions match the shown rows. A tap
 * opens ClassifiRoomListActivity with the entry's name, id and type "2".
 */
package com.rennefen.jiuta.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.ClassifiRoomAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.ClassListBean;
import com.rennefen.jiuta.ui.activity.ClassifiRoomListActivity;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

/**
 * ValidFragment suppresses the lint check that fragments have only a default constructor, because
 * this one takes the dialog as an argument.
 */
@SuppressLint ("ValidFragment")
public class ClassifiRoomFragment extends BaseFragment {
    private RecyclerView mClassificationLv;
    // Holds ClassificationFragment's dialog instance rather than a new one, so cancelling it here
    // closes the dialog shown on the parent screen.
    public LoadingDialog loadingDialog;
    private ClassifiRoomAdapter roomAdapter;
    private ClassListBean classListBean=new ClassListBean();
    // Receives the loading dialog that ClassificationFragment shows. This fragment cancels it when
    // its request ends; ClassificationFragment does only if the groups fail to load.
    public ClassifiRoomFragment(LoadingDialog dialog){
        loadingDialog=dialog;
    }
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
        // Built over the initial bean's list; responses replace the adapter's list field directly.
        roomAdapter=new ClassifiRoomAdapter(mContext,classListBean.getClassify());
        mClassificationLv.setAdapter(roomAdapter);
        //RecyclerView的Item的点击事件
        roomAdapter.setOnItemClickListener(new ClassifiRoomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent mIntent =new Intent(mContext,ClassifiRoomListActivity.class);
                mIntent.putExtra("name",classListBean.getClassify().get(position).getClassname());
                // Sends the same type "2" as the style tab, so the activity cannot tell room
                // entries from style entries by type.
                mIntent.putExtra("type","2");
                mIntent.putExtra("id",classListBean.getClassify().get(position).getId());
                startActivity(mIntent);

            }
        });
    }
    // Receives the id of the "空间" group from ClassificationFragment's group loop; needs initParams
    // to have run so roomAdapter exists.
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
                                    roomAdapter.list=classListBean.getClassify();
                                    roomAdapter.notifyDataSetChanged();
                                    // The dialog closes only after the new list is handed to the
                                    // adapter, so the spinner covers the whole load.
                                    loadingDialog.cancel();
                                }
                                @Override
                                public void onFailure(HttpInfo info) throws IOException {
                                    // Cancelled before the toast so the message is not hidden
                                    // behind the dialog.
                                    loadingDialog.cancel();
                                    ToastUtil.showToast(mContext, info.getRetDetail(), false);
                                }

                            });
    }

    @Override
    public void onClick(View v) {

    }


}
