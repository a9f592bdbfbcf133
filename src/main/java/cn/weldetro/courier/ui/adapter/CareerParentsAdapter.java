/*
 * Lists top-level career beans as text rows, using the same row layout as the child list.
 * createHolder inflates a row and has ButterKnife bind its tv_content. bindItem writes the bean's
 * name and styles the row by its selected flag, changing both the text color and the background
 * color so the selected entry stands apart from the rest.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.courier.R;
import cn.weldetro.courier.retrofit.bean.CareerBean;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

import java.util.List;

//岗位选择
public class CareerParentsAdapter extends BaseRecyclerAdapter<CareerBean, CareerParentsAdapter.ViewHolder> {





    public CareerParentsAdapter(Context context, List<CareerBean> data) {
        super(context, data);

    }
    @Override
    protected void bindItem(final ViewHolder holder, final CareerBean parents) {

        // A null bean sets no text and no colors, so the row's views keep whatever they last
        // showed.
        if(parents!=null) {
            holder.tvContent.setText(parents.getName());
            // Selected rows get text_33 text on white, unselected rows get text_999 on
            // common_layout_bg; both branches set both colors, so a reused row carries neither
            // over.
            if (parents.isSelected()) {
                holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.text_33));
                holder.tvContent.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.text_999));
                holder.tvContent.setBackgroundColor(ContextCompat.getColor(context, R.color.common_layout_bg));
            }
        }
    }

    @Override
    public ViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching it lets the parent's layout params apply
        // while the RecyclerView adds the view itself.
        View view  = LayoutInflater.from(context).inflate(R.layout.career_parents_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }





    static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_content)
        TextView        tvContent;



        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
