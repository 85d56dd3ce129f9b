/*
 * Callbacks for selecting all, deleting cart entries and refreshing item prices.
 */
package com.rennefen.jiuta.ui.view;

public interface Balance {
    /**
     * 全选
     */
    void balance();

    /**
     * 删除购物车数据
     */
    void del(int i,int num,String id);

    /**
     * 刷新单个itme的价格
     */
    void refresh();

}
