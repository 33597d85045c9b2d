/*
 * Hosts the add-ad screen: a ViewPager2 backed by AddAdPagerAdapter, linked to a TabLayout whose
 * tabs use a custom layout with a title and its own indicator image. Each custom view is stored in
 * tabViews as the mediator creates it. The page-change callback walks that list to show the
 * indicator and bold title only at the selected position.
 */
package com.norrarix.bapp.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseActivity;
import com.norrarix.bapp.databinding.ActivityAddAdBinding;
import com.norrarix.bapp.ui.adapter.AddAdPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class AddAdActivity extends BaseActivity<ActivityAddAdBinding> {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private AddAdPagerAdapter pagerAdapter;
    /**
     * Filled in tab-position order by the mediator's configure callback, so list index i is the
     * view of tab i.
     */
    private List<View> tabViews = new ArrayList<>();

    @Override
    protected ActivityAddAdBinding getViewBinding(LayoutInflater inflater) {
        return ActivityAddAdBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: attaching TabLayoutMediator in initListener throws if the ViewPager2 has
        // no adapter yet, so initView must run first.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        viewPager = binding.viewPager;
        tabLayout = binding.tabLayout;
        // Removes the built-in underline; selection is shown by each custom tab's own indicator
        // image.
        tabLayout.setSelectedTabIndicator(null);
        // 设置ViewPager适配器
        pagerAdapter = new AddAdPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // 预加载Fragment
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        // Cleared before attach so entries added by the configure callback line up with positions
        // from index 0.
        tabViews.clear();

        // 连接TabLayout与ViewPager2
        new TabLayoutMediator(tabLayout, viewPager,
            (tab, position) -> {
                // 加载自定义布局并获取其中的子视图
                View customView = LayoutInflater.from(this).inflate(R.layout.custom_tab, tabLayout, false);
                TextView tabText = customView.findViewById(R.id.tab_title);
                ImageView tabIndicator = customView.findViewById(R.id.tab_indicator);

                // 根据位置设置标题文本
                switch (position) {
                    case 0:
                        tabText.setText(R.string.device_ad);
                        break;
                    case 1:
                        tabText.setText(R.string.app_ad);
                        break;
                }

                // 设置标签的自定义视图
                tab.setCustomView(customView);

                // 将视图添加到列表中
                tabViews.add(customView);

                // 默认第一个tab选中
                if (position == 0) {
                    tabIndicator.setVisibility(View.VISIBLE);
                    tabText.setSelected(true);
                } else {
                    tabIndicator.setVisibility(View.INVISIBLE);
                    tabText.setSelected(false);
                }
            }
        ).attach();

        // 添加页面切换监听器
        viewPager.registerOnPageChangeCallback(new androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // 遍历所有tab视图项，确保只有选中的项显示指示器
                for (int i = 0; i < tabViews.size(); i++) {
                    View customView = tabViews.get(i);
                    ImageView indicator = customView.findViewById(R.id.tab_indicator);
                    TextView title = customView.findViewById(R.id.tab_title);

                    if (i == position) {
                        // 显示当前选中项的指示器并设置选中状态
                        indicator.setVisibility(View.VISIBLE);
                        title.setSelected(true);
                        title.setTypeface(null, Typeface.BOLD);
                    } else {
                        // 隐藏非选中项的指示器并取消选中状态
                        indicator.setVisibility(View.INVISIBLE);
                        title.setSelected(false);
                        title.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        });
    }
}
