/*
 * Robolectric tests that drive the account screens against the local ShopServer. They cover
 * registering, password and SMS-code login, resetting and changing the password, third-party login
 * and phone binding, logging out, clearing the cache and the login gate. Each test clicks through
 * real activities, then checks toasts, tip views, the next started activity and the values stored
 * through SharePreUtil. SMS codes are read back with ShopServer.lastSmsCode. Direct posts to
 * login.php or sf.php confirm what the server now holds, apart from the UI. The helpers at the
 * bottom walk from launch through the guide to the tabs and open screens by clicking.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rennefen.jiuta.ui.activity.BindingTelActivity;
import com.rennefen.jiuta.ui.activity.ChangePasswordActivity;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.activity.ForgetPasswordActivity;
import com.rennefen.jiuta.ui.activity.GuideActivity;
import com.rennefen.jiuta.ui.activity.HelpWebActivity;
import com.rennefen.jiuta.ui.activity.LoginActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.QuickLoginActivity;
import com.rennefen.jiuta.ui.activity.RegisterActivity;
import com.rennefen.jiuta.ui.activity.SetActivity;
import com.rennefen.jiuta.util.CustomerService;
import com.rennefen.jiuta.util.SharePreUtil;
import com.rennefen.jiuta.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ShopServer;

public class AccountTest extends AppTest {
    /**
     * A number of valid form that, unlike PHONE, the tests expect the server not to know unless a
     * test registers it itself.
     */
    private static final String NEW_PHONE = "13900000001";

    /**
     * Registration from the login screen: the agreement link must start HelpWebActivity with input
     * 1, then phone, password and the texted code must register the account and return to login.
     */
    @Test
    public void registerWithAnSmsCodeReturnsToLogin() {
        RegisterActivity reg = open(loginFromMyTab(), R.id.registerTv);
        reg.findViewById(R.id.agreementTv).performClick();
        // Only the started intent is checked; the agreement screen itself is never built.
        Intent agreement = shadowOf(reg).getNextStartedActivity();
        assertEquals(HelpWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("1", agreement.getStringExtra("input"));

        type(reg, R.id.registerUserTelEt, NEW_PHONE);
        type(reg, R.id.registerUserPassEt, "abc123");
        TextView getCode = reg.findViewById(R.id.registerGetCodeTv);
        getCode.performClick();
        // The code button's label turns into a countdown once the request succeeds, and the button
        // stays disabled while the countdown runs.
        waitFor(() -> getCode.getText().toString().startsWith("剩余"));
        stopCountdown(reg);
        assertFalse(getCode.isEnabled());
        // The server records each code it texts, so the test types the real one.
        type(reg, R.id.registerCodeEt, ShopServer.lastSmsCode(NEW_PHONE));
        reg.findViewById(R.id.registerBtn).performClick();
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A direct login post with type 1, the value password login stores as logintype, proves
        // the server now accepts the new phone and password.
        assertEquals("1", post("login.php", "phone", NEW_PHONE, "pass", "abc123", "type", "1").getString("code"));
    }

    /**
     * Checks made before any request give their toast at once, so the first two are asserted
     * without waiting; the wrong code and the already-registered phone need the server's reply.
     */
    @Test
    public void registerRefusesABadPhoneAWrongCodeAndARegisteredPhone() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView tip = reg.findViewById(R.id.registerTipTv);
        reg.findViewById(R.id.registerGetCodeTv).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.registerUserTelEt, "1380000");
        reg.findViewById(R.id.registerGetCodeTv).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tip.getVisibility());

        type(reg, R.id.registerUserTelEt, NEW_PHONE);
        type(reg, R.id.registerUserPassEt, "abc123");
        type(reg, R.id.registerCodeEt, "0");
        reg.findViewById(R.id.registerBtn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(reg, R.id.registerUserTelEt, PHONE);
        reg.findViewById(R.id.registerBtn).performClick();
        waitFor(() -> "此手机号已注册过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("此手机号已注册过", tip.getText().toString());
        // The refused attempts must leave NEW_PHONE unregistered on the server.
        assertEquals("手机号码错误", post("login.php", "phone", NEW_PHONE, "pass", "abc123", "type", "1").getString("msg"));
    }

    /**
     * Password login from the My tab: the stored user fields, the chat id and the nickname on the
     * My tab must all show that the login took effect.
     */
    @Test
    public void passwordLoginStoresTheUserAndShowsTheMyTab() {
        LoginActivity login = loginFromMyTab();
        EditText pass = login.findViewById(R.id.inputPasswordEt);
        // This toggle shows the password as plain text, which is what
        // HideReturnsTransformationMethod stands for.
        login.findViewById(R.id.remeberPasswordTb).performClick();
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        type(login, R.id.inputUserNameEt, PHONE);
        type(login, R.id.inputPasswordEt, PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        // The login screen finishing is the sign of success, and the activity it started must be
        // MainActivity.
        waitFor(login::isFinishing);
        MainActivity main = follow(login);
        SharePreUtil sp = prefs();
        assertEquals("1", sp.getValue("userId", ""));
        assertEquals(PHONE, sp.getValue("phone", ""));
        assertEquals("测试用户", sp.getValue("nickname", ""));
        assertEquals("1", sp.getValue("logintype", ""));
        // userchatid is written by CustomerService after its chat-user request succeeds, so it can
        // arrive after the other values and needs its own wait.
        waitFor(() -> "1003".equals(sp.getValue("userchatid", "")));

        text(root(main), "我的").performClick();
        waitFor(() -> "测试用户".contentEquals(((TextView) main.findViewById(R.id.userNametv)).getText()));
        assertFalse(main.isFinishing());
    }

    /**
     * Password login errors: an empty phone, a number starting with 2, an unknown number and a
     * wrong password each give their tip or toast, and nothing is saved as the user.
     */
    @Test
    public void passwordLoginShowsTipsForABadOrUnknownPhoneAndAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phoneTip = login.findViewById(R.id.tipFalseTv);
        TextView passTip = login.findViewById(R.id.tipPassFalseTv);
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Eleven digits but starting with 2, so it fails the phone format check before any request
        // is sent.
        type(login, R.id.inputUserNameEt, "23800000000");
        type(login, R.id.inputPasswordEt, PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, phoneTip.getVisibility());

        type(login, R.id.inputUserNameEt, NEW_PHONE);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "手机号码尚未注册".contentEquals(phoneTip.getText()));
        assertEquals(View.VISIBLE, phoneTip.getVisibility());

        type(login, R.id.inputUserNameEt, PHONE);
        type(login, R.id.inputPasswordEt, "654321");
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong password shows its own tip, separate from the phone tip.
        waitFor(() -> passTip.getVisibility() == View.VISIBLE);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getValue("userId", ""));
    }

    /**
     * SMS quick login must store the same user id as password login, but with logintype 2.
     */
    @Test
    public void smsQuickLoginLogsIn() {
        QuickLoginActivity quick = open(loginFromMyTab(), R.id.codeLoginTv);
        type(quick, R.id.quickTelEt, PHONE);
        TextView getCode = quick.findViewById(R.id.quickGetCodeTv);
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().startsWith("剩余"));
        stopCountdown(quick);
        type(quick, R.id.quickInputCodeEt, ShopServer.lastSmsCode(PHONE));
        quick.findViewById(R.id.quickLoginBtn).performClick();
        waitFor(() -> shadowOf(quick).peekNextStartedActivity() != null);
        MainActivity main = follow(quick);
        assertEquals("1", prefs().getValue("userId", ""));
        assertEquals("2", prefs().getValue("logintype", ""));
        text(root(main), "我的").performClick();
        waitFor(() -> "测试用户".contentEquals(((TextView) main.findViewById(R.id.userNametv)).getText()));
    }

    /**
     * Wrong codes and unknown phones on the quick-login and forgotten-password screens; the last
     * post shows that the failed reset left PHONE's password unchanged.
     */
    @Test
    public void smsCodesAreCheckedAndUnknownPhonesRefused() {
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        type(quick, R.id.quickTelEt, PHONE);
        type(quick, R.id.quickInputCodeEt, "0");
        quick.findViewById(R.id.quickLoginBtn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(quick, R.id.quickTelEt, NEW_PHONE);
        quick.findViewById(R.id.quickLoginBtn).performClick();
        waitFor(() -> quick.findViewById(R.id.quickTipTv).getVisibility() == View.VISIBLE);

        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.userTelEt, NEW_PHONE);
        type(forget, R.id.newPasswordEt, "abc123");
        type(forget, R.id.inputCodeEt, "0");
        forget.findViewById(R.id.forgetBtn).performClick();
        waitFor(() -> forget.findViewById(R.id.tipFalseTv).getVisibility() == View.VISIBLE);
        assertEquals("手机尚未注册", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.userTelEt, PHONE);
        forget.findViewById(R.id.forgetBtn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", post("login.php", "phone", PHONE, "pass", PASSWORD, "type", "1").getString("code"));
    }

    /**
     * The server is stopped so every code request fails; each code button must disable on the
     * click and enable again after the failure.
     */
    @Test
    public void aCodeRequestThatFailsLetsTheUserAskAgain() {
        // Logging in happens before the stop, while the server still answers; the change-password
        // screen below is given no phone input of its own.
        login();
        server.stop();
        Activity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        type(quick, R.id.quickTelEt, PHONE);
        askAgainAfterAFailure(quick.findViewById(R.id.quickGetCodeTv));
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.userTelEt, PHONE);
        askAgainAfterAFailure(forget.findViewById(R.id.getCodeTv));
        Activity binding = Robolectric.buildActivity(BindingTelActivity.class).setup().get();
        type(binding, R.id.bindTelEt, PHONE);
        askAgainAfterAFailure(binding.findViewById(R.id.bindGetCodeTv));
        askAgainAfterAFailure(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get()
                .findViewById(R.id.changeGetCodeTv));
    }

    /** Stops the screen's code countdown, whose timer would otherwise tick on into the next tests. */
    private static void stopCountdown(Activity screen) {
        ((Timer) ReflectionHelpers.getField(screen, "mAuthTimer")).cancel();
    }

    /**
     * The button must be disabled straight after the click, before any reply, and enabled again
     * once the failed request comes back.
     */
    private static void askAgainAfterAFailure(View getCode) {
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        waitFor(getCode::isEnabled);
    }

    /**
     * Resetting the password with a texted code: afterwards, the login screen that follows must
     * refuse the old password and accept the new one.
     */
    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        Activity forget = open(loginFromMyTab(), R.id.forgetPassTv);
        type(forget, R.id.userTelEt, PHONE);
        TextView getCode = forget.findViewById(R.id.getCodeTv);
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().startsWith("剩余"));
        stopCountdown(forget);
        type(forget, R.id.newPasswordEt, "new456");
        type(forget, R.id.inputCodeEt, ShopServer.lastSmsCode(PHONE));
        forget.findViewById(R.id.forgetBtn).performClick();
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        LoginActivity login = follow(forget);
        type(login, R.id.inputUserNameEt, PHONE);
        type(login, R.id.inputPasswordEt, PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.inputPasswordEt, "new456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        assertEquals("1", prefs().getValue("userId", ""));
    }

    /**
     * Password change from settings: the screen must show PHONE as the account, a wrong old
     * password must show its tip, and the right one must send the user to login with the server
     * holding only the new password.
     */
    @Test
    public void changePasswordChecksTheOldOneAndGoesBackToLogin() {
        MainActivity main = login();
        text(root(main), "我的").performClick();
        settle();
        main.findViewById(R.id.setLl).performClick();
        SetActivity set = follow(main);
        ChangePasswordActivity change = open(set, R.id.changePasswordTv);
        assertEquals(PHONE, ((TextView) change.findViewById(R.id.currentAcountTv)).getText().toString());
        TextView getCode = change.findViewById(R.id.changeGetCodeTv);
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().startsWith("剩余"));
        stopCountdown(change);
        type(change, R.id.changeCodeEt, ShopServer.lastSmsCode(PHONE));
        type(change, R.id.changeOldPassEt, "abc999");
        type(change, R.id.changeNewPassEt, "xyz789");
        // Submitting is a menu action, so the click goes through the shadow's menu item.
        shadowOf(change).clickMenuItem(R.id.action_submit);
        TextView oldTip = change.findViewById(R.id.tipOldFalseTv);
        waitFor(() -> oldTip.getVisibility() == View.VISIBLE);
        assertEquals("旧密码错误", oldTip.getText().toString());

        type(change, R.id.changeOldPassEt, PASSWORD);
        shadowOf(change).clickMenuItem(R.id.action_submit);
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("密码错误", post("login.php", "phone", PHONE, "pass", PASSWORD, "type", "1").getString("msg"));
        assertEquals("1", post("login.php", "phone", PHONE, "pass", "xyz789", "type", "1").getString("code"));
    }

    /**
     * Under Robolectric neither QQ nor WeChat is available, so both buttons on both login screens
     * end in toasts. The openid is then bound to a new phone, which logs the user in and links the
     * openid to the stored user id.
     */
    @Test
    public void qqAndWeChatEndAsNotAvailableAndPhoneBindingLogsIn() {
        LoginActivity login = loginFromMyTab();
        login.findViewById(R.id.qqIv).performClick();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.weChatIv).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        QuickLoginActivity quick = open(login, R.id.codeLoginTv);
        quick.findViewById(R.id.qqIv).performClick();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        quick.findViewById(R.id.weChatIv).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Before binding, sf.php answers code 2 for this openid.
        assertEquals("2", post("sf.php", "openid", "qq-openid", "type", "2").getString("code"));

        Intent bind = new Intent(RuntimeEnvironment.getApplication(), BindingTelActivity.class)
                .putExtra("openid", "qq-openid").putExtra("othertype", "2");
        BindingTelActivity binding = Robolectric.buildActivity(BindingTelActivity.class, bind).setup().get();
        type(binding, R.id.bindTelEt, NEW_PHONE);
        TextView getCode = binding.findViewById(R.id.bindGetCodeTv);
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().startsWith("剩余"));
        stopCountdown(binding);
        type(binding, R.id.bindInputCodeEt, ShopServer.lastSmsCode(NEW_PHONE));
        binding.findViewById(R.id.bindBtn).performClick();
        waitFor(binding::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(binding).getNextStartedActivity().getComponent().getClassName());
        String uid = prefs().getValue("userId", "");
        assertFalse(uid.isEmpty());
        assertEquals(NEW_PHONE, prefs().getValue("phone", ""));
        assertEquals("2", prefs().getValue("logintype", ""));
        // After binding, sf.php must return the new user's id for the same openid.
        assertEquals(uid, post("sf.php", "openid", "qq-openid", "type", "2").getString("uid"));
    }

    /**
     * A cancel response must end with a toast and a finished screen. An OK response must make the
     * entry screen call WeChat's API over HTTPS, which a local proxy socket catches, so no real
     * network traffic goes out.
     */
    @Test
    public void weChatEntryHandlesTheSdkResponsesUpToWeChatsServer() throws Exception {
        WXEntryActivity cancelled = deliver(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("取消了微信登录", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        // The current proxy settings are saved so the finally block can put them back.
        String host = System.getProperty("https.proxyHost"), port = System.getProperty("https.proxyPort");
        // Port 0 lets the system pick a free port.
        try (ServerSocket proxy = new ServerSocket(0)) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            // Accepts one connection and returns its first line, the CONNECT request an HTTPS
            // client sends to a proxy; an error comes back as text so the assertion can show it.
            CompletableFuture<String> asked = CompletableFuture.supplyAsync(() -> {
                try (Socket s = proxy.accept()) {
                    return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                } catch (Exception e) {
                    return e.toString();
                }
            });
            WXEntryActivity ok = deliver(BaseResp.ErrCode.ERR_OK, "wx-code");
            waitFor(asked::isDone);
            // The captured line serves as the assertion message; the condition needs a tunnel
            // request to WeChat's API host on port 443.
            assertTrue(asked.get(1, TimeUnit.SECONDS), asked.get().startsWith("CONNECT api.weixin.qq.com:443"));
            assertFalse(ok.isFinishing());
        } finally {
            restore("https.proxyHost", host);
            restore("https.proxyPort", port);
        }
    }

    /**
     * Logging out must clear the stored user, close MainActivity and the chat socket, and make the
     * My tab ask for login again.
     */
    @Test
    public void logOutClearsTheUserAndClosesTheChat() {
        MainActivity main = login();
        // sendMessage returns true only once the socket has opened, so this waits for the chat
        // connection that login started.
        waitFor(() -> CustomerService.mWind.sendMessage("1003,to,,"));
        text(root(main), "我的").performClick();
        settle();
        main.findViewById(R.id.setLl).performClick();
        SetActivity set = follow(main);
        set.findViewById(R.id.exitTv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(set::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getValue("userId", ""));
        assertTrue(main.isFinishing());
        // With no open socket sendMessage returns false, so this shows the chat connection was
        // closed.
        assertFalse(CustomerService.mWind.sendMessage("1003,to,,"));

        MainActivity again = follow(set);
        text(root(again), "我的").performClick();
        settle();
        // The new MainActivity comes from the logout screen, and its My tab now starts login
        // instead of showing the profile.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A file written into Glide's photo cache folder must show up in the cache size on the
     * settings screen, and clearing must reset the label and delete the file.
     */
    @Test
    public void clearCacheShowsAndClearsTheCacheSize() throws Exception {
        MainActivity main = login();
        text(root(main), "我的").performClick();
        settle();
        Glide.tearDown(); // an earlier test's Glide keeps an earlier app's cache folder
        File dir = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "cached"), "rw")) {
            // setLength gives the file its size, 1,294,336 bytes, without writing any contents.
            f.setLength(1024 * 1024 + 245760);
        }
        main.findViewById(R.id.setLl).performClick();
        SetActivity set = follow(main);
        TextView size = set.findViewById(R.id.cacheDataTv);
        assertEquals("1.0 MB", size.getText().toString());
        set.findViewById(R.id.clearDataRl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "清除数据完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0 B", size.getText().toString());
        assertFalse(new File(dir, "cached").exists());
    }

    /**
     * While the user is logged out, the cart tab and the cart button on a product page must each
     * close their screen and open login.
     */
    @Test
    public void screensThatNeedLoginSendALoggedOutUserToLogin() {
        MainActivity main = startApp();
        text(root(main), "购物车").performClick();
        settle();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent goods = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("id", "1");
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, goods).setup().get();
        settle();
        detail.findViewById(R.id.ll_ShoppingCart).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** From the launcher through the guide to the tabs. */
    private static MainActivity startApp() {
        // The guide's pager is moved to its third page, index 2, where the entry button is found
        // by its text.
        GuideActivity guide = launch();
        ((ViewPager) guide.findViewById(R.id.guideContentVp)).setCurrentItem(2);
        text(root(guide), "立即体验").performClick();
        return follow(guide);
    }

    /** The My tab of a logged-out user opens the login screen. */
    private static LoginActivity loginFromMyTab() {
        MainActivity main = startApp();
        text(root(main), "我的").performClick();
        settle();
        return follow(main);
    }

    /**
     * Clicks the view with this id and returns the activity the click started, typed by the
     * caller's variable.
     */
    private static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        return follow(from);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A fresh SharePreUtil opens the same preferences file as the app, so it reads what the
     * screens stored.
     */
    private static SharePreUtil prefs() {
        return new SharePreUtil(RuntimeEnvironment.getApplication());
    }

    /** Sends a form POST to the backend replacement and gives its JSON reply. */

    /** Delivers a SendAuth response to WXEntryActivity the way WeChat does, through the SDK's own channel. */
    private static WXEntryActivity deliver(int errCode, String code) {
        // The response is serialized with the SDK's own toBundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // MMessageActV2.send turns the arguments into an activity start aimed at this package,
        // which Robolectric records; that intent is then used to build WXEntryActivity.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * System.setProperty refuses a null value, so a property that was unset before is cleared
     * instead.
     */
    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }
}
