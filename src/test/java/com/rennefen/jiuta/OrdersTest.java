/*
 * Covers the My-orders screens against the backend replacement: the order lists by status, the
 * buttons on each row, the order details with refund undo, and the review form with pictures.
 * orders() logs in and opens a list, tab() switches lists and waits for an exact row count, and
 * row() scrolls like a finger so that rows are recycled before they are checked. After each action
 * the test reads the order back from the server through order(). Rows in the full list run from
 * order 10 at row 0 down to order 1 at row 9, which is how row positions and order ids match in
 * the traces below.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennefen.jiuta.ui.activity.AllOrderActivity;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.activity.CustomerServiceActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.OrderDetailsActivity;
import com.rennefen.jiuta.ui.activity.PayChoiceActivity;
import com.rennefen.jiuta.ui.activity.PostCommentActivity;
import com.rennefen.jiuta.ui.activity.StoreActivity;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.finalteam.galleryfinal.GalleryActivity;

/** My orders: the lists by status, the row actions, the details with refund undo, the review. */
public class OrdersTest extends AppTest {

    @Test
    public void myTabOpensEachOrderListWithTheLabelsOfItsStatus() {
        // Entering through "待发货" must also check the matching status radio button.
        AllOrderActivity orders = orders("待发货");
        assertTrue(((RadioButton) orders.findViewById(R.id.myDeliverRb)).isChecked());
        assertRow(row(orders, 0), "待发货", "提醒发货", "退款");

        // The full list holds ten orders. Row 0 is a cancelled order offering only delete, and row
        // 5 is a completed order with both buttons hidden.
        tab(orders, "全部", 10);
        assertRow(row(orders, 0), "已取消", null, "删除");
        assertRow(row(orders, 5), "已完成", null, null);
        tab(orders, "待付款", 1);
        assertRow(row(orders, 0), "待付款", "取消订单", "付款");
        tab(orders, "待收货", 1);
        assertRow(row(orders, 0), "待收货", "联系商家", "确定收货");
        tab(orders, "待评价", 1);
        assertRow(row(orders, 0), "待评价", "联系商家", "评价");
        // The after-sales list holds four orders. A finished refund shows no buttons, while a
        // pending one (row 3) offers only contact in the right slot.
        tab(orders, "售后/退款", 4);
        assertRow(row(orders, 0), "退款成功", null, null);
        assertRow(row(orders, 3), "申请中", null, "联系商家");
        TextView shop = row(orders, 3).findViewById(R.id.tv_shopname);
        assertEquals("东方木作", shop.getText().toString());
    }

    @Test
    public void orderListsThatFailToLoadCloseTheirSpinner() {
        AllOrderActivity orders = orders("待评价");
        server.stop();
        for (String label : new String[]{"全部", "待付款", "待发货", "待收货", "售后/退款"}) {
            ShadowToast.reset();
            // Toasts are reset before each tap so that the wait sees this label's failure toast,
            // not the previous one.
            text(root(orders), label).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // Prints, to standard error, the label, its toast and every shown dialog with its
            // class, whether it is showing and whether this screen owns it.
            System.err.println("DBG " + label + " " + ShadowToast.getTextOfLatestToast() + " " + ShadowDialog.getShownDialogs().stream().map(d -> d.getClass().getSimpleName() + ":" + d.isShowing() + ":" + (d.getOwnerActivity() == orders)).collect(java.util.stream.Collectors.toList()));
            // Unlike loaded(), this check counts every shown loading dialog, whatever screen owns
            // it; the label is the failure message.
            assertTrue(label, ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        }
    }

    @Test
    public void rowActionsChangeTheOrderOnTheServer() {
        AllOrderActivity orders = orders("全部订单");
        tab(orders, "待付款", 1);
        // Paying must open the pay choice screen with order 1's id and the total the server holds.
        button(orders, 0, "付款").performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayChoiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("id"));
        assertEquals(order("1").getString("total"), pay.getStringExtra("price"));
        button(orders, 0, "取消订单").performClick();
        confirm();
        // Cancelling and confirming moves order 1 to server type "11" and removes it from the
        // unpaid list.
        waitFor(() -> "11".equals(order("1").getString("type")));
        assertEquals(0, list(orders).getAdapter().getItemCount());

        tab(orders, "待发货", 1);
        button(orders, 0, "提醒发货").performClick();
        waitFor(() -> "已提醒商家尽快发货".equals(ShadowToast.getTextOfLatestToast()));
        // Refund dialog: the twoRb choice is stored by the server as cause "不想要了", and the typed
        // text as cause_info. The order moves to type "6", the details screen opens for order 2,
        // and the row leaves the list.
        button(orders, 0, "退款").performClick();
        Dialog refund = ShadowDialog.getLatestDialog();
        ((RadioButton) refund.findViewById(R.id.twoRb)).performClick();
        ((EditText) refund.findViewById(R.id.refundReasonEt)).setText("买多了");
        refund.findViewById(R.id.refundSubmitBtn).performClick();
        waitFor(() -> "退款申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", order("2").getString("type"));
        assertEquals("不想要了", order("2").getString("cause"));
        assertEquals("买多了", order("2").getString("cause_info"));
        Intent details = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("id"));
        assertEquals(0, list(orders).getAdapter().getItemCount());

