/*
 * Links SurveyFragment's mWebview field to the WebView with id surveyView in an inflated view, and
 * clears the link again on unbind; ButterKnife.bind(target, view) constructs this class.
 */
package com.telletia.lexi.Survey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telletia.lexi.R;

public class SurveyFragment_ViewBinding implements Unbinder {
  private SurveyFragment target;

  @UiThread
  public SurveyFragment_ViewBinding(SurveyFragment target, View source) {
    this.target = target;

    // Throws if no view has the id surveyView or if that view is not a WebView; the quoted field
    // name goes into that error message.
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.surveyView, "field 'mWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyFragment target = this.target;
    // unbind works only once, because the first call nulls target and a second call then throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
  }
}
