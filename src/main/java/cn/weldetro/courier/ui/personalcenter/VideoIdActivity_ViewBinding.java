package cn.weldetro.courier.ui.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import cn.weldetro.courier.R;

public class VideoIdActivity_ViewBinding implements Unbinder {
  private VideoIdActivity target;

  private View tvconfirmView;

  public VideoIdActivity_ViewBinding(VideoIdActivity target, View source) {
    this.target = target;

    View view;
    target.tvHint1 = b_2.a(source, R.id.tv_hint1, "field 'tvHint1'", TextView.class);
    target.tvHint2 = b_2.a(source, R.id.tv_hint2, "field 'tvHint2'", TextView.class);
    view = b_2.a(source, R.id.textView5, "field 'tvconfirm' and method 'viewOnclick'");
    target.tvconfirm = b_2.b(view, R.id.textView5, "field 'tvconfirm'", TextView.class);
    tvconfirmView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.viewOnclick(p0);
      }
    });
    target.ivGif = b_2.a(source, R.id.iv_gif, "field 'ivGif'", ImageView.class);
    target.tvCode = b_2.a(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvHint3 = b_2.a(source, R.id.tv_hint3, "field 'tvHint3'", TextView.class);
  }

  @Override
  public void a() {
    VideoIdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint1 = null;
    target.tvHint2 = null;
    target.tvconfirm = null;
    target.ivGif = null;
    target.tvCode = null;
    target.tvHint3 = null;

    tvconfirmView.setOnClickListener(null);
    tvconfirmView = null;
  }
}
