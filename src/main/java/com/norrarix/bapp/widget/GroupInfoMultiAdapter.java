/*
 * Shows a checkable list of groups with a trailing loading footer and keeps the selection apart
 * from the rows on screen. Tapping a row or its checkbox goes through updateSelection, which adds
 * or removes the group, tracks whether a group with device count -1 is checked, and reports the
 * current selection to the listener. getSelectedGroups returns an empty list while that group is
 * checked, otherwise a copy of the selection.
 */
package com.norrarix.bapp.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrarix.bapp.R;
import com.norrarix.bapp.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private boolean showFooter = false;
    /**
     * Set when a group with getDevs() == -1 is checked, cleared when it is unchecked or by
     * clearSelection.
     */
    private boolean clickall = false;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<GroupInfo> selected);
    }

    private final List<GroupInfo> dataList = new ArrayList<>();
    /**
     * A copy, so toggling never changes the caller's list; contains and remove use
     * GroupInfo.equals to match rows against it.
     */
    private final List<GroupInfo> selectedGroups;
    private final OnSelectionChangedListener listener;

    public GroupInfoMultiAdapter(List<GroupInfo> selectedGroups, OnSelectionChangedListener listener) {
        this.selectedGroups = new ArrayList<>(selectedGroups);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading_footer, parent, false);
            return new FooterViewHolder(footerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_info_multi, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            GroupInfo info = dataList.get(position);

            itemHolder.tvName.setText(info.getGpname());
            // Negative device counts, such as -1, hide the count line instead of printing it.
            if (info.getDevs() >= 0) {
                itemHolder.tvDevs.setVisibility(View.VISIBLE);
                itemHolder.tvDevs.setText(
                        itemHolder.itemView.getContext().getString(R.string.device_count_with_unit, info.getDevs())
                );
            } else {
                itemHolder.tvDevs.setVisibility(View.GONE);
            }

            // Checked state is re-read from the selection on every bind so recycled rows stay
            // correct; setChecked fires no click listener, so this does not call updateSelection.
            itemHolder.checkBox.setChecked(selectedGroups.contains(info));

            itemHolder.itemView.setOnClickListener(v -> {
                // A row tap flips the box itself before reporting, while a tap on the box has
                // already toggled it by the time its onClick runs.
                itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
                updateSelection(info, itemHolder.checkBox.isChecked());
            });

            itemHolder.checkBox.setOnClickListener(v -> updateSelection(info, itemHolder.checkBox.isChecked()));
        }
    }

    private void updateSelection(GroupInfo info, boolean isSelected) {
        if (isSelected) {
            if (!selectedGroups.contains(info)) {
                selectedGroups.add(info);
                if(info.getDevs()==-1){
                    clickall = true;
                }
            }
        } else {
            selectedGroups.remove(info);
            if(info.getDevs()==-1){
                clickall = false;
            }
        }
        if (listener != null) {
            // The listener gets the live selection list, not the copy that getSelectedGroups hands
            // out.
            listener.onSelectionChanged(selectedGroups);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position dataList.size() exists only when showFooter adds the extra count; showFooter
        // and hideFooter notify that same position.
        return position == dataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public void setData(List<GroupInfo> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<GroupInfo> data) {
        int start = dataList.size();
        dataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void showFooter() {
        if (!showFooter) {
            showFooter = true;
            notifyItemInserted(dataList.size());
        }
    }

    public void hideFooter() {
        if (showFooter) {
            showFooter = false;
            notifyItemRemoved(dataList.size());
        }
    }

    public List<GroupInfo> getSelectedGroups() {
        // Example: with the -1 group and two others checked this returns an empty list; after
        // unchecking the -1 group it returns a copy holding the other two.
        return clickall ? new ArrayList<>() : new ArrayList<>(selectedGroups);
    }

    /**
     * 清除所有选择
     */
    public void clearSelection() {
        selectedGroups.clear();
        clickall = false;
        // A full rebind clears every visible checkbox, since binding reads the now empty
        // selection.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedGroups);
        }
    }

    public boolean isFooterShown() { return showFooter; }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName,tvDevs;
        CheckBox checkBox;
        ItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDevs = itemView.findViewById(R.id.tvDevs);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
