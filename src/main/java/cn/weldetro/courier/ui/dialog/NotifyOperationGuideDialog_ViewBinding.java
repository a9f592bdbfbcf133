/*
 * Connects the guide dialog's close icon to its onViewClicked method through a debouncing click
 * listener, and removes that link on unbind.
 */
package cn.weldetro.courier.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class NotifyOperationGuideDialog_ViewBinding implements Unbinder {
  private NotifyOperationGuideDialog target;

  private View closeView;

  public NotifyOperationGuideDialog_ViewBinding(NotifyOperationGuideDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no such view; the text names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener stops later clicks reaching the released dialog.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
