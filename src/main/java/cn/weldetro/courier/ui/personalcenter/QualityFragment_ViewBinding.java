/*
 * Binds the score TextView of QualityFragment by id and type, and clears it on unbind, which may
 * run only once before it throws IllegalStateException.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;

public class QualityFragment_ViewBinding implements Unbinder {
  private QualityFragment target;

  public QualityFragment_ViewBinding(QualityFragment target, View source) {
    this.target = target;

    // Throws if tv_score is missing from the layout or is not a TextView.
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
  }

  @Override
  public void unbind() {
    QualityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvScore = null;
  }
}
