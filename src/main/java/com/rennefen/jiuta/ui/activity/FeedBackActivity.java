/*
 * Collects a feedback text and a contact string from two fields, checks them locally when the OK
 * button is clicked, and posts them to advise.php under ConstantsUtil.BASE_URL. The inherited
 * userId is sent with them. initVariable shows the toolbar title, and toLoad inflates the layout,
 * finds the views and routes the button's clicks to onClick. onClick reads both fields, runs
 * checkDataNotNull and calls getFeedbackData only when every check passes. The asynchronous reply
 * either closes the screen or shows the server's message.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity{

    private Button mOKBtn;
    private EditText mFeedbackEt,mUserTelEt;

    /**
     * Relative path only; getFeedbackData appends it to ConstantsUtil.BASE_URL to build the
     * request URL.
     */
    private String FEEDBACK_ACTION="advise.php";//意见反馈接口

    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("意见反馈");
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_layout);

        mOKBtn = (Button) findViewById(R.id.OKBtn);
        mFeedbackEt = (EditText) findViewById(R.id.feedbackEt);
        mUserTelEt = (EditText) findViewById(R.id.userTelEt);

        // The activity itself is the click listener, so taps on the button arrive in onClick
        // below.
        mOKBtn.setOnClickListener(this);
    }

    /**
     * 提交意见反馈
     */
    private void getFeedbackData(String infoStr,String contactStr) {
        // Posts uid, info and contact asynchronously with cache type 3 and returns at once; the
        // outcome is handled only inside the Callback.
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL+FEEDBACK_ACTION)
                                .addParam("uid",userId)
                                .addParam("info",infoStr)
                                .addParam("contact",contactStr)
                                .build()
                        ,new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String json = info.getRetDetail();
                                Log.i("getFeedbackData---",json);
                                // The reply JSON is reduced to a result code and a message. Only
                                // the code "1" counts as accepted; any other code shows the
                                // server's message and keeps the screen open.
                                String result = CommonFunction.getInstance().getCommonFunction(json);
                                String message = CommonFunction.getInstance().getCommonService(json);
                                if (result.equals("1")) {
                                    ToastUtil.showToast(mContext,"谢谢您的配合,您的建议已提交给后台,我们会尽快处理",false);
                                    finish();//退出当前界面
                                }else{
                                    ToastUtil.showToast(mContext,message,false);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // On a transport failure the library's detail text is shown and
                                // the screen stays open, so the user can submit again.
                                ToastUtil.showToast(mContext,info.getRetDetail(),false);
                            }
                        }
                );
    }

    /**
     * 判断数据不能为空
     */
    private boolean checkDataNotNull(String infoStr,String contactStr) {
        // The checks run in order and stop at the first failure, each with its own toast: empty
        // content, then empty contact, then a contact that is neither an email nor a mobile
        // number. For example, a contact of "abc" passes the first two checks and fails the third.
        if (!StringUtil.isNotBlankAndEmpty(infoStr)) {
            ToastUtil.showToast(mContext,"请填写内容",true);
            return false;
        }else if (!StringUtil.isNotBlankAndEmpty(contactStr)) {
            ToastUtil.showToast(mContext,"联系方式不能为空",true);
            return false;
        }else if (!StringUtil.isEmail(contactStr) && !StringUtil.isMobilephone(contactStr)) {
            ToastUtil.showToast(mContext,"邮箱或手机格式不正确",true);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.OKBtn://确定
                String infoStr = mFeedbackEt.getText().toString();
                String contactStr = mUserTelEt.getText().toString();
                if (checkDataNotNull(infoStr,contactStr)) {//数据为非空状态
                    getFeedbackData(infoStr,contactStr);
                }
                break;
        }
    }
}
