/*
 * Connects the fragment's annotated fields to views in its inflated layout. The constructor finds
 * each view by id and assigns it, and unbind() clears the same fields; unbinding twice throws.
 */
package com.telletia.lexi.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telletia.lexi.R;

public class OnboardingFragment_ViewBinding implements Unbinder {
  private OnboardingFragment target;

  @UiThread
  public OnboardingFragment_ViewBinding(OnboardingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.name_question_TV = Utils.findRequiredViewAsType(source, R.id.onboarding_name, "field 'name_question_TV'", TextView.class);
    target.edit_text_container = Utils.findRequiredViewAsType(source, R.id.name_text_container, "field 'edit_text_container'", RelativeLayout.class);
    target.ageQuestionTV = Utils.findRequiredViewAsType(source, R.id.onboarding_age, "field 'ageQuestionTV'", TextView.class);
    target.age_buttons_container = Utils.findRequiredViewAsType(source, R.id.age_button_container, "field 'age_buttons_container'", LinearLayout.class);
    target.name_text_button = Utils.findRequiredViewAsType(source, R.id.submit_name_button, "field 'name_text_button'", ImageButton.class);
    target.name_field = Utils.findRequiredViewAsType(source, R.id.name_textfield, "field 'name_field'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind() hits the check above and
    // throws.
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of the old layout.
    target.name_question_TV = null;
    target.edit_text_container = null;
    target.ageQuestionTV = null;
    target.age_buttons_container = null;
    target.name_text_button = null;
    target.name_field = null;
  }
}
