/*
 * Lists the user's own reviews and offers a multi-select delete mode. getdata posts userId to
 * my_evaluate.php behind a loading dialog and replaces the adapter's list. The edit menu item
 * toggles fla, which shows or hides the footer and passes the same visibility to the adapter
 * through isvilibi. The select-all row flips every item's select flag. The submit button or the
 * adapter's balance callback sends the selected ids to del_more.php, then getdata reloads the
 * list.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.MyEvaluateAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.MyEvaluateBean;
import com.rennefen.jiuta.ui.view.Balance;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

/**
 * desc: 我的评论界面
 */

public class MyEvaluateActivity extends BaseActivity implements Balance {
    private TextView tv_title;
    private RelativeLayout rl_foot;
    private RecyclerView rlv_data;
    private MyEvaluateBean data = new MyEvaluateBean();
    private MyEvaluateAdapter adapter;
    private CheckBox cb_selectall;
    private LinearLayout ll_selectall;
    private Button submitOrderBtn;
    /**
     * true means edit mode is off, so the first press of the edit item turns it on.
     */
    private boolean fla = true;

    @Override
    public void initVariable() {
        // toolbar comes from BaseActivity and is tinted before the layout loads.
        toolbar.setBackgroundResource(R.color.edit_bg);

    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myhistory_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的评论");
        // The request is asynchronous, and its callback writes adapter.list and cb_selectall,
        // which are set up further down in this method.
        getdata();
        rl_foot = (RelativeLayout) findViewById(R.id.rl_foot);
        // The footer with select-all and delete stays hidden until edit mode is switched on.
        rl_foot.setVisibility(View.GONE);
        rlv_data = (RecyclerView) findViewById(R.id.rlv_data);

        // 创建了一个可以垂直或水平移动的网格列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // 设置评论信息列表
        rlv_data.setLayoutManager(gridLayoutManager);
        // The initial list is whatever the freshly built bean returns from getComment; getdata
        // later replaces it.
        adapter = new MyEvaluateAdapter(this, data.getComment(), this);
        rlv_data.setAdapter(adapter);

        cb_selectall = (CheckBox) findViewById(R.id.cb_selectall);
        ll_selectall = (LinearLayout) findViewById(R.id.ll_selectall);
        ll_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle uses the view's selected state, not its checked state, so the
                // background image is swapped by hand to match.
                if (cb_selectall.isSelected()) {
                    cb_selectall.setSelected(false);
                    cb_selectall.setBackgroundResource(R.mipmap.picture_unselected);
                    selectall(false);
                } else {
                    cb_selectall.setSelected(true);
                    cb_selectall.setBackgroundResource(R.mipmap.pictures_selected);
                    selectall(true);
                }
            }
        });
        submitOrderBtn = (Button) findViewById(R.id.submitOrderBtn);
        submitOrderBtn.setOnClickListener(this);
    }

    /**
     * Sets the same flag on every item and redraws the list. When the list is null it does
     * nothing.
     */
    public void selectall(boolean fal) {
        if (adapter.list != null) {
            for (int i = 0; i < adapter.list.size(); i++) {
                adapter.list.get(i).setSelect(fal);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.newedit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: on the first press fla goes from true to false and the footer appears. On the
        // second press the footer hides, and the select-all box and every item flag are cleared,
        // so nothing stays selected outside edit mode.
        if (item.getItemId() == R.id.action_edit) {
            if (fla) {
                fla = false;
                rlvVisibility(View.VISIBLE);
                // 点击了删除按钮
            } else {
                fla = true;
                rlvVisibility(View.GONE);
                cb_selectall.setSelected(false);
                cb_selectall.setBackgroundResource(R.mipmap.picture_unselected);
                selectall(false);
                // 点击了取消
            }
        }
        // Returns the superclass result for every item, action_edit included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The argument is a View visibility constant, applied to the footer and copied to the adapter
     * as isvilibi.
     */
    public void rlvVisibility(int fla) {
        rl_foot.setVisibility(fla);
        adapter.isvilibi = fla;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitOrderBtn://删除
                getdatatwo();
                break;
        }
    }


    @Override
    public void balance() {
        getdatatwo();
    }

    /**
     * del and refresh from Balance are left as no-ops here.
     */
    @Override
    public void del(int i, int id, String content) {

    }

    @Override
    public void refresh() {

    }

    public void getdata() {
        // Declared final so that both callbacks can cancel it.
        final LoadingDialog dialogtwo = new LoadingDialog(this);
        dialogtwo.showDialog();

        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "my_evaluate.php")
                                .addParam("uid", userId)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("liurui", result);
                                // The loading dialog is cancelled in both callbacks.
                                dialogtwo.cancel();
                                data = JSON.parseObject(result, MyEvaluateBean.class);
                                // Replaces the list wholesale, so all select flags and the
                                // select-all box start over from the new response.
                                adapter.list = data.getComment();
                                cb_selectall.setSelected(false);
                                cb_selectall.setBackgroundResource(R.mipmap.picture_unselected);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                dialogtwo.cancel();
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }

                        });
    }

    /**
     * Builds ids by walking adapter.list: selected items with ids 4, 9 and 12 give "4,9,12". With
     * no selected item, or an empty or null list, ids stays null and the request is still sent.
     */
    public void getdatatwo() {
        String ids = null;
        //遍历有选中的id
        if (adapter.list != null && adapter.list.size() > 0) {
            for (int i = 0; i < adapter.list.size(); i++) {
                if (adapter.list.get(i).isSelect()) {
                    if (ids == null) {
                        ids = adapter.list.get(i).getId();
                    } else {
                        ids = ids + "," + adapter.list.get(i).getId();
                    }
                }

            }
        }
        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "del_more.php")
                                .addParam("uid", userId)
                                .addParam("ids", ids)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();

                                Log.d("liurui", result);
                                // On success the list is fetched again, which also resets every
                                // selection flag.
                                getdata();
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // On failure the list and the selections are left as they are, and
                                // only the response detail is shown as a toast.
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }

                        });
    }
}
