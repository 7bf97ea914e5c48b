/*
 * Links the topic card fragment's two annotated fields to views in its layout and clears them
 * again. The constructor fills both fields at once, and unbind sets them back to null.
 */
package com.telletia.lexi.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telletia.lexi.R;

public class TopicCardFragment_ViewBinding implements Unbinder {
  private TopicCardFragment target;

  @UiThread
  public TopicCardFragment_ViewBinding(TopicCardFragment target, View source) {
    this.target = target;

    // Looks up the view by ID and casts it, failing with an exception that names the field if the
    // view is missing or of the wrong type.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.topic_linear, "field 'linearLayout'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView3, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicCardFragment target = this.target;
    // A second unbind throws, since the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
    target.imageView = null;
  }
}
