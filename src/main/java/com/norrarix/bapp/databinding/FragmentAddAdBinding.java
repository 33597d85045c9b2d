/*
 * Binds the views of the fragment_add_ad layout to typed final fields: text inputs, image views,
 * radio groups and buttons, two TextView fields named as buttons, and several layout containers.
 * The inflate methods parse the layout and pass the result to bind. bind looks up thirty-one
 * required views by id in a fixed order and builds the binding through the private constructor
 * only if every lookup succeeds; otherwise it throws a NullPointerException naming the first id it
 * could not find. The fields are set once in the constructor, so a binding always refers to the
 * views of the single tree it was built from.
 */
package com.norrarix.bapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrarix.bapp.R;

public final class FragmentAddAdBinding implements ViewBinding {
  /**
   * The top view of the inflated layout, reachable only through getRoot; bind stores the very
   * object it was given, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout appAdPreviewLayout;

  @NonNull
  public final LinearLayout appAdReleaseTimeLayout;

  @NonNull
  public final LinearLayout appAdTitleLayout;

  /**
   * btnCancel and btnConfirm are plain TextView references; the binding attaches no click
   * handling, so whoever uses it must set listeners on them itself.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout devAdChooseLayout;

  @NonNull
  public final RelativeLayout devAdLoopTimeLayout;

  @NonNull
  public final LinearLayout devAdPlayDurationLayout;

  @NonNull
  public final LinearLayout devAdPlayTimeLayout;

  /**
   * The three EditText fields are references to the live input views, not copies of their text, so
   * reading getText() returns whatever the user has typed at the moment of the call.
   */
  @NonNull
  public final EditText etAdLink;

  @NonNull
  public final EditText etAdName;

  @NonNull
  public final EditText etAdTitle;

  @NonNull
  public final ImageView ivAdCover;

  @NonNull
  public final ImageView ivAddPreviewImage;

  @NonNull
  public final ImageView ivPreviewImage;

  @NonNull
  public final RelativeLayout layout1;

  @NonNull
  public final RelativeLayout layout2;

  @NonNull
  public final ImageView layoutAddCover;

  @NonNull
  public final FrameLayout layoutPreviewImage;

  @NonNull
  public final RadioButton rbLoop;

  @NonNull
  public final RadioButton rbLoopDate;

  @NonNull
  public final RadioButton rbNoLoop;

  @NonNull
  public final RadioButton rbNoLoopDate;

  /**
   * Both RadioGroup references are bound alongside the four RadioButton fields; the binding sets
   * no checked state on any of them, so their initial state is whatever inflation produced.
   */
  @NonNull
  public final RadioGroup rgLoopDate;

  @NonNull
  public final RadioGroup rgLoopType;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvLoopDay;

  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvReleaseTime;

