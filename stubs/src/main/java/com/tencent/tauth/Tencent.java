// Stand-in for the QQ SDK's Tencent entry: QQ is not installed, so every login ends in onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ未安装", null));
        return -1;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void setOpenId(String openId) {
    }

    /**
     * expiresIn is ignored, so a set token stays valid until logout, while the QQ SDK also checks
     * expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return new QQToken(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
