/*
 * Receives taps on list rows: the tapped row view and its position.
 */
package com.ag.messenger.end.pro.adapter;

import android.view.View;

// 列表项的点击监听
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
