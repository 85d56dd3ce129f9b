/*
 * Fills a TitlePopAdapter with ScreenBean.CaihiBean items, showing each item's getTitle as its row
 * text.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;

import com.rennefen.jiuta.bean.ScreenBean;

import java.util.List;

/**
 * Material filter list of the search screen's popup.
 */
public class showMaterPopAdapter extends TitlePopAdapter<ScreenBean.CaihiBean> {

    public showMaterPopAdapter(Context mContext, List<ScreenBean.CaihiBean> mData) {
        super(mContext, mData);
    }

    @Override
    String title(ScreenBean.CaihiBean item) {
        // Package-private, matching the base method, which is declared without an access modifier.
        return item.getTitle();
    }
}
