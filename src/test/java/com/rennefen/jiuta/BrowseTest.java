/*
 * Robolectric tests that drive the browsing screens as a user would: the home page's 分类 tab, the
 * goods list reached from one of its groups, and the best list with its series pages. Each test
 * starts from HomeTest.home() or classificationTab(). It taps views found by their text, follows
 * the activities they start, and checks the rows shown and the intent extras. It also checks how
 * loading dialogs and toasts behave when the inherited test server is stopped or answers with
 * nothing. The private helpers read the visible rows, inject a real drag, scroll until a footer
 * appears, and tap options in the newest popup window.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennefen.jiuta.ui.activity.BestListActivity;
import com.rennefen.jiuta.ui.activity.ClassifiRoomListActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.SeriesListActivity;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.okhttplib.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import androidx.test.platform.app.InstrumentationRegistry;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

public class BrowseTest extends AppTest {

    /** The user works the screen by touch, so the windows are in touch mode as on a phone. */
    @Before
    public void touchScreen() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The texts of the given text view in each shown row of the list, top to bottom. */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, not every adapter item, so a
        // row scrolled out of view is missing. A child that lacks textId is skipped rather than
        // failing the lookup.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** A finger drags the list up by two thirds of its height, as on the screen. */
    private static void swipeUp(RecyclerView list) {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // The drag starts at the list's horizontal centre, 5 px above its bottom edge, in screen
        // coordinates because the injected events are dispatched to the window.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart each rise by height/15, so the finger ends 10/15, two thirds of
        // the height, above the start. For a 900 px list that is ten 60 px steps, 600 px in all.
        for (int i = 1; i <= 10; i++) {
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - list.getHeight() * i / 15f, 0));
        }
        // The up event comes 220 ms after the down, at the last move's point, so the release adds
        // no jump of its own.
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - list.getHeight() * 10 / 15f, 0));
        settle();
    }

    /** Looks at the end of the list until it shows the given text. */
    private static void endShows(RecyclerView list, String footer) {
        waitFor(() -> {
            // The scroll to the last adapter position is redone on every check because a page
            // loaded meanwhile adds items and moves the end further down.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return find(list, footer) != null;
        });
    }

    /**
     * Opens the home screen, switches to the 分类 tab and waits until 客厅 shows, which every later
     * tap on that tab relies on.
     */
    private static MainActivity classificationTab() {
        MainActivity main = HomeTest.home();
        text(root(main), "分类").performClick();
        waitFor(() -> find(root(main), "客厅") != null);
        return main;
    }

    /** Taps the option of the popup the screen shows now. */
    private static void pick(Activity screen, String option) {
        settle();
        // The last view the window manager holds is taken as the popup, so this must run right
        // after the popup opens and before any other window appears.
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        View popup = shown.get(shown.size() - 1);
        // When the label itself takes no clicks, the click goes to its parent row instead.
        TextView label = text(popup, option);
        (label.isClickable() ? label : (View) label.getParent()).performClick();
    }

    @Test
    public void classificationTabListsRoomsCategoriesAndStylesAndOpensTheGoodsOfASubClass() {
        MainActivity main = classificationTab();
        // Looked up only to check that 卧室 is shown in the first group.
        text(root(main), "卧室");
        // The parent of classificationRg is the tab's page; a positive width of serachRl inside it
        // shows that the search row was laid out.
        View page = (View) main.findViewById(R.id.classificationRg).getParent();
        assertTrue(page.findViewById(R.id.serachRl).getWidth() > 0);
        text(root(main), "类别").performClick();
        waitFor(() -> find(root(main), "沙发") != null);
        text(root(main), "风格").performClick();
        waitFor(() -> find(root(main), "北欧") != null);
        ((View) text(root(main), "北欧").getParent().getParent()).performClick();
        // The click goes to the tile two levels above the label. The started intent carries type 2
        // for a style and that style's id, 32 for 北欧.
        Intent style = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifiRoomListActivity.class.getName(), style.getComponent().getClassName());
        assertEquals("北欧", style.getStringExtra("name"));
        assertEquals("2", style.getStringExtra("type"));
        assertEquals("32", style.getStringExtra("id"));
        // Back on the 类别 group, 沙发 opens a goods list whose type extra is 1, and follow() moves
        // into that started activity.
        text(root(main), "类别").performClick();
        settle();
        ((View) text(root(main), "沙发").getParent().getParent()).performClick();
        ClassifiRoomListActivity list = follow(main);
        waitFor(() -> find(root(list), "新中式实木沙发") != null);
        assertEquals("沙发", list.getIntent().getStringExtra("name"));
        assertEquals("1", list.getIntent().getStringExtra("type"));
    }

    /**
     * True while any shown LoadingDialog is still on screen; other dialogs are ignored.
     */
    private static boolean spinning() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    @Test
    public void classificationTabWhoseGroupsFailToLoadClosesItsSpinner() {
        MainActivity main = HomeTest.home();
        // Stopping the server before the tab is opened makes its first request fail. Exactly one
        // toast must appear, and the spinner must be gone.
        server.stop();
        // Clearing earlier toasts lets shownToastCount() count only those raised after the tap.
        ShadowToast.reset();
        text(root(main), "分类").performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(spinning());
    }

    @Test
    public void classificationTabWhoseRoomsFailToLoadClosesItsSpinner() throws Exception {
        MainActivity main = HomeTest.home();
        text(root(main), "分类").performClick();
        // Runs the tab's fragment transaction now, so its first request is sent before the wait
        // below.
        main.getSupportFragmentManager().executePendingTransactions();
        // the groups' answer waits on the main thread while the server goes away
        OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpUtil.class, "CLIENT");
        while (client.dispatcher().runningCallsCount() > 0) Thread.sleep(20);
        // The server is stopped only once the client has no call running, so the group request has
        // already succeeded and only the rooms request fails.
        server.stop();
        waitFor(() -> !spinning());
        // No room of the default group may appear after that failure.
        assertNull(find(root(main), "客厅"));
    }

    @Test
    public void classGoodsListFiltersBySortStyleAndMaterialLoadsMoreAndOpensTheGoods() {
        MainActivity main = classificationTab();
        text(root(main), "类别").performClick();
        waitFor(() -> find(root(main), "沙发") != null);
        ((View) text(root(main), "沙发").getParent().getParent()).performClick();
        ClassifiRoomListActivity screen = follow(main);
        RecyclerView grid = screen.findViewById(R.id.classfiGrv);
        // The seed holds three goods in this category, and this is their default order.
        waitFor(() -> rows(grid, R.id.funitrueNameTv).size() == 3);
        assertEquals("[北欧布艺沙发, 真皮转角沙发, 新中式实木沙发]", rows(grid, R.id.funitrueNameTv).toString());

        // With only three goods, a drag to the end must finish with the footer text 没有更多了.
        swipeUp(grid);
        endShows(grid, "没有更多了");

        screen.findViewById(R.id.sortRl).performClick();
        // Sorting by 价格 reorders the same three goods; the names are compared as one list string.
        pick(screen, "价格");
        waitFor(() -> rows(grid, R.id.funitrueNameTv).toString().equals("[北欧布艺沙发, 新中式实木沙发, 真皮转角沙发]"));
        screen.findViewById(R.id.styleRl).performClick();
        pick(screen, "新中式");
        waitFor(() -> rows(grid, R.id.funitrueNameTv).toString().equals("[新中式实木沙发]"));
        // Choosing 全部 clears the style filter before the material filter is tried, so the last
        // result depends on material alone.
        screen.findViewById(R.id.styleRl).performClick();
        pick(screen, "全部");
        settle();
        screen.findViewById(R.id.materialRl).performClick();
        pick(screen, "真皮");
        waitFor(() -> rows(grid, R.id.funitrueNameTv).toString().equals("[真皮转角沙发]"));
        // Each header label keeps its own choice, and the 价格 sort picked first stays in force
        // through the filter changes.
        assertEquals("全部", ((TextView) screen.findViewById(R.id.styleTv)).getText().toString());
        assertEquals("价格", ((TextView) screen.findViewById(R.id.sortTv)).getText().toString());
        assertEquals("真皮", ((TextView) screen.findViewById(R.id.materialTv)).getText().toString());

        // The one remaining row opens goods id 2.
        grid.getChildAt(0).performClick();
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void styleAndMaterialPopupsScrolledToTheEndShowNoOtherRowHighlighted() throws Exception {
        // Twenty copies of the first goods are added, each with a fresh gid (size + 1 at each
        // step, so n seeded goods get ids n+1 to n+20) and with distinct 风格i and 材质i values. This
        // makes both option lists long enough to scroll.
        reseed(seed -> {
            JSONArray goods = seed.getJSONArray("goods");
            for (int i = 0; i < 20; i++) {
                JSONObject g = goods.getJSONObject(0).clone();
                g.put("gid", String.valueOf(goods.size() + 1));
                g.put("style", "风格" + i);
                g.put("caizhi", "材质" + i);
                goods.add(g);
            }
        });
        MainActivity main = classificationTab();
        text(root(main), "类别").performClick();
        waitFor(() -> find(root(main), "沙发") != null);
        ((View) text(root(main), "沙发").getParent().getParent()).performClick();
        ClassifiRoomListActivity screen = follow(main);
        waitFor(() -> find(root(screen), "北欧布艺沙发") != null);
        // The same steps run for the style popup and then for the material popup.
        for (int rl : new int[]{R.id.styleRl, R.id.materialRl}) {
            screen.findViewById(rl).performClick();
            // An option is picked, then the popup is opened again so that it lists its options
            // with that one chosen.
            pick(screen, rl == R.id.styleRl ? "北欧风" : "布艺");
            settle();
            screen.findViewById(rl).performClick();
            settle();
            // The reopened popup is read as the application's latest popup window, and its list is
            // scrolled 20000 px, past its end.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView options = popup.getContentView().findViewById(R.id.rlv_screen);
            options.scrollBy(0, 20000);
            settle();
            // Rows reused while scrolling must not carry over the chosen option's look, so every
            // row shown must have the text colour 0xFF333333.
            for (int i = 0; i < options.getChildCount(); i++)
                assertEquals(0xFF333333, ((TextView) options.getChildAt(i).findViewById(R.id.tv_name)).getCurrentTextColor());
            // Closed so that the next round's popup becomes the latest one.
            popup.dismiss();
        }
    }

    @Test
    public void classGoodsListThatFailsToLoadClosesItsLoadingDialogAndStillSorts() throws Exception {
        MainActivity main = classificationTab();
        text(root(main), "类别").performClick();
        waitFor(() -> find(root(main), "沙发") != null);
        // The server is stopped after the categories have loaded, so only the goods list's request
        // fails.
        server.stop();
        ((View) text(root(main), "沙发").getParent().getParent()).performClick();
        ClassifiRoomListActivity screen = follow(main);
        // The list screen opens a LoadingDialog at start, and it must close after the failure.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitFor(() -> !loading.isShowing());
        // reseed with an empty edit serves the seed again. Picking a sort must then load the three
        // goods, so a failed first load does not block later requests.
        reseed(seed -> { });
        screen.findViewById(R.id.sortRl).performClick();
        pick(screen, "价格");
        waitFor(() -> rows(screen.findViewById(R.id.classfiGrv), R.id.funitrueNameTv).size() == 3);
    }

    @Test
    public void bestListReplyWithoutAnObjectShowsAFailure() {
        MainActivity main = HomeTest.home();
        // The server's api map is read by reflection, and the chang_list.php handler is replaced
        // with one answering null. The screen must then show a toast whose text is the string
        // null.
        Map<String, Function<Object, Object>> api = ReflectionHelpers.getField(server, "api");
        api.put("chang_list.php", r -> null);
        main.findViewById(R.id.bestRl).performClick();
        follow(main);
        waitFor(() -> "null".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bestListOpensASeriesThatRefreshesLoadsToItsEndAndOpensItsGoods() throws Exception {
        MainActivity main = HomeTest.home();
        main.findViewById(R.id.bestRl).performClick();
        BestListActivity best = follow(main);
        waitFor(() -> find(root(best), "卧室好眠") != null);
        ((View) text(root(best), "北欧布艺沙发").getParent()).performClick();
        assertEquals("1", shadowOf(best).getNextStartedActivity().getStringExtra("id"));

        ((View) text(root(best), "卧室好眠").getParent()).performClick();
        SeriesListActivity series = follow(best);
        // The series row passes its id as bestId, 2 for 卧室好眠, and the series screen shows that
        // title.
        assertEquals("2", series.getIntent().getStringExtra("bestId"));
        text(root(series), "卧室好眠");
        RecyclerView list = series.findViewById(R.id.seriseRv);
        waitFor(() -> rows(list, R.id.furnitureTv).size() == 3);
        assertEquals("[北欧实木双人床, 中式罗汉床, 美式皮艺床]", rows(list, R.id.furnitureTv).toString());

        SwipeRefreshLayout swipe = series.findViewById(R.id.seriesSwipRefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it runs the screen's refresh without a pull gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The list still holds three rows after the refresh, so a refresh replaces the rows rather
        // than adding to them.
        assertEquals(3, rows(list, R.id.furnitureTv).size());

        swipeUp(list);
        endShows(list, "没有更多了");
        // Back to the top, so child 0 is the first goods, id 3.
        list.scrollToPosition(0);
        settle();
        list.getChildAt(0).performClick();
        assertEquals("3", shadowOf(series).getNextStartedActivity().getStringExtra("id"));
    }
}
