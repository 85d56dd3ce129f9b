/*
 * Lists goods in a RecyclerView, one card per NewTypeBean. Each card shows the picture, title,
 * lowest price, city, tags for the item's style names and a new badge. A tap on a card opens the
 * goods detail screen with the item's id. Every bind reads its bean fresh from the list. The only
 * state kept between binds is a scratch field holding the current item's style list, which each
 * bind overwrites.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.NewTypeBean;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<NewTypeBean> mDataList;

	/**
	 * Reused by every click and rebuilt before each start, so no extras carry over between taps.
	 */
	private Intent intent;
	private Context context;

	private String state;
	/**
	 * Scratch field for the style list of the item being bound, replaced on each bind.
	 */
	private List<NewTypeBean.StyleBean> styleBeanList;

	public NewTypeListAdapter(Context context, List<NewTypeBean> dataList) {
		this.mDataList = dataList;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classfiroomlist_layout, parent, false);
		SupportMultipleScreensUtil.scale(view);

		return new RecyclerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		RecyclerViewHolder rvHolder = (RecyclerViewHolder) holder;
		// If the picture fails to load, the no-content image is shown instead.
		Picasso.with(context).load(mDataList.get(position).getPic())
				.error(R.mipmap.bg_nocontent_goods)
				.into(rvHolder.funitureIv);
		rvHolder.funitrueNameTv.setText(mDataList.get(position).getTitle());
		// Shows the item's minimum price string as given, without formatting.
		rvHolder.funitruePriceTv.setText(mDataList.get(position).getMinprice());
		rvHolder.funitrueAddressTV.setText(mDataList.get(position).getCity());

		// Each style name maps to one tag: multi-spec to specTv, multi-material and multi-style
		// both to styleTv, multi-colour to colorTv. When the latter two share styleTv, the later
		// name in the list sets the text. Other names are ignored. A recycled row starts with no
		// tags.
		rvHolder.specTv.setVisibility(View.GONE);
		rvHolder.styleTv.setVisibility(View.GONE);
		rvHolder.colorTv.setVisibility(View.GONE);
		styleBeanList = mDataList.get(position).getStyle();

		if (styleBeanList != null && styleBeanList.size() > 0) {
			for (int i = 0; i < styleBeanList.size(); i++) {
				if (styleBeanList.get(i).getName().equals("多规格")) {
					rvHolder.specTv.setVisibility(View.VISIBLE);
					rvHolder.specTv.setText(styleBeanList.get(i).getName());
				}

				if (styleBeanList.get(i).getName().equals("多材质") || styleBeanList.get(i).getName().equals("多样式")) {
					rvHolder.styleTv.setVisibility(View.VISIBLE);
					rvHolder.styleTv.setText(styleBeanList.get(i).getName());
				}

				if (styleBeanList.get(i).getName().equals("多颜色")) {
					rvHolder.colorTv.setVisibility(View.VISIBLE);
					rvHolder.colorTv.setText(styleBeanList.get(i).getName());
				}

			}
		}

		// A num of "1" marks the item as new. Any other value hides the badge, which also clears a
		// badge left on a recycled row.
		state = mDataList.get(position).getNum();

		if (state.equals("1")) {
			rvHolder.newIv.setVisibility(View.VISIBLE);
		} else {
			rvHolder.newIv.setVisibility(View.GONE);
		}

		rvHolder.classfiroomLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the goods detail screen with the id of the item at the position this row
				// was bound with.
				intent = new Intent(context, CommodityDetailActivity.class);
				intent.putExtra("id", mDataList.get(position).getId());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	/**
	 * Holds the card's views, found once per created row.
	 */
	private class RecyclerViewHolder extends RecyclerView.ViewHolder {
		LinearLayout container;
		LinearLayout classfiroomLl;//条目布局

		TextView funitrueNameTv;//家具名称

		TextView funitruePriceTv;//家具价格

		TextView funitrueAddressTV;//城市

		ImageView funitureIv;//家具图片

		ImageView newIv;

		TextView specTv;//规格
		TextView styleTv;//材质或者样式
		TextView colorTv;//颜色

		RecyclerViewHolder(View view) {
			super(view);
			classfiroomLl = view.findViewById(R.id.classfiroomLl);
			funitrueNameTv = view.findViewById(R.id.funitrueNameTv);
			funitruePriceTv = view.findViewById(R.id.funitruePriceTv);
			funitrueAddressTV = view.findViewById(R.id.funitrueAddressTV);
			funitureIv = view.findViewById(R.id.funitureIv);
			newIv = view.findViewById(R.id.newIv);

			specTv = view.findViewById(R.id.specTv);
			styleTv = view.findViewById(R.id.styleTv);
			colorTv = view.findViewById(R.id.colorTv);
		}

	}
}
