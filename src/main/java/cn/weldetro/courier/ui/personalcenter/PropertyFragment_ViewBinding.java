/*
 * Connects PropertyFragment to its layout: it finds the vehicle and property item views, casts
 * them into the fragment's fields, and routes clicks on both to onViewClicked through debouncing
 * listeners. unbind reverses this and may run only once; a second call throws
 * IllegalStateException.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;
import cn.weldetro.courier.view.ItemCertifiedView;

public class PropertyFragment_ViewBinding implements Unbinder {
  private PropertyFragment target;

  private View icvCarView;

  private View icvAssetsView;

  public PropertyFragment_ViewBinding(final PropertyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the description names the field and
    // method in the error.
    view = Utils.findRequiredView(source, R.id.icv_car, "field 'icvCar' and method 'onViewClicked'");
    target.icvCar = Utils.castView(view, R.id.icv_car, "field 'icvCar'", ItemCertifiedView.class);
    icvCarView = view;
    // The debouncing listener drops a repeat click that arrives before the next frame, so a quick
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icv_assets, "field 'icvAssets' and method 'onViewClicked'");
    target.icvAssets = Utils.castView(view, R.id.icv_assets, "field 'icvAssets'", ItemCertifiedView.class);
    icvAssetsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PropertyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icvCar = null;
    target.icvAssets = null;

    // The kept view references are needed here because the fragment's fields were already nulled
    // above.
    icvCarView.setOnClickListener(null);
    icvCarView = null;
    icvAssetsView.setOnClickListener(null);
    icvAssetsView = null;
  }
}
