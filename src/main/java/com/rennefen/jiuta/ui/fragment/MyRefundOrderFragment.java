/*
 * Fetches one user's orders by posting uid and type "6" to my_order.php, and lists the parsed
 * MyOrder entries vertically in one column through MyOrderAdapter. The request sends type "6",
 * while the adapter is constructed with 5; the two values are set separately. getdata must be
 * called from outside, after initParams has bound rlv_data, since its success callback sets the
 * adapter there. A loading dialog spans the request and is cancelled on both outcomes.
 */
package com.rennefen.jiuta.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.MyOrderAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.MyOrder;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

/**
 * <pre>
 *     desc   ：退款/售后
 * </pre>
 */
public class MyRefundOrderFragment extends BaseFragment{

	private RecyclerView rlv_data;

	private MyOrderAdapter adapter;

	/**
	 * Reassigned from each response; only the parsed instance is ever passed on.
	 */
	private MyOrder data = new MyOrder();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_myorder_layout;
	}

	@Override
	protected void initParams(View view, Bundle savedInstanceState) {
		rlv_data = view.findViewById(R.id.rlv_data);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The parameter mContext shadows the field: the dialog uses the parameter, the HTTP client and
	 * toast use this.mContext.
	 */
	public void getdata(Context mContext, String id) {
		LoadingDialog loadingDialog = new LoadingDialog(mContext);
		loadingDialog.showDialog();
		OkHttpUtil.Builder().setCacheType(3).
				build(this.mContext)
				.doPostAsync(
						HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "my_order.php")
								.addParam("uid", id)
								.addParam("type", "6")
								.build()
						, new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws IOException {
								String str = info.getRetDetail();
								Log.d("jsmith", str);
								loadingDialog.cancel();
								data = JSON.parseObject(str, MyOrder.class);
								GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getContext(),
										1);
								staggeredGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
								rlv_data.setLayoutManager(staggeredGridLayoutManager);
								// 5 is what the adapter receives, independent of the "6" sent to
								// the server.
								adapter = new MyOrderAdapter(getContext(), data.getList(), id, 5);
								rlv_data.setAdapter(adapter);
							}

							@Override
							public void onFailure(HttpInfo info) throws IOException {
								loadingDialog.cancel();
								ToastUtil.showToast(MyRefundOrderFragment.this.mContext, info.getRetDetail(), false);
							}
						});
	}
}
