/*
 * Generic RecyclerView adapter that keeps its items in an internal list and leaves only inflation
 * and per-item binding to subclasses. onCreateViewHolder wraps the subclass's binding in a
 * BaseViewHolder. onBindViewHolder looks up the item by position, passes it to bindData and
 * attaches a click handler that forwards the item to the registered listener. Each mutation method
 * changes the list first and then sends the matching notification, so the list size and what
 * RecyclerView has been told stay in step.
 */
package com.norrarix.bapp.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类适配器 (ViewBinding版)
 * 特性：
 * 1. 提取通用 CRUD 逻辑，减少子类代码量。
 * 2. 强类型 ViewBinding，类型安全。
 * 3. 内置 ViewHolder。
 */
public abstract class BaseAdapter<T, VB extends ViewBinding> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder<VB>> {

    // 数据列表
    protected List<T> dataList = new ArrayList<>();

    /**
     * Optional, and clicks are ignored while it is null. It is read when the click happens, so a
     * listener set after binding still takes effect.
     */
    protected OnItemClickListener<T> onItemClickListener;

    // Item内部控件点击监听器
    protected OnItemChildClickListener<T> mItemChildClickListener;

    /**
     * 构造方法
     */
    public BaseAdapter() {
    }

    @NonNull
    @Override
    public BaseViewHolder<VB> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建 ViewBinding
        VB binding = getViewBinding(LayoutInflater.from(parent.getContext()), parent);
        return new BaseViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<VB> holder, int position) {
        T item = dataList.get(position);
        // 调用子类绑定数据
        bindData(holder.binding, item, position);

        // 子项点击监听通用
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // =========================================================================
    // 通用数据操作方法
    // =========================================================================

    /**
     * 设置数据列表（重置）
     *
     * @param list 数据集合
     */
    public void setData(List<T> list) {
        // Clearing comes before copying, so passing null or an empty list empties the adapter. A
        // full refresh follows because the old and new sizes may differ.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据列表
     *
     * @param list 数据集合
     */
    public void addData(List<T> list) {
        if (list != null) {
            // Example: with 5 items and 3 appended, startPos is 5 and positions 5 to 7 are
            // announced as inserted. A null list is ignored and nothing is notified.
            int startPos = dataList.size();
            dataList.addAll(list);
            notifyItemRangeInserted(startPos, list.size());
        }
    }

    /**
     * 添加单条数据
     *
     * @param item 数据对象
     */
    public void addItem(T item) {
        if (item != null) {
            dataList.add(item);
            // The new item is last, so its position is the size minus one after the add. Null
            // items are dropped without notification.
            notifyItemInserted(dataList.size() - 1);
        }
    }

    /**
     * 删除指定位置数据
     *
     * @param position 索引
     */
    public void removeItem(int position) {
        // Out-of-range positions are ignored silently.
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            // Example: removing position 2 of 6 leaves 5 items, so the range change covers rows 2
            // to 4. Those rows are rebound and their click handlers get the new positions.
            notifyItemRemoved(position);
            // 刷新尾部受影响的位置，避免 IndexOutOfBoundsException 或 显示错位
            notifyItemRangeChanged(position, dataList.size() - position);
        }
    }

    /**
     * 更新指定位置数据
     *
     * @param position 索引
     * @param newItem  新数据
     */
    public void updateItem(int position, T newItem) {
        // Out-of-range positions and null replacements leave the list unchanged.
        if (position >= 0 && position < dataList.size() && newItem != null) {
            dataList.set(position, newItem);
            notifyItemChanged(position);
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取数据源（如果需要在外部修改后批量更新）
     */
    public List<T> getData() {
        // Returns the live list, not a copy. Changes made through it send no notification, so the
        // caller must notify the adapter itself.
        return dataList;
    }


    // =========================================================================
    // 抽象方法与接口
    // =========================================================================

    /**
     * 绑定ViewBinding的抽象方法
     *
     * @param inflater   布局加载器
     * @param parent     父容器
     * @return 对应布局的ViewBinding实例
     */
    protected abstract VB getViewBinding(LayoutInflater inflater, ViewGroup parent);

    /**
     * 绑定数据的抽象方法
     *
     * @param binding  当前Item的ViewBinding
     * @param item     数据实体
     * @param position 索引
     */
    protected abstract void bindData(VB binding, T item, int position);

    /**
     * 静态内部类：ViewHolder
     */
    public static class BaseViewHolder<VB extends ViewBinding> extends RecyclerView.ViewHolder {
        public VB binding;

        public BaseViewHolder(@NonNull VB binding) {
            // The binding's root becomes the holder's itemView, which onBindViewHolder uses for
            // the row click handler.
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * 子项点击监听器接口
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    /**
     * 设置子项子控件点击监听器
     */
    public void setOnItemChildClickListener(OnItemChildClickListener<T> listener) {
        this.mItemChildClickListener = listener;
    }

    /**
     * 子项子控件点击监听器接口
     */
    public interface OnItemChildClickListener<T> {
        void onItemChildClick(T item, int position, int viewId);
    }

    /**
     * 设置子项点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }
}
