/*
 * Lists groups with their name and device count in a RecyclerView, with an optional loading footer
 * counted as one extra last position. setData replaces the rows and addData appends them, while
 * the footer flag changes both the item count and the view type of the last position. Taps on item
 * rows go to a listener fixed at construction.
 */
package com.norrarix.bapp.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrarix.bapp.R;
import com.norrarix.bapp.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Owned by the adapter: setData copies elements in, but getData returns this same list, so
     * changes made through it bypass the notify calls.
     */
    private final List<GroupInfo> data = new ArrayList<>();
    private boolean showFooter = false;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(GroupInfo info, int position);
    }

    public GroupInfoAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<GroupInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<GroupInfo> list) {
        int start = data.size();
        data.addAll(list);
        // Notifies only the appended range, starting at the old size. Example: with 20 rows and
        // the footer shown, appending 20 inserts positions 20 to 39 and the footer moves to 40.
        notifyItemRangeInserted(start, list.size());
    }

    public void showFooter() {
        if (!showFooter) {
            showFooter = true;
            notifyItemInserted(getItemCount());
        }
    }

    public void hideFooter() {
        if (showFooter) {
            showFooter = false;
            notifyItemRemoved(getItemCount());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 rows with the footer shown give a count of 6, and position 5 is the footer.
        if (showFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_footer, parent, false);
            return new FooterHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // FooterHolder is a ViewHolder, so its text fields were also looked up in the footer
        // layout; returning here leaves them untouched.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return; // footer item 不需要绑定数据
        }
        final GroupInfo item = data.get(position);
        holder.tvGroupName.setText(item.getGpname());
        holder.tvGroupDevs.setText(holder.itemView.getContext().getString(R.string.device_count, item.getDevs()));
        holder.itemView.setOnClickListener(v -> {
            // The listener receives the item and the position captured when this row was bound.
            if (listener != null) listener.onClick(item, position);
        });
    }

    @Override
    public int getItemCount() {
        return data.size() + (showFooter ? 1 : 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroupName, tvGroupDevs;
        ViewHolder(View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tvGroupName);
            tvGroupDevs = itemView.findViewById(R.id.tvGroupDevs);
        }
    }

    static class FooterHolder extends ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    public List<GroupInfo> getData() {
        return  data;
    }

    public boolean isFooterShown() {
        return showFooter;
    }
}
