/*
 * RecyclerView adapter for account income days. Each row shows a date and a list of amount entries
 * that are built into a container at bind time. Before building, bindItem merges the service-fee
 * subsidy entry into the order-income entry. It removes the subsidy from the item's own list and
 * writes the summed amount back to the income entry. Amounts containing "+" are red and others
 * blue, and every amount shows a placeholder when the account manager hides amounts.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.util.DecimalMath;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.AccountMoney;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class MoneyInfoAdapter extends BaseRecyclerAdapter {

    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    private Context context;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        return createHolder(parent,viewType);
    }
    @Override
    protected void   bindItem(BaseRecyclerAdapter.BaseViewHolder holder, Object itemModel){
        bindItem((ViewHolder) holder, (AccountMoney.MoneyInfoEntry) itemModel);
    }

    public MoneyInfoAdapter(Context context) {
        super(context);
        this.context=context;
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_mymoney_item, viewGroup, false);
        return new ViewHolder(view);
    }

    protected void bindItem(MoneyInfoAdapter.ViewHolder viewHolder, AccountMoney.MoneyInfoEntry mInfo) {
        List<AccountMoney.Kinds> datakids = mInfo.getDatakids();
        // The container is cleared first because holders are recycled and entry views are added
        // fresh on every bind.
        viewHolder.kindsContainer.removeAllViews();
        int length= datakids.size();
        if (length > 0) {
            // merge the service fee subsidy into the order income entry
            String tempAmount = null;
            int index=-1;
            for (int i = 0; i < length; i++) {
                AccountMoney.Kinds kinds = datakids.get(i);
                // Subsidy after income: the amounts are summed and the subsidy at i is removed.
                // Subsidy first: its amount and position are kept and the scan goes on.
                if (kinds.getDescription().equals("系统服务费补贴")) {
                    if (!TextUtils.isEmpty(tempAmount)) {
                        // Leading plus signs are stripped before adding. For example, income
                        // "+10.5" and subsidy "+2" sum to 12.5, stored as "+12.5"; a sum of -2.0
                        // stays "-2.0", and 0 becomes "0.0".
                        String a = kinds.getAmount().replace("+", "");
                        String t = tempAmount.replace("+", "");
                        Double tt = DecimalMath.add(a, t);
                        if (tt > 0.0) {
                            tempAmount = "+" + tt;
                        } else {
                            tempAmount = String.valueOf(tt);
                        }
                        // The loop ends right after the removal, so it never reads the shortened
                        // list.
                        datakids.remove(i);
                        break;
                    } else {
                        index=i;
                        tempAmount = kinds.getAmount();
                        continue;
                    }
                } else if (kinds.getDescription().equals("接单收益")) {
                    // Income after subsidy: the amounts are summed the same way and the subsidy is
                    // removed at its saved index. Income first: its amount becomes the running
                    // value.
                    if (!TextUtils.isEmpty(tempAmount)) {
                        String a = kinds.getAmount().replace("+", "");
                        String t = tempAmount.replace("+", "");
                        Double tt = DecimalMath.add(a, t);
                        if (tt > 0.0) {
                            tempAmount = "+" + tt;
                        } else {
                            tempAmount = String.valueOf(tt);
                        }
                        if(index>=0)
                            datakids.remove(index);
                        break;
                    } else {
                        tempAmount = kinds.getAmount();
                        continue;
                    }
                }
            }

            // Re-read because one entry may have been removed.
            length = datakids.size();
            for (int i = 0; i < length; i++) {
                AccountMoney.Kinds kinds = datakids.get(i);
                View v = LayoutInflater.from(context).inflate(R.layout.layout_mymonet_kinds_item, null);
                TextView mm_type = (TextView) v.findViewById(R.id.mm_type);
                TextView mm_money = (TextView) v.findViewById(R.id.mm_money);
                // The income row shows tempAmount and saves it into the entry. A later bind of the
                // same item therefore finds no subsidy and shows the same total without adding
                // again. A subsidy with no income entry keeps its own row and amount.
                if (kinds.getDescription().equals("接单收益")) {
                    mm_money.setText(tempAmount);
                    kinds.setAmount(tempAmount);
                    if (tempAmount.contains("+")) {
                        mm_money.setTextColor(context.getResources().getColor(R.color.default_item_red_word_color));
                    } else {
                        mm_money.setTextColor(context.getResources().getColor(R.color.default_item_blue_color));
                    }
                } else {
                    if (kinds.getAmount().contains("+")) {
                        mm_money.setTextColor(context.getResources().getColor(R.color.default_item_red_word_color));
                    } else {
                        mm_money.setTextColor(context.getResources().getColor(R.color.default_item_blue_color));
                    }
                    mm_money.setText(kinds.getAmount());
                }
                mm_type.setText(kinds.getDescription());

                // Replaces the text set above with the placeholder; the colour is kept.
                if (RrkdApplication.getInstance().getAccountManager().isAmountHidden()) {
                    mm_money.setText("￥" + "--");
                }
                viewHolder.kindsContainer.addView(v);
            }
        }
        // The date label is the year, a dot, then the date with its month marker turned into a dot
        // and its day marker dropped.
        viewHolder.dateText.setText(mInfo.getYears() + "." +mInfo.getDate().replace("月",".").replace("日",""));
    }

    public class ViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        public LinearLayout kindsContainer;
        public TextView dateText;
        public View topLine;
        public View bottomLine;

        public ViewHolder(View view) {
            super(view);
            kindsContainer = (LinearLayout) view.findViewById(R.id.ll_kinds);
            dateText = (TextView) view.findViewById(R.id.mm_date);
            topLine=view.findViewById(R.id.lin_1);
            bottomLine=view.findViewById(R.id.lin_2);
        }
    }
}
