/*
 * Collects a name and phone number for an installment application and posts them with the user id.
 * Tapping submit runs checkLogin and then checkDataNotNull, and only if both pass does it call
 * getStagesData. A response whose function field is "1" opens a tip dialog, and tapping its image
 * closes both the dialog and this screen. Any other answer only toasts the service message. The
 * back image simply finishes the activity.
 */
package com.rennefen.jiuta.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.base.JTApplication;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

/**
 * 介绍
 */

public class IntroductionStagesActivity extends BaseActivity {

    private ImageView mBackIv;
    private EditText mInputNameEt;
    private EditText mInputTelEt;
    private Button mSubmitApplyBtn;
    private String STAGE_ACTION = "installment.php";

    @Override
    public void initVariable() {
        // This screen has no toolbar; the back image in its own layout takes its place.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stage_layout);
        // SupportMultipleScreensUtil is initialised with the application and then scales the whole
        // content tree starting from android.R.id.content.
        View parent_view = findViewById(android.R.id.content);
        SupportMultipleScreensUtil.init(getApplication());
        SupportMultipleScreensUtil.scale(parent_view);
        mBackIv = (ImageView) findViewById(R.id.backIv);
        mInputNameEt = (EditText) findViewById(R.id.inputNameEt);
        mInputTelEt = (EditText) findViewById(R.id.inputTelEt);
        mSubmitApplyBtn = (Button) findViewById(R.id.submitApplyBtn);

        // Both clicks go to this activity's onClick, which switches on the view id.
        mSubmitApplyBtn.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    /**
     * 提交申请分期
     */
    private void getStagesData(String name, String phone) {
        // Sends the user id with the typed name and phone. onClick only reaches this after the
        // login check and field checks pass. The loading dialog blocks further taps until a
        // callback cancels it.
        getLoadingDialog().showDialog();
        OkHttpUtil.Builder().setCacheType(1).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + STAGE_ACTION)
                        .addParam("uid", userId).addParam("name", name)
                        .addParam("phone", phone).build(), new Callback(){
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        String result = info.getRetDetail();
                        Log.i("getStagesData---", result);
                        // function and service are read from the same raw response. function
                        // decides the branch, and service is the text toasted in both branches.
                        String function = CommonFunction.getInstance()
                                .getCommonFunction(result);
                        String service = CommonFunction.getInstance()
                                .getCommonService(result);
                        if (function.equals("1")) {
                            showTipDialog();
                            ToastUtil.showToast(mContext, service, false);
                        } else {
                            ToastUtil.showToast(mContext, service, false);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        ToastUtil.showToast(mContext, "数据获取失败，请重试",  false);
                    }
                });
    }

    /**
     * 弹出分期成功提醒
     */
    private void showTipDialog() {
        View v = View.inflate(mContext, R.layout.dialog_introtip_layout, null);
        // The inflated tip layout is scaled the same way as the main content before it goes into
        // the dialog.
        SupportMultipleScreensUtil.scale(v);
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);
        // The dialog content spans the full JTApplication.screenWidth and wraps its height.
        dialog.setContentView(v, new LinearLayout.LayoutParams(
                JTApplication.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView ivTip = (ImageView)dialog.findViewById(R.id.tipIv);
        ivTip.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Tapping the tip image both closes the dialog and finishes the activity, which
                // ends the application flow.
                dialog.dismiss();
                finish();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero offsets combined with CENTER_HORIZONTAL gravity keep the dialog centred across the
        // screen. onWindowAttributesChanged applies the edited attributes.
        lp.x = 0;
        lp.y = 0;
        dialog.onWindowAttributesChanged(lp);

        // A touch outside only dismisses the dialog and leaves this screen open, unlike tapping
        // the image.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty name, then
     * empty phone, then a phone that StringUtil.isMobilephone rejects. For example, name "Li" with
     * phone "" shows the phone-empty toast and returns false.
     */
    private boolean checkDataNotNull(String name, String phone) {
        if (!StringUtil.isNotBlankAndEmpty(name)) {
            ToastUtil.showToast(mContext, "姓名不能为空", true);
            return false;
        } else if (!StringUtil.isNotBlankAndEmpty(phone)) {
            ToastUtil.showToast(mContext, "手机号不能为空", true);
            return false;
        } else if (!StringUtil.isMobilephone(phone)) {
            ToastUtil.showToast(mContext, "手机号格式不正确", true);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.submitApplyBtn:
                String inputName = mInputNameEt.getText().toString();
                String inputPhone = mInputTelEt.getText().toString();
                // The && short-circuits, so if checkLogin fails the fields are never checked and
                // nothing is sent.
                if (checkLogin() && checkDataNotNull(inputName, inputPhone)) {
                    getStagesData(inputName, inputPhone);
                }
                break;
        }
    }
}
