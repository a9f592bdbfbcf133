/*
 * Base screen for exception reports, with a titled back action bar, a horizontal selector, an FAQ
 * panel and an empty placeholder. initViews finds the selector and FAQ view, sets this activity as
 * the selector's listener so a subclass's onSelect gets each choice, and starts with the
 * placeholder shown and the FAQ hidden. Subclasses must set their content view before calling
 * initViews, because it looks up views there. Helpers fill the selector from matching id and name
 * arrays and show or hide views and bottom buttons.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.view.FAQView;
import cn.weldetro.courier.view.HorizontalSelectView;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;

public abstract class BaseExceptionActivity extends SimpleActivity implements HorizontalSelectView.OnSelectListener {

    protected HorizontalSelectView selectView;
    protected FAQView faqView;

    @Override
    protected View createActionBarView() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        // The back arrow goes through onBackPressed, so it behaves just like the system back key.
        actionbarLayout.setTitleAndBack(R.string.myorder_exception, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return actionbarLayout;
    }

    @Override
    protected void initViews() {
        selectView = (HorizontalSelectView) findView(R.id.SelectView);
        selectView.setSelectListener(this);
        faqView = (FAQView) findView(R.id.FAQView);

        setViewVisible(R.id.EmptyView, true);
        setViewVisible(faqView, false);
    }

    /**
     * The arrays are paired by index and the loop runs over idArray, so nameArray must be at least
     * as long. For example, ids {1, 2} with names {"a", "b"} give the items (1, "a") and (2, "b").
     */
    protected void setSelectItems(int[] idArray, String[] nameArray) {
        ArrayList<HorizontalSelectView.Item> list = new ArrayList<>();

        for (int i = 0; i < idArray.length; i++) {
            list.add(new HorizontalSelectView.Item(idArray[i], nameArray[i]));
        }

        selectView.setItems(list);
    }

    protected void setBottomButton(TextView button, String text, View.OnClickListener listener) {
        // Null or empty text hides the button and leaves its old text and listener in place.
        // Otherwise the button is shown and both are replaced.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }


    protected void setViewVisible(int viewID, boolean show) {
        View target = findViewById(viewID);
        setViewVisible(target, show);
    }

    protected void setViewVisible(View target, boolean show) {
        // A null view is ignored, so the id overload can be passed an id that is not in the
        // current layout.
        if (target != null) {
            target.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

}
