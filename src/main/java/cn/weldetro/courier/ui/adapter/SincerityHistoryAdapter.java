/*
 * Lists score-history entries inflated from adapter_sincerity_list and groups them by day. The
 * date header is shown on the first row and on any row whose date part differs from the previous
 * item's. The overridden getItem stores the requested position in a field, and bindItem reads that
 * field to find the neighbouring item. getItem must therefore be called for the same position just
 * before bindItem.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.SincerityAccountHistoryBean;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

public class SincerityHistoryAdapter extends BaseRecyclerAdapter {
    public boolean enabled = true;
    /**
     * Written by getDataItem and read by bindItem. It is shared between calls and is not passed
     * along.
     */
    int position;
    private Context context6;
    public SincerityHistoryAdapter(Context context) {
        super(context);
        context6=context;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }



    @Override
    protected void bindItem(BaseViewHolder viewHolder, Object object) {
        bindItem((HistoryViewHolder) viewHolder, (SincerityAccountHistoryBean.Data) object);
    }
    // remembers the position so bindItem can compare with the previous entry
    protected  SincerityAccountHistoryBean.Data getDataItem(int position){
        this.position = position;
        return (SincerityAccountHistoryBean.Data) super.getItem(position);
    }

    @Override
    protected Object getItem(int position) {
        return getDataItem(position);
    }

    protected void bindItem(HistoryViewHolder holder, SincerityAccountHistoryBean.Data item) {

        SincerityAccountHistoryBean.Data dataCurr= (SincerityAccountHistoryBean.Data) items.get(position);
        SincerityAccountHistoryBean.Data dataPre;
        // The first row has no predecessor, so it is compared with itself. The position==0 check
        // below shows its header regardless.
        if (position>=1){

            dataPre= (SincerityAccountHistoryBean.Data) items.get(position-1);
        }else {
            dataPre = dataCurr;
        }
        // Dates are expected as a day part and a time part separated by a space. A date without a
        // space has no dateCurr[1], and the time line then throws.
        String dateCurr[]=dataCurr.getDate().split(" ");
        String datePre[]=dataPre.getDate().split(" ");
        if(position==0){
        holder.dateText.setVisibility(View.VISIBLE);
        }else {
            // Only the day parts are compared, so two entries from the same day with different
            // times share one header.
            if(dateCurr[0].equals(datePre[0])){
                holder.dateText.setVisibility(View.GONE);
            }else {
                holder.dateText.setVisibility(View.VISIBLE);
            }
        }

            holder.dateText.setText(dateCurr[0]);
            holder.timeText.setText(dateCurr[1]);

        // Zero counts as positive and is shown as "+0". Negative scores already carry their own
        // minus sign, e.g. -5 shows as "-5".
        if(item.getScore()<0){//状态为负数时字体颜色设置为红色
            holder.scoreText.setTextColor(context6.getResources().getColor(R.color.cx_red));
            holder.scoreText.setText(""+item.getScore());
            holder.remarkText.setTextColor(context6.getResources().getColor(R.color.cx_red));
        }else {//状态为正数的字体颜色设置为蓝色
            holder.scoreText.setTextColor(context6.getResources().getColor(R.color.default_item_blue_color));
            holder.scoreText.setText("+"+item.getScore());
            holder.remarkText.setTextColor(context6.getResources().getColor(R.color.default_item_black_color));
        }
        holder.remarkText.setText(item.getRemark());
        holder.orderNumText.setText(item.getOrdernum());
    }

    /**
     * Inflates with attachToRoot false, so the parent supplies the layout params while the
     * RecyclerView attaches the row itself.
     */
    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view= ((LayoutInflater) context6.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_sincerity_list, parent,false);
        HistoryViewHolder hold=new HistoryViewHolder(view);
        return hold;
    }



    public static class HistoryViewHolder extends BaseViewHolder {
        public TextView timeText;
        public TextView scoreText;//诚信度评分
        public TextView dateText;
        public TextView remarkText;
        public TextView orderNumText;

        public HistoryViewHolder(View view) {
            super(view);
            dateText=(TextView)(view.findViewById(R.id.tv_date));
            remarkText=(TextView)(view.findViewById(R.id.tv_remark));
            timeText=(TextView)(view.findViewById(R.id.tv_time));
            orderNumText=(TextView)(view.findViewById(R.id.tv_shopNumber));
            scoreText=(TextView)(view.findViewById(R.id.tv_score));
            dateText=(TextView)(view.findViewById(R.id.tv_date));

            dateText=(TextView)(view.findViewById(R.id.tv_date));
        }
    }
}
