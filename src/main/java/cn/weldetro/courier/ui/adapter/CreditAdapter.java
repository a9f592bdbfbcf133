/*
 * RecyclerView adapter for credit records. Each row shows a label-plus-score line, content, date
 * and detail, with a divider that is hidden under the last row. The generic getItem is routed
 * through getCreditItem, which stores the requested position in the public position field. The
 * typed bindItem then compares that field with the item count to decide on the divider.
 * createHolder inflates the row views from credit_money_item.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.CreditMoney;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

public class CreditAdapter extends BaseRecyclerAdapter {
    /**
     * Set by getCreditItem and read by bindItem; it holds the last position passed to getItem.
     */
    public int position;
    private Context context;


    public static class ViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        public TextView content;
        public TextView date;
        public TextView detail;
        public TextView score;
        public View bottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            this.content = (TextView) itemView.findViewById(R.id.tv_content);
            this.date = (TextView) itemView.findViewById(R.id.tv_date);
            this.detail = (TextView) itemView.findViewById(R.id.tv_detail);
            this.score = (TextView) itemView.findViewById(R.id.tv_score);
            this.bottomLine = itemView.findViewById(R.id.lin_2);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    protected void bindItem(BaseRecyclerAdapter.BaseViewHolder holder, Object itemModel) {
        this.bindItem((ViewHolder) holder, (CreditMoney )itemModel);
    }

    @Override
    protected Object getItem(int i) {
        return this.getCreditItem(i);
    }

    public CreditAdapter(Context context) {
        super(context);
        this.context = context;
    }

    // remembers the last requested position so bindItem can tell the last row
    protected CreditMoney getCreditItem(int position) {
        this.position = position;
        return (CreditMoney)super.getItem(position);
    }

    protected void bindItem(CreditAdapter.ViewHolder holder, CreditMoney item) {
        // Example: with 4 items, position 3 gives 3 + 1 == 4, so the divider is hidden; positions
        // 0 to 2 show it.
        if (position + 1 == items.size()) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        SpannableString spannableString = new SpannableString("冻结 " + item.getScore());
        // Only the first two characters, the label before the space, get an absolute size of 20
        // pixels. The score after them keeps the view's own text size.
        spannableString.setSpan(new AbsoluteSizeSpan(20), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.score.setText(spannableString);
        holder.content.setText(item.getContent());
        holder.date.setText(item.getDate());
        holder.detail.setText(item.getDetail());
    }

    public CreditAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.credit_money_item, parent, false);
        CreditAdapter.ViewHolder hold = new CreditAdapter.ViewHolder(v);
        return hold;
    }
}
