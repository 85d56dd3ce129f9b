/*
 * Drives the app's chat screens against the test server, with the shop side played by real
 * WebSocket clients. Each Shop opens its own socket, logs in under a shop's chat id and queues
 * every frame the server pushes to it. This lets a test inject incoming messages and also read
 * back what the app sent. Server state is read through the chat PHP endpoints in stored() and
 * friendIds(), so tests check what was persisted as well as what is drawn. Every socket opened is
 * recorded in sockets and closed after each test.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennefen.jiuta.ui.activity.CustomerServiceActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.MessageListActivity;
import com.rennefen.jiuta.ui.activity.NoticeActivity;
import com.rennefen.jiuta.util.CustomerService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.finalteam.galleryfinal.GalleryActivity;

public class ChatTest extends AppTest {
    private static final String ME = "1003", SHOP1 = "1001", SHOP2 = "1002";
    private final OkHttpClient http = new OkHttpClient();
    private final java.util.List<WebSocket> sockets = new java.util.ArrayList<>();

    @After
    public void closeSockets() {
        // 1000 is the WebSocket normal-closure code; no reason text is sent.
        for (WebSocket s : sockets) s.close(1000, null);
    }

    @Test
    public void conversationsListOpenDeleteAndUpdateFromIncomingFrames() {
        MessageListActivity list = openConversations();
        RecyclerView rv = list.findViewById(R.id.conversationRv);
        waitFor(() -> find(rv, "北欧家居旗舰店") != null);
        // The seeded shop's row is expected first; the checks below read its greeting preview and
        // its unread marker.
        View row = rv.getChildAt(0);
        assertNotNull(find(row, "您好，欢迎光临北欧家居旗舰店，有什么可以帮您？"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.msgTipIv).getVisibility());

        row.performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), chat.getComponent().getClassName());
        // The extra passed on is "1", not the chat id SHOP1 ("1001"), so the row carries a shop id
        // separate from the chat id.
        assertEquals("1", chat.getStringExtra("id"));

        // a frame from a shop not yet in the list adds it, and the server keeps the new friend
        shop(SHOP2).send(ME, "在吗？", "1", "img/s2.png", "现代简约家具");
        waitFor(() -> find(rv, "现代简约家具") != null);
        assertNotNull(find(rv, "在吗？"));
        // The row appearing only proves the local list; polling friendIds() checks that the server
        // also recorded SHOP2 as a friend of ME.
        waitFor(() -> friendIds().contains(SHOP2));

        // frames from a known shop update its preview
        Shop shop1 = shop(SHOP1);
        // Type "2" with a file name as content is an emoji frame, and type "3" with a URL is a
        // picture; the preview shows a placeholder label for each instead of the raw content.
        shop1.send(ME, "b3450.png", "2", "", "北欧家居旗舰店");
        waitFor(() -> find(rv, "[表情]") != null);
        shop1.send(ME, "http://x/p.jpg", "3", "", "北欧家居旗舰店");
        waitFor(() -> find(rv, "[图片]") != null);
        // Two rows: the seeded shop and SHOP2. The later frames from SHOP1 update its row instead
        // of adding new ones.
        assertEquals(2, rv.getAdapter().getItemCount());

        rowOf(rv, "北欧家居旗舰店").performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "是否删除该好友?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The count drops before the views are redrawn, so settle() runs before checking that the
        // row is gone.
        settle();
        assertNull(find(rv, "北欧家居旗舰店"));
        // Deletion must also reach the server: SHOP1 is no longer in ME's friend list there.
        assertFalse(friendIds().contains(SHOP1));
    }

    @Test
    public void noticesListAndPullToRefreshReloads() throws Exception {
        MessageListActivity list = openConversations();
        list.findViewById(R.id.noticeCv).performClick();
        NoticeActivity notices = follow(list);
        RecyclerView rv = notices.findViewById(R.id.noticeRv);
        waitFor(() -> find(rv, "五一大促") != null);
        assertNotNull(find(rv, "新版本已上线，欢迎体验。"));
        assertNotNull(find(rv, "2024-05-01 10:00"));

        // Kept to detect the reload; the wait below passes only once the list holds a different
        // adapter instance.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        SwipeRefreshLayout swipe = notices.findViewById(R.id.swipeRefreshLayout);
        pullDown(swipe);
        // The drag alone puts the layout into the refreshing state.
        assertTrue(swipe.isRefreshing());
        // the spinner's animation never ends without drawn frames; its end would call the listener
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Both conditions are needed: a new adapter means the data was fetched again, and
        // isRefreshing() false means the activity stopped the spinner.
        waitFor(() -> rv.getAdapter() != before && !swipe.isRefreshing());
        settle();
        assertNotNull(find(rv, "五一大促"));
    }

    @Test
    public void chatWithShopSendsTextEmojiAndPictureReceivesAndKeepsHistory() throws Exception {
        // The shop logs in before the app opens the chat, so its queue catches the first frame the
        // app sends.
        Shop shop = shop(SHOP1);
        MessageListActivity list = openConversations();
        CustomerServiceActivity chat = openChat(list);
        RecyclerView rv = chat.findViewById(R.id.rlv_chatinfo);
        waitFor(() -> find(rv, "您好，欢迎光临北欧家居旗舰店，有什么可以帮您？") != null);
        // tv_news is the view id for rows from the other side and tv_newstwo for my own rows, so
        // the id of the found TextView tells which side a message is drawn on.
        assertEquals(R.id.tv_news, find(rv, "您好，欢迎光临北欧家居旗舰店，有什么可以帮您？").getId());

        // text: the frame goes to the shop and the server stores it; it shows on my side
        ((EditText) chat.findViewById(R.id.et_info)).setText("这款沙发有现货吗");
        chat.findViewById(R.id.tv_send).performClick();
        // next() decodes the frame into sender|receiver|content|type, here "1003|1001|这款沙发有现货吗|1".
        assertEquals(ME + "|" + SHOP1 + "|这款沙发有现货吗|1", shop.next());
        assertEquals(R.id.tv_newstwo, find(rv, "这款沙发有现货吗").getId());
        // A send that reached the socket shows no resend button.
        assertNull(find(rv, "重发"));

        // emoji from the grid
        chat.findViewById(R.id.iv_bq).performClick();
        RecyclerView grid = chat.findViewById(R.id.rlv_feelings);
        settle();
        grid.getChildAt(0).performClick();
        // The first cell of the emoji grid sends b3449.png with type "2", and picking it closes
        // the grid.
        assertEquals(ME + "|" + SHOP1 + "|b3449.png|2", shop.next());
        assertEquals(View.GONE, grid.getVisibility());

        // picture from the gallery: uploaded to save.php, then sent as its URL
        chat.findViewById(R.id.iv_img).performClick();
        pickPicture();
        // Fields are 0 sender, 1 receiver, 2 content, 3 type; a picture is type "3", and its
        // content is the uploaded file's URL under up/.
        String[] pic = shop.next().split("\\|");
        assertEquals("3", pic[3]);
        assertTrue(pic[2], pic[2].startsWith(server.baseUrl() + "up/"));
        chat.findViewById(R.id.iv_img).performClick();
        // Opening the picker again shows that the gallery request allows up to 9 pictures through
        // its max_size extra. The request is read from the application, the same place pickPicture
        // reads it from.
        assertEquals(9, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("max_size", 0));

        // Four stored rows: the seeded greeting at index 0, then the text, the emoji and the
        // picture in send order.
        waitFor(() -> stored().size() == 4);
        JSONArray history = stored();
        assertEquals("这款沙发有现货吗", history.getJSONObject(1).getString("content"));
        assertEquals("2", history.getJSONObject(2).getString("img_type"));
        assertEquals(pic[2], history.getJSONObject(3).getString("content"));
        assertEquals(ME, history.getJSONObject(3).getString("send_id"));

        // the shop's reply arrives through the socket and shows on the shop's side
        shop.send(ME, "有现货，三天发货", "1", "", "北欧家居旗舰店");
        // The socket frame only updates the screen; the same reply is also posted to worker_puttxt
        // so that the server history holds it when the chat is reopened.
        post("chat/worker_puttxt.php", "send_id", SHOP1, "recv_uid", ME, "message", "有现货，三天发货", "img_type", "1");
        waitFor(() -> find(rv, "有现货，三天发货") != null);
        assertEquals(R.id.tv_news, find(rv, "有现货，三天发货").getId());

        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        // Leaving the chat clears the activity's static mWind.
        assertNull(CustomerServiceActivity.mWind);

        // reopening shows the stored history, mine on the right
        CustomerServiceActivity again = openChat(list);
        RecyclerView rv2 = again.findViewById(R.id.rlv_chatinfo);
        waitFor(() -> find(rv2, "有现货，三天发货") != null);
        // Five items: the greeting, my three messages and the shop's reply.
        assertEquals(5, rv2.getAdapter().getItemCount());
        // Rows are created only for visible positions, so position 1 (my text) is scrolled into
        // view before find() looks for it.
        rv2.scrollToPosition(1);
        settle();
        assertEquals(R.id.tv_newstwo, find(rv2, "这款沙发有现货吗").getId());
    }

    @Test
    public void emptyTextIsRefusedAndAFailedSendShowsResendWhichSendsIt() {
        Shop shop = shop(SHOP1);
        CustomerServiceActivity chat = openChat(openConversations());
        RecyclerView rv = chat.findViewById(R.id.rlv_chatinfo);
        // A single item, the greeting, marks the history as loaded.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);

        chat.findViewById(R.id.tv_send).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // The refused empty text adds no row.
        assertEquals(1, rv.getAdapter().getItemCount());

        // the connection is lost: the emoji stays on screen with the resend button, nothing is stored
        CustomerService.mWind.closeConnect();
        chat.findViewById(R.id.iv_bq).performClick();
        // settle() lets the grid lay out its cells before child 1 is clicked; child 1 is
        // b3450.png, the emoji the resend later delivers.
        settle();
        ((RecyclerView) chat.findViewById(R.id.rlv_feelings)).getChildAt(1).performClick();
        settle();
        assertNotNull(text(rv, "重发"));
        ((EditText) chat.findViewById(R.id.et_info)).setText("还在吗？");
        chat.findViewById(R.id.tv_send).performClick();
        settle();
        // Only the greeting is stored: neither the emoji nor the text sent while offline reached
        // the server.
        assertEquals(1, stored().size());

        // once connected again, resending sends the same emoji and stores it as one; text rows show no emoji
        CustomerService.mWind.getdata("1");
        // sendMessage returns true once the socket accepts a frame, so the poll waits until the
        // connection reopened by getdata("1") is usable.
        waitFor(() -> CustomerService.mWind.sendMessage(ME + ",to,,"));
        ((View) text(rv, "重发").getParent()).performClick();
        assertEquals(ME + "|" + SHOP1 + "|b3450.png|2", shop.next());
        // Two stored rows means the resent emoji was saved once.
        waitFor(() -> stored().size() == 2);
        assertEquals("2", stored().getJSONObject(1).getString("img_type"));
        settle();
        // Three rows: the greeting, the resent emoji and the text typed while offline. The text
        // row (child 2) shows no resend button.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertNull(find(rv.getChildAt(2), "重发"));
        ((EditText) chat.findViewById(R.id.et_info)).setText("在的话回我");
        chat.findViewById(R.id.tv_send).performClick();
        settle();
        // new Object[4] is four nulls, matching the left, top, right and bottom slots of
        // getCompoundDrawables(), so neither text row carries an emoji drawable.
        for (String text : new String[]{"还在吗？", "在的话回我"}) assertArrayEquals(new Object[4], find(rv, text).getCompoundDrawables());
    }

    // ---------------------------------------------------------------- helpers

    private MessageListActivity openConversations() {
        MainActivity main = login();
        // The conversation list is opened only after the app has saved its chat id under
        // userchatid in jiuta_config.
        waitFor(() -> main.getSharedPreferences("jiuta_config", 0).contains("userchatid"));
        main.findViewById(R.id.msgRl).performClick();
        return follow(main);
    }

    private CustomerServiceActivity openChat(MessageListActivity list) {
        RecyclerView rv = list.findViewById(R.id.conversationRv);
        // Waits for the seeded shop's row before clicking it; follow() then returns the chat
        // activity the click started.
        waitFor(() -> find(rv, "北欧家居旗舰店") != null);
        rowOf(rv, "北欧家居旗舰店").performClick();
        return follow(list);
    }

    private static View rowOf(RecyclerView rv, String title) {
        // Only attached children are searched, so a row scrolled out of view is not found, and the
        // helper fails with the title in its message.
        for (int i = 0; i < rv.getChildCount(); i++) if (find(rv.getChildAt(i), title) != null) return rv.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    /** Answers the system picker that the gallery replacement opens with one picture. */
    private void pickPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = shadowOf(app).getNextStartedActivity();
        // Built from the app's intent so that the gallery issues its own picker request, which is
        // answered below.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        File png = File.createTempFile("pick", ".png");
        // A packaged emoji image serves as the picture. REPLACE_EXISTING is needed because
        // createTempFile already made the file, and Files.copy would otherwise throw
        // FileAlreadyExistsException.
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/b3449.png"), png.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Intent request = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // Answering the gallery's pending request with RESULT_OK and the file URI completes the
        // pick the way the system picker would.
        shadowOf(gallery).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static void pullDown(SwipeRefreshLayout swipe) {
        // All events share one timestamp; only the coordinates change.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // The drag runs from y=20 down to y=620 in 20-pixel steps, 30 moves after the down event,
        // and then lifts at 620. That is long enough for the release to start a refresh, as the
        // test asserts.
        for (int y = 40; y <= 620; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 620, 0));
    }

    /** The messages the server holds between me and shop 1, oldest first. */
    private JSONArray stored() {
        // The list sits under the reply's "errno" key; numa and numb are passed as "0" and "20".
        return post("chat/worker_one.php", "uid", ME, "id", SHOP1, "numa", "0", "numb", "20").getJSONArray("errno");
    }

    private java.util.List<String> friendIds() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        // The friend list is the "friend" array inside the "errno" object, and each entry's fid is
        // collected.
        for (Object f : post("chat/worker_friendnews.php", "past_id", ME).getJSONObject("errno").getJSONArray("friend"))
            ids.add(((JSONObject) f).getString("fid"));
        return ids;
    }

    private Shop shop(String id) {
        Shop s = new Shop(id);
        // Logs in with "id,login,,", then sends a ready frame to its own id. Waiting until any
        // frame arrives shows the socket is live, and clearing the queue leaves next() only the
        // frames that come later.
        s.socket.send(id + ",login,,");
        s.send(id, "ready", "1", "", "");
        waitFor(() -> !s.frames.isEmpty());
        s.frames.clear();
        return s;
    }

    /** The shop's side of the chat socket: announces its chat id, sends frames as the app builds them, reads what arrives. */
    private final class Shop extends WebSocketListener {
        final String id;
        /**
         * A concurrent queue is used because onMessage runs on OkHttp's socket thread while the
         * test thread polls and clears it.
         */
        final Queue<String> frames = new ConcurrentLinkedQueue<>();
        final WebSocket socket;

        Shop(String id) {
            this.id = id;
            // Connects at once. The constructor returns before the socket opens, and OkHttp queues
            // any frames sent before then.
            socket = http.newWebSocket(new Request.Builder().url(server.socketUrl()).build(), this);
            sockets.add(socket);
        }

        @Override
        public void onMessage(WebSocket ws, String frame) {
            frames.add(frame);
        }

        void send(String to, String content, String type, String pic, String title) {
            Base64.Encoder b64 = Base64.getEncoder();
            // The content is Base64-encoded, joined with pic and title, and the whole is encoded
            // again. Commas in any field therefore cannot break the outer comma-separated frame
            // "id,to,payload,type".
            String inner = b64.encodeToString(content.getBytes(StandardCharsets.UTF_8)) + "," + pic + "," + title;
            socket.send(id + "," + to + "," + b64.encodeToString(inner.getBytes(StandardCharsets.UTF_8)) + "," + type);
        }

        /** The next frame that arrives, as sender|receiver|content|type. */
        String next() {
            waitFor(() -> !frames.isEmpty());
            // Base64 holds no commas, so the outer frame splits into exactly four fields. f[2]
            // decodes to "content,pic,title", and only its first field, decoded again, is the
            // content.
            String[] f = frames.poll().split(",");
            String inner = new String(Base64.getDecoder().decode(f[2]), StandardCharsets.UTF_8);
            String content = new String(Base64.getDecoder().decode(inner.split(",")[0]), StandardCharsets.UTF_8);
            return f[0] + "|" + f[1] + "|" + content + "|" + f[3];
        }
    }
}
