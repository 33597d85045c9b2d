/*
 * Inflates or binds the fragment_ad layout: a FrameLayout root with a scan button, an add button,
 * a SwipeRecyclerView, a SwipeRefreshLayout and an included empty view wrapped in its own
 * EmptyViewBinding. bind finds each by id in order and throws a NullPointerException naming the
 * first id missing; the nested binding is built as soon as its root is found.
 */
package com.norrarix.bapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.norrarix.bapp.R;

/**
 * Holds a reference to every view with an id in the fragment_ad layout that the app reads.
 */
public final class FragmentAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnScan;

  /**
   * A nested binding rather than a view; its root is the view with id emptyView.
   */
  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final ImageView fabAdd;

  @NonNull
  public final SwipeRecyclerView rvAdPlans;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentAdBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnScan, @NonNull EmptyViewBinding emptyView, @NonNull ImageView fabAdd, @NonNull SwipeRecyclerView rvAdPlans, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.emptyView = emptyView;
    this.fabAdd = fabAdd;
    this.rvAdPlans = rvAdPlans;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the FrameLayout root; addView attaches it when asked
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnScan;
      ImageView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // Found as a plain View first so it can be handed to EmptyViewBinding.bind below.
      View emptyViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewRoot == null) {
        break missingId;
      }
      // EmptyViewBinding.bind casts this view to LinearLayout, so the included view must be one;
      // this runs before fab_add and the later ids are checked.
      EmptyViewBinding emptyView = EmptyViewBinding.bind(emptyViewRoot);

      id = R.id.fab_add;
      ImageView fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.rv_ad_plans;
      SwipeRecyclerView rvAdPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvAdPlans == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView must be a FrameLayout for the cast.
      return new FragmentAdBinding((FrameLayout) rootView, btnScan, emptyView, fabAdd, rvAdPlans, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
