/*
 * Supplies ViewPager2 with two add-ad pages: the device ad page at position 0 and the app ad page
 * at position 1. Each call to createFragment builds a new instance, and FragmentStateAdapter keeps
 * and restores those pages.
 */
package com.norrarix.bapp.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norrarix.bapp.ui.fragment.AddAppAdFragment;
import com.norrarix.bapp.ui.fragment.AddDeviceAdFragment;

/**
 * 添加广告页面的PagerAdapter
 */
public class AddAdPagerAdapter extends FragmentStateAdapter {

    public AddAdPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new AddDeviceAdFragment();
            case 1:
                return new AddAppAdFragment();
            default:
                // 其他位置返回设备广告页面
                return new AddDeviceAdFragment();
        }
    }

    @Override
    public int getItemCount() {
        // This count is what limits createFragment to positions 0 and 1.
        return 2; // 设备广告、应用广告
    }
}
