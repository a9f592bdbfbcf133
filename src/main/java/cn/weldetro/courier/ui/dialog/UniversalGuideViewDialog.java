/*
 * Shows a UniversalGuideView inside a dialog styled with Full_Dialog. Callers add highlight areas
 * and icons through chainable methods that pass straight through to the guide view, and show()
 * calls the guide view's show before the dialog's own. The view is inflated in the constructor, so
 * the add methods work right after construction.
 */
package cn.weldetro.courier.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import cn.weldetro.courier.R;
import cn.weldetro.courier.widget.UniversalGuideView;

public class UniversalGuideViewDialog extends BaseDialog {
    private UniversalGuideView guideView;
    private View contentView;

    public UniversalGuideViewDialog(Context context) {
        super(context, R.style.Full_Dialog);
        initView();
    }


    private void initView() {
        contentView = View.inflate(getContext(), R.layout.dialog_guideview, null);
        setContentView(contentView);
        // The cast requires dialog_guideview to contain a UniversalGuideView with this id.
        guideView=(UniversalGuideView) findViewById(R.id.universalGuideView);
    }

    /**
     * 添加高亮
     * @param tag 控件tag
     * @param highLightRect 区域
     */
    public UniversalGuideViewDialog addHighlight(int tag,Rect highLightRect){
        guideView.addHighLight(tag,highLightRect);


        return this;
    }

    /**
     * 添加图标目标
     */
    public UniversalGuideViewDialog addIconTarget(int targetTag, int iconRes, int iconCenterXOffset, int iconCenterYOffset, UniversalGuideView.OnIconClickListener onClickListener){
        guideView.addIcon(targetTag,iconRes,iconCenterXOffset,iconCenterYOffset,onClickListener);
        return this;
    }



    @Override
    public void show() {
        guideView.show();
        super.show();
    }
}