        tab(orders, "待收货", 1);
        // The shop header opens store 1, and the contact button opens customer service for order
        // 1.
        row(orders, 0).findViewById(R.id.rl_shop).performClick();
        assertStarted(orders, StoreActivity.class, "storeId", "1");
        button(orders, 0, "联系商家").performClick();
        assertStarted(orders, CustomerServiceActivity.class, "id", "1");
        button(orders, 0, "确定收货").performClick();
        confirm();
        // Confirming receipt moves order 3 to server type "4".
        waitFor(() -> "4".equals(order("3").getString("type")));

        tab(orders, "全部", 10);
        // Row 9 of the full list is order 1. After the delete, the server no longer knows it and
        // the list drops from 10 rows to 9.
        button(orders, 9, "删除").performClick();
        confirm();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单不存在", post("order_refund.php", "uid", "1", "id", "1").getString("msg"));
        assertEquals(9, list(orders).getAdapter().getItemCount());
    }

    @Test
    public void recycledRowsShowTheButtonsOfTheirOwnStatus() {
        AllOrderActivity orders = orders("全部订单");
        // The list starts with rows whose buttons are hidden; the last rows reuse their views.
        assertRow(row(orders, 9), "待付款", "取消订单", "付款");
        assertRow(row(orders, 8), "待发货", "提醒发货", "退款");
        assertRow(row(orders, 7), "待收货", "联系商家", "确定收货");

        // after a cancel and a receipt, a delete redraws the list with the rows' new statuses
        button(orders, 9, "取消订单").performClick();
        confirm();
        // Row 9 is order 1 and row 7 is order 3; row 0 (order 10) is then deleted.
        button(orders, 7, "确定收货").performClick();
        confirm();
        button(orders, 0, "删除").performClick();
        confirm();
        // With row 0 gone every row moves up by one: order 1 goes from row 9 to 8, and order 3
        // from row 7 to 6. Each must show its new status's buttons on a recycled view.
        assertRow(row(orders, 8), "已取消", null, "删除");
        assertRow(row(orders, 6), "待评价", "联系商家", "评价");
    }

    @Test
    public void refundRefusedByTheServerKeepsTheRowAndTheNextRefundStartsWithNoReason() {
        // Order 1 is marked paid, so the waiting-to-ship list holds two rows: order 2 at row 0 and
        // order 1 at row 1.
        post("pay/alipay/buy_success.php", "type", "2", "out_trade_no", "1");
        AllOrderActivity orders = orders("待发货");
        // Order 2's refund is filed on the server behind the screen's back, so the row still
        // offers refund but the server must refuse it.
        post("refund_submit.php", "uid", "1", "id", "2", "cause", "拍错了", "cause_info", "");
        button(orders, 0, "退款").performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.twoRb)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.refundSubmitBtn).performClick();
        waitFor(() -> "当前订单不能申请退款".equals(ShadowToast.getTextOfLatestToast()));
        // A refused refund opens no details screen and keeps both rows.
        assertNull(shadowOf(orders).getNextStartedActivity());
        assertEquals(2, list(orders).getAdapter().getItemCount());

        button(orders, 1, "退款").performClick();
        // No reason radio is clicked this time; the server must still record cause "拍错了" for order
        // 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.refundSubmitBtn).performClick();
        waitFor(() -> "6".equals(order("1").getString("type")));
        assertEquals("拍错了", order("1").getString("cause"));
    }

    @Test
    public void orderDetailsShowTheOrderAndARefundCanBeUndone() {
        AllOrderActivity orders = orders("退款/售后");
        // Row 3 of the after-sales list is order 6, which has a pending refund.
        row(orders, 3).findViewById(R.id.ll_orderdetails).performClick();
        OrderDetailsActivity details = follow(orders);
        waitFor(() -> "申请中".equals(((TextView) details.findViewById(R.id.tv_state)).getText().toString()));
        JSONObject o = order("6");
        View root = root(details);
        // The return values are unused; these lookups only check that each text appears on the
        // screen.
        text(root, "张三");
        text(root, "山西省太原市小店区长风街100号");
        text(root, "实木圆餐桌");
        text(root, "20240501000006");
        text(root, o.getString("price"));
        // The actual amount (2840.00) and the goods total (2800.00) are shown in separate fields.
        assertEquals("￥2840.00", ((TextView) details.findViewById(R.id.tv_actual)).getText().toString());
        assertEquals("￥2800.00", ((TextView) details.findViewById(R.id.tv_zj)).getText().toString());
        text(root, o.getString("paytime"));
        assertEquals("剩余5天23小时", ((TextView) details.findViewById(R.id.tv_time)).getText().toString());
        // For this order the payment-time row is shown and the shipping-time row is hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_fktime).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.rl_fhtime).getVisibility());

        details.findViewById(R.id.ll_commodeity).performClick();
        assertStarted(details, CommodityDetailActivity.class, "id", "7");
        details.findViewById(R.id.ll_goods).performClick();
        assertStarted(details, StoreActivity.class, "storeId", "2");
        // Undoing the refund closes the screen and moves order 6 back to server type "2".
        text(root, "取消退款").performClick();
        waitFor(details::isFinishing);
        assertEquals("已取消退款申请", ShadowToast.getTextOfLatestToast());
        assertEquals("2", order("6").getString("type"));
    }

    @Test
    public void detailsOfAnOrderDeletedMeanwhileShowTheServersMessage() {
        AllOrderActivity orders = orders("全部订单");
        // Order 10, shown at row 0, is deleted on the server before its details are opened.
        post("order_del.php", "uid", "1", "id", "10");
        row(orders, 0).findViewById(R.id.ll_orderdetails).performClick();
        follow(orders);
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reviewWithPicturesCompletesTheOrderAndShowsUnderGoodsStoreAndMine() {
        AllOrderActivity orders = orders("待评价");
        button(orders, 0, "评价").performClick();
        PostCommentActivity review = follow(orders);
        ((RatingBar) review.findViewById(R.id.fiveRatingBar)).setRating(3.5f);
        ((EditText) review.findViewById(R.id.et_comment)).setText("颜色正，坐着舒服");
        review.findViewById(R.id.cb_select).performClick();
        pickPictures(review, 2);
        assertEquals(2, ((RecyclerView) review.findViewById(R.id.rlv_img)).getAdapter().getItemCount());

        review.findViewById(R.id.btn_post).performClick();
        waitFor(review::isFinishing);
        // Posting completes order 4 (type "5"). The same review id must then appear in my reviews,
        // under goods 5 and under store 2.
        assertEquals("5", order("4").getString("type"));
        JSONObject mine = post("my_evaluate.php", "uid", "1").getJSONArray("comment").getJSONObject(0);
        assertEquals("颜色正，坐着舒服", mine.getString("info"));
        assertEquals("4.0", mine.getString("star"));
        JSONArray pics = mine.getJSONArray("pics");
        assertEquals(2, pics.size());
        // Each picture is uploaded first, so the stored URLs point into the server's upload
        // folder.
        assertTrue(pics.getString(0).startsWith(server.baseUrl() + "up/"));
        JSONObject underGoods = post("goods_evaluate.php", "id", "5").getJSONArray("comment").getJSONObject(0);
        assertEquals(mine.getString("id"), underGoods.getString("id"));
        assertEquals("匿名用户", underGoods.getString("nack"));
        assertEquals(mine.getString("id"), post("shop.php", "sid", "2").getJSONArray("comment").getJSONObject(0).getString("id"));

        // Finishing the review opens the order list again; its page may have no view yet, hence
        // the null checks.
        AllOrderActivity again = follow(review);
        waitFor(() -> list(again) != null && list(again).getAdapter() != null);
        assertEquals(0, list(again).getAdapter().getItemCount());
    }

    @Test
    public void aReviewWhoseUploadOrPostFailsClosesItsDialogAndPostsWhenTappedAgain() throws Exception {
        AllOrderActivity orders = orders("待评价");
        button(orders, 0, "评价").performClick();
        PostCommentActivity review = follow(orders);
        pickPictures(review, 1);
        // With the server stopped, the first post fails at the picture upload and its dialog must
        // close.
        server.stop();
        review.findViewById(R.id.btn_post).performClick();
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(() -> !uploading.isShowing());

        // A server that takes the picture but fails the post.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same JSON body. save_android.php answers 200 and every other path
        // 500, so the picture upload succeeds and the post fails. The request body is read fully
        // before the response is sent.
        failing.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] out = "{\"code\":\"1\",\"pic\":\"p.jpg\"}".getBytes();
            ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("save_android.php") ? 200 : 500, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        failing.start();
        // The app is pointed at the failing server on the free port picked through port 0.
        ConstantsUtil.BASE_URL = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
        review.findViewById(R.id.btn_post).performClick();
        Dialog posting = ShadowDialog.getLatestDialog();
        waitFor(() -> !posting.isShowing());
        // stop(0) closes the failing server at once, without waiting for exchanges to finish.
        failing.stop(0);

        reseed(seed -> { });
        review.findViewById(R.id.btn_post).performClick();
        waitFor(review::isFinishing);
        // The stored picture lies under the real server's upload folder, not the failing server's
        // "p.jpg", so the picture was uploaded again on the final tap.
        JSONArray pics = post("my_evaluate.php", "uid", "1").getJSONArray("comment").getJSONObject(0).getJSONArray("pics");
        assertEquals(1, pics.size());
        assertTrue(pics.getString(0).startsWith(server.baseUrl() + "up/"));
    }

    @Test
    public void reviewTakesNineGalleryPicturesAtMost() {
        AllOrderActivity orders = orders("待评价");
        button(orders, 0, "评价").performClick();
        PostCommentActivity review = follow(orders);
        pickPictures(review, 7);
        pickPictures(review, 5);
        // 7 picks plus 5 picks would give 12, but the list stops at 9.
        assertEquals(9, ((RecyclerView) review.findViewById(R.id.rlv_img)).getAdapter().getItemCount());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        review.findViewById(R.id.iv_addimg).performClick();
        assertEquals("最多添加九张照片", ShadowToast.getTextOfLatestToast());
        // At the limit, tapping add shows the toast and opens no new chooser, so the latest alert
        // dialog stays the same instance.
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Adds pictures through 从相册选择: the gallery replacement asks the system picker, which answers with n images. */
    private static void pickPictures(PostCommentActivity review, int n) {
        review.findViewById(R.id.iv_addimg).performClick();
        // Item 1 of the add dialog is the gallery entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The gallery screen is built from the intent the app started; it then asks the system
        // picker for content.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ClipData clip = null;
        // The first URI creates the ClipData and each further URI is added to it, so n files come
        // back in one result.
        for (int i = 0; i < n; i++) {
            Uri uri = Uri.fromFile(image("pick" + i + ".jpg"));
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, result);
        settle();
    }

    private static File image(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 blank bitmap is written as a JPEG into the app's files directory. The
            // IOException is rethrown as an AssertionError because the helper declares no checked
            // exceptions.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Logs in, opens the My tab and taps the given order entry. */
    private AllOrderActivity orders(String entry) {
        MainActivity main = login();
        text(root(main), "我的").performClick();
        settle();
        TextView v = text(root(main), entry);
        (v.isClickable() ? v : (View) v.getParent()).performClick();
        AllOrderActivity orders = follow(main);
        waitFor(() -> loaded(orders) && list(orders).getAdapter() != null);
        return orders;
    }

    private static void tab(AllOrderActivity orders, String label, int rows) {
        text(root(orders), label).performClick();
        // list() reads the pager's current page, so the wait checks the newly selected tab's list
        // and needs its exact row count.
        waitFor(() -> loaded(orders) && list(orders).getAdapter() != null && list(orders).getAdapter().getItemCount() == rows);
    }

    /** No order list of this screen is loading any more. */
    private static boolean loaded(AllOrderActivity orders) {
        // Only loading dialogs owned by this screen count; dialogs of other screens are ignored.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.getOwnerActivity() == orders && d.isShowing());
    }

    private static RecyclerView list(AllOrderActivity orders) {
        ViewPager pager = orders.findViewById(R.id.contentNoScVp);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // Returns null while that page's fragment has no view, so callers check for null before
        // using the list.
        return page == null ? null : page.findViewById(R.id.rlv_data);
    }

    /** Scrolls the list as a finger would (so rows are recycled) until the row at position is shown. */
    private static View row(AllOrderActivity orders, int position) {
        RecyclerView list = list(orders);
        // Each step moves 50 pixels toward the wanted position, judged from the first child's
        // adapter position, for at most 100 steps. If the row is still not bound, the lookup
        // returns null and reading itemView throws.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            int first = list.getChildAdapterPosition(list.getChildAt(0));
            list.scrollBy(0, position < first ? -50 : 50);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView button(AllOrderActivity orders, int position, String label) {
        return text(row(orders, position), label);
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void assertStarted(Activity from, Class<?> type, String key, String value) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    private static void assertRow(View row, String state, String left, String right) {
        assertEquals(state, ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertButton(row.findViewById(R.id.stateLeftTv), left);
        assertButton(row.findViewById(R.id.stateRightTv), right);
    }

    private static void assertButton(TextView button, String label) {
        // A hidden button counts as null, so a null label asserts that the button is not visible.
        assertEquals(label, button.getVisibility() == View.VISIBLE ? button.getText().toString() : null);
    }

    /** The order as the server holds it now. */
    private JSONObject order(String id) {
        // Reads the order through the refund-detail endpoint's "list" object. For a deleted order,
        // the same endpoint answers with the "订单不存在" message instead.
        return post("order_refund.php", "uid", "1", "id", id).getJSONObject("list");
    }
}