  /**
   * Private, with thirty-two parameters in the same order as the fields. bind is its only caller,
   * so adding or removing a view means changing the field, this parameter list, the assignment and
   * the call in bind together.
   */
  private FragmentAddAdBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout appAdPreviewLayout, @NonNull LinearLayout appAdReleaseTimeLayout,
      @NonNull LinearLayout appAdTitleLayout, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull LinearLayout devAdChooseLayout,
      @NonNull RelativeLayout devAdLoopTimeLayout, @NonNull LinearLayout devAdPlayDurationLayout,
      @NonNull LinearLayout devAdPlayTimeLayout, @NonNull EditText etAdLink,
      @NonNull EditText etAdName, @NonNull EditText etAdTitle, @NonNull ImageView ivAdCover,
      @NonNull ImageView ivAddPreviewImage, @NonNull ImageView ivPreviewImage,
      @NonNull RelativeLayout layout1, @NonNull RelativeLayout layout2,
      @NonNull ImageView layoutAddCover, @NonNull FrameLayout layoutPreviewImage,
      @NonNull RadioButton rbLoop, @NonNull RadioButton rbLoopDate, @NonNull RadioButton rbNoLoop,
      @NonNull RadioButton rbNoLoopDate, @NonNull RadioGroup rgLoopDate,
      @NonNull RadioGroup rgLoopType, @NonNull TextView textView1, @NonNull TextView tvDevice,
      @NonNull TextView tvDuration, @NonNull TextView tvLoopDay, @NonNull TextView tvPlayTime,
      @NonNull TextView tvReleaseTime) {
    this.rootView = rootView;
    this.appAdPreviewLayout = appAdPreviewLayout;
    this.appAdReleaseTimeLayout = appAdReleaseTimeLayout;
    this.appAdTitleLayout = appAdTitleLayout;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.devAdChooseLayout = devAdChooseLayout;
    this.devAdLoopTimeLayout = devAdLoopTimeLayout;
    this.devAdPlayDurationLayout = devAdPlayDurationLayout;
    this.devAdPlayTimeLayout = devAdPlayTimeLayout;
    this.etAdLink = etAdLink;
    this.etAdName = etAdName;
    this.etAdTitle = etAdTitle;
    this.ivAdCover = ivAdCover;
    this.ivAddPreviewImage = ivAddPreviewImage;
    this.ivPreviewImage = ivPreviewImage;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layoutAddCover = layoutAddCover;
    this.layoutPreviewImage = layoutPreviewImage;
    this.rbLoop = rbLoop;
    this.rbLoopDate = rbLoopDate;
    this.rbNoLoop = rbNoLoop;
    this.rbNoLoopDate = rbNoLoopDate;
    this.rgLoopDate = rgLoopDate;
    this.rgLoopType = rgLoopType;
    this.textView1 = textView1;
    this.tvDevice = tvDevice;
    this.tvDuration = tvDuration;
    this.tvLoopDay = tvLoopDay;
    this.tvPlayTime = tvPlayTime;
    this.tvReleaseTime = tvReleaseTime;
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
  public static FragmentAddAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent without attaching it; with true it would return parent instead, and bind would
    // then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_add_ad, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree that contains all thirty-one required ids, for example one inflated
   * elsewhere; rootView itself must be a LinearLayout because of the cast in the return statement.
   */
  @NonNull
  public static FragmentAddAdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that was not found.
    // Lookups run in the order written, so if both etAdLink and et_ad_name are absent, only
    // etAdLink is named in the exception; reordering these steps changes which missing view gets
    // reported.
    missingId: {
      id = R.id.appAdPreviewLayout;
      RelativeLayout appAdPreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (appAdPreviewLayout == null) {
        break missingId;
      }

      id = R.id.appAdReleaseTimeLayout;
      LinearLayout appAdReleaseTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (appAdReleaseTimeLayout == null) {
        break missingId;
      }

      id = R.id.appAdTitleLayout;
      LinearLayout appAdTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (appAdTitleLayout == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.devAdChooseLayout;
      LinearLayout devAdChooseLayout = ViewBindings.findChildViewById(rootView, id);
      if (devAdChooseLayout == null) {
        break missingId;
      }

      id = R.id.devAdLoopTimeLayout;
      RelativeLayout devAdLoopTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (devAdLoopTimeLayout == null) {
        break missingId;
      }

      id = R.id.devAdPlayDurationLayout;
      LinearLayout devAdPlayDurationLayout = ViewBindings.findChildViewById(rootView, id);
      if (devAdPlayDurationLayout == null) {
        break missingId;
      }

      id = R.id.devAdPlayTimeLayout;
      LinearLayout devAdPlayTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (devAdPlayTimeLayout == null) {
        break missingId;
      }

      id = R.id.etAdLink;
      EditText etAdLink = ViewBindings.findChildViewById(rootView, id);
      if (etAdLink == null) {
        break missingId;
      }

      id = R.id.et_ad_name;
      EditText etAdName = ViewBindings.findChildViewById(rootView, id);
      if (etAdName == null) {
        break missingId;
      }

      id = R.id.et_ad_title;
      EditText etAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (etAdTitle == null) {
        break missingId;
      }

      id = R.id.iv_ad_cover;
      ImageView ivAdCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAdCover == null) {
        break missingId;
      }

      id = R.id.iv_add_preview_image;
      ImageView ivAddPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPreviewImage == null) {
        break missingId;
      }

      id = R.id.iv_preview_image;
      ImageView ivPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewImage == null) {
        break missingId;
      }

      id = R.id.layout1;
      RelativeLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      RelativeLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout_add_cover;
      ImageView layoutAddCover = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddCover == null) {
        break missingId;
      }

      id = R.id.layout_preview_image;
      FrameLayout layoutPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewImage == null) {
        break missingId;
      }

      id = R.id.rb_loop;
      RadioButton rbLoop = ViewBindings.findChildViewById(rootView, id);
      if (rbLoop == null) {
        break missingId;
      }

      id = R.id.rb_loop_date;
      RadioButton rbLoopDate = ViewBindings.findChildViewById(rootView, id);
      if (rbLoopDate == null) {
        break missingId;
      }

      id = R.id.rb_no_loop;
      RadioButton rbNoLoop = ViewBindings.findChildViewById(rootView, id);
      if (rbNoLoop == null) {
        break missingId;
      }

      id = R.id.rb_no_loop_date;
      RadioButton rbNoLoopDate = ViewBindings.findChildViewById(rootView, id);
      if (rbNoLoopDate == null) {
        break missingId;
      }

      id = R.id.rg_loop_date;
      RadioGroup rgLoopDate = ViewBindings.findChildViewById(rootView, id);
      if (rgLoopDate == null) {
        break missingId;
      }

      id = R.id.rg_loop_type;
      RadioGroup rgLoopType = ViewBindings.findChildViewById(rootView, id);
      if (rgLoopType == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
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

      id = R.id.tv_loop_day;
      TextView tvLoopDay = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopDay == null) {
        break missingId;
      }

      id = R.id.tv_play_time;
      TextView tvPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayTime == null) {
        break missingId;
      }

      id = R.id.tv_release_time;
      TextView tvReleaseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseTime == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups returned a view; if rootView is not a
      // LinearLayout the cast throws ClassCastException before any binding exists.
      return new FragmentAddAdBinding((LinearLayout) rootView, appAdPreviewLayout,
          appAdReleaseTimeLayout, appAdTitleLayout, btnCancel, btnConfirm, devAdChooseLayout,
          devAdLoopTimeLayout, devAdPlayDurationLayout, devAdPlayTimeLayout, etAdLink, etAdName,
          etAdTitle, ivAdCover, ivAddPreviewImage, ivPreviewImage, layout1, layout2, layoutAddCover,
          layoutPreviewImage, rbLoop, rbLoopDate, rbNoLoop, rbNoLoopDate, rgLoopDate, rgLoopType,
          textView1, tvDevice, tvDuration, tvLoopDay, tvPlayTime, tvReleaseTime);
    }
    // Reached only through a break. getResourceName returns the full name, so a missing
    // tv_release_time gives "Missing required view with ID:
    // com.norrarix.bapp:id/tv_release_time".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind and both inflate methods never hand back a
    // binding with an unset field, matching the @NonNull marks on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
