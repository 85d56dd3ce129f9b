/*
 * Shows the real-name verification screen, titled in the toolbar, where tapping the sex row opens
 * a centered dialog with two radio buttons. Checking a button stores its label in sexStr and
 * copies it into mUserSexTv; the dialog is built again on every tap.
 */
package com.rennefen.jiuta.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

public class RealAuthenticationActivity extends BaseActivity {
	private LinearLayout mUserSexLl;
	private TextView mUserSexTv; // 性别
	private Dialog dialog;
	private RadioGroup mSexRg;
	private RadioButton mManRb, mWomanRb;
	private String AUTH_ACTION = "real_name.php";
	/**
	 * Null until a radio button is checked; afterwards it holds the last label chosen.
	 */
	private String sexStr;

	@Override
	public void initVariable() {
		tool_title.setVisibility(View.VISIBLE);
		tool_title.setText("实名认证");
	}

	@Override
	public void toLoad(Bundle savedInstanceState) {
		setContentView(R.layout.activity_realauthentication_layout);
		mUserSexLl = (LinearLayout) findViewById(R.id.userSexLl);
		mUserSexTv = (TextView) findViewById(R.id.userSexTv);
		mUserSexLl.setOnClickListener(this);
	}

	/**
	 * 显示性别选择框
	 */
	private void showSexChooseDialog() {
		// The view is scaled for the screen, then placed in the dialog at a fixed width of 600
		// with content height.
		View localView = View.inflate(mContext, R.layout.dialog_bottom_layout, null);
		SupportMultipleScreensUtil.scale(localView);
		dialog = new Dialog(mContext, R.style.custom_dialog2);
		dialog.setContentView(localView, new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT));
		mSexRg = (RadioGroup) dialog.findViewById(R.id.sexRg);
		mManRb = (RadioButton) dialog.findViewById(R.id.manRb);
		mWomanRb = (RadioButton) dialog.findViewById(R.id.womanRb);
		mSexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroups, int checkId) {
				// The man button supplies its own text and the woman button a literal 女; an id
				// that matches neither leaves sexStr as it was before it is shown.
				switch (checkId) {
					case R.id.manRb:
						sexStr = mManRb.getText().toString();
						break;
					case R.id.womanRb:
						sexStr = "女";
						break;
				}
				mUserSexTv.setText(sexStr);
			}
		});
		// Centers the dialog horizontally with zero offsets; onWindowAttributesChanged applies the
		// edited params.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialog.onWindowAttributesChanged(lp);
		// Tapping outside closes the dialog, and closing it without a choice leaves mUserSexTv
		// unchanged.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.userSexLl:
				showSexChooseDialog();
				break;
		}
	}

	/**
	 * 实名认证
	 */
	private void uploadImg() {
	}
}
