/*
 * Read-only display of one evaluation: a title, a star rating and a flowing set of text tags.
 * Callers pass either an EvaluateItem directly or a GetEvaluateBean.EvaluateBean, which is copied
 * into a fresh EvaluateItem. Both paths end in updateView, which pushes the stored item into the
 * inflated child views.
 */
package cn.weldetro.courier.ui.combinedview.evaluateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.GetEvaluateBean;
import cn.weldetro.courier.widget.FlowLayout;

import java.util.List;

public class EvaluateView extends RelativeLayout {
    private Context context;

    private TextView titleView;
    private LinearLayout tagsContainer;
    private FlowLayout tagsLayout;
    private RatingBar starBar;
    private EvaluateItem item;

    public EvaluateView(Context context) {
        this(context, null);
    }

    public EvaluateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        initViews();
    }

    private void init() {

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_evaluate, this);

        tagsContainer = (LinearLayout) findViewById(R.id.ll_evaluate_tag);
        tagsLayout = (FlowLayout) findViewById(R.id.view_evaluate_tags);
        titleView = (TextView) findViewById(R.id.tv_evaluate_title);
        starBar = (RatingBar) findViewById(R.id.rb_evaluate_star);
        // Disabled so the rating only shows the score and cannot be changed by touch.
        starBar.setEnabled(false);
    }

    /**
     * Keeps a reference to the item rather than a copy and redraws at once; a null item is stored
     * but leaves the views as they were.
     */
    public void setData(EvaluateItem data) {
        item = data;
        updateView();
    }

    private void updateView() {
        if (item != null) {
            titleView.setText(item.getTitle());
            // The integer score becomes a whole-star float rating, so a score of 4 shows four
            // stars.
            starBar.setRating(item.getScore());
            tagsLayout.setData(item.getTags());
            // The tag section is hidden for null or empty tags, so an evaluation without tags
            // takes no space there; the FlowLayout still receives the list first.
            if (item.getTags()==null||item.getTags().size()==0){
                tagsContainer.setVisibility(GONE);
            }else{
                tagsContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A null bean is ignored entirely and the previous display stays; the tag list is shared with
     * the bean, not copied.
     */
    public void setData(GetEvaluateBean.EvaluateBean obj) {
        if (obj != null) {
            EvaluateItem evaluateItem = new EvaluateItem();
            evaluateItem.setTags(obj.getTags());
            evaluateItem.setScore(obj.getScore());
            evaluateItem.setTitle(obj.getTitle());
            setData(evaluateItem);
        }
    }

    /**
     * View-side model, filled either by the caller or from the bean in setData.
     */
    public static class EvaluateItem {
        private String title;
        private int score;
        private List<String> tags;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }
}
