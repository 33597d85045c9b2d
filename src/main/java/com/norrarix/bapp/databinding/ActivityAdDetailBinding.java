/*
 * Inflates or binds the activity_ad_detail layout and keeps its root LinearLayout and five child
 * views as final fields. Both inflate methods end in bind, which looks up each required view by id
 * and builds the object only when all are found; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package com.norrarix.bapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.norrarix.bapp.R;

/**
 * Holds a reference to every view with an id in the activity_ad_detail layout that the app reads.
 */
public final class ActivityAdDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView titleApp;

  @NonNull
  public final TextView titleDev;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityAdDetailBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container, @NonNull ImageView ivBack, @NonNull TextView titleApp, @NonNull TextView titleDev, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.ivBack = ivBack;
    this.titleApp = titleApp;
    this.titleDev = titleDev;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built from it; attaching is done
    // by hand below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_ad_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdDetailBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when the block is left by break it still holds the id that
    // was not found.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.titleApp;
      TextView titleApp = ViewBindings.findChildViewById(rootView, id);
      if (titleApp == null) {
        break missingId;
      }

      id = R.id.titleDev;
      TextView titleDev = ViewBindings.findChildViewById(rootView, id);
      if (titleDev == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type makes this throw
      // ClassCastException.
      return new ActivityAdDetailBinding((LinearLayout) rootView, container, ivBack, titleApp, titleDev, viewPager);
    }
    // getResourceName turns the id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
