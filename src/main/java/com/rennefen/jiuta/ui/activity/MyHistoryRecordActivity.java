/*
 * Shows either the user's footprint list (request type "1") or, with the title "我的收藏", the
 * favourites list (request type "2") in a single-column RecyclerView, and lets the user pick rows
 * and send them to be cleared. getdata posts uid and type to my_footprint.php, parses the reply
 * into a MyHistoryRecord and swaps its goods into the adapter's list. getdatatwo joins the bid of
 * every selected row into one comma-separated string, posts it to footprint_clear.php and then
 * reloads the same list type. The edit menu item shows or hides the footer with the select-all box
 * and submit button, and passes the same visibility to the adapter through isvilibi. The launching
 * intent must carry a "type" extra, because toLoad and the clear callback both call equals on it.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.rennefen.jiuta.adapter.MyHistoryRecordAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.MyHistoryRecord;
import com.rennefen.jiuta.ui.view.Balance;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

public class MyHistoryRecordActivity extends BaseActivity implements Balance {

    private Button submitOrderBtn;

    private RecyclerView rlv_data;
    private MyHistoryRecordAdapter adapter;

    /**
     * Starts as an empty bean so that data.getGoods() can be handed to the adapter before the
     * first response arrives; each response replaces the whole object.
     */
    private MyHistoryRecord data = new MyHistoryRecord();

    private TextView tv_title;

    private RelativeLayout rl_foot;
    private CheckBox cb_selectall;//全选 与反选
    private LinearLayout ll_selectall;

    /**
     * True while edit mode is off; the edit menu item flips it.
     */
    private boolean fla = true;
    private RelativeLayout top_toolbar_Rl;

    @Override
    public void initVariable() {

        //修改背景色
        toolbar.setBackgroundResource(R.color.edit_bg);
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myhistory_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // getdata starts before the adapter and cb_selectall are set up below, while its callback
        // writes to both, so this order relies on the reply coming back after toLoad has finished.
        if (!getIntent().getStringExtra("type").equals("zuji")) {
            tv_title.setText("我的收藏");
            getdata("2");
        } else {
            getdata("1");
        }
        rl_foot = (RelativeLayout) findViewById(R.id.rl_foot);
        rl_foot.setVisibility(View.GONE);
        rlv_data = (RecyclerView) findViewById(R.id.rlv_data);
        // A grid with a span count of 1 lays the rows out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MyHistoryRecordActivity.this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);

        adapter = new MyHistoryRecordAdapter(MyHistoryRecordActivity.this, data.getGoods(), this);
        rlv_data.setAdapter(adapter);

        cb_selectall = (CheckBox) findViewById(R.id.cb_selectall);
        ll_selectall = (LinearLayout) findViewById(R.id.ll_selectall);
        ll_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle state is kept in the view's selected flag, not its checked flag, and
                // the background image is swapped to match it.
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

        //底部按钮
        submitOrderBtn = (Button) findViewById(R.id.submitOrderBtn);
        submitOrderBtn.setOnClickListener(this);
    }

    /**
     * Sets every row's select flag to the given value and redraws the list; a null list is
     * skipped. The parameter hides the field of the same name, so the field is not changed here.
     */
    public void selectall(boolean fla) {
        if (adapter.list != null) {
            for (int i = 0; i < adapter.list.size(); i++) {
                adapter.list.get(i).setSelect(fla);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.newedit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_edit) {
            // Entering edit mode shows the footer. Leaving it hides the footer and clears the
            // select-all box and every row flag, so no selection is kept once edit mode ends.
            if (fla) {
                fla = false;
                rlvVisibility(View.VISIBLE);
            } else {
                fla = true;
                rlvVisibility(View.GONE);
                cb_selectall.setSelected(false);
                cb_selectall.setBackgroundResource(R.mipmap.picture_unselected);
                selectall(false);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Footer visibility and the adapter's isvilibi always receive the same View constant, so the
     * footer and the rows switch edit state together.
     */
    public void rlvVisibility(int i) {
        rl_foot.setVisibility(i);
        adapter.isvilibi = i;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitOrderBtn:
                getdatatwo();
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog is cancelled on both success and failure, so it never stays on screen
     * after the request ends.
     */
    public void getdata(String type) {

        //网络请求
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.showDialog();
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "my_footprint.php")
                                .addParam("uid", userId)
                                .addParam("type", type)
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                dialog.cancel();
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String str = info.getRetDetail();
                                Log.d("devlog", str);
                                dialog.cancel();
                                // The parsed response replaces the whole bean and the adapter
                                // list, so earlier select flags and the select-all box are reset.
                                data = JSON.parseObject(str, MyHistoryRecord.class);
                                adapter.list = data.getGoods();
                                cb_selectall.setSelected(false);
                                cb_selectall.setBackgroundResource(R.mipmap.picture_unselected);
                                adapter.notifyDataSetChanged();
                            }
                        }
                );

    }

    /**
     * For example, selected rows with bids "5" and "9" give "5,9". If no row is selected, or the
     * list is null or empty, ids stays null and the request is still sent with it.
     */
    public void getdatatwo() {

        String ids = null;
        if (adapter.list != null && adapter.list.size() > 0) {

            for (int i = 0; i < adapter.list.size(); i++) {

                if (adapter.list.get(i).isSelect()) {
                    if (ids == null) {
                        ids = adapter.list.get(i).getBid();
                    } else {
                        ids = ids + "," + adapter.list.get(i).getBid();
                    }

                }
            }
        }

        //网络请求
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "footprint_clear.php")
                                .addParam("uid", userId)
                                .addParam("ids", ids)
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                Log.d("devlog", info.getRetDetail());
                                // After a clear, the list of the same type is fetched again, and
                                // that reload also resets the select-all box.
                                if (!getIntent().getStringExtra("type").equals("zuji")) {
                                    tv_title.setText("我的收藏");
                                    getdata("2");
                                } else {
                                    getdata("1");
                                }

                            }
                        }
                );
    }

    /**
     * The Balance callbacks refresh and del have no effect in this screen.
     */
    @Override
    public void refresh() {

    }

    /**
     * The adapter can start the same clear request through the Balance callback.
     */
    @Override
    public void balance() {
        getdatatwo();
    }

    @Override
    public void del(int count, int size1, String rei_id) {

    }
}
