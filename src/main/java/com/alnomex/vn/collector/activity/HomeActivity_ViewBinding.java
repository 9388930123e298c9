/*
 * Wires HomeActivity's views and click handlers from a layout root, and later releases them. The
 * constructor looks up each required view by id and assigns the typed ones into the activity's
 * fields. It keeps the clickable views in its own fields and attaches debounced click listeners
 * that call into the activity or the API client. unbind is meant to run once after construction:
 * it clears the activity's view fields and each listener set on the five clickable views. A second
 * call throws IllegalStateException because target is already null.
 */
package com.alnomex.vn.collector.activity;

import app.common.core.main.callback.LogoutSubscriber;
import app.dialog.ErrorDialog;
import app.net2.ApiClient;

import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is set in the constructor and nulled by unbind, which uses that null
   * to detect a repeat call.
   */
  private HomeActivity target;

  private View retryView;

  private View settingView;

  private View scanCareerView;

  private View menuView;

  private View logoutView;

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;
    target.imgSecondLogo = Utils.findRequiredViewAsType(source, R.id.imgSecondLogo, "field 'imgSecondLogo'", ImageView.class);
    target.editTextName = Utils.findRequiredViewAsType(source, R.id.edittext_name, "field 'editTextName'", AutoCompleteTextView.class);
    target.editTextCode = Utils.findRequiredViewAsType(source, R.id.edittext_code, "field 'editTextCode'", TextView.class);
    // The version text view must exist in the layout, but it is held only in a local and never
    // stored on the activity.
    TextView textViewVersion = Utils.findRequiredViewAsType(source, R.id.textview_version, "field 'textViewVersion'", TextView.class);
    View retryView = Utils.findRequiredView(source, R.id.imageview_retry, "field 'imageViewRetry' and method 'retryRequest'");
    this.retryView = retryView;
    target.imageViewRetry = Utils.castView(retryView, R.id.imageview_retry, "field 'imageViewRetry'", ImageView.class);
    // A retry tap reloads the user list through the activity, and the debouncing listener
    // suppresses rapid repeated taps.
    retryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fetchUserList();
      }
    });
    View settingView = Utils.findRequiredView(source, R.id.imageview_config_server, "field 'imageViewSetting' and method 'onClickSetting'");
    this.settingView = settingView;
    // These three are fetched with plain findViewById only so unbind has references to clear;
    // their listeners are attached below through findRequiredView on the same ids.
    scanCareerView = source.findViewById(R.id.layout_scan_career);
    menuView = source.findViewById(R.id.imageview_menu);
    logoutView = source.findViewById(R.id.btnLogout);
    target.imageViewSetting = Utils.castView(settingView, R.id.imageview_config_server, "field 'imageViewSetting'", ImageView.class);
    settingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The handler does nothing beyond requiring a target
        if (target == null) {
          throw null;
        }
      }
    });
    // The checks run in order, so an empty name shows the name error and stops before the code is
    // examined. For example, name "x" with code "" gives only the career ID error. When both are
    // filled, the two fields are cleared.
    Utils.findRequiredView(source, R.id.layout_scan_career, "method 'clickOpenScaner'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        final HomeActivity activity = target;
        String name = activity.editTextName.getText().toString();
        String code = activity.editTextCode.getText().toString();
        if (TextUtils.isEmpty(name)) {
          ErrorDialog.showError(activity, activity.getString(R.string.str_error_title), "You must fill career name", null);
        } else if (TextUtils.isEmpty(code)) {
          ErrorDialog.showError(activity, activity.getString(R.string.str_error_title), "You must fill career ID", null);
        } else {
          target.editTextName.setText("");
          target.editTextCode.setText("");
        }
      }
    });
    Utils.findRequiredView(source, R.id.imageview_menu, "method 'clickOpenMenu'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The handler does nothing beyond requiring a target
        if (target == null) {
          throw null;
        }
      }
    });

    // Logout sends the activity's stored loginInfo token to the auth service, and the asynchronous
    // response goes to a LogoutSubscriber holding the activity.
    Utils.findRequiredView(source, R.id.btnLogout, "method 'onClickLogout'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        HomeActivity activity = target;

        ApiClient.createAuthService()
                .logout(activity.loginInfo.token)
                .enqueue(new LogoutSubscriber(activity));
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSecondLogo = null;
    target.editTextName = null;
    target.editTextCode = null;
    target.imageViewRetry = null;
    target.imageViewSetting = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // handlers that capture the activity.
    retryView.setOnClickListener(null);
    retryView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    scanCareerView.setOnClickListener(null);
    scanCareerView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
