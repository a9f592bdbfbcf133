/*
 * RecyclerView adapter for the goods entries of a group order response, with the list passed in at
 * construction. Each row shows send and receive addresses, scoring and integrity values, and a
 * handling label with its time. The order, pickup and delivery icons are the same fixed drawables
 * for every row, the start-operation block is made visible, and the money text is hidden and
 * emptied. onCreateViewHolder and the generic bindItem forward to typed versions that cast the
 * holder and the item.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.GroupOrderResponse;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public class GroupOrderAdapter extends BaseRecyclerAdapter {
    private Context context;
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        return createHolder(parent,viewType);
    }
    @Override
    protected void   bindItem(BaseRecyclerAdapter.BaseViewHolder holder, Object itemModel){
        bindItem((ViewHolder) holder, (GroupOrderResponse.GoodsInfoBean) itemModel);
    }
    static class ViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        public TextView integrityText;
        public TextView normalScoreText;
        public TextView buyAddressText;
        public TextView receiveAddressText;
        public TextView finishDateText;
        public TextView moneyText;
        ImageView startTypeImage;
        ImageView endTypeImage;
        public ImageView orderTypeImage;
        public View startOperationLayout;
        public ViewHolder(View view) {
          super(view);
            integrityText= (TextView) view.findViewById(R.id.tv_integrityScore);
            normalScoreText= (TextView) view.findViewById(R.id.tv_normalScore);
            buyAddressText= (TextView) view.findViewById(R.id.tv_buyAddress);
            receiveAddressText= (TextView) view.findViewById(R.id.tv_receiveAddress);
            finishDateText= (TextView) view.findViewById(R.id.tv_finishDate);
            moneyText= (TextView) view.findViewById(R.id.order_money_tv);
            startTypeImage= (ImageView) view.findViewById(R.id.start_operation_type_tv);
            endTypeImage= (ImageView) view.findViewById(R.id.end_operation_type_tv);
            orderTypeImage= (ImageView) view.findViewById(R.id.order_type_tv);
            startOperationLayout= view.findViewById(R.id.start_operation_layout);
        }
    }


    public GroupOrderAdapter(Context context, List list) {
        super(context,list);
        this.context=context;
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int position) {
        // Inflated without a parent, so the layout parameters of the layout's root element are not
        // applied.
        View view= View.inflate(context, R.layout.adapter_group_order,null);
        GroupOrderAdapter.ViewHolder hold=new ViewHolder(view);
        return hold;
    }

    protected void bindItem(GroupOrderAdapter.ViewHolder holder, GroupOrderResponse.GoodsInfoBean item) {
        holder.receiveAddressText.setText(item.getReceiveaddress());
        // Visibility and images are set on every bind, so a recycled holder does not keep another
        // row's state.
        holder.startOperationLayout.setVisibility(View.VISIBLE);
        holder.orderTypeImage.setImageResource(R.drawable.icon_fbangsong);
        holder.startTypeImage.setImageResource(R.drawable.icon_qu);
        holder.endTypeImage.setImageResource(R.drawable.icon_song);
        holder.normalScoreText.setText(item.getScoring());
        holder.integrityText.setText(item.getIntegrity());
        // The money text is both hidden and cleared.
        holder.moneyText.setVisibility(View.GONE);
        holder.moneyText.setText("");
        holder.buyAddressText.setText(item.getSendaddress());
        // Shown as the label, " : ", then the time; for example, label "Done" and time "14:30"
        // give "Done : 14:30".
        holder.finishDateText.setText(item.getHandletimetxt() + " : " + item.getHandletime());
    }
}
