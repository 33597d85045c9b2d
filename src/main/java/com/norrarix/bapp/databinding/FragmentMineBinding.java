/*
 * Inflates or binds the fragment_mine layout: a ScrollView root with a logout button, four
 * LinearLayout rows (update, privacy, QR-code login, user agreement) and the version and phone
 * texts. bind checks the seven ids in the order of its lookups and throws a NullPointerException
 * naming the first one missing, so a binding exists only when all seven were found.
 */
package com.norrarix.bapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrarix.bapp.R;

/**
 * Holds a reference to every view with an id in the fragment_mine layout that the app reads.
 */
public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogout;

  /**
   * Each row is held as its LinearLayout container rather than the views inside it.
   */
  @NonNull
  public final LinearLayout layoutUpdate;

  @NonNull
  public final LinearLayout layoutPrivacy;

  @NonNull
  public final LinearLayout layoutQrcodeLogin;

  @NonNull
  public final LinearLayout layoutUserAgreement;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView tvPhone;

  private FragmentMineBinding(@NonNull ScrollView rootView, @NonNull Button btnLogout, @NonNull LinearLayout layoutUpdate, @NonNull LinearLayout layoutPrivacy, @NonNull LinearLayout layoutQrcodeLogin, @NonNull LinearLayout layoutUserAgreement, @NonNull TextView textVersion, @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.layoutUpdate = layoutUpdate;
    this.layoutPrivacy = layoutPrivacy;
    this.layoutQrcodeLogin = layoutQrcodeLogin;
    this.layoutUserAgreement = layoutUserAgreement;
    this.textVersion = textVersion;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the ScrollView root reaches bind; addView attaches it when asked and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // id keeps the lookup in progress so the exception below can name it after a break.
    int id;
    missingId: {
      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      // R.id names follow the layout ids as written, so this row is layoutUpdate while the next is
      // layout_privacy.
      id = R.id.layoutUpdate;
      LinearLayout layoutUpdate = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpdate == null) {
        break missingId;
      }

      id = R.id.layout_privacy;
      LinearLayout layoutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacy == null) {
        break missingId;
      }

      id = R.id.layout_qrcode_login;
      LinearLayout layoutQrcodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrcodeLogin == null) {
        break missingId;
      }

      id = R.id.layout_user_agreement;
      LinearLayout layoutUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserAgreement == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the cast needs a ScrollView root.
      return new FragmentMineBinding((ScrollView) rootView, btnLogout, layoutUpdate, layoutPrivacy, layoutQrcodeLogin, layoutUserAgreement, textVersion, tvPhone);
    }
    // E.g. a layout without tv_phone passes six checks and the message names tv_phone by its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
