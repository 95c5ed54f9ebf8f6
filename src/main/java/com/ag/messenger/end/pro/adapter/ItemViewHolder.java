/*
 * Holds one inflated list row and finds its child views by id, searching the row's view tree anew
 * on each call.
 */
package com.ag.messenger.end.pro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// 列表项的视图
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    // 查找列表项中的控件
    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
