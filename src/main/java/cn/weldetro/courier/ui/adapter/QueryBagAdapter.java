/*
 * Shows QueryBag records as RecyclerView rows with the bar code, the site code and name, and the
 * site address, each built by String.format behind a fixed label. The click listener given to the
 * constructor is handed to every holder, and each row's commit button reports its current adapter
 * position to it.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.QueryBag;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

public class QueryBagAdapter extends BaseRecyclerAdapter<QueryBag, QueryBagAdapter.QueryBagHolder> {
    private QueryBagAdapter.ExceptionClickListener clickListener;

    public QueryBagAdapter(Context context, QueryBagAdapter.ExceptionClickListener onExceptionClick) {
        super(context);
        clickListener = onExceptionClick;
    }

    @Override
    public QueryBagAdapter.QueryBagHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's layout_ attributes
        // while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_query_bag, parent, false);
        return new QueryBagAdapter.QueryBagHolder(view, clickListener);
    }

    @Override
    protected void bindItem(QueryBagAdapter.QueryBagHolder viewHolder, QueryBag item) {
        viewHolder.sendNumberView.setText(String.format("运单编号：%s", item.barCode));
        viewHolder.netNumberView.setText(String.format("网点编号：%s %s", item.siteCode, item.siteName));
        viewHolder.netAddressView.setText(String.format("网点地址：%s", item.addressDetail));
    }

    static class QueryBagHolder extends BaseViewHolder {
        TextView sendNumberView;
        TextView netNumberView;
        TextView netAddressView;
        TextView commitButton;

        QueryBagHolder(View view, final ExceptionClickListener exceptionClick) {
            super(view);
            sendNumberView = (TextView) view.findViewById(R.id.send_number);
            netNumberView = (TextView) view.findViewById(R.id.net_number);
            netAddressView = (TextView) view.findViewById(R.id.net_address);
            commitButton = (TextView) view.findViewById(R.id.exception_commit);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the index stays right after
                    // earlier rows are inserted or removed; it can be RecyclerView.NO_POSITION
                    // (-1) while this row is being removed.
                    exceptionClick.onExceptionClick(getAdapterPosition());
                }
            });
        }

    }

    public interface ExceptionClickListener {
        void onExceptionClick(int position);
    }
}
