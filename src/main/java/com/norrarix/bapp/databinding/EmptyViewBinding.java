/*
 * Inflates or binds the empty_view layout, whose root LinearLayout is also exposed as emptyLayout.
 * Both fields point at the same object, so bind only checks for null and casts, without any child
 * lookup.
 */
package com.norrarix.bapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norrarix.bapp.R;

/**
 * Holds a reference to every view with an id in the empty_view layout that the app reads.
 */
public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; changes made through either affect the one view.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  private EmptyViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the LinearLayout root reaches bind; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type makes the cast throw ClassCastException.
    return new EmptyViewBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
