/*
 * Connects AcademicCareerFragment's five ItemAcademicCareerView fields to the views in its layout
 * and sends their clicks to onViewClicked. The constructor finds each required view by id, casts
 * it, stores it and attaches a debouncing click listener. unbind reverses this by clearing the
 * fragment's fields and removing each listener, and it may be called only once.
 */
package cn.weldetro.courier.ui.myprofile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;
import cn.weldetro.courier.view.ItemAcademicCareerView;

public class AcademicCareerFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private AcademicCareerFragment target;

  /**
   * Each clickable view is kept here so its listener can be removed again in unbind().
   */
  private View currentView;
  private View uploadCardView;
  private View uploadBadgeView;
  private View educationView;
  private View driveView;

  public AcademicCareerFragment_ViewBinding(final AcademicCareerFragment target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the id is missing from source, and castView throws if the
    // view is not an ItemAcademicCareerView.
    view = Utils.findRequiredView(source, R.id.ivc_current, "field 'ivcCurrent' and method 'onViewClicked'");
    target.ivcCurrent = Utils.castView(view, R.id.ivc_current, "field 'ivcCurrent'", ItemAcademicCareerView.class);
    currentView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap does not start two requests or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivc_upload_card, "field 'ivcUploadCard' and method 'onViewClicked'");
    target.ivcUploadCard = Utils.castView(view, R.id.ivc_upload_card, "field 'ivcUploadCard'", ItemAcademicCareerView.class);
    uploadCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivc_upload_badge, "field 'ivcUploadBadge' and method 'onViewClicked'");
    target.ivcUploadBadge = Utils.castView(view, R.id.ivc_upload_badge, "field 'ivcUploadBadge'", ItemAcademicCareerView.class);
    uploadBadgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivc_education, "field 'ivcEducation' and method 'onViewClicked'");
    target.ivcEducation = Utils.castView(view, R.id.ivc_education, "field 'ivcEducation'", ItemAcademicCareerView.class);
    educationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivc_drive, "field 'ivcDrive' and method 'onViewClicked'");
    target.ivcDrive = Utils.castView(view, R.id.ivc_drive, "field 'ivcDrive'", ItemAcademicCareerView.class);
    driveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AcademicCareerFragment target = this.target;
    // Calling unbind a second time fails here instead of dereferencing the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivcCurrent = null;
    target.ivcUploadCard = null;
    target.ivcUploadBadge = null;
    target.ivcEducation = null;
    target.ivcDrive = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    currentView.setOnClickListener(null);
    currentView = null;
    uploadCardView.setOnClickListener(null);
    uploadCardView = null;
    uploadBadgeView.setOnClickListener(null);
    uploadBadgeView = null;
    educationView.setOnClickListener(null);
    educationView = null;
    driveView.setOnClickListener(null);
    driveView = null;
  }
}
