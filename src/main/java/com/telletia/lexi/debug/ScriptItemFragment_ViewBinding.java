/*
 * Connects ScriptItemFragment's views and click handlers. The constructor finds the list and both
 * buttons in the inflated layout and routes their clicks to selectScript and fetchScript, and
 * unbind reverses every one of those assignments.
 */
package com.telletia.lexi.debug;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telletia.lexi.R;

public class ScriptItemFragment_ViewBinding implements Unbinder {
  private ScriptItemFragment target;

  private View selectedButtonView;

  private View fetchScriptView;

  @UiThread
  public ScriptItemFragment_ViewBinding(final ScriptItemFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field or method when the id is absent
    // from the layout, so binding fails at once instead of leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.scriptRecycleView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.selected, "field 'selected' and method 'selectScript'");
    target.selected = Utils.castView(view, R.id.selected, "field 'selected'", Button.class);
    selectedButtonView = view;
    // The debouncing listener means that rapid repeated taps are not all delivered to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectScript(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fetchscript, "method 'fetchScript'");
    // The fetch button has no field in the fragment; it is kept here only so that unbind can
    // remove its listener.
    fetchScriptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.fetchScript(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScriptItemFragment target = this.target;
    // A second unbind throws, and clearing target first is what marks this binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.selected = null;

    // Removing the click listeners drops the references from the views back to the fragment.
    selectedButtonView.setOnClickListener(null);
    selectedButtonView = null;
    fetchScriptView.setOnClickListener(null);
    fetchScriptView = null;
  }
}
