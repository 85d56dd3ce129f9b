package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ConfirmOrderBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderTwoAdapter extends RecyclerView.Adapter<ConfirmOrderTwoAdapter.Holder> {

    private Context mContext;
    /**
     * Replaced by the constructor argument; a null list makes getItemCount return 0.
     */
    private List<ConfirmOrderBean.lists> list = new ArrayList<>();

    public ConfirmOrderTwoAdapter(Context mContext, List<ConfirmOrderBean.lists> list ) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ConfirmOrderTwoAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_confirmordertwo,parent,false);
        SupportMultipleScreensUtil.scale(view);
        return new ConfirmOrderTwoAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmOrderTwoAdapter.Holder holder, int position) {
        // The picture is requested only for a non-null, non-empty path.
        if(list.get(position).getPic() != null && !list.get(position).getPic().equals("")){
            Glide.with(mContext).load(list.get(position).getPic()).into(holder.iv_goodsimg);
        }
        holder.tv_goodsname.setText(list.get(position).getTitle());
        // Spec and colour are joined with a semicolon, for example getGuige "L" and getColor "red"
        // give "L;red".
        holder.tv_goodspresent.setText(list.get(position).getGuige()+";"+list.get(position).getColor());
        holder.tv_goodsprice.setText(list.get(position).getPrice());
        // Quantity is prefixed with "x", so a count of 2 shows as "x2".
        holder.tv_goodsnum.setText("x"+list.get(position).getNum());
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    public class Holder extends RecyclerView.ViewHolder {

        ImageView iv_goodsimg;
        TextView tv_goodsname,tv_goodspresent,tv_goodsprice,tv_goodsnum;

        public Holder(@NonNull View itemView) {
            super(itemView);
            iv_goodsimg = itemView.findViewById(R.id.iv_goodsimg);
            tv_goodsname = itemView.findViewById(R.id.tv_goodsname);
            tv_goodspresent = itemView.findViewById(R.id.tv_goodspresent);
            tv_goodsprice = itemView.findViewById(R.id.tv_goodsprice);
            tv_goodsnum = itemView.findViewById(R.id.tv_goodsnum);
        }
    }
}
