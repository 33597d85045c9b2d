/*
 * Shows one ad plan's details either as one fixed fragment or as two swipeable tabs, chosen by the
 * ad type passed to start. Type 2 puts device and app fragments into a ViewPager2 with both titles
 * clickable and marked by selection; types 0 and 1 show a single title and place one fragment in
 * the container. The plan and type read from the intent in initView feed every fragment created
 * here.
 */
package com.norrarix.bapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseActivity;
import com.norrarix.bapp.databinding.ActivityAdDetailBinding;
import com.norrarix.bapp.model.AdPlanInfo;
import com.norrarix.bapp.ui.fragment.AdDetailFragment;

public class AdDetailActivity extends BaseActivity<ActivityAdDetailBinding> {
    private static final String EXTRA_AD_PLAN = "extra_ad_plan";
    private static final String EXTRA_AD_TYPE = "extra_ad_type";
    private AdPlanInfo adPlan;
    private int adType;
    private String[] tabTitles;
    private Drawable indicatorDrawable;

    /**
     * The plan travels as a Parcelable extra and the type as an int: 0 for device, 1 for app, 2
     * for both.
     */
    public static void start(Context context, AdPlanInfo adPlan, int adType) {
        Intent intent = new Intent(context, AdDetailActivity.class);
        intent.putExtra(EXTRA_AD_PLAN, adPlan);
        intent.putExtra(EXTRA_AD_TYPE, adType);
        context.startActivity(intent);
    }

    @Override
    protected ActivityAdDetailBinding getViewBinding(LayoutInflater inflater) {
        return ActivityAdDetailBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // 获取传入的广告计划信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above use the typed getParcelableExtra, and older versions fall back to
            // the untyped form. A missing extra leaves adPlan null, and that null is what the
            // fragments receive.
            adPlan = getIntent().getParcelableExtra(EXTRA_AD_PLAN, AdPlanInfo.class);
        } else {
            adPlan = getIntent().getParcelableExtra(EXTRA_AD_PLAN);
        }
        adType = getIntent().getIntExtra(EXTRA_AD_TYPE, 0); // 默认为DEVICE_AD

        tabTitles = new String[]{getString(R.string.device_ad), getString(R.string.app_ad)};
        indicatorDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_img1);

        // 设置返回按钮点击事件
        binding.ivBack.setOnClickListener(v -> finish());

        // 根据adType设置显示效果
        if (adType == 2) {
            // BOTH类型 - 显示两个标题，支持滑动
            setupDualEndAd();
        } else {
            // DEVICE_AD或APP_AD类型 - 只显示一个标题，不支持滑动
            setupSingleEndAd();
        }

        // Title taps only switch pages in two-tab mode, where the pager is visible; in single mode
        // they do nothing.
        binding.titleDev.setOnClickListener(v -> {
            // 仅在ViewPager显示时才进行操作
            if (binding.viewPager.getVisibility() == View.VISIBLE) {
                binding.viewPager.setCurrentItem(0);
            }
        });

        binding.titleApp.setOnClickListener(v -> {
            // 仅在ViewPager显示时才进行操作
            if (binding.viewPager.getVisibility() == View.VISIBLE) {
                binding.viewPager.setCurrentItem(1);
            }
        });
    }

    private void setupDualEndAd() {
        // 显示两个标题
        binding.titleDev.setVisibility(View.VISIBLE);
        binding.titleApp.setVisibility(View.VISIBLE);

        // 显示ViewPager，隐藏容器
        binding.viewPager.setVisibility(View.VISIBLE);
        binding.container.setVisibility(View.GONE);
            
        // 设置ViewPager适配器
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public Fragment createFragment(int position) {
                    // position 0: DEVICE_AD, position 1: APP_AD
                    int deviceType = position == 0 ? 0 : 1;
                    return AdDetailFragment.newInstance(adPlan, deviceType);
                }

                @Override
                public int getItemCount() {
                    return tabTitles.length;
                }
            });

        // 设置滑动监听器
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Swipes and title taps both end here, keeping the underline and bold text on the
                // current page's title.
                updateTitleIndicator(position);
            }
        });

        // 初始化第一个选项卡为选中状态
        updateTitleIndicator(0);
    }

    /**
     * adType is passed to the fragment unchanged here, so any value other than 0, 1 or 2 still
     * creates a fragment but shows no title.
     */
    private void setupSingleEndAd() {
        // 隐藏ViewPager，显示容器
        binding.viewPager.setVisibility(View.GONE);
        binding.container.setVisibility(View.VISIBLE);

        // 根据adType显示对应的标题
        if (adType == 0) {
            // DEVICE_AD
            binding.titleDev.setVisibility(View.VISIBLE);
            binding.titleApp.setVisibility(View.GONE);

            // 初始显示为未选中状态
            setTitleIndicator(binding.titleDev, false);
            setTitleIndicator(binding.titleApp, false);

        } else if (adType == 1) {
            // APP_AD
            binding.titleDev.setVisibility(View.GONE);
            binding.titleApp.setVisibility(View.VISIBLE);

            // 初始显示为未选中状态
            setTitleIndicator(binding.titleDev, false);
            setTitleIndicator(binding.titleApp, false);

        } else {
            // 默认情况，隐藏所有标题
            binding.titleDev.setVisibility(View.GONE);
            binding.titleApp.setVisibility(View.GONE);
        }

        // 显示对应的Fragment在container中
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, AdDetailFragment.newInstance(adPlan, adType))
            .commit();
    }

    private void updateTitleIndicator(int position) {
        // 更新两个标题的指示器
        setTitleIndicator(binding.titleDev, position == 0);
        setTitleIndicator(binding.titleApp, position == 1);
    }

    /**
     * Only the bottom compound drawable changes; left, top and right are read back and kept. For
     * selected true the bottom becomes indicatorDrawable and the text turns bold, while for false
     * it is removed and the text goes to normal weight. Views that are not TextViews are ignored.
     */
    private void setTitleIndicator(View title, boolean selected) {
        if(title instanceof TextView) {
            TextView textView = (TextView) title;
            Drawable[] drawables = textView.getCompoundDrawables();
            textView.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0],  // left
                drawables[1],  // top
                drawables[2],  // right
                selected ? indicatorDrawable : null  // bottom
            );
            textView.setSelected(selected);

            // 更新文字样式
            textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
