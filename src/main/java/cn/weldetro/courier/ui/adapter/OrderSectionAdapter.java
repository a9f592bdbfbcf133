/*
 * Shows order entries as check-box rows and lets the user mark one of them. Clicking a row clears
 * the checked flag on every entry, sets it on the clicked one and redraws the list, so after any
 * click exactly one entry is checked. getSelectedItem reads that flag back. The checked state
 * lives in the entries themselves, not in the views, so it survives rebinding.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.courier.R;
import cn.weldetro.courier.retrofit.bean.resbean.ResOrderList;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

public class OrderSectionAdapter extends BaseRecyclerAdapter<ResOrderList.ListEntity, OrderSectionAdapter.SectionHolder> {


    public OrderSectionAdapter(Context c) {
        super(c);
    }

    @Override
    protected void bindItem(SectionHolder sectionHolder, final ResOrderList.ListEntity item) {
        // The check box only mirrors the entry's flag; the row click handler below is what changes
        // it.
        sectionHolder.cbCheck.setChecked(item.isIschecked());
        sectionHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing every entry first keeps only the clicked one checked.
                // notifyDataSetChanged then rebinds all rows, so every check box shows the new
                // flags.
                for (int j = 0; j < items.size(); j++) {
                    items.get(j).setIschecked(false);
                }
                item.setIschecked(true);
                notifyDataSetChanged();
            }
        });
        // The order number is substituted into the order_exception_format string resource.
        sectionHolder.tvnum.setText(String.format(context.getResources().getString(R.string.order_exception_format), item.getOrder_num()));

    }

    @Override
    public SectionHolder createHolder(ViewGroup parent, int viewType) {
        View rootview = LayoutInflater.from(context).inflate(R.layout.order_item_select, null, false);
        SectionHolder sectionHolder = new SectionHolder(rootview);
        return sectionHolder;
    }


    /**
     * Returns the first checked entry in list order, or null when none is checked or the list is
     * empty.
     */
    public ResOrderList.ListEntity getSelectedItem() {

        ResOrderList.ListEntity item = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isIschecked()) {
                item = items.get(i);
                break;
            }
        }
        return item;
    }

    static class SectionHolder extends BaseRecyclerAdapter.BaseViewHolder {

        @BindView(R.id.cb_check)
        CheckBox    cbCheck;
        @BindView(R.id.tv_ordernum)
        TextView    tvnum;


        SectionHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }

}
