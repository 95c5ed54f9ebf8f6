package com.ag.messenger.end.pro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter whose rows are inflated from one layout. Subclasses fill row i in
 * bindViewHolder(ItemViewHolder, int); RecyclerView.Adapter's own bindViewHolder is final, which is
 * why the holder type here is the plain RecyclerView.ViewHolder.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 列表数据
    private final List data;
    // 列表项的布局
    private final int layoutId;
    // 列表项的点击监听
    private ItemClickListener itemClickListener;

    public ItemAdapter(List data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void bindViewHolder(ItemViewHolder viewHolder, int i);

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // 刷新列表
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(v);
        // 每个列表项只设置一次点击监听，点击时取当前位置
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindViewHolder((ItemViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
