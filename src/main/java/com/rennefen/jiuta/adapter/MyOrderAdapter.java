/*
 * Shows one card per order in a RecyclerView. Each order's status code becomes a status label and
 * up to two action buttons, and the text on a button decides what a tap on it does. A tap either
 * opens another screen, passing the order or store id as an extra, or calls a MyOrderInter
 * request, some at once and others after a dialog. The type field is fixed when the adapter is
 * built and decides how a confirmed change shows: filtered lists drop the row, while the
 * all-orders list (type 0) rewrites the row's status in place. The list is stored by reference, so
 * a removal here also changes the caller's list.
 */
package com.rennefen.jiuta.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.MyOrder;
import com.rennefen.jiuta.http.MyOrderInter;
import com.rennefen.jiuta.ui.activity.CustomerServiceActivity;
import com.rennefen.jiuta.ui.activity.OrderDetailsActivity;
import com.rennefen.jiuta.ui.activity.PayChoiceActivity;
import com.rennefen.jiuta.ui.activity.PostCommentActivity;
import com.rennefen.jiuta.ui.activity.StoreActivity;
import com.rennefen.jiuta.ui.widget.CircleImageView;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.Holder> {
	public Context mContext;
	/**
	 * The empty default is always replaced by the constructor argument, which may be null;
	 * getItemCount treats null as zero rows.
	 */
	public List<MyOrder.list> list = new ArrayList<>();
	/**
	 * Sends every order action to the server. It is built in the constructor from the same context
	 * the adapter uses.
	 */
	public MyOrderInter myOrderInter;
	private String userid;
	/**
	 * Screens opened from a row receive this as a string extra, so 3 is sent as "3".
	 */
	private int type = 0;  //0全部订单，其他为按状态筛选的列表

	public MyOrderAdapter(Context context, List<MyOrder.list> list, String userid, int type) {
		this.mContext = context;
		this.list = list;
		this.userid = userid;
		this.type = type;
		myOrderInter = new MyOrderInter(context);
	}

	@NonNull
	@Override
	public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_myorder, parent, false);
		SupportMultipleScreensUtil.scale(itemView);
		return new Holder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull Holder holder, final int position) {
		// Listeners are set again on every bind and replace those of the order the recycled row
		// showed before. Each listener reads the list at the position it was bound with.
		holder.rl_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StoreActivity.class);
				intent.putExtra("storeId", list.get(position).getSid());
				mContext.startActivity(intent);
			}
		});
		holder.ll_orderdetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderDetailsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("type", type + "");
				mContext.startActivity(intent);
			}
		});
		// A null or empty logo URL skips the load and leaves the image view as it was.
		if (list.get(position).getLogo() != null && !list.get(position).getLogo().equals("")) {
			Glide.with(mContext).load(list.get(position).getLogo()).into(holder.civ_shopimg);
		}
		holder.tv_shopname.setText(list.get(position).getStitle());
		// Status codes map to states: 1 unpaid, 2 awaiting shipment, 3 awaiting receipt, 4
		// awaiting review, 5 done, 6 applying, 7 refunding, 8 refund failed, 10 refunded, 11
		// cancelled. Both buttons are shown again first, since a recycled row may have hidden them.
		// A null or unlisted code leaves the labels and status text as they were.
		holder.stateLeftTv.setVisibility(View.VISIBLE);
		holder.stateRightTv.setVisibility(View.VISIBLE);
		if (list.get(position).getType() != null) {
			if (list.get(position).getType().equals("1")) {
				holder.stateLeftTv.setText("取消订单");
				holder.stateRightTv.setText("付款");
				holder.tv_state.setText("待付款");
			} else if (list.get(position).getType().equals("2")) {
				holder.stateLeftTv.setText("提醒发货");
				holder.stateRightTv.setText("退款");
				holder.tv_state.setText("待发货");
			} else if (list.get(position).getType().equals("3")) {
				holder.stateLeftTv.setText("联系商家");
				holder.stateRightTv.setText("确定收货");
				holder.tv_state.setText("待收货");
			} else if (list.get(position).getType().equals("4")) {
				holder.stateLeftTv.setText("联系商家");
				holder.stateRightTv.setText("评价");
				holder.tv_state.setText("待评价");
			} else if (list.get(position).getType().equals("5")) {//已完成
				holder.stateLeftTv.setVisibility(View.GONE);
				holder.stateRightTv.setVisibility(View.GONE);
				holder.tv_state.setText("已完成");
			} else if (list.get(position).getType().equals("6")) {//申请中
				holder.stateLeftTv.setVisibility(View.GONE);
				holder.stateRightTv.setText("联系商家");
				holder.tv_state.setText("申请中");
			} else if (list.get(position).getType().equals("7")) {//退款中
				holder.stateLeftTv.setVisibility(View.GONE);
				holder.stateRightTv.setText("联系商家");
				holder.tv_state.setText("退款中");
			} else if (list.get(position).getType().equals("10")) {//退款成功
				holder.stateLeftTv.setVisibility(View.GONE);
				holder.stateRightTv.setVisibility(View.GONE);
				holder.tv_state.setText("退款成功");
			} else if (list.get(position).getType().equals("8")) {//退款失败
				holder.stateLeftTv.setVisibility(View.GONE);
				holder.stateRightTv.setVisibility(View.GONE);
				holder.tv_state.setText("退款失败");
			}else if (list.get(position).getType().equals("11")) {//已取消
				holder.tv_state.setText("已取消");
				holder.stateLeftTv.setVisibility(View.GONE);
				holder.stateRightTv.setText("删除");
			}
		}
		if (list.get(position).getGpic() != null && !list.get(position).getGpic().equals("")) {
			Glide.with(mContext).load(list.get(position).getGpic()).into(holder.iv_goodsimg);
		}
		holder.tv_goodsname.setText(list.get(position).getGtitle());
		holder.tv_goodsprice.setText(list.get(position).getPrice());
		// The goods count appears twice, for example 2 shows as "x2" beside the goods and as
		// "共2件商品" in the total line.
		holder.tv_goodsnum.setText("x" + list.get(position).getGnum());
		// Spec and colour are joined with a semicolon, so "L" and "red" give "L;red". A null part
		// prints as the text null.
		holder.tv_goodspresent.setText(list.get(position).getGuige() + ";" + list.get(position).getColor());
		holder.tv_total.setText("共" + list.get(position).getGnum() + "件商品");
		// The footer shows getXj, the amount the payment screen is later given, while the goods
		// line shows getPrice.
		holder.tv_goodsallprice.setText(list.get(position).getXj());
		// The button's visible text picks the action, not the status code, so these strings must
		// match the labels set above exactly. A label with no branch here, such as one left from
		// an unlisted code, does nothing.
		holder.stateLeftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.stateLeftTv.getText().toString().equals("提醒发货")) {
					// The shipping reminder goes to the server straight away, with no dialog and
					// no change to the row.
					myOrderInter.getdatatwo(userid, list.get(position).getId());
				} else if (holder.stateLeftTv.getText().toString().equals("取消订单")) {
					cancelDialog(position, holder);
				} else if (holder.stateLeftTv.getText().toString().equals("联系商家")) {
                    // Contact opens customer service with the store id, not the order id.
                    Intent intent = new Intent(mContext, CustomerServiceActivity.class);
                    intent.putExtra("id", list.get(position).getSid());
                    mContext.startActivity(intent);
				}
			}
		});
		// The right button handles more labels than the left: receipt, review, delete, contact,
		// refund and pay.
		holder.stateRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (holder.stateRightTv.getText().toString().equals("确定收货")) {
					// Receipt asks for confirmation first. Review and pay open their screens
					// without a dialog.
					shouhuoDialog(position, holder);
				} else if (holder.stateRightTv.getText().toString().equals("评价")) {

					Intent intent = new Intent();
					intent.setClass(mContext, PostCommentActivity.class);
					intent.putExtra("goodsurl", list.get(position).getGpic());
					// The review screen gets the same "spec;colour" text the row displays.
					intent.putExtra("goodsinfo", list.get(position).getGuige() + ";" + list.get(position).getColor());
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("type", type + "");

					mContext.startActivity(intent);
				} else if (holder.stateRightTv.getText().toString().equals("删除")) {
					// Delete is offered only for cancelled orders (status 11).
					deletDialog(position, holder);
				} else if (holder.stateRightTv.getText().toString().equals("联系商家")) {
					Intent intent = new Intent(mContext, CustomerServiceActivity.class);
					intent.putExtra("id", list.get(position).getSid());
					mContext.startActivity(intent);
				} else if (holder.stateRightTv.getText().equals("退款")) {
					//弹出一个对话框，填写退款原因
					showRefundDialog(list.get(position).getId(), position);
				} else if (holder.stateRightTv.getText().equals("付款")) {
					// The payment screen receives the order total from getXj together with the
					// fixed inputType "2".
					Intent intent = new Intent(mContext, PayChoiceActivity.class);
					intent.putExtra("inputType", "2");
					intent.putExtra("price", list.get(position).getXj());
					intent.putExtra("id", list.get(position).getId());
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * These fields are shared by every refund dialog this adapter opens. Each dialog starts with
	 * no reason, so one left unchecked sends null.
	 */
	private String refundReason;
	/**
	 * Free text from the dialog's edit box. It is read only when submit is tapped and may be
	 * empty.
	 */
	private String otherReason;

	//弹出一个对话框，填写退款原因
	private void showRefundDialog(final String id, final int position) {
		View view = View.inflate(mContext, R.layout.dialog_refund_layout, null);
		SupportMultipleScreensUtil.scale(view);
		// Cleared on each opening, so a reason picked in an earlier dialog is never sent again.
		refundReason = null;
		final Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);

		Window window = dialog.getWindow();
		dialog.setContentView(view, new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		RadioGroup refundRg = (RadioGroup) dialog.findViewById(R.id.refundRg);
		final RadioButton oneRb = (RadioButton) dialog.findViewById(R.id.oneRb);
		final RadioButton twoRb = (RadioButton) dialog.findViewById(R.id.twoRb);
		final RadioButton threeRb = (RadioButton) dialog.findViewById(R.id.threeRb);
		final RadioButton fourRb = (RadioButton) dialog.findViewById(R.id.fourRb);
		final RadioButton fiveRb = (RadioButton) dialog.findViewById(R.id.fiveRb);
		final RadioButton sixRb = (RadioButton) dialog.findViewById(R.id.sixRb);

		final EditText refundReasonEt = (EditText) dialog.findViewById(R.id.refundReasonEt);
		Button refundSubmitBtn = (Button) dialog.findViewById(R.id.refundSubmitBtn);

		refundRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores the label of the checked button. An id outside these six leaves the
				// reason unchanged.
				switch (checkedId) {
					case R.id.oneRb:
						refundReason = oneRb.getText().toString();
						break;
					case R.id.twoRb:
						refundReason = twoRb.getText().toString();
						break;
					case R.id.threeRb:
						refundReason = threeRb.getText().toString();
						break;
					case R.id.fourRb:
						refundReason = fourRb.getText().toString();
						break;
					case R.id.fiveRb:
						refundReason = fiveRb.getText().toString();
						break;
					case R.id.sixRb:
						refundReason = sixRb.getText().toString();
						break;
				}
			}
		});

		refundSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				otherReason = refundReasonEt.getText().toString();
				// Only the server's success reply changes the list and opens the details screen.
				myOrderInter.getRefundReasonData(userid, id, refundReason, otherReason, new Runnable() {
				@Override
				public void run() {
					// A filtered list drops the row. The all-orders list marks it "6", which
					// rebinds it as applying with only the contact button.
					if (type != 0) {
						list.remove(position);
					} else {
						list.get(position).setType("6");
					}
					// Redraws every row, so rows after a removed one rebind with their new
					// positions.
					notifyDataSetChanged();
					Intent intent = new Intent(mContext, OrderDetailsActivity.class);
					intent.putExtra("id", id);
					// The details screen gets type "5" here whatever this adapter's type is.
					intent.putExtra("type", "5");
					mContext.startActivity(intent);
				}
				});
				// The dialog closes as soon as the request is made and does not wait for the
				// callback.
				dialog.dismiss();
			}
		});

		// Centres the dialog horizontally with zero offsets. The changed attributes take effect
		// through onWindowAttributesChanged.
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Finds each row view once when the holder is created, so later binds reuse these references.
	 */
	public class Holder extends RecyclerView.ViewHolder {
		RelativeLayout rl_shop;
		LinearLayout ll_orderdetails;
		CircleImageView civ_shopimg; //店铺头像
		TextView tv_shopname;
		TextView tv_state;
		ImageView iv_goodsimg;
		TextView tv_goodsname;
		TextView tv_goodsprice;
		TextView tv_goodsnum;
		TextView tv_goodspresent;
		TextView tv_goodsallprice;
		TextView tv_total;
		TextView stateLeftTv;
		TextView stateRightTv;

		public Holder(@NonNull View itemView) {
			super(itemView);
			rl_shop = itemView.findViewById(R.id.rl_shop);
			ll_orderdetails = itemView.findViewById(R.id.ll_orderdetails);
			civ_shopimg = itemView.findViewById(R.id.civ_shopimg);
			tv_shopname = itemView.findViewById(R.id.tv_shopname);
			tv_state = itemView.findViewById(R.id.tv_state);
			iv_goodsimg = itemView.findViewById(R.id.iv_goodsimg);
			tv_goodsname = itemView.findViewById(R.id.tv_goodsname);
			tv_goodsprice = itemView.findViewById(R.id.tv_goodsprice);
			tv_goodsnum = itemView.findViewById(R.id.tv_goodsnum);
			tv_goodspresent = itemView.findViewById(R.id.tv_goodspresent);
			tv_goodsallprice = itemView.findViewById(R.id.tv_goodsallprice);
			tv_total = itemView.findViewById(R.id.tv_total);

			stateLeftTv = itemView.findViewById(R.id.stateLeftTv);
			stateRightTv = itemView.findViewById(R.id.stateRightTv);
		}
	}

	/**
	 * Confirms receipt, then sends the request and updates the row right after it, without a
	 * server callback.
	 */
	private void shouhuoDialog(final int position, final Holder holder) {
		//dialog参数设置
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");  //标题
		builder.setMessage("是否确认收货?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myOrderInter.getdata(userid, list.get(position).getId());
				// Filtered lists drop the row. In the all-orders list, the row's bean and views switch
				// straight to the awaiting-review state with only the review button.
				if (type != 0) {
					list.remove(position);
					// A full redraw shifts later rows to their new positions, and their listeners
					// are rebuilt with them.
					notifyDataSetChanged();
				} else {
					list.get(position).setType("4");
					holder.tv_state.setText("待评价");
					holder.stateLeftTv.setVisibility(View.GONE);
					holder.stateRightTv.setText("评价");
				}
			}
		});

		// With a null listener the cancel button only closes the dialog.
		builder.setNegativeButton("取消", null);

		builder.show();
	}

	/**
	 * Works like shouhuoDialog. In the all-orders list the row becomes status "11", cancelled,
	 * with only the delete button showing.
	 */
	private void cancelDialog(final int position, final Holder holder) {
		//dialog参数设置
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");  //标题
		builder.setMessage("是否取消订单?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myOrderInter.getdatathree(userid, list.get(position).getId());
				if (type != 0) {
					list.remove(position);
					notifyDataSetChanged();
				} else {
					list.get(position).setType("11");
					holder.tv_state.setText("已取消");
					holder.stateLeftTv.setVisibility(View.GONE);
					holder.stateRightTv.setText("删除");
				}
			}
		});

		builder.setNegativeButton("取消", null);

		builder.show();
	}

	/**
	 * Deletion removes the row from every list, whatever the type, right after the request is
	 * sent.
	 */
	private void deletDialog(final int position, final Holder holder) {
		//dialog参数设置
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");  //标题
		builder.setMessage("是否删除订单?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myOrderInter.getdatafour(userid, list.get(position).getId());
				list.remove(position);
				notifyDataSetChanged();
			}
		});

		builder.setNegativeButton("取消", null);

		builder.show();
	}
}
