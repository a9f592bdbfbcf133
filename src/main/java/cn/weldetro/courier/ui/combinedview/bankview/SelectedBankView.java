/*
 * Row view that shows one bank's name with its icon on the left; it inflates its own layout and
 * hands display to the nested SelectedItemHolder, which extends the adapter's BaseViewHolder and
 * finds its TextView inside the given item view.
 */
package cn.weldetro.courier.ui.combinedview.bankview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Commonlybank;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.util.BankUtils;

public class SelectedBankView extends RelativeLayout {
    private final Context context;

    private SelectedItemHolder holder;

    public SelectedBankView(Context context) {
        this(context, null);
    }

    public SelectedBankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedBankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        initViews();
    }


    private void init() {
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_item_selected_bank, this);
        holder = new SelectedItemHolder(this);
    }

    /**
     * Nothing is stored here; the card is only forwarded to the holder.
     */
    public void setData(Commonlybank obj) {
        holder.bind(obj);
    }

    public static class SelectedItemHolder extends BaseRecyclerAdapter.BaseViewHolder {
        private Context context;
        public TextView nameView;

        public SelectedItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            nameView = (TextView) itemView.findViewById(R.id.tv_selectedbank_item);
        }

        public void bind(Commonlybank data) {
            // Skips null data or an empty bank name, leaving the previous text and icon in place;
            // unlike the checked row, the right-hand drawable is passed as null, which clears any
            // the layout set.
            if (data != null && !TextUtils.isEmpty(data.getBankname())) {
                nameView.setText(data.getBankname());
                // The icon resource is chosen from the bank code by BankUtils.getBankIconRes.
                int res = BankUtils.getBankIconRes(data.getBankcode());
                Drawable drawable = context.getResources().getDrawable(res);
                nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }
}
