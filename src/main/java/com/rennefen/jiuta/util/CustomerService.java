/*
 * Runs the customer-service chat link in two steps. First, getdata posts the user id to the chat
 * server, saves the returned chat id under userchatid and calls connect. Second, connect opens a
 * WebSocket and sends a login frame once it opens. The open socket lives in one static volatile
 * field shared by all instances: sendMessage and closeConnect read it, and the listener clears it
 * when that socket closes or fails. Incoming frames are decoded on the socket thread and handed to
 * the two chat screens through a main-thread Handler.
 */
package com.rennefen.jiuta.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.rennefen.jiuta.base.JTApplication;
import com.rennefen.jiuta.bean.ChatUserBean;
import com.rennefen.jiuta.ui.activity.CustomerServiceActivity;
import com.rennefen.jiuta.ui.activity.MessageListActivity;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 客服聊天连接：取聊天账号(worker_user.php)，连接 WebSocket，收发消息。
 * 帧格式：发送者,接收者,Base64(Base64(内容),头像,昵称),类型
 */
public class CustomerService {

    /**
     * Each new instance replaces this static reference, so it points at the most recently created
     * one.
     */
    public static CustomerService mWind;

    private static final OkHttpClient client = new OkHttpClient();
    private static volatile WebSocket socket;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CustomerService() {
        mWind = this;
    }

    public void getdata(String uid) {
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(JTApplication.context)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_CHATURL + "worker_user.php")
                                .addParam("past_id", uid)
                                .addParam("type_id", "2")
                                .build()
                        , new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.d("CustomerService", info.getRetDetail());
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                ChatUserBean bean = JSON.parseObject(info.getRetDetail(), ChatUserBean.class);
                                String chatId = bean.getErrno().getId();
                                // A blank or null id stops here: nothing is saved and no socket is
                                // opened.
                                if (!StringUtil.isNotBlankAndEmpty(chatId)) {
                                    return;
                                }
                                new SharePreUtil(JTApplication.context).setValue("userchatid", chatId);
                                connect(chatId);
                            }
                        });
    }

    private void connect(final String chatId) {
        // The previous socket is closed before the new one is requested.
        closeConnect();
        Request request = new Request.Builder().url(ConstantsUtil.SOCKET_URL).build();
        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The field is set only after the handshake, so sendMessage returns false until
                // then.
                socket = webSocket;
                webSocket.send(chatId + ",login,,");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                receive(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the peer's close with code 1000 completes the closing handshake.
                webSocket.close(1000, null);
                drop(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.d("CustomerService", "socket failure: " + t);
                drop(webSocket);
            }
        });
    }

    /**
     * Clears the field only while it still holds this socket, so a late close or failure of an
     * older socket cannot drop a newer connection.
     */
    private static void drop(WebSocket webSocket) {
        if (socket == webSocket) {
            socket = null;
        }
    }

    private void receive(String frame) {
        // String.split drops trailing empty fields, so a frame such as x,login,, splits into two
        // parts and is skipped here.
        final String[] parts = frame.split(",");
        if (parts.length < 4) {
            return;
        }
        // The limit of 3 keeps any commas after the second one inside the title.
        String[] inner = new String(Base64.decode(parts[2], Base64.NO_WRAP)).split(",", 3);
        final String content = new String(Base64.decode(inner[0], Base64.NO_WRAP));
        final String pic = inner.length > 1 ? inner[1] : "";
        final String title = inner.length > 2 ? inner[2] : "";
        // Listener callbacks run on OkHttp's threads; posting moves the screen updates onto the
        // main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CustomerServiceActivity.mWind != null) {
                    CustomerServiceActivity.mWind.news(content, parts[0], parts[3], pic, title);
                }
                if (MessageListActivity.mWind != null) {
                    MessageListActivity.mWind.news(content, parts[0], parts[3], pic, title);
                }
            }
        });
    }

    public boolean sendMessage(String message) {
        // Reading the volatile field once makes the null check and the send use the same socket.
        WebSocket ws = socket;
        return ws != null && ws.send(message);
    }

    public void closeConnect() {
        WebSocket ws = socket;
        // The field is cleared before closing, so the listener's drop for this socket finds
        // nothing to clear.
        socket = null;
        if (ws != null) {
            ws.close(1000, null);
        }
    }
}
