/*
 * Drives checkout from a ticked cart line through the order preview, the pay choice screen and
 * both payment channels, and checks each screen against the order read back with post. Each test
 * builds its order through confirmFromCart or payChoice, which log in, tick the sofa and settle
 * it, so the preview totals 3019.00. Alipay answers come from the default PayTask unless a test
 * installs PaidPayTask as a shadow. WeChat answers are delivered by starting WXPayEntryActivity
 * with an intent from wechatDelivers. Order type "1" is read as unpaid and "2" as paid, through
 * newestUnpaidId and order.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.rennefen.jiuta.ui.activity.AddressManagerActivity;
import com.rennefen.jiuta.ui.activity.AllOrderActivity;
import com.rennefen.jiuta.ui.activity.ConfirmOrderActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.OrderDetailsActivity;
import com.rennefen.jiuta.ui.activity.PayChoiceActivity;
import com.rennefen.jiuta.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Helpers such as post, login, tap, follow, waitFor and the server field are inherited rather than
 * declared here.
 */
public class PayTest extends ShopSteps {

    /** Alipay answering paid: the billing stand-in itself always answers unpaid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) throws org.json.JSONException {
            // Prefixing "?" turns the order string into a URI query so that getQueryParameter can
            // pull out single fields: "out_trade_no=A1&total_amount=3019.00" yields "A1" and
            // "3019.00".
            Uri order = Uri.parse("?" + orderInfo);
            // The reply echoes the sent order's number and amount, so the app receives an answer
            // for the very order it passed in.
            org.json.JSONObject response = new org.json.JSONObject().put("code", "10000").put("msg", "Success")
                    .put("out_trade_no", order.getQueryParameter("out_trade_no"))
                    .put("total_amount", order.getQueryParameter("total_amount")).put("trade_no", "test1");
            Map<String, String> result = new HashMap<>();
            // This status, with code 10000 in the response, is the answer after which
            // alipayPaidMarksTheOrderPaidAndLeadsToIt expects the order to read type "2".
            result.put("resultStatus", "9000");
            result.put("memo", "");
            // The result value is a JSON string rather than a map, and it holds the response under
            // alipay_trade_app_pay_response.
            result.put("result", new org.json.JSONObject().put("alipay_trade_app_pay_response", response).toString());
            return result;
        }
    }

    @Test
    public void confirmOrderShowsThePreviewTakesAnotherAddressAndADateAndSubmitsAnUnpaidOrder() {
        // Adds a second, non-default address for uid 1, so the preview still opens on 张三 and the
        // new address can only arrive through the address picker.
        post("address.php", "type", "1", "uid", "1", "province", "山西省", "city", "太原市", "county", "迎泽区",
                "detail", "迎泽大街8号", "number", "", "name", "李四", "phone", "13900000001");
        ConfirmOrderActivity confirm = confirmFromCart();
        assertEquals("收货人:张三", shown(confirm, R.id.orderUserNameTv));
        assertEquals("山西省太原市小店区长风街100号", shown(confirm, R.id.tv_address));
        text(root(confirm), "三人位;灰色");
        assertEquals("快递￥20.00", shown(confirm, R.id.tv_postage));
        assertEquals("￥3299.00", shown(confirm, R.id.tv_actual));
        assertEquals("店铺满减：-￥300.00", shown(confirm, R.id.redPrinceTv));
        // Worked total: 3299.00 goods plus 20.00 postage minus the 300.00 shop reduction gives
        // 3019.00.
        assertEquals("3019.00", shown(confirm, R.id.priceSumTv));
        // Submitting before a delivery time is chosen is refused with a toast, and the preview
        // stays open.
        tap(confirm.findViewById(R.id.submitOrderBtn));
        assertEquals("请选择配送时间", ShadowToast.getTextOfLatestToast());

        tap(confirm.findViewById(R.id.confirmAddressRl));
        // The address row is started for a result, and its intent carries mold "订单". That intent
        // is kept so the result can later be matched to this request.
        Intent pick = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        assertEquals("订单", pick.getStringExtra("mold"));
        AddressManagerActivity manager = follow(confirm);
        waitFor(() -> find(root(manager), "李四  13900000001") != null);
        tap(row(root(manager), "李四  13900000001"));
        // Tapping an address row finishes the manager, which leaves its chosen address in its
        // result intent.
        assertTrue(manager.isFinishing());
        // Robolectric does not deliver results on its own, so the manager's result is handed back
        // against the saved request intent.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        assertEquals("收货人:李四", shown(confirm, R.id.orderUserNameTv));
        assertEquals("山西省太原市迎泽区迎泽大街8号", shown(confirm, R.id.tv_address));

        pickDate(confirm, "周六日/节假日收货");
        ((EditText) confirm.findViewById(R.id.et_consult)).setText("轻放");
        tap(confirm.findViewById(R.id.submitOrderBtn));
        // The order is created asynchronously, so the test waits for the preview to close before
        // it reads the started screen.
        waitFor(confirm::isFinishing);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayChoiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3019.00", pay.getStringExtra("price"));
        JSONObject order = newestUnpaid();
        // The pay screen's orderNum must be the ordernum of the newest unpaid order, which ties
        // the screen to the order the server created.
        assertEquals(pay.getStringExtra("orderNum"), order.getString("ordernum"));
        assertEquals("李四", order.getString("name"));
        assertEquals("周六日/节假日收货", order.getString("ps_time"));
        assertEquals("轻放", order.getString("remark"));
        // Submitting the order removes the settled line from the cart.
        assertTrue(cartLines().isEmpty());
    }

    @Test
    public void alipayAnswersUnpaidSoTheOrderStaysUnpaid() {
        PayChoiceActivity pay = payChoice();
        assertEquals("3019.00", shown(pay, R.id.princeSumTv));
        tap(pay.findViewById(R.id.aliPayRl));
        // Without PaidPayTask, the default Alipay answer is handled as a user cancel.
        waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", newestUnpaid().getString("type"));
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void alipayPaidMarksTheOrderPaidAndLeadsToIt() {
        PayChoiceActivity pay = payChoice();
        String id = newestUnpaidId();
        tap(pay.findViewById(R.id.aliPayRl));
        // The success dialog is awaited, and by then the order already reads as paid.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", order(id).getString("type"));
        tap(dialogRoot().findViewById(R.id.goOrderBtn));
        Intent details = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("id"));
    }

    @Test
    public void wechatPayStopsAtTheSdkAndItsResponseMarksTheOrderPaid() {
        PayChoiceActivity pay = payChoice();
        String id = newestUnpaidId();
        tap(pay.findViewById(R.id.wechatPayRl));
        settle();
        // Tapping WeChat starts no screen in the app, because control passes to the WeChat SDK;
        // the test then delivers WeChat's answers itself.
        assertNull(shadowOf(pay).getNextStartedActivity());

        // errCode -2 is the cancel case: a toast appears, the entry screen closes and the order
        // stays "1".
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, wechatDelivers(-2)).setup().get();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertEquals("1", order(id).getString("type"));

        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, wechatDelivers(0)).setup().get();
        waitFor(pay::isFinishing);
        assertEquals("2", order(id).getString("type"));
        // The details screen is read from the application's shadow rather than from pay.
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("id"));
        assertTrue(paid.isFinishing());
    }

    @Test
    public void aPayReplyWithoutAnObjectShowsAFailure() {
        PayChoiceActivity pay = payChoice();
        // Reaches the server's private api map through reflection; each entry maps a request path
        // to the function that builds its reply.
        Map<String, java.util.function.Function<Object, Object>> api = ReflectionHelpers.getField(server, "api");
        // Each of the three pay paths now replies with null, so the Alipay request, the WeChat
        // request and the WeChat success report each lack a reply object.
        for (String path : new String[]{"pay/alipay/alipay.php", "pay/wxpay/wxpay.php", "pay/wxpay/buy_success.php"}) api.put(path, r -> null);
        tap(pay.findViewById(R.id.aliPayRl));
        waitFor(() -> "网络获取失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Each failure shows the same toast text, so the toasts are cleared between steps;
        // otherwise the next waitFor would pass on the previous toast.
        ShadowToast.reset();
        tap(pay.findViewById(R.id.wechatPayRl));
        waitFor(() -> "网络获取失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // errCode 0 sends the success report to buy_success.php, which now replies with null.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatDelivers(0)).setup();
        waitFor(() -> "网络获取失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void leavingThePayScreenOpensTheUnpaidOrders() {
        PayChoiceActivity pay = payChoice();
        // Backing out of payment finishes the pay screen and opens the order list filtered to type
        // "1", the unpaid orders.
        pay.onBackPressed();
        Intent orders = shadowOf(pay).getNextStartedActivity();
        assertEquals(AllOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("1", orders.getStringExtra("type"));
        assertTrue(pay.isFinishing());
    }

    /** Puts the three-seat grey sofa in the cart, ticks it and settles: the order preview it opens. */
    private ConfirmOrderActivity confirmFromCart() {
        addToCart("1", "102", 1);
        MainActivity main = login();
        View cart = cartTab(main);
        waitFor(() -> find(cart, "北欧布艺沙发") != null);
        // Ticks the sofa row's selector, then taps tv_num in the same bar as the "合计：¥" label,
        // which is the settle button.
        tap(row(cart, "北欧布艺沙发").findViewById(R.id.ll_select));
        tap(((View) text(cart, "合计：¥").getParent()).findViewById(R.id.tv_num));
        ConfirmOrderActivity confirm = follow(main);
        // The preview's figures load asynchronously, so the test waits for the final sum before it
        // hands the screen over.
        waitFor(() -> "3019.00".equals(shown(confirm, R.id.priceSumTv)));
        return confirm;
    }

