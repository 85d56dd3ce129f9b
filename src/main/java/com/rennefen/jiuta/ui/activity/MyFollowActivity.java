/*
 * Shows the shops the user follows and lets the user unfollow one. getdata posts userId to
 * my_focus.php and swaps the parsed shop list into the adapter. The activity is passed to the
 * adapter as its MyFollowView. cancel with a shop id posts cancel_focus.php, and on success
 * reloads the whole list through getdata.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.MyFollowAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.MyFollow;
import com.rennefen.jiuta.ui.view.MyFollowView;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.mob.MobSDK;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

/*
* desc:我的关注界面
* */
public class MyFollowActivity extends BaseActivity implements MyFollowView{
    private RelativeLayout top_toolbar_Rl;
    private MyFollowAdapter adapter;
    private RecyclerView rlv_data;
    /**
     * A freshly built bean, so the adapter starts with whatever getShop returns before the first
     * response replaces it.
     */
    private MyFollow data = new MyFollow();
    @Override
    public void initVariable() {
        // toolbar comes from BaseActivity and is tinted before the layout loads.
        toolbar.setBackgroundResource(R.color.edit_bg);
    }
    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myfollow_layout);
        // The request is asynchronous, and its callback writes adapter.list, which is created a
        // few lines below.
        getdata();
        rlv_data = (RecyclerView) findViewById(R.id.rlv_data);
// 创建了一个可以垂直或水平移动的网格列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MobSDK.getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
// 设置内容展示列表
        rlv_data.setLayoutManager(gridLayoutManager);
        // Both the adapter and the layout manager take their context from MobSDK.getContext(), not
        // from this activity. Passing this registers the activity as the adapter's MyFollowView.
        adapter = new MyFollowAdapter(MobSDK.getContext(), data.getShop(),this);
        rlv_data.setAdapter(adapter);

    }
    @Override
    public void onClick(View v) {
    }



    /**
     * Parses the reply into a new MyFollow and points the adapter at its shop list. On failure the
     * response detail is shown as a toast and the current list stays.
     */
    public void getdata() {

        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"my_focus.php")
                                .addParam("uid",userId)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("liurui",result);
                                data = JSON.parseObject(result, MyFollow.class);
                                adapter.list = data.getShop();
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }

                        });

    }
    /**
     * Sends the shop id together with the user id. A failure shows a toast and leaves the list
     * unchanged.
     */
    public void getdatatwo(String sid) {

        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"cancel_focus.php")
                                .addParam("sid",sid)
                                .addParam("uid",userId)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();

                                Log.d("liurui",result);
                                // The list is reloaded from the server, not edited locally, so the
                                // rows always reflect the server's state after an unfollow.
                                getdata();
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }

                        });

    }

    @Override
    public void cancel(String sid) {
        getdatatwo(sid);
    }
}
