/*
 * Lists the user's evaluations, each row showing the reviewer's picture, name, star rating, text,
 * spec and colour, plus a nested three-column grid of the evaluation's pictures. Each comment
 * carries a select flag that the row's checkbox image mirrors. Tapping the selector strip toggles
 * that flag, and a long press sets it and opens a delete confirmation whose confirm button hands
 * off to the Balance callback. The public isvilibi field decides whether selector strips show, and
 * rows pick it up when rebound.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.MyEvaluateBean;
import com.rennefen.jiuta.ui.view.Balance;
import com.rennefen.jiuta.ui.widget.CircleImageView;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluateAdapter extends RecyclerView.Adapter<MyEvaluateAdapter.Holder> {

    private Context mContext;
    /**
     * The constructor stores the caller's list by reference, so flags set here are seen by the
     * caller, and the caller's changes are seen here.
     */
    public List<MyEvaluateBean.comment> list = new ArrayList<>();
    /**
     * Applied to every row's selector strip on bind, so a change shows only on rows that are bound
     * again afterwards.
     */
    public int isvilibi = View.GONE;
    private Balance balance;

    public MyEvaluateAdapter(Context context, List<MyEvaluateBean.comment> list, Balance balance) {
        this.mContext = context;
        this.list = list;
        this.balance = balance;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_myevaluate, parent,
                false);
        SupportMultipleScreensUtil.scale(inflate);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // Sets the flag before the dialog opens, so it is already set when confirm calls
        // balance.balance().
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                list.get(position).setSelect(true);
                showDeleteDialog(position);
                return false;
            }
        });
        holder.ll_select.setVisibility(isvilibi);
        // Checkbox state and background are rebuilt from the model flag on each bind, so a
        // recycled row shows this comment's selection, not the previous one's.
        if (list.get(position).isSelect()) {
            holder.cb_select.setSelected(true);
            holder.cb_select.setBackgroundResource(R.mipmap.pictures_selected);
        } else {
            holder.cb_select.setSelected(false);
            holder.cb_select.setBackgroundResource(R.mipmap.picture_unselected);
        }
        holder.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles from the checkbox's view state, which bind keeps equal to the flag, and
                // updates the flag and image together so no rebind is needed.
                if (holder.cb_select.isSelected()) {
                    list.get(position).setSelect(false);
                    holder.cb_select.setSelected(false);
                    holder.cb_select.setBackgroundResource(R.mipmap.picture_unselected);
                } else {
                    list.get(position).setSelect(true);
                    holder.cb_select.setSelected(true);
                    holder.cb_select.setBackgroundResource(R.mipmap.pictures_selected);
                }
            }
        });
        // A new layout manager and nested adapter are made on each bind, so a recycled row never
        // keeps the previous comment's pictures.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        holder.rlv_img.setLayoutManager(manager);
        MyEvaluateTwoAdapter adapter = new MyEvaluateTwoAdapter(mContext,
                list.get(position).getPics());
        holder.rlv_img.setAdapter(adapter);
        // A null or empty user picture skips loading and clears the row's earlier picture.
        if (list.get(position).getUserpic() != null && !list.get(position).getUserpic().equals
                ("")) {
            Glide.with(mContext).load(list.get(position).getUserpic()).into(holder.civ_userpic);
        } else
            Glide.with(mContext).clear(holder.civ_userpic);
        holder.tv_username.setText(list.get(position).getNack());
        // Star arrives as text: "4.5" gives 4.5, while a null value or a non-numeric value throws.
        holder.fiveRatingBar.setRating(Float.parseFloat(list.get(position).getStar()));
        holder.tv_info.setText(list.get(position).getInfo());
        // Joins spec and colour with a semicolon, so "XL" and "red" give "XL;red", and a null part
        // prints as "null".
        holder.tv_goodsinfo.setText(list.get(position).getGuige() + ";" + list.get(position)
                .getColor());
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        CircleImageView civ_userpic;
        TextView tv_username;
        RatingBar fiveRatingBar;
        TextView tv_info;
        RecyclerView rlv_img;
        TextView tv_goodsinfo;
        LinearLayout ll_select;
        CheckBox cb_select;                //是否选择

        public Holder(@NonNull View itemView) {
            super(itemView);
            ll_select = itemView.findViewById(R.id.ll_select);
            cb_select = itemView.findViewById(R.id.cb_select);
            civ_userpic = itemView.findViewById(R.id.civ_userpic);
            tv_username = itemView.findViewById(R.id.tv_username);
            fiveRatingBar = itemView.findViewById(R.id.fiveRatingBar);
            tv_info = itemView.findViewById(R.id.tv_info);
            rlv_img = itemView.findViewById(R.id.rlv_img);
            tv_goodsinfo = itemView.findViewById(R.id.tv_goodsinfo);
        }
    }

    /**
     * Confirm calls balance.balance(), which reads the flags first. However the dialog closes,
     * the flag set by the long press is cleared then.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("是否删除该商品?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                balance.balance();
            }
        });
        // With a null listener, cancel just closes the dialog, and balance is not called.
        builder.setNegativeButton("取消", null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                list.get(position).setSelect(false);
            }
        });
        builder.show();
    }

}
