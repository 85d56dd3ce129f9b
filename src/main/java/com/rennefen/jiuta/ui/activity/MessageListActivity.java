/*
 * Shows the signed-in user's conversation list and keeps it in step with a chat server. toLoad
 * builds a one-column vertical list backed by a MessageListBean. getdata posts UserChatId to
 * worker_friendnews.php, runs on load and on every resume when checkLogintwo passes, and swaps the
 * parsed response into the adapter. A tap opens CustomerServiceActivity for that friend, and a
 * long press asks for confirmation, then posts worker_outfriend.php and drops the row locally.
 * news merges an incoming message into the friend and news lists, registering an unknown sender
 * through worker_addfriend.php.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.MessageAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.MessageListBean;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

/**
 * desc: 消息界面
 */
public class MessageListActivity extends BaseActivity {
    /**
     * Starts as a freshly built bean so the adapter has an object before the first response.
     * getdata replaces it outright, while getdatatwo and news change it in place, so the adapter's
     * copy of the reference must be refreshed after each change.
     */
    private MessageListBean data = new MessageListBean();
    /**
     * Set to this in toLoad and reset to null when the user leaves by back or the home button.
     * Being public and static, it gives code outside the activity access to this instance, for
     * example to call news.
     */
    public static MessageListActivity mWind = null;
    /**
     * The tap handler and onClick share this field and overwrite it each time before use.
     */
    private Intent intent;

    private CardView mNoticeCv;
    private ImageView mMsgTipIv;
    private RecyclerView mConversationRv;


    private MessageAdapter messageAdapter;
    @Override
    public void initVariable() {

    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_layout);

