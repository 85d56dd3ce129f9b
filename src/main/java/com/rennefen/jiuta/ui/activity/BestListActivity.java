/*
 * Shows a list fetched from the server. toLoad sets up the ListView, shows the loading dialog and
 * calls getBestListData, which posts a fixed city parameter and waits for the reply. On success
 * the body is cut down to its JSON part and BestFunction parses it into BestBean items.
 * initCustomView then hands those items, with the address taken from the intent, to a BestAdapter.
 * An empty result or a failed request closes the dialog and shows a toast instead.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.BestAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.BestBean;
import com.rennefen.jiuta.function.BestFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.List;

/**
 * 最美酒塔列表
 *
 */

public class BestListActivity extends BaseActivity {
    /**自定义控件**/
    private ListView mBeastLv;
    /**活动之间传值**/
    private Intent intent;
    /**地址**/
    private String address;
    /**最美酒塔GS**/
    private String BESTTYPE_ACTION = "chang_list.php";
    /**最美酒塔列表**/
    private List<BestBean> mBestList;
    /**最美酒塔适配器**/
    private BestAdapter bestAdapter;

    @Override
    public void initVariable() {
        // This is null when the starting intent has no "address" extra. It is only passed on to
        // the adapter in initCustomView.
        address = getIntent().getStringExtra("address");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bestlist_layout);
        mBeastLv = (ListView) findViewById(R.id.beastLv);
        // Both request callbacks cancel the dialog as their first step, so it stays up until the
        // reply or the failure arrives.
        getLoadingDialog().show();
        getBestListData();
    }

    /**获取最美酒塔数据**/
    private void getBestListData(){
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + BESTTYPE_ACTION)
                        .addParam("city","太原市")
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        String getData = info.getRetDetail();
                        // Keeps the text from the first "{" to the last "}", inclusive, so
                        // anything around the JSON is dropped. For example, "x{...}y" becomes
                        // "{...}". A body without braces holds no reply: it is handled as a failure.
                        if (!getData.contains("{")) {
                            onFailure(info);
                            return;
                        }
                        String Data = getData.substring(getData.indexOf("{"), getData.lastIndexOf("}") + 1);
                        Log.i("getBestListData---" , Data);
                        // A null or empty list means nothing is shown; the text from
                        // BestFunction.getMsg is shown as a toast instead.
                        mBestList = BestFunction.getInstance().getBestList(Data);
                        if(null != mBestList && mBestList.size() > 0){
                            initCustomView();
                        }else{
                            ToastUtil.showToast(mContext,BestFunction.getInstance().getMsg(),false);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        // The response detail itself is shown as the error text. A body with no
                        // braces also comes here, through the call in onSuccess.
                        ToastUtil.showToast(mContext,info.getRetDetail(),false);
                    }
                });
    }

    /**加载自定义列表**/
    private void initCustomView(){
        // The adapter is built only after a non-empty list has arrived, with item_bestlist passed
        // as the row layout.
        bestAdapter = new BestAdapter(mContext,address,mBestList,R.layout.item_bestlist);
        mBeastLv.setAdapter(bestAdapter);
    }

}
