/*
 * RecyclerView adapter whose rows are FightOrderView instances created in code, one per holder.
 * Binding hands the NearOrderEntry to the view and attaches the adapter's current fight click
 * listener. A listener set through setFightClickListener reaches only rows bound after that call;
 * rows bound before any call get null.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.view.FightOrderView;

public class NearOrderAdapter extends BaseRecyclerAdapter {
    
	private FightOrderView.FightClickListener clickListener = null;
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        return createHolder(parent,viewType);
	}
	@Override
	protected void   bindItem(BaseRecyclerAdapter.BaseViewHolder holder, Object itemModel){
        bindItem((ViewHolder) holder, (NearOrderEntry) itemModel);
	}

    public NearOrderAdapter(Context context) {
        super(context);
    }
    
	public class ViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
		public FightOrderView orderView;
		public ViewHolder(FightOrderView itemView) {
			super(itemView);
			orderView = itemView;
		}
	}

	public ViewHolder createHolder(ViewGroup viewGroup, int position) {
		FightOrderView v = new FightOrderView(viewGroup.getContext());
		return new ViewHolder(v);
	}

	protected void bindItem(NearOrderAdapter.ViewHolder viewHolder, NearOrderEntry item) {
		viewHolder.orderView.setData(item);
		viewHolder.orderView.setOnFightClickListener(clickListener);
	}
	
	public void setFightClickListener(FightOrderView.FightClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
