/*
 * Binds HistoryJointListBean records into RecyclerView rows inflated from
 * adapter_history_joint_list, showing two scores, buy and receive addresses and a finish date.
 * createHolder inflates the row and HistoryJointHolder looks up its five TextViews once, so
 * bindItem only copies fields into them.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.HistoryJointListBean;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

public class HistoryJointAdapter extends BaseRecyclerAdapter<HistoryJointListBean, HistoryJointAdapter.HistoryJointHolder> {

    private Context context2;

    public HistoryJointAdapter(Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    protected void bindItem(HistoryJointHolder holder, HistoryJointListBean item) {
        // String.valueOf turns each score into text, so setText is never handed a number it would
        // take as a string resource id.
        holder.integrityScoreView.setText(String.valueOf(item.integrityScore));
        holder.normalScoreView.setText(String.valueOf(item.normalScore));
        holder.buyAddressView.setText(item.buy);
        holder.receiveAddressView.setText(item.receive);
        holder.finishDateView.setText(item.finishDate);
    }

    @Override
    public HistoryJointHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout root's own layout_ attributes, so the
        // RecyclerView gives the row default layout params.
        View view = View.inflate(context2, R.layout.adapter_history_joint_list, null);
        HistoryJointHolder hold = new HistoryJointHolder(view);
        return hold;
    }

    public static class HistoryJointHolder extends BaseViewHolder {

        public TextView integrityScoreView;
        public TextView normalScoreView;
        public TextView buyAddressView;
        public TextView receiveAddressView;
        public TextView finishDateView;

        /**
         * All view lookups happen once per holder; a recycled holder reuses these references for
         * each later bind.
         */
        public HistoryJointHolder(View view) {
            super(view);
            this.integrityScoreView = (TextView)view.findViewById(R.id.tv_integrityScore);
            this.normalScoreView = (TextView)view.findViewById(R.id.tv_normalScore);
            this.buyAddressView = (TextView)view.findViewById(R.id.tv_buyAddress);
            this.receiveAddressView = (TextView)view.findViewById(R.id.tv_receiveAddress);
            this.finishDateView = (TextView)view.findViewById(R.id.tv_finishDate);
        }
    }
}
