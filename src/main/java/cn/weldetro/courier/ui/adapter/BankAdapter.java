/*
 * Feeds Commonlybank items to a RecyclerView through BaseRecyclerAdapter: each holder wraps a
 * SelectedBankView built in code, and binding hands the item straight to the holder's own bind
 * method.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.weldetro.courier.model.Commonlybank;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.combinedview.bankview.SelectedBankView;

public class BankAdapter extends BaseRecyclerAdapter<Commonlybank, SelectedBankView.SelectedItemHolder> {

    private Context context5;

    public BankAdapter(Context context) {
        super(context);
        this.context5 = context;
    }

    @Override
    public SelectedBankView.SelectedItemHolder createHolder(ViewGroup viewGroup, int viewType) {

        // The row view is created in code with no parent and no layout params applied here, so its
        // sizing is left to SelectedBankView itself.
        SelectedBankView selectedBankView = new SelectedBankView(context5);
        SelectedBankView.SelectedItemHolder selectedItemHolder = new SelectedBankView.SelectedItemHolder(selectedBankView);
        return selectedItemHolder;
    }

    @Override
    protected void bindItem(SelectedBankView.SelectedItemHolder viewHolder, Commonlybank item) {

        viewHolder.bind(item);
    }
}
