/*
 * Shows an about screen with the app version and a link to a help page. toLoad inflates the
 * layout, binds the two text views and posts type "1" to the about endpoint. On success the reply
 * is parsed by VersionFunction and the version is written into the version text view. On failure a
 * toast asks the user to retry. Tapping the service text opens HelpWebActivity.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.VersionBean;
import com.rennefen.jiuta.function.VersionFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private TextView mVersionCodeTv;//版本号
    private TextView mServiceTv;//服务
    /**
     * Path appended to ConstantsUtil.BASE_URL to form the request URL.
     */
    private String VERSION_ACTION = "about.php";
    private VersionBean versionBean;
    private Intent intent;

    @Override
    public void initVariable() {

        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("关于我们");

    }


    @Override
    public void toLoad(Bundle savedInstanceState) {

        setContentView(R.layout.activity_aboutus_layout);

        mVersionCodeTv = (TextView) findViewById(R.id.versionCodeTv);
        mServiceTv = (TextView) findViewById(R.id.serviceTv);

        // The request starts only after both views are bound, because the success callback writes
        // into mVersionCodeTv.
        getVersionData("1");

        // The click is routed to onClick below, which switches on the view id.
        mServiceTv.setOnClickListener(this);

    }

    //网络请求
    private void getVersionData(String type) {

        // Posts asynchronously with the "type" parameter; the reply arrives in onSuccess or
        // onFailure of the callback below.
        OkHttpUtil.Builder().setCacheType(1).
                build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + VERSION_ACTION).
                        addParam("type", type).
                        build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String message = info.getRetDetail();
                        Log.i("getVersionData---", message);
                        versionBean = new VersionBean();
                        // The object created on the previous line is replaced by the parser's
                        // result; the text changes only when that result is non-null.
                        versionBean = VersionFunction.getInstance().getVersionData(message);
                        if (versionBean != null){
                            mVersionCodeTv.setText("版本信息"+versionBean.getVersion());
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast(mContext, "数据获取失败，请重试", false);

                    }
                });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.serviceTv:    //跳转帮助页面
                // HelpWebActivity receives the extra "input" set to "1".
                intent = new Intent(mContext, HelpWebActivity.class);
                intent.putExtra("input", "1");
                startActivity(intent);
                break;

        }
    }

}
