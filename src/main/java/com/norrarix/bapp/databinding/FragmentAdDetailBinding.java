/*
 * Binds the views of the fragment_ad_detail layout to typed final fields, so a caller can reach
 * each view without its own id lookups. A caller either inflates the layout through one of the two
 * inflate methods, both of which end in bind, or passes an already inflated tree straight to bind.
 * bind looks up twenty-one child views by id in a fixed order. It calls the private constructor
 * only when every lookup succeeds; the first id not found ends it with a NullPointerException
 * naming that id. The returned object holds references to the live views of that one tree.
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

public final class FragmentAdDetailBinding implements ViewBinding {
  /**
   * The top view of the inflated layout, reachable only through getRoot; bind stores the very
   * object it was given, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final ImageView ivAdCover;

  @NonNull
  public final TextView ivPreview;

  @NonNull
  public final LinearLayout layoutAdTitle;

  @NonNull
  public final LinearLayout layoutAppSpecific;

  @NonNull
  public final LinearLayout layoutDeliveryTime;

  @NonNull
  public final LinearLayout layoutDevice;

  @NonNull
  public final LinearLayout layoutDuration;

  @NonNull
  public final LinearLayout layoutLoopDate;

  @NonNull
  public final LinearLayout layoutLoopTime;

  @NonNull
  public final LinearLayout layoutPreview;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView tvAdName;

  @NonNull
  public final TextView tvAdTitle;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvDeliveryTime;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvLoopDate;

  @NonNull
  public final TextView tvLoopTime;

  @NonNull
  public final TextView tvPreviewUrl;

  /**
   * Private, so a binding can only come from bind, which passes a non-null view for every
   * parameter; adding a view means changing the field, this parameter list, the assignment and the
   * call in bind together.
   */
  private FragmentAdDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgPreview,
      @NonNull ImageView ivAdCover, @NonNull TextView ivPreview, @NonNull LinearLayout layoutAdTitle,
      @NonNull LinearLayout layoutAppSpecific, @NonNull LinearLayout layoutDeliveryTime,
      @NonNull LinearLayout layoutDevice, @NonNull LinearLayout layoutDuration,
      @NonNull LinearLayout layoutLoopDate, @NonNull LinearLayout layoutLoopTime,
      @NonNull LinearLayout layoutPreview, @NonNull TextView textView1, @NonNull TextView tvAdName,
      @NonNull TextView tvAdTitle, @NonNull TextView tvAppName, @NonNull TextView tvDeliveryTime,
      @NonNull TextView tvDevice, @NonNull TextView tvDuration, @NonNull TextView tvLoopDate,
      @NonNull TextView tvLoopTime, @NonNull TextView tvPreviewUrl) {
    this.rootView = rootView;
    this.imgPreview = imgPreview;
    this.ivAdCover = ivAdCover;
    this.ivPreview = ivPreview;
    this.layoutAdTitle = layoutAdTitle;
    this.layoutAppSpecific = layoutAppSpecific;
    this.layoutDeliveryTime = layoutDeliveryTime;
    this.layoutDevice = layoutDevice;
    this.layoutDuration = layoutDuration;
    this.layoutLoopDate = layoutLoopDate;
    this.layoutLoopTime = layoutLoopTime;
    this.layoutPreview = layoutPreview;
    this.textView1 = textView1;
    this.tvAdName = tvAdName;
    this.tvAdTitle = tvAdTitle;
    this.tvAppName = tvAppName;
    this.tvDeliveryTime = tvDeliveryTime;
    this.tvDevice = tvDevice;
    this.tvDuration = tvDuration;
    this.tvLoopDate = tvLoopDate;
    this.tvLoopTime = tvLoopTime;
    this.tvPreviewUrl = tvPreviewUrl;
  }

  /**
   * This is the view a caller adds to a hierarchy or returns to the fragment; after inflate with
   * attachToParent true it already has a parent, so adding it again makes ViewGroup throw
   * IllegalStateException.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static FragmentAdDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent without attaching it; with true it would return parent instead, and bind would
    // cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_ad_detail, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree that contains all the required ids, for example one inflated elsewhere;
   * rootView itself must be a LinearLayout because of the cast in the return statement.
   */
  @NonNull
  public static FragmentAdDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was not
    // found. Checks run top to bottom, so if both tv_device and tv_duration are absent, only
    // tv_device is reported.
    missingId: {
      id = R.id.imgPreview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.ivAdCover;
      ImageView ivAdCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAdCover == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      TextView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.layout_ad_title;
      LinearLayout layoutAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdTitle == null) {
        break missingId;
      }

      id = R.id.layout_app_specific;
      LinearLayout layoutAppSpecific = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppSpecific == null) {
        break missingId;
      }

      id = R.id.layout_delivery_time;
      LinearLayout layoutDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeliveryTime == null) {
        break missingId;
      }

      id = R.id.layout_device;
      LinearLayout layoutDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutDevice == null) {
        break missingId;
      }

      id = R.id.layout_duration;
      LinearLayout layoutDuration = ViewBindings.findChildViewById(rootView, id);
      if (layoutDuration == null) {
        break missingId;
      }

      id = R.id.layout_loop_date;
      LinearLayout layoutLoopDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoopDate == null) {
        break missingId;
      }

      id = R.id.layout_loop_time;
      LinearLayout layoutLoopTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoopTime == null) {
        break missingId;
      }

      id = R.id.layout_preview;
      LinearLayout layoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreview == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.tv_ad_name;
      TextView tvAdName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdName == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_delivery_time;
      TextView tvDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTime == null) {
        break missingId;
      }

      id = R.id.tv_device;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_loop_date;
      TextView tvLoopDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopDate == null) {
        break missingId;
      }

      id = R.id.tv_loop_time;
      TextView tvLoopTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopTime == null) {
        break missingId;
      }

      id = R.id.tv_preview_url;
      TextView tvPreviewUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewUrl == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups found a view; if rootView is not a LinearLayout
      // the cast throws ClassCastException.
      return new FragmentAdDetailBinding((LinearLayout) rootView, imgPreview, ivAdCover, ivPreview,
          layoutAdTitle, layoutAppSpecific, layoutDeliveryTime, layoutDevice, layoutDuration,
          layoutLoopDate, layoutLoopTime, layoutPreview, textView1, tvAdName, tvAdTitle, tvAppName,
          tvDeliveryTime, tvDevice, tvDuration, tvLoopDate, tvLoopTime, tvPreviewUrl);
    }
    // For example, a missing tv_device gives "Missing required view with ID:
    // com.norrarix.bapp:id/tv_device".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind and both inflate methods never hand back a
    // binding with an unset field, matching the @NonNull marks on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
