/*
 * Lists the child entries of career beans as single-line text rows. createHolder inflates a row
 * and lets ButterKnife fill its tv_content field. bindItem then writes each child's name and
 * colors it by the child's selected flag, so selection shows only through the text color, never
 * through the background.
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

//职位选择
public class CareerChildAdapter extends BaseRecyclerAdapter<CareerBean.ChildrenBean,CareerChildAdapter.ViewHolder> {



    public CareerChildAdapter(Context context, List<CareerBean.ChildrenBean> data) {
        super(context, data);
    }
    @Override
    protected void bindItem(final ViewHolder holder, final CareerBean.ChildrenBean child) {

        // A null child sets neither text nor color, so the row's views are left as they were.
        if(child!=null){

            holder.tvContent.setText(child.getName());
            // Both branches set a color, so a row reused for another non-null child never keeps
            // the earlier child's color.
            if(child.isSelected()){
                holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.color_ff884d));
            }else {
                holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.text_33));
            }
        }
    }

    @Override
    public ViewHolder createHolder(ViewGroup parent, int viewType) {

        View view  = LayoutInflater.from(context).inflate(R.layout.career_parents_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }





    static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_content)
        TextView        tvContent;



        /**
         * ButterKnife.bind finds tv_content in the inflated row here in the constructor, so the
         * field is set before any bindItem call reads it.
         */
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
