/*
 * Shows ad plans in a RecyclerView and can add an optional "loading more" footer row after the
 * last plan. setData replaces the whole list and addData appends a page. showLoadingFooter and
 * hideLoadingFooter toggle the extra row, and getItemCount and getItemViewType both read the same
 * showFooter flag to place it at index adPlans.size(). Each plan row picks its icon, labels and
 * image by the plan's type and reports clicks to one listener.
 */
package com.norrarix.bapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrarix.bapp.R;
import com.norrarix.bapp.databinding.ItemAdPlanBinding;
import com.norrarix.bapp.databinding.ItemLoadingFooterBinding;
import com.norrarix.bapp.model.AdPlanInfo;
import com.norrarix.bapp.utils.ImageLoadUtils;
import com.norrarix.bapp.utils.LogUtils;
import com.norrarix.bapp.utils.WeekUtils;

import java.util.ArrayList;
import java.util.List;

public class AdPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static so that the nested static AdPlanViewHolder can log with it.
     */
    private static String TAG = "AdPlanAdapter";
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    /**
     * The adapter owns this list. setData and addData copy entries into it, and getAdPlans returns
     * the live list, so outside changes to it bypass the change notifications.
     */
    private final List<AdPlanInfo> adPlans;
    private final Context context;
    private OnItemClickListener onItemClickListener;
    private boolean showFooter = false;

    public AdPlanAdapter(Context context) {
        this.context = context;
        this.adPlans = new ArrayList<>();
    }
    // 设置数据的方法
    public void setData(List<AdPlanInfo> adPlans) {
        this.adPlans.clear();
        // A null argument makes ArrayList.addAll throw a NullPointerException.
        this.adPlans.addAll(adPlans);
        notifyDataSetChanged();
    }

    // 加载更多数据的方法
    public void addData(List<AdPlanInfo> adPlans) {
        int startPosition = this.adPlans.size();
        this.adPlans.addAll(adPlans);
        // Only the appended range is announced. For example, with 20 plans and 10 new ones, this
        // notifies an insert at 20 with count 10. If the footer is showing, it moves down to index
        // 30.
        notifyItemRangeInserted(startPosition, adPlans.size());
    }

    // 显示/隐藏加载更多footer的方法
    public void showLoadingFooter() {
        if (!showFooter) {
            showFooter = true;
            // The footer sits after the last item, at position adPlans.size().
            notifyItemInserted(adPlans.size());
        }
    }

    public void hideLoadingFooter() {
        if (showFooter) {
            showFooter = false;
            // showFooter is already false here, so getItemCount() equals adPlans.size(), which is
            // the footer's old position. For example, with 15 plans this removes row 15.
            notifyItemRemoved(getItemCount());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without the footer every position is a plan row. With it, only the index one past the
        // last plan is the footer.
        return showFooter && position == adPlans.size() ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_FOOTER) {
            ItemLoadingFooterBinding footerBinding = ItemLoadingFooterBinding.inflate(inflater, parent, false);
            return new FooterViewHolder(footerBinding);
        } else {
            ItemAdPlanBinding binding = ItemAdPlanBinding.inflate(inflater, parent, false);
            return new AdPlanViewHolder(binding,context);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders carry no data. Skipping them also keeps adPlans.get from being called
        // with the footer index, which is out of range.
        if (holder instanceof AdPlanViewHolder) {
            AdPlanInfo adPlan = adPlans.get(position);
            ((AdPlanViewHolder) holder).bind(adPlan, onItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return adPlans.size() + (showFooter ? 1 : 0);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull ItemLoadingFooterBinding binding) {
            super(binding.getRoot());
        }
    }
    static class AdPlanViewHolder extends RecyclerView.ViewHolder {
        private final ItemAdPlanBinding binding;
        private Context context;

        public AdPlanViewHolder(ItemAdPlanBinding binding,Context context) {
            super(binding.getRoot());
            this.binding = binding;
            this.context = context;
        }

        public void bind(final AdPlanInfo adPlan, final OnItemClickListener listener) {
            binding.tvTitle.setText(adPlan.getName());

            if (adPlan.getSource() != null) {
                LogUtils.v(TAG, "adPlan.getCover():" + adPlan.getSource());
                // 检查URL是否需要解码
                if (adPlan.getSource().contains("%")) {
                    LogUtils.d(TAG, "检测到编码URL，进行测试");
                    ImageLoadUtils.quickTest();
                }
            }
            // The cover is always loaded first. Type 0 then loads the source into the same view,
            // and type 1 loads the cover again. Type 2 and any unknown type keep the cover.
            ImageLoadUtils.loadImage(context, adPlan.getCover(), binding.ivAdCover);

            int iconResId;
            // 根据广告类型设置不同的显示内容
            switch (adPlan.getType()) {
                case 0:
                    ImageLoadUtils.loadImage(context, adPlan.getSource(), binding.ivAdCover);
                    iconResId = R.mipmap.icon_ad_dev;
                    binding.textView2.setVisibility(View.VISIBLE);
                    binding.tvDuration.setVisibility(View.VISIBLE);
                    binding.textView1.setText(context.getString(R.string.ad_detail_loop_time) + ": ");
                    // 设置播放时间
                    binding.tvDeliveryTime.setText(WeekUtils.convertWeekDataToString(adPlan.getPweek(),context));
                    binding.tvDuration.setText(adPlan.getHtime() + context.getString(R.string.seconds));
                    break;
                case 1: // 应用广告
                    ImageLoadUtils.loadImage(context, adPlan.getCover(), binding.ivAdCover);
                    iconResId = R.mipmap.icon_ad_app;
                    binding.textView1.setText(context.getString(R.string.ad_detail_delivery_time) + ": ");
                    binding.tvDeliveryTime.setText(adPlan.getPtime());
                    binding.textView2.setVisibility(View.GONE);
                    binding.tvDuration.setVisibility(View.GONE);
                    break;
                case 2: // 设备和应用广告：同设备广告显示，图标不同
                default:
                    // Any type other than 0, 1 or 2 falls through to here and is drawn like a
                    // device ad with the device icon.
                    iconResId = adPlan.getType() == 2 ? R.mipmap.icon_ad_all : R.mipmap.icon_ad_dev;
                    binding.textView2.setVisibility(View.VISIBLE);
                    binding.tvDuration.setVisibility(View.VISIBLE);
                    binding.textView1.setText(context.getString(R.string.ad_detail_loop_time) + ": ");
                    binding.tvDeliveryTime.setText(WeekUtils.convertWeekDataToString(adPlan.getPweek(),context));
                    binding.tvDuration.setText(adPlan.getHtime() + context.getString(R.string.seconds));
                    break;
            }
            binding.tvAdType.setImageResource(iconResId);
            // The listener passed in at bind time is the one kept, so setOnItemClickListener
            // affects only rows bound afterwards. getAdapterPosition is read at click time and can
            // be -1 if the row was removed.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(adPlan, getAdapterPosition());
                }
            });
        }
    }

    // 获取数据的方法
    public List<AdPlanInfo> getAdPlans() {
        return adPlans;
    }

    // 点击事件接口
    public interface OnItemClickListener {
        void onItemClick(AdPlanInfo adPlan, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
