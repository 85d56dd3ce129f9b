/*
 * Exercises the search screen opened from the home tab: recommended and history tags, typed tips,
 * keyboard searches, the three filter popups, paging by scrolling and clearing history. Round
 * trips are tracked by counting log lines under four tags: TIPS for tips, SEEK for plain searches,
 * TAG for tag searches and SCREEN for filtered loads. Tests wait for those counts to grow before
 * they check the screen. Result counts come from shown, and history is read back from
 * seek_show.php for uid 1. seekAsUser and moreSofas seed data before the screen opens.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.SearchAllActivity;
import com.rennefen.jiuta.ui.activity.StoreActivity;
import com.rennefen.jiuta.ui.fragment.HomeFragment;
import com.rennefen.jiuta.util.ConstantsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {
    /**
     * Log tags the app writes, spelled exactly as it writes them; any other spelling would match
     * no lines.
     */
    private static final String TIPS = "getSerachData----", SEEK = "getSearchResultData----",
            TAG = "getSearchRecommendData----", SCREEN = "getSerachResultScreenData----";

    @Test
    public void openingShowsRecommendationsAndHistoryAndTheTypeSpinnerSwitchesToShops() throws Exception {
        // Seeds one earlier search so that 餐桌 appears in the history block.
        seekAsUser("餐桌");
        SearchAllActivity a = open(login());
        text(a.findViewById(R.id.recommendFlowlayout), "北欧");
        text(a.findViewById(R.id.recommendFlowlayout), "实木");
        text(a.findViewById(R.id.historyFlowlayout), "餐桌");

        a.findViewById(R.id.searchTypeTv).performClick();
        ListView types = (ListView) popup().getContentView();
        // Position 1 of the type list switches the search to shops, labelled 店铺.
        types.performItemClick(null, 1, 1);
        assertEquals("店铺", ((TextView) a.findViewById(R.id.searchTypeTv)).getText().toString());
        text(a.findViewById(R.id.recommendFlowlayout), "北欧").performClick();
        waitFor(() -> count(TAG) == 1);
        // In shop mode, the row of goods filters stays hidden, both after a tag search and after a
        // typed one.
        assertEquals(View.GONE, a.findViewById(R.id.screenTypeLl).getVisibility());
        enter(a, "北欧");
        assertEquals(View.GONE, a.findViewById(R.id.screenTypeLl).getVisibility());
        RecyclerView list = a.findViewById(R.id.resutlRv);
        text(list.getChildAt(0), "北欧家居旗舰店");
        list.getChildAt(0).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // A shop result opens the store screen with that shop's id.
        assertEquals("1", store.getStringExtra("storeId"));
    }

    @Test
    public void typingShowsTipsAndTappingOneSearchesIt() {
        SearchAllActivity a = open(login());
        ListView tips = a.findViewById(R.id.serachTipLv);
        ((EditText) a.findViewById(R.id.searchEt)).setText("沙发");
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        // 沙发 yields three tips.
        assertEquals(3, tips.getAdapter().getCount());
        settle();
        tips.performItemClick(text(tips, "真皮转角沙发"), 1, 1);
        waitFor(() -> count(SEEK) == 1);
        settle();
        // Picking a tip fills the box without asking for tips again, so TIPS stays at 1 and the
        // tip list hides.
        assertEquals(1, count(TIPS));
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals("真皮转角沙发", ((EditText) a.findViewById(R.id.searchEt)).getText().toString());
        text(root(a), "共为您搜索到1条相关信息");
        text(a.findViewById(R.id.resutlRv), "真皮转角沙发");
    }

    @Test
    public void enterSearchesOnceRecordsHistoryAndAGoodsResultOpensItsDetail() throws Exception {
        SearchAllActivity a = open(login());
        enter(a, "沙发");
        assertEquals(1, count(SEEK));
        text(root(a), "共为您搜索到3条相关信息");
        assertEquals(3, shown(a));
        // A typed search adds one history entry.
        assertEquals("[{\"seek_content\":\"沙发\"}]", show().getJSONArray("his").toJSONString());
        RecyclerView list = a.findViewById(R.id.resutlRv);
        text(list.getChildAt(1), "真皮转角沙发");
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second result row is 真皮转角沙发, which opens the detail screen with id "2".
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void tappingARecommendedOrHistoryTagSearchesIt() throws Exception {
        seekAsUser("餐桌");
        MainActivity main = login();
        SearchAllActivity a = open(main);
        text(a.findViewById(R.id.recommendFlowlayout), "北欧").performClick();
        waitFor(() -> count(TAG) == 1);
        assertEquals("北欧", ((EditText) a.findViewById(R.id.searchEt)).getText().toString());
        text(root(a), "共为您搜索到5条相关信息");
        assertEquals(5, shown(a));

        // A fresh search screen is opened from the same main screen, so its history comes from the
        // server again.
        SearchAllActivity again = open(main);
        text(again.findViewById(R.id.historyFlowlayout), "餐桌").performClick();
        waitFor(() -> count(TAG) == 2);
        text(root(again), "共为您搜索到2条相关信息");
        text(again.findViewById(R.id.resutlRv), "实木圆餐桌");
        // Filling the box from a tag sends no tips request.
        assertEquals(0, count(TIPS));
        assertEquals(View.GONE, again.findViewById(R.id.serachTipLv).getVisibility());
        // History still holds only the seeded 餐桌, so tag searches add no entry and the repeated 餐桌
        // is not doubled.
        assertEquals("[{\"seek_content\":\"餐桌\"}]", show().getJSONArray("his").toJSONString());
    }

    @Test
    public void filtersOfferTheServersOptionsAndFilterTheGoods() {
        SearchAllActivity a = open(login());
        enter(a, "沙发");
        a.findViewById(R.id.screenCenterLl).performClick();
        settle();
        text(popup().getContentView(), "人气");
        // Sorting by 价格 puts the three sofas in the order checked below.
        text(popup().getContentView(), "价格").performClick();
        waitFor(() -> count(SCREEN) == 1);
        settle();
        RecyclerView list = a.findViewById(R.id.resutlRv);
        text(list.getChildAt(0), "北欧布艺沙发");
        text(list.getChildAt(1), "新中式实木沙发");
        text(list.getChildAt(2), "真皮转角沙发");

        a.findViewById(R.id.screenLeftLl).performClick();
        // Style options come from the server, so the popup is awaited before the test reads it.
        waitFor(() -> find(popup().getContentView(), "新中式") != null);
        text(popup().getContentView(), "北欧风");
        text(popup().getContentView(), "现代简约").performClick();
        waitFor(() -> count(SCREEN) == 2);
        text(root(a), "现代简约");
        text(root(a), "共为您搜索到1条相关信息");
        assertEquals(1, shown(a));

        a.findViewById(R.id.screenRightLl).performClick();
        waitFor(() -> find(popup().getContentView(), "布艺") != null);
        text(popup().getContentView(), "真皮");
        text(popup().getContentView(), "实木").performClick();
        waitFor(() -> count(SCREEN) == 3);
        // With 现代简约 still in force, the 实木 material leaves no goods and shows the empty message.
        text(root(a), "共为您搜索到0条相关信息");
        text(root(a), "抱歉，没有找到相关内容");
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageOfTheSearchShown() throws Exception {
        // Adds ten sofas to the three seeded ones, so 沙发 finds 13.
        moreSofas(10);
        SearchAllActivity a = open(login());
        enter(a, "沙发");
        text(root(a), "共为您搜索到13条相关信息");
        RecyclerView list = a.findViewById(R.id.resutlRv);
        // Three 300-pixel drags down and three back up move rows out of view and back, so their
        // views are bound again.
        for (int i = 0; i < 6; i++) list.scrollBy(0, i < 3 ? 300 : -300);
        settle();
        assertEquals(View.GONE, row(list, "真皮转角沙发").findViewById(R.id.specTv).getVisibility());
        a.findViewById(R.id.screenLeftLl).performClick();
        waitFor(() -> find(popup().getContentView(), "北欧风") != null);
        text(popup().getContentView(), "北欧风").performClick();
        waitFor(() -> count(SCREEN) == 1);
        // 北欧风 narrows the search to 11 matches, and the first page shows 10 of them.
        text(root(a), "共为您搜索到11条相关信息");
        assertEquals(10, shown(a));

        scrollDown(a);
        waitFor(() -> count(SCREEN) == 2);
        settle();
        assertEquals(11, shown(a));
        // Paging a filtered list goes through the filter request, so SEEK stays at the one plain
        // search.
        assertEquals(1, count(SEEK));
        scrollDown(a);
        waitFor(() -> count(SCREEN) == 3);
        settle();
        // With 11 goods, index 11 is the extra last row, which reads 没有更多了.
        list.scrollToPosition(11);
        settle();
        text(root(a), "没有更多了");
        assertEquals(11, shown(a));
    }

    @Test
    public void afterTheSpinnerTurnsToShopsTheShownGoodsStillLoadTheirNextPage() throws Exception {
        moreSofas(10);
        SearchAllActivity a = open(login());
        enter(a, "沙发");
        assertEquals(10, shown(a));
        a.findViewById(R.id.searchTypeTv).performClick();
        ((ListView) popup().getContentView()).performItemClick(null, 1, 1);
        scrollDown(a);
        // Even after switching to shops, scrolling loads the next page of goods through SEEK,
        // which brings 10 up to 13.
        waitFor(() -> count(SEEK) == 2);
        settle();
        assertEquals(13, shown(a));
    }

    @Test
    public void clearingHistoryAfterConfirmEmptiesItAndHidesTheBlock() throws Exception {
        seekAsUser("餐桌");
        SearchAllActivity a = open(login());
        a.findViewById(R.id.deleteHistoryIv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), "确认清空全部历史记录?");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.findViewById(R.id.histortLl).getVisibility() == View.GONE);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        // Clearing sets is_history to "0" and empties his.
        assertEquals("0", show().getString("is_history"));
        assertEquals(0, show().getJSONArray("his").size());
    }

    @Test
    public void blankTypingShowsNoTipsAndASearchWithoutResultShowsNoContent() {
        SearchAllActivity a = open(login());
        ListView tips = a.findViewById(R.id.serachTipLv);
        ((EditText) a.findViewById(R.id.searchEt)).setText("   ");
        settle();
        assertEquals(0, count(TIPS));
        ((EditText) a.findViewById(R.id.searchEt)).setText("衣柜");
        waitFor(() -> count(TIPS) == 1);
        // After the tips answer for 衣柜, the tip list stays hidden.
        assertEquals(View.GONE, tips.getVisibility());
        enter(a, "衣柜");
        text(root(a), "共为您搜索到0条相关信息");
        text(root(a), "抱歉，没有找到相关内容");
        assertEquals(View.GONE, a.findViewById(R.id.resultLl).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.screenTypeLl).getVisibility());
    }

    @Test
    public void withTheServerUnreachableTypingAndSearchingToastRetry() {
        SearchAllActivity a = open(login());
        // Nothing listens on port 1 of the loopback, so every later request fails. It is set after
        // open, so the screen's first loads still succeed.
        ConstantsUtil.BASE_URL = "http://127.0.0.1:1/";
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.searchEt)).setText("沙发");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络请求失败,请重试", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pressEnter(a);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The search failure toast starts with the same text, followed by "---" and more text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求失败,请重试---"));
    }

    /** Opens the search screen from the home tab's search bar and waits for its tags. */
    private static SearchAllActivity open(MainActivity main) {
        // get() throws if the main screen holds no HomeFragment.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        home.getView().findViewById(R.id.serachRl).performClick();
        SearchAllActivity a = follow(main);
        // Waits until the recommended tags have loaded, which shows that the screen's first
        // requests have returned.
        waitFor(() -> find(a.findViewById(R.id.recommendFlowlayout), "沙发") != null);
        return a;
    }

    /** Types the text, lets its tips arrive, then presses the keyboard's search key and waits for the results. */
    private static void enter(SearchAllActivity a, String text) {
        // Counts are taken before typing, so the waits look for new log lines rather than earlier
        // ones.
        int tips = count(TIPS), seeks = count(SEEK);
        EditText box = a.findViewById(R.id.searchEt);
        box.setText(text);
        // Waits for the tips answer before pressing Enter, so it cannot land after the search
        // results.
        waitFor(() -> count(TIPS) > tips);
        pressEnter(a);
        waitFor(() -> count(SEEK) > seeks);
        settle();
    }

    /** The keyboard's Enter key: a key down, then a key up. */
    private static void pressEnter(SearchAllActivity a) {
        // Focuses the box so the key events reach the search box.
        a.findViewById(R.id.searchEt).requestFocus();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static int count(String logTag) {
        return ShadowLog.getLogsForTag(logTag).size();
    }

    private static int shown(SearchAllActivity a) {
        // The adapter holds one row more than the results: three goods give an item count of 4,
        // and this returns 3.
        return ((RecyclerView) a.findViewById(R.id.resutlRv)).getAdapter().getItemCount() - 1;
    }

    /** Drags the list a little up, then down to its end. */
    private static void scrollDown(SearchAllActivity a) {
        RecyclerView list = a.findViewById(R.id.resutlRv);
        list.scrollBy(0, -300);
        settle();
        // 20000 pixels is more than the list can scroll, so RecyclerView stops at its last row.
        list.scrollBy(0, 20000);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A search the seeded user made earlier. */
    private void seekAsUser(String content) throws Exception {
        // Posted as uid 1 with type "1", Taiyuan and page 1, like a search made from the app.
        post("seek.php", "type", "1", "city", "太原市", "content", content, "uid", "1", "page", "1");
    }

    private JSONObject show() throws Exception {
        // Returns uid 1's search page data, which these tests read for his and is_history.
        return post("seek_show.php", "uid", "1");
    }
}