    /**
     * Submits the preview with the unrestricted delivery time and returns the pay screen started
     * by the finished preview. The order created this way is the one that newestUnpaidId returns.
     */
    private PayChoiceActivity payChoice() {
        ConfirmOrderActivity confirm = confirmFromCart();
        pickDate(confirm, "收货时间不限");
        tap(confirm.findViewById(R.id.submitOrderBtn));
        waitFor(confirm::isFinishing);
        return follow(confirm);
    }

    private static void pickDate(ConfirmOrderActivity confirm, String time) {
        tap(confirm.findViewById(R.id.rl_date));
        ListView times = dialogRoot().findViewById(R.id.phoneLv);
        // text finds the label, which may sit inside the row, so the loop climbs to the list's
        // direct child.
        View item = text(times, time);
        while (item.getParent() != times) item = (View) item.getParent();
        // The child index serves as the position; it equals the adapter position only while the
        // list shows its first row at the top.
        times.performItemClick(item, times.indexOfChild(item), 0);
        assertEquals(time, shown(confirm, R.id.tv_date));
    }

    /** The intent WeChat sends back to the app's WXPayEntryActivity after a payment, as its SDK builds it. */
    private static Intent wechatDelivers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The same content, sdk number and package go both into their own extras and into the
        // checksum extra, so changing one of them alone changes what the entry screen receives.
        int sdk = 0x27000D00;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    private String newestUnpaidId() {
        // Lists uid 1's type "1" orders and takes the first entry, which these tests treat as the
        // newest.
        return post("my_order.php", "uid", "1", "type", "1").getJSONArray("list").getJSONObject(0).getString("id");
    }

    private JSONObject newestUnpaid() {
        return order(newestUnpaidId());
    }

    private JSONObject order(String id) {
        // order_refund.php returns a single order object under "list", and its type field is what
        // the tests compare with "1" and "2".
        return post("order_refund.php", "uid", "1", "id", id).getJSONObject("list");
    }
}
