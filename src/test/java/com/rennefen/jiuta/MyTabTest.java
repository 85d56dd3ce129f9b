/*
 * Drives the My tab of MainActivity against the backend replacement: its summary counts, its
 * reloads after server changes, where each row and grid cell leads, and the screens opened from
 * it. Every test starts with myTab(), which logs in, opens the tab and waits for the user name.
 * Server state is changed through post() and then checked twice, on screen and by reading it back
 * through post() or through reflection on the server's fields. deleteTwoOfThree exercises the
 * long-press delete and the edit-mode delete on one three-row list, and clickGrid taps the bottom
 * grid by position.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rennefen.jiuta.ui.activity.*;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyTabTest extends AppTest {

    @Test
    public void myTabShowsTheSummaryReloadsAndOpensEachScreen() throws Exception {
        MainActivity main = myTab();
        // These are the starting counts that the later steps change: favourites go from 0 to 1 and
        // follows go from 1 to 2.
        assertEquals("1", shown(main, R.id.noPayTvnum));
        assertEquals("4", shown(main, R.id.reFundTvnum));
        assertEquals("1", shown(main, R.id.myfollowTv));
        assertEquals("0", shown(main, R.id.myCollectTv));
        // The avatar is waited for rather than asserted at once, since its drawable may appear
        // only after the summary text.
        waitFor(() -> ((ImageView) main.findViewById(R.id.userIv)).getDrawable() != null);

        // A footprint of type "2" counts as a favourite. After the "my_update" broadcast,
        // myCollectTv must go from "0" to "1" without any other tap.
        post("footprint.php", "uid", "1", "gid", "2", "type", "2");
        main.sendBroadcast(new Intent("my_update"));
        waitFor(() -> "1".equals(shown(main, R.id.myCollectTv)));
        // Following store 2 changes nothing on screen by itself; only the refresh triggered
        // through the listener makes myfollowTv read "2".
        post("join_focus.php", "uid", "1", "sid", "2");
        pullToRefresh(main.findViewById(R.id.mySwipeRefreshLayout));
        waitFor(() -> "2".equals(shown(main, R.id.myfollowTv)));

        // rows, screens and types are parallel arrays read at the same index. For example, i = 3
        // taps noPayTv and expects AllOrderActivity with the extra type "1"; a null entry in types
        // means the started intent carries no "type" extra.
        int[] rows = {R.id.setLl, R.id.msgLl, R.id.allOrderLl, R.id.noPayTv, R.id.reFundTv, R.id.ll_myfollowTv, R.id.ll_myCollectTv};
        Class<?>[] screens = {SetActivity.class, MessageListActivity.class, AllOrderActivity.class, AllOrderActivity.class,
                AllOrderActivity.class, MyFollowActivity.class, MyHistoryRecordActivity.class};
        String[] types = {null, null, "0", "1", "5", null, "shoucang"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("type"));
        }
        // The index is the grid position. Position 4 is skipped because it opens the service phone
        // dialog rather than an activity, as the next test shows.
        Class<?>[] grid = {MyHistoryRecordActivity.class, MyEvaluateActivity.class, AddressManagerActivity.class,
                ShopEnterActivity.class, null, HelpWebActivity.class, FeedBackActivity.class, AboutUsActivity.class};
        for (int i = 0; i < grid.length; i++) {
            if (grid[i] == null) continue;
            clickGrid(main, i);
            assertEquals(grid[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void servicePhoneDialogStartsTheDialerWithTheTappedNumber() {
        MainActivity main = myTab();
        // Grid position 4 must show a dialog whose phoneLv lists exactly two numbers.
        clickGrid(main, 4);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView phones = ShadowDialog.getLatestDialog().findViewById(R.id.phoneLv);
        assertEquals(2, phones.getAdapter().getCount());
        // No item view is passed; the click at position 1 must dial the second number as a tel:
        // URI.
        phones.performItemClick(null, 1, 1);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03510000000", dial.getDataString());
    }

    @Test
    public void realNameOpensFromTheMyTabAndTheGenderDialogSetsTheGender() {
        MainActivity main = myTab();
        text(root(main), "实名认证").performClick();
        RealAuthenticationActivity real = follow(main);
        real.findViewById(R.id.userSexLl).performClick();
        // The same dialog instance is used for both clicks. Each radio click must update userSexTv
        // at once, without a confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.womanRb)).performClick();
        assertEquals("女", shown(real, R.id.userSexTv));
        ((RadioButton) dialog.findViewById(R.id.manRb)).performClick();
        assertEquals("男", shown(real, R.id.userSexTv));
    }

    @Test
    public void followsListCancelAndOpenTheStore() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.ll_myfollowTv).performClick();
        MyFollowActivity follows = follow(main);
        RecyclerView list = follows.findViewById(R.id.rlv_data);
        // The store name is awaited first so that the first row is bound before it is clicked.
        waitFor(() -> find(root(follows), "北欧家居旗舰店") != null);
        list.getChildAt(0).performClick();
        // The store screen is looked up among the activities started by the application, not among
        // those started by the follows screen.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("storeId"));
        // Cancelling the only follow must empty the list and leave the server's "shop" array
        // empty.
        text(root(follows), "取消关注").performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(post("my_focus.php", "uid", "1").getJSONArray("shop").isEmpty());
    }

    @Test
    public void footprintsAndFavouritesListOpenAndDelete() throws Exception {
        // Three type "1" footprints are posted with gid 1, 2 and 3, then one type "2" with gid 5.
        // The list below shows them newest first (gid 3, 2, 1), and gid 5 is kept out of it.
        for (String gid : new String[]{"1", "2", "3"}) post("footprint.php", "uid", "1", "gid", gid, "type", "1");
        post("footprint.php", "uid", "1", "gid", "5", "type", "2");
        MainActivity main = myTab();
        clickGrid(main, 0);
        MyHistoryRecordActivity prints = follow(main);
        RecyclerView list = prints.findViewById(R.id.rlv_data);
        // The count of exactly 3 confirms that the type "2" entry is not listed among footprints.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && find(root(prints), "北欧实木双人床") != null);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(prints).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 holds the newest footprint, so its detail intent carries id "3".
        assertEquals("3", detail.getStringExtra("id"));

        // Trace: gid 2 (row 1) goes by long press, then gid 3 goes in edit mode. Only gid 1 is
        // left, which the server confirms as the first remaining gid.
        deleteTwoOfThree(prints, list, R.id.tv_goodsname, "北欧布艺沙发");
        assertEquals("1", post("my_footprint.php", "uid", "1", "type", "1").getJSONArray("goods").getJSONObject(0).getString("gid"));

        // The favourites entry reuses MyHistoryRecordActivity; it lists the type "2" item and sets
        // its title to "我的收藏".
        main.findViewById(R.id.ll_myCollectTv).performClick();
        MyHistoryRecordActivity favourites = follow(main);
        waitFor(() -> find(root(favourites), "新中式实木沙发") != null);
        assertEquals("我的收藏", shown(favourites, R.id.tv_title));
    }

    @Test
    public void myReviewsListWithPicturesAndDelete() throws Exception {
        // Order 4 is reviewed directly, while order 3 is first confirmed as received and then
        // reviewed. Together with the one existing review, the list then holds three rows.
        post("order_evaluate_android.php", "uid", "1", "id", "4", "star", "4.0", "info", "质感很好");
        post("confirm_goods.php", "uid", "1", "id", "3");
        post("order_evaluate_android.php", "uid", "1", "id", "3", "star", "5.0", "info", "很结实");
        MainActivity main = myTab();
        clickGrid(main, 1);
        MyEvaluateActivity reviews = follow(main);
        RecyclerView list = reviews.findViewById(R.id.rlv_data);
        // Both the existing review and a newly posted one must be shown before rows are indexed.
        waitFor(() -> find(root(reviews), "沙发很舒服，做工精细。") != null && find(root(reviews), "质感很好") != null);
        // The row at index 2 must carry exactly one picture in its own nested list.
        RecyclerView pics = list.getChildAt(2).findViewById(R.id.rlv_img);
        assertEquals(1, pics.getAdapter().getItemCount());

        // The review that survives both deletes is "沙发很舒服，做工精细。", and the server must list it
        // first.
        deleteTwoOfThree(reviews, list, R.id.tv_info, "沙发很舒服，做工精细。");
        assertEquals("沙发很舒服，做工精细。", post("my_evaluate.php", "uid", "1").getJSONArray("comment").getJSONObject(0).getString("info"));
    }

    @Test
    public void myReviewsThatFailToLoadCloseTheirLoadingDialog() {
        MainActivity main = myTab();
        // With the server stopped before the tap, the load fails. The loading dialog opened by the
        // reviews screen must still close.
        server.stop();
        clickGrid(main, 1);
        follow(main);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void feedbackIsSentAndItsTipsShowForMissingOrWrongFields() throws Exception {
        MainActivity main = myTab();
        clickGrid(main, 6);
        FeedBackActivity feedback = follow(main);
        View ok = feedback.findViewById(R.id.OKBtn);
        // Each tap must show the tip for the first field still wrong, in this order: content, then
        // contact, then contact format.
        ok.performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedbackEt, "希望增加更多款式");
        ok.performClick();
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.userTelEt, "12345");
        ok.performClick();
        assertEquals("邮箱或手机格式不正确", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.userTelEt, "13800000000");
        ok.performClick();
        // A valid phone number lets the form submit; the screen finishes and the thank-you toast
        // is the last one shown.
        waitFor(feedback::isFinishing);
        assertEquals("谢谢您的配合,您的建议已提交给后台,我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The server's advices list is read through reflection to prove the text reached the
        // backend replacement.
        List<?> held = (List<?>) field(server, "advices");
        assertEquals("希望增加更多款式", ((JSONObject) held.get(0)).getString("info"));
    }

    @Test
    public void aboutShowsTheVersionAndTheAgreementAndHelpShowsTheHelpPage() throws Exception {
        MainActivity main = myTab();
        clickGrid(main, 7);
        AboutUsActivity about = follow(main);
        // The version text is awaited because it may be filled in after the screen opens.
        waitFor(() -> "版本信息1.0.0".equals(shown(about, R.id.versionCodeTv)));
        about.findViewById(R.id.serviceTv).performClick();
        HelpWebActivity agreement = follow(about);
        assertNotNull(find(root(agreement), "用户协议"));
        // The agreement page URL is built from ConstantsUtil.BASE_URL, so it follows whatever base
        // URL the app uses.
        assertEquals(ConstantsUtil.BASE_URL + "css/agreement.php", shadowOf((WebView) agreement.findViewById(R.id.helpWb)).getLastLoadedUrl());

        clickGrid(main, 5);
        HelpWebActivity help = follow(main);
        assertNotNull(find(root(help), "帮助"));
        // The shadow WebView only records the URL it was asked to load. The page is therefore
        // fetched separately with OkHttp to check that it really is the help centre.
        String url = shadowOf((WebView) help.findViewById(R.id.helpWb)).getLastLoadedUrl();
        try (okhttp3.Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("帮助中心"));
        }
    }

    @Test
    public void merchantEntryChecksTheFormUploadsTheLicenceSubmitsAndThenShowsAlreadyApplied() throws Exception {
        MainActivity main = myTab();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both permissions start denied, so opening the screen must request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        clickGrid(main, 3);
        ShopEnterActivity enter = follow(main);
        // Both permissions must be requested together, in this order, in a single request.
        assertArrayEquals(both, shadowOf(enter).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        // The form becomes visible only after both permissions are granted.
        waitFor(() -> enter.findViewById(R.id.shopMsgSc).getVisibility() == View.VISIBLE);
        View submit = enter.findViewById(R.id.submitShopDataBtn);
        // tips, fields and values are parallel arrays. Each submit tap must show tips[i], after
        // which field i is filled so that the next tap moves on. For example, i = 1 shows the
        // empty-phone tip and types "123"; i = 2 then shows the format tip and types a valid
        // number.
        String[] tips = {"姓名不能为空", "手机号不能为空", "手机号格式不正确", "省市区不能为空", "详细地址不能为空", "店铺名不能为空"};
        int[] fields = {R.id.shopFullNameEt, R.id.shopUserTelTv, R.id.shopUserTelTv, 0, R.id.shopDetailAddressEt, R.id.shopNameEt};
        String[] values = {"王五", "123", "13900000000", null, "长风街1号", "王五家居"};
        for (int i = 0; i < tips.length; i++) {
            submit.performClick();
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
            // A field id of 0 marks the address, which has no text field and is set through a
            // picker dialog instead.
            if (fields[i] != 0) {
                type(enter, fields[i], values[i]);
            } else {
                enter.findViewById(R.id.shopAddressTv).performClick();
                // Confirming the picker without changing it must give "山西省太原市小店区".
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
                assertEquals("山西省太原市小店区", shown(enter, R.id.shopAddressTv));
            }
        }

        // A picture is placed at the crop path under external storage before the camera and crop
        // requests are answered, so the licence preview has an image to show.
        photo(new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH), 60);
        enter.findViewById(R.id.upBusinessRl).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        // The camera request is answered first and the crop request second, in the order the
        // screen starts them.
        answer(enter, "android.media.action.IMAGE_CAPTURE", null);
        answer(enter, "com.android.camera.action.CROP", new Intent());
        assertNotNull(((ImageView) enter.findViewById(R.id.upBusinessIv)).getDrawable());
        enter.findViewById(R.id.upBusinessTv).performClick();
        // The licence upload runs apart from the form submit; its success toast must come before
        // submitting.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        submit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipIv) != null);
        // The server's apps list is read through reflection. The picked address must arrive split
        // into province, city and county, and buspic must point into the upload folder.
        JSONObject app = (JSONObject) ((List<?>) field(server, "apps")).get(0);
        assertEquals("山西省", app.getString("province"));
        assertEquals("太原市", app.getString("city"));
        assertEquals("小店区", app.getString("county"));
        assertTrue(app.getString("buspic").contains("up/"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tipIv).performClick();
        // Tapping the tip image in the success dialog must close the entry screen.
        assertTrue(enter.isFinishing());

        clickGrid(main, 3);
        ShopEnterActivity again = follow(main);
        // Opening the entry again after applying must show the no-content layout instead of the
        // form.
        waitFor(() -> again.findViewById(R.id.nocontentlayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.shopMsgSc).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity myTab() {
        // Every test starts here. The user name is awaited so that the tab has loaded before any
        // row or count is read.
        MainActivity main = login();
        text(root(main), "我的").performClick();
        waitFor(() -> "测试用户".equals(shown(main, R.id.userNametv)));
        return main;
    }

    /**
     * A long press cancelled on the first row, then one confirmed on the second, deletes only the
     * second. Select all, leave edit mode and come back, select all but the second row and delete:
     * only the first goes. The third row is left and the select-all box shows unticked.
     */
    private static void deleteTwoOfThree(Activity screen, RecyclerView list, int textId, String third) {
        // Trace on rows A, B, C: the long press on A opens a dialog, not a screen, and is
        // cancelled, so A stays.
        longPress(list.getChildAt(0));
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        longPress(list.getChildAt(1));
        confirm();
        // After B is deleted, A and C remain.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        edit(screen);
        screen.findViewById(R.id.ll_selectall).performClick();
        // Leaving edit mode and entering it again comes between the two select-all taps.
        edit(screen);
        edit(screen);
        screen.findViewById(R.id.ll_selectall).performClick();
        settle();
        // Row 1 is now C; unticking it leaves only A selected for the delete.
        list.getChildAt(1).findViewById(R.id.ll_select).performClick();
        text(root(screen), "删除").performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle();
        assertEquals(third, ((TextView) list.getChildAt(0).findViewById(textId)).getText().toString());
        // With one row left and nothing selected, the select-all box must show unticked.
        assertFalse(screen.findViewById(R.id.cb_selectall).isSelected());
    }

    private static void edit(Activity screen) {
        // Taps the edit menu item, which both enters and leaves edit mode. settle() lets the list
        // redraw before the next tap.
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        settle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void clickGrid(Activity main, int position) {
        GridView grid = main.findViewById(R.id.bottomTypeGv);
        // position is also used as the child index, which holds only while the grid's first item
        // is its first child on screen.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String shown(Activity activity, int id) {
        // The view must be a TextView; any other view type makes the cast throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself. A field declared in a
        // superclass is not found and makes this throw NoSuchFieldException.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
