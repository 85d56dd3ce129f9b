package com.rennefen.jiuta.adapter;

import android.content.Context;

import java.util.List;

/**
 * Review picture grid; same rows as GoodsEvalusteTwoAdapter.
 */
public class MyEvaluateTwoAdapter extends GoodsEvalusteTwoAdapter {
    public MyEvaluateTwoAdapter(Context mContext, List<String> pics) {
        super(mContext, pics);
    }
}
