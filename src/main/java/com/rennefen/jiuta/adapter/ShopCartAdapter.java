/*
 * Shows a shopping cart grouped by store. Each outer row holds a store name, a select-all toggle
 * and a nested RecyclerView of that store's goods, driven by ShopCartAdapterTwo. The store and
 * goods selection flags live on the beans in list, and after select-all changes them the shared
 * Balance is called. Tapping a store row opens StoreActivity and tapping a good opens
 * CommodityDetailActivity. Long-pressing a good asks for confirmation, then hands the removal to
 * Balance.del.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ShopCartBean;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.activity.StoreActivity;
import com.rennefen.jiuta.ui.view.Balance;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目：JiuTa
 * 描述：商品一级适配器
 */

public class ShopCartAdapter extends RecyclerView.Adapter<ShopCartAdapter.Holder> {

    /**
     * The list is public and kept by reference, so the caller and this adapter share one list of
     * store groups.
     */
    public List<ShopCartBean.list> list = new ArrayList<>();
    private Context mContext;
    private ShopCartAdapterTwo adapterTwo;
    /**
     * The same Balance is passed to each inner adapter, and it receives the refresh, balance and
     * del calls made from here.
     */
    private Balance balance;
    public ShopCartAdapter(Context mContext, Balance balance, List<ShopCartBean.list> list) {
        this.mContext = mContext;
        this.balance = balance;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopcart, parent, false);

        SupportMultipleScreensUtil.scale(view);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        // The toggle's look comes from the bean's select flag, shown through setSelected and a
        // background image rather than the CheckBox's checked state.
        if (list.get(position).isSelect()) {
            holder.cb_selectall.setSelected(true);
            holder.cb_selectall.setBackgroundResource(R.mipmap.pictures_selected);
        } else {
            holder.cb_selectall.setSelected(false);
            holder.cb_selectall.setBackgroundResource(R.mipmap.picture_unselected);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,StoreActivity.class);
                intent.putExtra("storeId",list.get(position).getSid());
                mContext.startActivity(intent);
            }
        });

        holder.tv_shopname.setText(list.get(position).getShoptitle());
        // A grid with one vertical column lays the goods out as a single list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        manager.setOrientation(OrientationHelper.VERTICAL);
        holder.rlv_goods.setLayoutManager(manager);
        // Each bind builds a new inner adapter over this store's goods list, so the nested list
        // matches the bean now at this position.
        adapterTwo = new ShopCartAdapterTwo(mContext, balance, list.get(position).getLists());
        holder.rlv_goods.setAdapter(adapterTwo);

        adapterTwo.setOnItemClickListener(new ShopCartAdapterTwo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int childPosition) {

                Intent intent=new Intent(mContext,CommodityDetailActivity.class);
                // childPosition indexes this store's goods; for example, store 2 with child 0
                // opens the first good of the third store.
                intent.putExtra("id",list.get(position).getLists().get(childPosition).getId());
                mContext.startActivity(intent);
            }
        });

        adapterTwo.setOnItemLongClickListener(new ShopCartAdapterTwo.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int childPosition) {
                // The cart id is read when the long press happens and is passed on with both
                // positions so the dialog can delete that good.
                showDeleteDialog(position,childPosition, list.get(position).getLists().get(childPosition).getCid());
            }
        });

        holder.ll_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current look, not the bean flag, decides the new state, and both are set to
                // the opposite value before the goods are updated.
                if (holder.cb_selectall.isSelected()) {
                    list.get(position).setSelect(false);
                    holder.cb_selectall.setSelected(false);
                    holder.cb_selectall.setBackgroundResource(R.mipmap.picture_unselected);
                    selectall(position,false);
                } else {
                    list.get(position).setSelect(true);
                    holder.cb_selectall.setSelected(true);
                    holder.cb_selectall.setBackgroundResource(R.mipmap.pictures_selected);
                    selectall(position,true);
                }
            }
        });

    }

    /**
     * Sets every good of the store at position to isselect, then calls balance.refresh before
     * balance.balance. It does not change the store's own select flag, which the click handler
     * sets first.
     */
    public void selectall(int position, boolean isselect) {
        for (int i=0;i<list.get(position).getLists().size();i++) {
            list.get(position).getLists().get(i).setSelect(isselect);
        }
        balance.refresh();
        balance.balance();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_shopname;
        RecyclerView rlv_goods;
        CheckBox cb_selectall;
        LinearLayout ll_selectall;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_shopname = itemView.findViewById(R.id.tv_shopname);
            rlv_goods = itemView.findViewById(R.id.rlv_goods);
            cb_selectall = itemView.findViewById(R.id.cb_selectall);
            ll_selectall = itemView.findViewById(R.id.ll_selectall);
        }
    }

    /**
     * 弹出对话框
     */
    private void  showDeleteDialog(final int groupPosition, final int position, final String cid){
        AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("是否删除该商品?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the confirm button deletes, and it uses the positions captured at the long
                // press; cancel just closes the dialog.
                balance.del(groupPosition,position,cid);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

}
