/*
 * Fills a TitlePopAdapter with ScreenBean.StyleBean items, showing each item's getTitle as its row
 * text. It matches the material adapter except for the item type.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;

import com.rennefen.jiuta.bean.ScreenBean;

import java.util.List;

/**
 * Style filter list of the search screen's popup.
 */
public class showStylePopAdapter extends TitlePopAdapter<ScreenBean.StyleBean> {

    public showStylePopAdapter(Context mContext, List<ScreenBean.StyleBean> mData) {
        super(mContext, mData);
    }

    @Override
    String title(ScreenBean.StyleBean item) {
        return item.getTitle();
    }
}
