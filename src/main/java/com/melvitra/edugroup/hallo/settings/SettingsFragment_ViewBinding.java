/*
 * Connects a SettingsFragment to its inflated layout. The constructor looks up each required view
 * by id, casts it into the fragment's matching field, and attaches listeners. These listeners
 * forward the e-mail switch change and six button clicks to the fragment's handler methods. The
 * listened views are kept in this object's own fields, so unbind can detach every listener and
 * null every view field. unbind can run once; a second call throws.
 */
package com.melvitra.edugroup.hallo.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public final class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so a null target marks bindings that are already released.
   */
  private SettingsFragment target;

  /**
   * Each view with a listener is kept here so unbind can remove its listener after the fragment's
   * fields have been nulled.
   */
  private View emailSwitchView;

  private View logoutView;

  private View chooseLanguageView;

  private View feedbackView;

  private View agbView;

  private View imprintView;

  private View aboutView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail when the id is absent or the view has the wrong type; the
    // quoted description names the field or method in the failure message.
    target.spPinboard = Utils.findRequiredViewAsType(source, R.id.spinner_pinboard, "field 'spPinboard'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.email_setting_switch, "field 'swEmailNotification' and method 'onEmailNotificationSettingToggled'");
    target.swEmailNotification = Utils.castView(view, R.id.email_setting_switch, "field 'swEmailNotification'", SwitchCompat.class);
    emailSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onEmailNotificationSettingToggled();
      }
    });
    target.layoutFirstParent = Utils.findRequiredView(source, R.id.layout_first_parent, "field 'layoutFirstParent'");
    target.fnameParent1 = Utils.findRequiredViewAsType(source, R.id.tv_fname_parent1, "field 'fnameParent1'", TextView.class);
    target.lnameParent1 = Utils.findRequiredViewAsType(source, R.id.tv_lname_parent1, "field 'lnameParent1'", TextView.class);
    target.layoutSecondParent = Utils.findRequiredView(source, R.id.layout_second_parent, "field 'layoutSecondParent'");
    target.fnameParent2 = Utils.findRequiredViewAsType(source, R.id.tv_fname_parent2, "field 'fnameParent2'", TextView.class);
    target.lnameParent2 = Utils.findRequiredViewAsType(source, R.id.tv_lname_parent2, "field 'lnameParent2'", TextView.class);
    target.pinboardSpinnerLayout = Utils.findRequiredView(source, R.id.pinboard_spinner_layout, "field 'pinboardSpinnerLayout'");
    target.parentsLayout = Utils.findRequiredView(source, R.id.parents_layout, "field 'parentsLayout'");
    target.translationLanguage = Utils.findRequiredViewAsType(source, R.id.settings_translation_language, "field 'translationLanguage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logout, "method 'onClickedLogout'");
    logoutView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_choose_language, "method 'onClickedChooseLanguage'");
    chooseLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedChooseLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClickedFeedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.agb, "method 'onClickedAgb'");
    agbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedAgb();
      }
    });
    view = Utils.findRequiredView(source, R.id.imprint, "method 'onClickedImprint'");
    imprintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedImprint();
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onClickedAbout'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedAbout();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so the guard above rejects any repeat call.
    this.target = null;

    target.spPinboard = null;
    target.swEmailNotification = null;
    target.layoutFirstParent = null;
    target.fnameParent1 = null;
    target.lnameParent1 = null;
    target.layoutSecondParent = null;
    target.fnameParent2 = null;
    target.lnameParent2 = null;
    target.pinboardSpinnerLayout = null;
    target.parentsLayout = null;
    target.translationLanguage = null;

    ((CompoundButton) emailSwitchView).setOnCheckedChangeListener(null);
    emailSwitchView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    chooseLanguageView.setOnClickListener(null);
    chooseLanguageView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    agbView.setOnClickListener(null);
    agbView = null;
    imprintView.setOnClickListener(null);
    imprintView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