        mWind = this;
        // The request is asynchronous and its callback writes to messageAdapter, which is only
        // assigned further down in this method.
        if (checkLogintwo()) {
            getdata();
        }
        mNoticeCv    = (CardView)  findViewById(R.id.noticeCv);
        mMsgTipIv = (ImageView)  findViewById(R.id.msgTipIv);
        mConversationRv = (RecyclerView)  findViewById(R.id.conversationRv);
// 创建了一个可以垂直或水平移动的网格列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

// 设置会话列表
        mConversationRv.setLayoutManager(gridLayoutManager);
        // The adapter gets the current data object. Each later change is pushed by assigning
        // messageAdapter.data and calling notifyDataSetChanged.
        messageAdapter = new MessageAdapter(mContext,data);
        mConversationRv.setAdapter(messageAdapter);
        //消息点击
        messageAdapter.setOnItemClickListener(new MessageAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                intent = new Intent(mContext,CustomerServiceActivity.class);
                // The row position indexes the friend list, so rows follow getFriend order. The
                // friend's past_id goes to CustomerServiceActivity as the "id" extra.
                intent.putExtra("id",data.getErrno().getFriend().get(position).getPast_id());
                startActivity(intent);
            }
        });

        //消息长按
        messageAdapter.setOnItemLongClickListener(new MessageAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                //删除好友
                showDeleteDialog(data.getErrno().getFriend().get(position).getFid(),position);




            }
        });

        mNoticeCv.setOnClickListener(this);
    }
    /**
     * Only the positive button calls getdatatwo. The negative button has no listener, so it just
     * closes the dialog.
     */
    private void showDeleteDialog(final String id, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("是否删除该好友?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getdatatwo(id,position);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // noticeCv is the only view handled here. Any other id falls through the switch without
        // effect.
        switch (v.getId()){
            case R.id.noticeCv://资讯
                intent = new Intent(mContext,NoticeActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Posts the chat id and parses the reply into a new MessageListBean. Because parsing creates a
     * new object, the adapter's data field has to be reassigned and not just notified. On failure
     * the response detail is shown as a toast and the current list stays as it was.
     */
    public void getdata() {


        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_CHATURL+"worker_friendnews.php")
                                .addParam("past_id", UserChatId)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("liurui", result);
                                data = JSON.parseObject(result, MessageListBean.class);

                                messageAdapter.data = data;
                                messageAdapter.notifyDataSetChanged();

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }

                        });
    }
    /**
     * Asks the server to drop friend fid, and on success removes the entry at position from the
     * local friend list only; the news list is not touched. The position is the one captured by
     * the long press that opened the dialog.
     */
    public void getdatatwo(String fid, final int position) {


        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_CHATURL+"worker_outfriend.php")
                                .addParam("uid", UserChatId)
                                .addParam("fid", fid)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("liurui", result);
                                data.getErrno().getFriend().remove(position);
                                messageAdapter.data = data;
                                messageAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }

                        });
    }
    /**
     * Registers fid as a friend of the current user on the server. The reply is only logged,
     * because news has already added the friend locally.
     */
    public void getdatathree(String fid) {


        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_CHATURL+"worker_addfriend.php")
                                .addParam("uid", UserChatId)
                                .addParam("fid", fid)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("liurui", result);

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }

                        });
    }

    /**
     * Merges one incoming message into data. Type "1" stores the text, "2" and "3" store the emoji
     * and image placeholders, and any other type leaves the content unchanged or unset. Example: a
     * text from an existing friend "7" with a news entry overwrites that entry's content. The same
     * text from an unknown "7" appends a friend and a news entry with num "2" and posts
     * worker_addfriend.php.
     */
    public void news(String news,String news_id,String type,String pic,String title){
        Log.d("liurui","news:"+news+",id:"+news_id+",name:"+title);
        // Stays true only if no friend's fid equals news_id, which marks the sender as new.
        boolean falone = true;
        for(int i=0;i<data.getErrno().getFriend().size();i++){
            if(data.getErrno().getFriend().get(i).getFid().equals(news_id)){
                falone = false;
            }
        }
        // Stays true if no news entry has send_id equal to news_id. The loop does not break, so
        // every matching entry is updated.
        boolean falTwo = true;
        for(int i=0;i<data.getErrno().getNews().size();i++){
            if(data.getErrno().getNews().get(i).getSend_id().equals(news_id)){
                if(type.equals("1")){
                    data.getErrno().getNews().get(i).setContent(news);
                }else if(type.equals("2")){
                    data.getErrno().getNews().get(i).setContent("[表情]");
                }else if(type.equals("3")){
                    data.getErrno().getNews().get(i).setContent("[图片]");
                }
                falTwo = false;

            }
        }
//新的用户
        if(falone){
            // The new friend is keyed by news_id, with the current user's chat id as uid and the
            // sender's pic and title.
            MessageListBean.friend friends = new MessageListBean.friend();
            MessageListBean.news newss = new MessageListBean.news();
            friends.setUid(UserChatId);
            friends.setFid(news_id);
            friends.setPic(pic);
            friends.setTitle(title);
            newss.setSend_id(news_id);
            if(type.equals("1")){
                newss.setContent(news);
            }else if(type.equals("2")){
                newss.setContent("[表情]");
            }else if(type.equals("3")){
                newss.setContent("[图片]");
            }

            // New news entries always get num "2", both here and in the known-friend branch below.
            newss.setNum("2");
            data.getErrno().getFriend().add(friends);
            data.getErrno().getNews().add(newss);
            //添加为好友
            getdatathree(news_id);

        }else{
            //以前的用户消息更新
            if(falTwo){
                // A known friend that has no news entry yet gets a fresh one, built the same way
                // as for a new user but without a server call.
                MessageListBean.news newss = new MessageListBean.news();
                newss.setSend_id(news_id);
                if(type.equals("1")){
                    newss.setContent(news);
                }else if(type.equals("2")){
                    newss.setContent("[表情]");
                }else if(type.equals("3")){
                    newss.setContent("[图片]");
                }
                newss.setNum("2");
                data.getErrno().getNews().add(newss);
            }
        }


        // Runs on every path, so the list is redrawn whether an entry was updated or added.
        messageAdapter.data = data;
        messageAdapter.notifyDataSetChanged();
    }



    @Override
    protected void onResume() {
        super.onResume();
        if (checkLogintwo()) {
            getdata();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after the back press is handled, so the static handle no longer points at this
        // screen.
        mWind = null;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button clears the handle and finishes the activity. Every other
            // item goes to the superclass.
            mWind = null;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
