/*
 * Shows the details of one ad plan in a fragment. newInstance stores the plan and an ad type in
 * the arguments bundle, and initView reads them back. Type 0 (timed ad) and type 1 (notification
 * ad) each show their own layout sections, fill them from the plan and load a cover image. Preview
 * taps open either a full-screen image dialog or an external browser, depending on the URL.
 */
package com.norrarix.bapp.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseFragment;
import com.norrarix.bapp.databinding.FragmentAdDetailBinding;
import com.norrarix.bapp.model.AdPlanInfo;
import com.norrarix.bapp.utils.ImageLoadUtils;
import com.norrarix.bapp.utils.WeekUtils;

// 广告详情Fragment：根据传入的广告类型显示对应详情
public class AdDetailFragment extends BaseFragment<FragmentAdDetailBinding> {
    
    /**
     * These keys are shared by newInstance and initView, so renaming one side alone makes initView
     * read nothing.
     */
    private static final String ARG_AD_PLAN = "arg_ad_plan";
    private static final String ARG_AD_TYPE = "arg_ad_type";
    
    /**
     * Filled only in initView from the arguments; adPlan stays null if no arguments were passed,
     * and then nothing is bound.
     */
    private AdPlanInfo adPlan;
    private int adType;

    /**
     * Use this instead of the constructor so the plan and type travel in the arguments bundle,
     * which the framework restores when the fragment is recreated; AdPlanInfo must be Parcelable
     * for putParcelable.
     */
    public static AdDetailFragment newInstance(AdPlanInfo adPlan, int adType) {
        AdDetailFragment fragment = new AdDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_AD_PLAN, adPlan);
        args.putInt(ARG_AD_TYPE, adType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentAdDetailBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentAdDetailBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initView() {
        // 获取传递的参数
        if (getArguments() != null) {
            adPlan = getArguments().getParcelable(ARG_AD_PLAN);
            // getInt returns 0 when the key is missing, which selects the timed-ad branch below.
            adType = getArguments().getInt(ARG_AD_TYPE);
        }
        
        if (adPlan != null) {
            // 设置通用信息（显示到不同控件）
            binding.tvAdName.setText(adPlan.getName());
            // Type 0 is a timed ad: notification-only sections are hidden and the loop time,
            // weekdays, duration and device sections are shown instead.
            if (adType == 0) {
                binding.layoutAdTitle.setVisibility(View.GONE);
                binding.layoutAppSpecific.setVisibility(View.GONE);
                binding.layoutPreview.setVisibility(View.GONE);
                binding.layoutDeliveryTime.setVisibility(View.GONE);
                // 定时广告特有信息
                binding.layoutLoopTime.setVisibility(View.VISIBLE);
                binding.layoutLoopDate.setVisibility(View.VISIBLE);
                binding.layoutDuration.setVisibility(View.VISIBLE);

                binding.tvLoopTime.setText(adPlan.getStime());
                binding.tvLoopDate.setText(WeekUtils.convertWeekDataToString(adPlan.getPweek(), requireContext()));
                // The duration is the raw htime value followed by the short seconds unit, e.g.
                // htime 15 shows "15" plus that unit.
                binding.tvDuration.setText(adPlan.getHtime() + getString(R.string.seconds_short));
                binding.layoutDevice.setVisibility(View.VISIBLE);
                // List.toString gives text like "[A, B]", and stripping the brackets leaves "A,
                // B"; an empty list leaves "", which falls through to the "all" label.
                String deviceText = adPlan.getGpList().toString();
                deviceText = deviceText.replace("[", "").replace("]", "");
                if (deviceText == null || deviceText.isEmpty()) {
                    // 派发设备如果为空或null，则显示“全部”
                    deviceText = getString(R.string.all);
                }
                binding.tvDevice.setText(deviceText);
                // Timed ads use the source field as the cover image, while notification ads use
                // cover below.
                if (adPlan.getSource() != null) {
                    ImageLoadUtils.loadImage(requireContext(), adPlan.getSource(), binding.ivAdCover);
                }
            } else if (adType == 1) {
                // Type 1 is a notification ad: it shows the title, delivery time and a preview
                // link, and hides the timed-ad sections.
                binding.layoutDevice.setVisibility(View.GONE);
                binding.layoutLoopTime.setVisibility(View.GONE);
                binding.layoutLoopDate.setVisibility(View.GONE);
                binding.layoutDuration.setVisibility(View.GONE);
                binding.layoutAdTitle.setVisibility(View.VISIBLE);
                binding.tvAdTitle.setText(adPlan.getTitle());
                binding.layoutDeliveryTime.setVisibility(View.VISIBLE);
                binding.tvDeliveryTime.setText(adPlan.getPtime());
                binding.layoutPreview.setVisibility(View.VISIBLE);

                // 优化预览链接显示
                String url = adPlan.getUrl();
                String displayUrl = url;

                // 如果链接太长，截取显示
                if (url != null && url.length() > 20) {
                    // Only the displayed text is shortened: a 30-character URL becomes its first
                    // 20 characters plus "...", while URLs of 20 characters or fewer and null are
                    // shown as is.
                    displayUrl = url.substring(0, 20) + "...";
                }

                binding.tvPreviewUrl.setText(displayUrl);

                // 添加点击预览功能
                binding.ivPreview.setOnClickListener(v -> {
                    // The click reads the full URL from the plan, not the shortened display text.
                    String previewUrl = adPlan.getUrl();

                    if (previewUrl != null && !previewUrl.isEmpty()) {
                        // The image check runs first, so an http URL ending in ".png" opens in the
                        // dialog rather than the browser.
                        if (isImageFile(previewUrl)) {
                            // 是图片文件，在弹窗中预览
                            showFullScreenImage(previewUrl);
                        } else if (previewUrl.startsWith("http")) {
                            // 是网页链接，用外部浏览器打开
                            openExternalBrowser(previewUrl);
                        } else {
                            // 其他类型，提示无法预览
                            Toast.makeText(requireContext(), getString(R.string.preview_format_not_supported), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.preview_empty), Toast.LENGTH_SHORT).show();
                    }
                });

                if (adPlan.getCover() != null) {
                    ImageLoadUtils.loadImage(requireContext(), adPlan.getCover(), binding.ivAdCover);
                }
            }

            // This listener is set for every type, but only types 0 and 1 react; a null source or
            // cover is passed to the image loader unchanged.
            binding.imgPreview.setOnClickListener(v -> {
                // 根据广告类型选择显示的图片
                if (adType == 0) {
                    // 定时广告显示source
                    showFullScreenImage(adPlan.getSource());
                } else if (adType == 1) {
                    // 通知广告显示cover
                    showFullScreenImage(adPlan.getCover());
                }
            });
        }
    }

    /**
     * 检查是否是图片文件
     */
    private boolean isImageFile(String url) {
        if (url == null || url.isEmpty()) return false;

        // The extension match ignores case, but it needs the URL to end with the extension, so a
        // URL like ".png?x=1" is not treated as an image.
        String lowerUrl = url.toLowerCase();
        return lowerUrl.endsWith(".jpg") ||
                lowerUrl.endsWith(".jpeg") ||
                lowerUrl.endsWith(".png") ||
                lowerUrl.endsWith(".gif") ||
                lowerUrl.endsWith(".webp") ||
                lowerUrl.endsWith(".bmp");
    }

    private void showFullScreenImage(String imgUrl) {
        try {
            // 创建全屏对话框
            Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            // 创建全屏视图
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_fullscreen_image, null);
            dialog.setContentView(dialogView);

            // 获取控件
            ImageView ivFullScreen = dialogView.findViewById(R.id.ivFullScreen);
            ImageView ivClose = dialogView.findViewById(R.id.ivClose);

            // 加载图片
            ImageLoadUtils.loadImage(requireContext(), imgUrl, ivFullScreen,
                    R.drawable.bg_image_placeholder, R.drawable.bg_image_placeholder);

            // 设置关闭按钮点击事件
            ivClose.setOnClickListener(v -> dialog.dismiss());

            // 点击图片也可以关闭
            ivFullScreen.setOnClickListener(v -> dialog.dismiss());

            // 显示对话框
            dialog.show();

        } catch (Exception e) {
            // Any exception while building or showing the dialog shows a toast instead, and no
            // dialog appears.
            Toast.makeText(requireContext(), getString(R.string.image_preview_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用外部浏览器打开URL
     */
    private void openExternalBrowser(String url) {
        try {
            // 创建打开浏览器的Intent
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // 设置Intent标志，确保在新的任务中打开
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 启动浏览器Activity
            startActivity(intent);

        } catch (Exception e) {
            // 如果无法打开浏览器，显示错误信息
            Toast.makeText(requireContext(), getString(R.string.cannot_open_link), Toast.LENGTH_SHORT).show();
        }
    }
}
