/*
 * Connects RecordVideoActivity to its layout: it looks up the back icon, record button, progress
 * view and video preview, and casts each into the activity's fields. Clicks on the back icon and
 * record button go to onViewClicked through debouncing listeners. unbind clears the fields and
 * those two click listeners, and may run only once; a second call throws IllegalStateException.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.courier.R;
import cn.weldetro.courier.widget.RecordVideoButton;
import cn.weldetro.courier.widget.RecordVideoProgress;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class RecordVideoActivity_ViewBinding implements Unbinder {
    private RecordVideoActivity target;

    private View ivBackView;

    private View rvbView;

    public RecordVideoActivity_ViewBinding(final RecordVideoActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the layout lacks the id or the view has another type, so all four
        // views must exist in activity_record_video.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rvb, "field 'rvb' and method 'onViewClicked'");
        target.rvb = Utils.castView(view, R.id.rvb, "field 'rvb'", RecordVideoButton.class);
        rvbView = view;
        // The debouncing listener drops a second click arriving before the next frame, so one
        // quick double tap cannot toggle recording twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The progress and preview views get no click listener, so unbind only nulls their fields.
        target.rvProgress = Utils.findRequiredViewAsType(source, R.id.rv_progress, "field 'rvProgress'", RecordVideoProgress.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TXCloudVideoView.class);
    }

    @Override
    public void unbind() {
        RecordVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rvb = null;
        target.rvProgress = null;
        target.mVideoView = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        rvbView.setOnClickListener(null);
        rvbView = null;
    }
}
