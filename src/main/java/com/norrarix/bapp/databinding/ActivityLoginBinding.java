/*
 * Inflates or binds the activity_login layout, whose root is a ScrollView, and holds the login
 * button, the switch and get-code texts, the account and phone containers and the four EditTexts.
 * Both inflate methods finish in bind, which finds the nine required views by id in a fixed order
 * and throws a NullPointerException naming the first missing one, so a partly built binding never
 * exists.
 */
package com.norrarix.bapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrarix.bapp.R;

/**
 * Holds a reference to every view with an id in the activity_login layout that the app reads.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the ScrollView type rather than plain
   * View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView tvSwitchLogin;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final LinearLayout layoutAccount;

  @NonNull
  public final LinearLayout layoutPhone;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etCode;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin, @NonNull TextView tvSwitchLogin, @NonNull TextView tvGetCode, @NonNull LinearLayout layoutAccount, @NonNull LinearLayout layoutPhone, @NonNull EditText etUsername, @NonNull EditText etPassword, @NonNull EditText etPhone, @NonNull EditText etCode) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.tvSwitchLogin = tvSwitchLogin;
    this.tvGetCode = tvGetCode;
    this.layoutAccount = layoutAccount;
    this.layoutPhone = layoutPhone;
    this.etUsername = etUsername;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.etCode = etCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the ScrollView root; addView below
    // attaches it when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it names the view that was missing, for the
    // message below.
    int id;
    missingId: {
      // Lookups run top to bottom, so if both btn_login and et_code were absent, the message would
      // name btn_login.
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.tv_switch_login;
      TextView tvSwitchLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchLogin == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.layout_account;
      LinearLayout layoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccount == null) {
        break missingId;
      }

      id = R.id.layout_phone;
      LinearLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      // Casting rootView to ScrollView throws ClassCastException if bind is given a view of
      // another type.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, tvSwitchLogin, tvGetCode, layoutAccount, layoutPhone, etUsername, etPassword, etPhone, etCode);
    }
    // Reached only through a break; the resource name replaces the bare integer id in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
