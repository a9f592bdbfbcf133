/*
 * Shows a bottom-anchored, full-width dialog that lists the transport types from the application's
 * stored setting config and reports the user's choice through TransportSelectListener. Tapping a
 * row calls onSelect with that entry and dismisses the dialog. The cancel button calls onCancel,
 * and both buttons dismiss it.
 */
package cn.weldetro.courier.ui.common.selected.selectedtranstools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.model.SettingConfig.TransportType;
import cn.weldetro.courier.ui.adapter.base.BaseListAdapter;

import java.util.List;

public class TransToolsDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TransportAdapter adapter;
    private TransportSelectListener listener;

    private ListView listView;
    private TextView cancelButton;
    private TextView okButton;

    private String typeId;

    public TransToolsDialog(Context context, int themeResId, TransportSelectListener listener, String typeId) {
        super(context, themeResId);
        this.listener = listener;
        this.typeId = typeId;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context).inflate(R.layout.trans_tools_dialog, null);
        setContentView(view);
        listView = (ListView) view.findViewById(R.id.lv_transtools);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Reports the tapped entry first, then dismisses the dialog.
                listener.onSelect((TransportType) adapter.getItem(position));
                dismiss();
            }
        });

        adapter = new TransportAdapter(context);
        listView.setAdapter(adapter);
        // A missing config or list leaves the adapter without items.
        RrkdApplication application = RrkdApplication.getInstance();
        SettingConfig configModel = application.getConfigStore().getSettingConfig();
        if (configModel != null) {
            List<TransportType> list = configModel.getTransporttype();
            if (list != null) adapter.setItems(list);
        }

        cancelButton = (TextView) view.findViewById(R.id.button_cancel);
        okButton = (TextView) view.findViewById(R.id.button_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Anchors the window at the bottom-left with zero offsets and stretches it to the full
        // width.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only cancel calls onCancel; the ok button and any other click dismiss the dialog without
        // calling onSelect.
        switch (v.getId()) {
            case R.id.button_cancel:
                listener.onCancel();
                break;
            default:
                break;
        }
        dismiss();
    }

    public interface TransportSelectListener {
        public void onSelect(TransportType transport);

        public void onCancel();
    }

    class TransportAdapter extends BaseListAdapter<TransportType> {

        public TransportAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_text_item, parent, false);
            }

            // Binding is skipped when the adapter reports no items, leaving the row's text as
            // inflated.
            if (getCount() != 0) {
                TransportType p = getTransportAt(position);
                TextView content = (TextView) convertView.findViewById(R.id.tv_content);
                content.setText(p.getTransport());
            }
            return convertView;
        }

        private TransportType getTransportAt(int position) {
            // Wraps the position by the item count; position 5 with 4 items gives item 1.
            return getItems().get(position % getItems().size());
        }
    }
}
