/*
 * Single callback taking the goods_id of an entry to cancel.
 */
package com.rennefen.jiuta.ui.view;

public interface MyFollowView {
    void cancel(String goods_id);
}
