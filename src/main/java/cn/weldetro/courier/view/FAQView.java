/*
 * A vertical list of FAQ question and answer items. Each item is inflated from lt_faq_item, with a
 * label and an HTML-rendered content text. The static helpers fill the view: setFaqResources
 * splits string resources into question and answer arrays, and setFaqItems either reuses one
 * default question/answer pair or appends one item per non-empty entry. The first question view
 * and the first answer view created are remembered as the defaults, and removeAllViews clears them
 * so the next items created become the new defaults.
 */
package cn.weldetro.courier.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class FAQView extends LinearLayout {

    /**
     * Wraps the text in a font tag. The wrapped text only shows in color because bindItemText
     * renders content with Html.fromHtml.
     */
    public static String highlightText(String text) {
        return "<font color='#FF7733'>" + text + "</font>";
    }

    /**
     * Each resource string holds "question|answer". A string with no bar, such as "Just text",
     * becomes an answer with no question. With no resource ids, both arrays stay null and the view
     * is only emptied.
     */
    public static void setFaqResources(FAQView faqView, int... faqResId) {
        int count = faqResId.length;
        String[] questions = null, answers = null;
        if (count > 0) {
            questions = new String[count];
            answers = new String[count];
            for (int i = 0; i < faqResId.length; i++) {
                String[] array = faqView.getResources().getString(faqResId[i])
                        .split("\\|");
                // A string with more than one bar, such as "a|b|c", splits into three parts and
                // takes the else branch, so only "a" is kept, as the answer.
                if (array.length == 2) {
                    questions[i] = array[0];
                    answers[i] = array[1];
                } else {
                    questions[i] = null;
                    answers[i] = array[0];
                }
            }
        }

        setFaqItems(faqView, questions, answers);
    }

    /**
     * answers needs at least as many entries as questions. A null or empty questions array leaves
     * the view empty.
     */
    public static void setFaqItems(FAQView faqView, String[] questions, String[] answers) {
        int count = questions == null ? 0 : questions.length;
        faqView.removeAllViews();
        if (count == 0) {
            // no items: the view stays empty
        } else if (count == 1) {
            // A single pair reuses the two default views. An empty question or answer hides that
            // view, because setQuestion and setAnswer pass hideIfEmpty as true.
            faqView.resetItems();
            faqView.setQuestion(questions[0]);
            faqView.setAnswer(answers[0]);
        } else {
            addFaqItems(faqView, questions, answers);
        }
    }

    /**
     * Empty strings create no view, so a pair with an empty question adds only an answer item. The
     * views removed by setFaqItems have already cleared the defaults, so the first question
     * created here becomes the default and gets no divider.
     */
    public static void addFaqItems(FAQView faqView, String[] questions, String[] answers) {
        View itemView;
        for (int i = 0; i < questions.length; i++) {
            if (!TextUtils.isEmpty(questions[i])) {
                itemView = faqView.createItemView(1);
                faqView.setItemText(itemView, questions[i]);
            }
            if (!TextUtils.isEmpty(answers[i])) {
                itemView = faqView.createItemView(0);
                faqView.setItemText(itemView, answers[i]);
            }
        }
    }

    /**
     * The first question item and the first answer item created since the views were last cleared.
     * setQuestion and setAnswer write into these.
     */
    private View defaultQuestionView;
    private View defaultAnswerView;

    public FAQView(Context context) {
        super(context);
        initOrientation(context);
    }

    public FAQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation(context);
    }

    public FAQView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FAQView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOrientation(context);
    }

    private void initOrientation(Context context) {
        setOrientation(VERTICAL);
    }

    /**
     * Creates one empty question item and one empty answer item, which become the new defaults
     * after a reset.
     */
    protected void addDefaultViews() {
        createItemView(1);
        createItemView(0);
    }

    public View getDefaultQuestionView() {
        return defaultQuestionView;
    }

    public View getDefaultAnswerView() {
        return defaultAnswerView;
    }

    /**
     * @param type 1 for a question item, 0 for an answer item
     */
    public View createItemView(int type) {
        // Inflates an item, labels it, gives it a top margin and appends it as the last child.
        // Every question after the first gets a divider above it. Answer items also get a larger
        // top margin and gray content text.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        Resources resources = getResources();

        View itemView = inflater.inflate(R.layout.lt_faq_item, this, false);
        TextView labelView = (TextView) itemView.findViewById(R.id.LabelView);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        int labelRes;
        int marginRes;
        if (type == 1) {
            labelRes = R.string.faq_question_label;
            marginRes = R.dimen.DP_15;
            // A question view already exists, so this is not the first question and the divider
            // goes in before the new item.
            if (defaultQuestionView != null) {
                addDivider(inflater, resources);
            } else {
                defaultQuestionView = itemView;
            }
        } else {
            labelRes = R.string.faq_answer_label;
            marginRes = R.dimen.DP_25;
            if (defaultAnswerView == null) {
                defaultAnswerView = itemView;
            }
            TextView contentView = (TextView) itemView.findViewById(R.id.ContentView);
            contentView.setTextColor(getResources().getColor(R.color.color_666666));
        }
        lp.topMargin = resources.getDimensionPixelSize(marginRes);
        labelView.setText(resources.getString(labelRes));

        addView(itemView, lp);
        return itemView;
    }

    /**
     * Appends a 1-pixel full-width line, with more space above it than below, before the next
     * question item.
     */
    protected void addDivider(LayoutInflater inflater, Resources resources) {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.drawable.divider_horizontal);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.topMargin = resources.getDimensionPixelSize(R.dimen.DP_25);
        lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.DP_15);
        addView(divider, lp);
    }

    /**
     * Creates the default question item if there is none. A new default item goes to the end of
     * the list.
     */
    public void setQuestion(String text) {
        if (defaultQuestionView == null) {
            createItemView(1);
        }
        bindItemText(defaultQuestionView, text, true);
    }

    public void setAnswer(String text) {
        if (defaultAnswerView == null) {
            createItemView(0);
        }
        bindItemText(defaultAnswerView, text, true);
    }

    public void setItemText(View itemView, String text) {
        bindItemText(itemView, text, true);
    }

    /**
     * A null itemView is ignored. Text that is not empty, or any text when hideIfEmpty is false,
     * is parsed as HTML before it is shown.
     */
    public void bindItemText(View itemView, String text, boolean hideIfEmpty) {
        if (itemView != null) {
            if (hideIfEmpty && TextUtils.isEmpty(text)) {
                itemView.setVisibility(GONE);
            } else {
                TextView contentView = (TextView) itemView
                        .findViewById(R.id.ContentView);
                contentView.setText(Html.fromHtml(text));
            }
        }
    }

    public void resetItems() {
        removeAllViews();
        addDefaultViews();
    }

    /**
     * Clearing the default references here keeps them from pointing at detached views. It also
     * lets the next createItemView calls set new defaults and skip the divider for the first
     * question.
     */
    @Override
    public void removeAllViews() {
        defaultQuestionView = null;
        defaultAnswerView = null;
        super.removeAllViews();
    }

}
