/*
 * Lists browsing-history entries, each row showing the shop name, goods picture, title, minimum
 * price and viewed time period. Tapping a row opens CommodityDetailActivity with the goods id.
 * Tapping the selector strip toggles the entry's select flag, and a long press sets the flag and
 * opens a delete confirmation that hands off to the Balance callback. The selector strip's
 * visibility comes from the public isvilibi field at bind time, and the checkbox image mirrors the
 * model flag.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.MyHistoryRecord;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.view.Balance;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryRecordAdapter extends RecyclerView.Adapter<MyHistoryRecordAdapter.Holder> {

    public Context mContext;
    /**
     * The constructor stores the caller's list by reference, so select flags set here are read
     * from that same list.
     */
    public List<MyHistoryRecord.goods> list = new ArrayList<>();
    /**
     * Applied to every row's selector strip when it is bound, so a change shows on rows only after
     * they are rebound.
     */
    public int isvilibi = View.GONE;
    private Balance balance;

    public MyHistoryRecordAdapter(Context context, List<MyHistoryRecord.goods> list, Balance
            balance) {
        this.mContext = context;
        this.list = list;
        this.balance = balance;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_myhistoryrecord,
                parent, false);
        SupportMultipleScreensUtil.scale(inflate);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No NEW_TASK flag is added here, so mContext must be able to start activities
                // directly, as an activity can.
                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                intent.putExtra("id", list.get(position).getGid());
                mContext.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Sets the flag before the dialog opens, so it is already set when confirm calls
                // balance.balance().
                list.get(position).setSelect(true);
                showDeleteDialog(position);
                // Returning true consumes the long press, so releasing it delivers no click.
                return true;
            }
        });
        holder.ll_select.setVisibility(isvilibi);
        // Bind restores checkbox state and image from the model, so recycled rows do not keep
        // another entry's selection.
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
                // Reads the view's selected state, which bind has just aligned with the flag, and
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
        holder.tv_shopname.setText(list.get(position).getStitle());
        // Only a non-empty pic is loaded; otherwise the image view keeps whatever it held before.
        if (list.get(position).getPic() != null && !list.get(position).getPic().equals("")) {
            Glide.with(mContext).load(list.get(position).getPic()).into(holder.iv_goodsimg);
        }
        holder.tv_goodsname.setText(list.get(position).getTitle());
        // Minprice is shown as the raw string, with no currency sign or formatting added.
        holder.tv_price.setText(list.get(position).getMinprice());
        // Introduction text is blanked on every bind.
        holder.tv_introduce.setText("");
        holder.tv_lookdate.setText(list.get(position).getTime_period());
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout ll_select;
        CheckBox cb_select;
        TextView tv_shopname;
        ImageView iv_goodsimg;
        TextView tv_goodsname;
        TextView tv_introduce;
        TextView tv_price;
        TextView tv_lookdate;

        public Holder(@NonNull View itemView) {
            super(itemView);
            ll_select = itemView.findViewById(R.id.ll_select);
            cb_select = itemView.findViewById(R.id.cb_select);
            tv_shopname = itemView.findViewById(R.id.tv_shopname);
            iv_goodsimg = itemView.findViewById(R.id.iv_goodsimg);
            tv_goodsname = itemView.findViewById(R.id.tv_goodsname);
            tv_introduce = itemView.findViewById(R.id.tv_introduce);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_lookdate = itemView.findViewById(R.id.tv_lookdate);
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
        // With a null listener, cancel only closes the dialog, and balance is not called.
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
