/*
 * Builds the whole online-submit dialog in the constructor: a two-column grid of traffic options,
 * where at most one is marked selected through the beans' selected flag, and a list of equipment
 * checkboxes whose ids are gathered in a set. The submit button dismisses the dialog and hands the
 * listener one string of ids, each followed by a comma. Because the views are built before show,
 * everything is in place as soon as the constructor returns.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.ui.adapter.BaseRecyclerAdapter;
import cn.weldetro.common.ui.adapter.RecyclerViewHolder;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.EquipConfig;

import java.util.HashSet;
import java.util.List;

/**
 * 上线提交Dialog
 */

public class OnlineSubmitDialog extends Dialog implements View.OnClickListener {


    private EquipConfig equipConfig;
    private OnSubmitListener listener;
    /**
     * Ids of the checked equipment boxes; at submit the selected traffic id is added too, and the
     * set collapses duplicates and keeps no particular order.
     */
    private HashSet<String> selectedIds;

    public OnlineSubmitDialog(Context context, EquipConfig equipConfig) {
        super(context, R.style.CommonDialog);

        this.equipConfig = equipConfig;
        selectedIds = new HashSet<>();
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.dialog_online_submit);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The 8 is used as a raw pixel offset below each grid cell, not converted from dp.
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));

        // The adapter is given the traffic list itself, so its checkbox handler writes the
        // selected flags that collectSelectedIds later reads.
        recyclerView.setAdapter(new EquipAdapter(getContext(), equipConfig.getTraffic()));

        LinearLayout ll_equip = (LinearLayout) findViewById(R.id.ll_equip);
        // Rows fill the width and wrap their height, each with a 30dp top margin; one params
        // object serves every row.
        LinearLayout.LayoutParams params_hx = new LinearLayout.LayoutParams(-1, -2);
        params_hx.setMargins(0, DisplayUtils.dpToPx(getContext(), 30), 0, 0);

        List<EquipConfig.EquiqBean> equiq = equipConfig.getEquiq();
        // A null equipment list adds no rows, so only traffic choices can be submitted.
        if (equiq != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int size = equiq.size();
            for (int j = 0; j < size; j++) {
                final EquipConfig.EquiqBean hx = equiq.get(j);
                View hxView = inflater.inflate(R.layout.layout_online_equip, null);
                TextView tv_hx_name = (TextView) hxView.findViewById(R.id.tv_title);
                CheckBox tv_hx_amount = (CheckBox) hxView.findViewById(R.id.cb_content);
                tv_hx_name.setText(hx.getName());
                tv_hx_amount.setText(hx.getDesc());
                // The tag carries the equipment id so the change listener can add or remove it
                // without holding the bean.
                tv_hx_amount.setTag(hx.getId());
                tv_hx_amount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String id = (String) buttonView.getTag();
                        if (isChecked) {
                            selectedIds.add(id);
                        } else {
                            selectedIds.remove(id);
                        }
                    }
                });
                ll_equip.addView(hxView, params_hx);
            }
        }

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                // The dialog is dismissed before the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onSubmit(collectSelectedIds());
                }
                break;
            }
        }

    }

    /**
     * Adds the first traffic bean whose flag is set, then joins every id in the set with a
     * trailing comma; with boxes a and b checked and traffic t selected the result holds a, b and
     * t each followed by a comma, in set order, and with nothing chosen it is an empty string.
     */
    private String collectSelectedIds() {
        // A null config or traffic list counts as size zero, so no traffic id is added.
        int size = equipConfig == null || equipConfig.getTraffic() == null ? 0 : equipConfig.getTraffic().size();
        for (int i = 0; i < size; i++) {
            EquipConfig.EquiqBean equiqBean = equipConfig.getTraffic().get(i);
            if (equiqBean.selected) {
                selectedIds.add(equiqBean.getId());
                break;
            }
        }
        String ids = "";
        for (String id : selectedIds) {
            ids = ids.concat(id + ",");
        }
        return ids;
    }


    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnSubmitListener {
        void onSubmit(String selected);
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge gets space; the other sides stay zero.
            outRect.bottom = space;
        }
    }

    /**
     * Binds each traffic option to a checkbox and keeps at most one bean selected.
     */
    private class EquipAdapter extends BaseRecyclerAdapter<EquipConfig.EquiqBean> {

        public EquipAdapter(Context context, List<EquipConfig.EquiqBean> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_equip_config_item;
        }

        @Override
        protected void bindItem(RecyclerViewHolder holder, final EquipConfig.EquiqBean item) {
            holder.setText(R.id.tv_content, item.getName());
            // The listener is cleared before setChecked so restoring a recycled checkbox's state
            // does not fire the listener left from its previous item.
            holder.setOnCheckedChangeListener(R.id.tv_content, (CompoundButton.OnCheckedChangeListener) null);
            holder.setChecked(R.id.tv_content, item.selected);
            holder.setOnCheckedChangeListener(R.id.tv_content, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking one item sets its flag and clears every other flag by id match;
                    // unchecking clears only this item, and the full refresh then redraws all
                    // boxes from the flags.
                    if (isChecked) { // 选中的只有一个
                        // 重置其他为非选中状态
                        int size = getData().size();
                        for (int i = 0; i < size; i++) {
                            EquipConfig.EquiqBean equiqBean = getData().get(i);
                            if (equiqBean.getId().equals(item.getId())) {
                                equiqBean.selected = true;
                            } else {
                                equiqBean.selected = false;
                            }
                        }
                    } else {
                        item.selected = false;
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
