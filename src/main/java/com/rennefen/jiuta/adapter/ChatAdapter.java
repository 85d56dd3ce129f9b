/*
 * Lays out a two-sided chat transcript: a message goes on the user's side when its send_id equals
 * userid, and on the shop's side otherwise, and each side has its own avatar, content and time
 * views. img_type selects the content: "1" is plain text, "2" is an emoji looked up by name in
 * imgname and drawn from the resource at the same index of img, and "3" is an image URL loaded
 * with Glide. A resend control appears for messages that are not images and whose sendfla flag is
 * false; tapping it passes the message to CustomerServiceView.resend and removes it from the list.
 * timeStamp2Date turns the second-based timestamps into display text.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ChatDataBean;
import com.rennefen.jiuta.ui.widget.CircleImageView;
import com.rennefen.jiuta.util.CustomerServiceView;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {

    private Context mContext;
    /**
     * The constructor replaces this with the list it is given, and the resend click removes
     * entries from that same list.
     */
    private List<ChatDataBean.errno> list = new ArrayList<>();

    public String userimg;      //用户的头像
    public String simg;         //商家的头像
    public String userid;


    /**
     * imgname and img are parallel arrays: the emoji named imgname[i] is drawn from resource
     * img[i], so img must be at least as long as imgname.
     */
    private String[] imgname;
    private int[] img;
    private CustomerServiceView iView;

    public ChatAdapter(Context mContext, List<ChatDataBean.errno> list, String userimg, String simg, String userid,
                       CustomerServiceView iView, String[] imgname, int[] img) {
        this.mContext = mContext;
        this.list = list;
        this.userimg = userimg;
        this.simg = simg;
        this.userid = userid;
        this.iView = iView;
        this.imgname = imgname;
        this.img = img;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with mContext rather than the parent's context, then scaled so the row's sizes
        // fit the screen.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_chat, parent, false);
        SupportMultipleScreensUtil.scale(v);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // Rows are recycled, so all four content views are hidden first and the text views lose
        // any emoji. Only the one matching this message's type is shown again.
        holder.tv_news.setVisibility(View.GONE);
        holder.tv_newstwo.setVisibility(View.GONE);
        holder.tv_news.setCompoundDrawables(null, null, null, null);
        holder.tv_newstwo.setCompoundDrawables(null, null, null, null);
        holder.iv_news.setVisibility(View.GONE);
        holder.iv_newstwo.setVisibility(View.GONE);


        // Image messages never offer resend; other types offer it only while isSendfla is false.
        if (!list.get(position).getImg_type().equals("3")){
            if (list.get(position).isSendfla()){
                holder.ll_send.setVisibility(View.GONE);
            }else {
                holder.ll_send.setVisibility(View.VISIBLE);
            }
        }else {
            holder.ll_send.setVisibility(View.GONE);
        }

        // A message counts as the user's own only when send_id equals userid exactly as a string;
        // any other value, including a null send_id, puts it on the shop side.
        if (userid.equals(list.get(position).getSend_id())) {
            holder.rl_shop.setVisibility(View.GONE);
            holder.rl_user.setVisibility(View.VISIBLE);

            // An empty or missing avatar URL falls back to the bundled default image.
            if (userimg == null || userimg.equals("")) {
                holder.civ_userimg.setImageResource(R.mipmap.userimg);
            } else
                Glide.with(mContext).load(userimg).into(holder.civ_userimg);

            if (list.get(position).getImg_type().equals("1")){
                holder.tv_newstwo.setVisibility(View.VISIBLE);
                holder.tv_newstwo.setText(list.get(position).getContent());
            }else if (list.get(position).getImg_type().equals("2")){
                holder.tv_newstwo.setVisibility(View.VISIBLE);
                // Every name is checked; if none matches, the text view stays visible with no
                // emoji drawable.
                for (int i = 0; i < imgname.length; i++) {
                    if (imgname[i].equals(list.get(position).getContent())){
                        Drawable drawable = mContext.getResources().getDrawable(img[i]);
                        // setCompoundDrawables draws only with explicit bounds, so the emoji is
                        // sized to 60 by 60 pixels.
                        drawable.setBounds(0, 0, 60, 60);
                        holder.tv_newstwo.setCompoundDrawables(drawable, null, null, null);
                        holder.tv_newstwo.setText("");
                    }
                }
            }else if (list.get(position).getImg_type().equals("3")){
                holder.iv_newstwo.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(list.get(position).getContent()).into(holder.iv_newstwo);
            }

            // A stored value of 90 becomes 90000 ms since the epoch and is then formatted in the
            // device's default time zone.
            holder.tv_timetwo.setText(timeStamp2Date(list.get(position).getAddtime(), "yyyy-MM-dd HH:mm:ss"));
        } else {

            holder.rl_shop.setVisibility(View.VISIBLE);
            holder.rl_user.setVisibility(View.GONE);

            if (simg == null || simg.equals("")) {
                holder.civ_shopimg.setImageResource(R.mipmap.userimg);
            } else
                Glide.with(mContext).load(simg).into(holder.civ_shopimg);

            if (list.get(position).getImg_type().equals("1")){
                holder.tv_news.setVisibility(View.VISIBLE);
                holder.tv_news.setText(list.get(position).getContent());
            }else if (list.get(position).getImg_type().equals("2")){
                holder.tv_news.setVisibility(View.VISIBLE);
                for (int i = 0; i < imgname.length; i++) {
                    if (imgname[i].equals(list.get(position).getContent())){
                        Drawable drawable = mContext.getResources().getDrawable(img[i]);
                        drawable.setBounds(0, 0, 60, 60);
                        holder.tv_news.setCompoundDrawables(drawable, null, null, null);
                        holder.tv_news.setText("");
                    }
                }
            }else if (list.get(position).getImg_type().equals("3")){
                holder.iv_news.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(list.get(position).getContent()).into(holder.iv_news);
            }
            holder.tv_time.setText(timeStamp2Date(list.get(position).getAddtime(), "yyyy-MM-dd HH:mm:ss"));
        }

        // The listener keeps the position from bind time, so it resends and removes whichever
        // message held that index when the row was bound.
        holder.ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iView.resend(list.get(position).getContent(), list.get(position).getSend_id(), list.get(position).getReceive_id(),list.get(position).getImg_type());
                list.remove(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Each row holds both a shop half and a user half; onBindViewHolder shows one of them and
     * hides the other.
     */
    public class Holder extends RecyclerView.ViewHolder {

        CircleImageView civ_shopimg;
        CircleImageView civ_userimg;
        RelativeLayout rl_shop;
        RelativeLayout rl_user;
        TextView tv_news;
        TextView tv_time;
        TextView tv_newstwo;
        TextView tv_timetwo;
        LinearLayout ll_send;

        ImageView iv_news;
        ImageView iv_newstwo;

        public Holder(@NonNull View v) {
            super(v);
            ll_send = v.findViewById(R.id.ll_send);
            rl_shop = v.findViewById(R.id.rl_shop);
            rl_user = v.findViewById(R.id.rl_user);
            civ_shopimg = v.findViewById(R.id.civ_shopimg);
            civ_userimg = v.findViewById(R.id.civ_userimg);
            tv_news = v.findViewById(R.id.tv_news);
            tv_newstwo = v.findViewById(R.id.tv_newstwo);
            tv_time = v.findViewById(R.id.tv_time);
            tv_timetwo = v.findViewById(R.id.tv_timetwo);
            iv_news = v.findViewById(R.id.iv_news);
            iv_newstwo = v.findViewById(R.id.iv_newstwo);
        }
    }


    /**
     * Fetches an image for Html-rendered text by opening the source URL's stream. Any exception,
     * such as a malformed URL or a failed read, returns null. A loaded image is sized to its
     * intrinsic width and height.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            Log.i("RG", "source---?>>>" + source);
            URL url;
            try {
                url = new URL(source);

                Log.i("RG", "url---?>>>" + url);

                drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            Log.i("RG", "url---?>>>" + url);
            return drawable;
        }
    };


    /**
     * Multiplying by 1000L in long arithmetic turns seconds into the milliseconds Date expects
     * without int overflow; a null or empty format falls back to yyyy-MM-dd HH:mm:ss.
     */
    public static String timeStamp2Date(long seconds, String format) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(seconds * 1000L));
    }
}
