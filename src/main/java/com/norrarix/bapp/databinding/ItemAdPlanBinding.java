/*
 * Inflates or binds the item_ad_plan layout: a LinearLayout root with a cover image, textView1 and
 * textView2, delivery time, duration and title texts, and an ImageView for the ad type. bind finds
 * the seven views by id in order and throws a NullPointerException naming the first one missing.
 */
package com.norrarix.bapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrarix.bapp.R;

/**
 * Holds a reference to every view with an id in the item_ad_plan layout that the app reads.
 */
public final class ItemAdPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAdCover;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvDeliveryTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTitle;

  /**
   * An ImageView though its name starts with tv; it is assigned from the view with id tv_ad_type,
   * so it takes images, not text.
   */
  @NonNull
  public final ImageView tvAdType;

  private ItemAdPlanBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAdCover, @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView tvDeliveryTime, @NonNull TextView tvDuration, @NonNull TextView tvTitle, @NonNull ImageView tvAdType) {
    this.rootView = rootView;
    this.ivAdCover = ivAdCover;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.tvDeliveryTime = tvDeliveryTime;
    this.tvDuration = tvDuration;
    this.tvTitle = tvTitle;
    this.tvAdType = tvAdType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so layout_ attributes on the item root are not applied as layout params;
    // the three-argument form with a parent keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the item's own root; when attachToParent is true parent
    // must not be null.
    View root = inflater.inflate(R.layout.item_ad_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdPlanBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup for the error message after a break.
    int id;
    missingId: {
      id = R.id.ivAdCover;
      ImageView ivAdCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAdCover == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvDeliveryTime;
      TextView tvDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTime == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Looked up last, so if it and ivAdCover were both missing the message names ivAdCover.
      id = R.id.tv_ad_type;
      ImageView tvAdType = ViewBindings.findChildViewById(rootView, id);
      if (tvAdType == null) {
        break missingId;
      }

      // Reached only when all seven views exist; the root must be a LinearLayout for the cast.
      return new ItemAdPlanBinding((LinearLayout) rootView, ivAdCover, textView1, textView2, tvDeliveryTime, tvDuration, tvTitle, tvAdType);
    }
    // Turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
