/*
 * Fills each row of a CommonBaseAdapter list with the app phone number from a VersionBean. The
 * base class is given the context, the list and the row layout id, and convert binds one bean to
 * one row.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.VersionBean;
import com.rennefen.jiuta.holder.CommonBaseHolder;

import java.util.List;

/**
 * 项目：JiuTa
 * 描述：电话号码适配器
 */

public class PhoneAdapter extends CommonBaseAdapter<VersionBean> {
    private TextView phoneTv;
    private Context context;
    private List<VersionBean> versionBeanList;

    private Intent intent;

    public PhoneAdapter(Context context, List<VersionBean> strings, int layoutId) {
        super(context, strings, layoutId);
        this.context = context;
        versionBeanList = strings;
    }

    @Override
    public void convert(CommonBaseHolder holder, VersionBean versionListBean) {
        //电话号码
        phoneTv = holder.getView(R.id.phoneTv);
        phoneTv.setText(versionListBean.getAppPhone());
    }
}
