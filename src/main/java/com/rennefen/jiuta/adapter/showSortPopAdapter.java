/*
 * Fills a TitlePopAdapter with plain strings. title returns each string unchanged, so the list
 * holds the exact row labels.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;

import java.util.List;

/**
 * Sort choices of the search screen's popup.
 */
public class showSortPopAdapter extends TitlePopAdapter<String> {

    public showSortPopAdapter(Context mContext, List<String> mData) {
        super(mContext, mData);
    }

    @Override
    String title(String item) {
        return item;
    }
}
