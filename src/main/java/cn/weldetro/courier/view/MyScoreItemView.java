/*
 * Renders one row of a score history list from a Score model. The constructors chain to the
 * three-argument one, which inflates the row layout and caches its text views and two divider
 * lines in public fields. setData then colours and labels the score by its sign, fills the text
 * fields, and shows either a date header with one divider or the other divider alone.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Score;

public class MyScoreItemView extends RelativeLayout {
    private Context context;
    public TextView dayText;
    public TextView contentText;
    public TextView timeText;
    public TextView detailText;
    public TextView scoreText;
    public View line1;
    public View line2;

    public MyScoreItemView(Context context) {
        this(context, null);
    }

    public MyScoreItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so the layout is inflated exactly once per
     * instance.
     */
    public MyScoreItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        prepare();
        inflateViews();
    }

    private void prepare() {
    }

    private void inflateViews() {
        LayoutInflater.from(context).inflate(R.layout.adapter_myscore_detail_item, this);
        dayText = (TextView) findViewById(R.id.tv_day);
        contentText = (TextView) findViewById(R.id.tv_content);
        timeText = (TextView) findViewById(R.id.tv_time);
        detailText = (TextView) findViewById(R.id.tv_detail);
        scoreText = (TextView) findViewById(R.id.tv_score);
        line1 = findViewById(R.id.lin_1);
        line2 = findViewById(R.id.lin_2);
    }

    public void setData(Score model) {
        int mon = model.getScore();
        // Zero counts as a gain: 0 shows +0 and 5 shows +5 in green, while -3 shows -3 with both
        // texts in red.
        if (mon >= 0) {
            contentText.setTextColor(context.getResources().getColor(R.color.default_item_black_color));
            scoreText.setTextColor(context.getResources().getColor(R.color.default_item_green_color));
            scoreText.setText("+" + mon);
        } else {
            contentText.setTextColor(context.getResources().getColor(R.color.default_item_red_word_color));
            scoreText.setTextColor(context.getResources().getColor(R.color.default_item_red_word_color));
            scoreText.setText("" + mon);
        }

        contentText.setText(model.getContent());
        timeText.setText(model.getTime());
        // An empty or null detail becomes an empty string, so a reused row never keeps old text.
        detailText.setText(TextUtils.isEmpty(model.getDetail()) ? "" : "" + model.getDetail());
        // isDisplay decides whether this row opens a new date group: it shows the date and line1;
        // otherwise the date is hidden and line2 is shown.
        if (model.isDisplay()) {
            dayText.setVisibility(View.VISIBLE);
            dayText.setText(model.getDate());
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        } else {
            dayText.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        }
    }
}
