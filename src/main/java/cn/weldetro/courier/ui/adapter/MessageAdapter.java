/*
 * Shows MessageEntry items as RecyclerView rows with read state, time, content and a detail line
 * that depends on the expand string. bindItem styles each row from getIsRead, formats
 * getReceiverTime to minute precision, then asks isVoiceExpand whether to reveal detailView and
 * which drawable leftImage gets. MessageHolder caches the row's views once per inflated layout.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseRecyclerAdapter<MessageEntry, MessageAdapter.MessageHolder> {

    private Context context4;

    public MessageAdapter(Context context) {

        super(context);
        this.context4 = context;

    }

    @Override
    protected void bindItem(MessageHolder holder, MessageEntry message) {

        // Only 0 and 1 are handled; any other value leaves whatever selection, red dot and text
        // colours the recycled holder last had.
        if (message.getIsRead() == 0) {
            holder.leftImage.setSelected(true);
            holder.redPointIcon.setVisibility(View.VISIBLE);

            holder.contentView.setTextColor(context4.getResources().getColor(R.color.color_111111));
            holder.detailView.setTextColor(context4.getResources().getColor(R.color.color_111111));

        } else if (message.getIsRead() == 1) {//已读
            holder.leftImage.setSelected(false);
            holder.redPointIcon.setVisibility(View.INVISIBLE);

            holder.contentView.setTextColor(context4.getResources().getColor(R.color.color_666666));
            holder.detailView.setTextColor(context4.getResources().getColor(R.color.color_666666));

        }
        // The receive time is turned into a Long and formatted by SimpleDateFormat as milliseconds
        // since the epoch, in the device's default time zone, down to the minute.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String date = dateFormater.format(Long.valueOf(message.getReceiverTime()));
        holder.dateView.setText(date);
        holder.contentView.setText(message.getContent());

        // True makes detailView visible and gives leftImage selected_message_yuyin; false hides
        // detailView entirely (GONE) and uses selected_message_lingdang.
        if (isVoiceExpand(message.getExpand())) {
            holder.detailView.setVisibility(View.VISIBLE);
            holder.leftImage.setImageResource(R.drawable.selected_message_yuyin);
        } else {
            holder.detailView.setVisibility(View.GONE);
            holder.leftImage.setImageResource(R.drawable.selected_message_lingdang);
        }
    }

    /**
     * Empty or null gives false and any string starting with "http" gives true; otherwise the
     * string must parse as a JSON object whose msgt is 1 and whose jt is 5, 6 or 8.
     */
    private boolean isVoiceExpand(String expand) {

        if (TextUtils.isEmpty(expand)) {
            return false;
        } else if (expand.startsWith("http")) {
            return true;
        }

        int jumpType = 0;
        int msgType = 0;
        JSONObject json = null;
        try {
            json = new JSONObject(expand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return false;
        }
        // optInt yields 0 for an absent or non-numeric key, so {"jt":5} alone fails the msgt test;
        // {"msgt":1,"jt":6} passes and {"msgt":1,"jt":7} does not.
        jumpType = json.optInt("jt");
        msgType = json.optInt("msgt");
        if (msgType != 1) {
            return false;
        }

        return jumpType == 5 ? true : jumpType == 6 ? true : jumpType == 8 ? true : false;

    }

    @Override
    public MessageHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context4, R.layout.adapter_messagebox_item, null);
        MessageHolder hold = new MessageHolder(view);
        return hold;
    }

    public static class MessageHolder extends BaseViewHolder {
        public ImageView leftImage;
        public TextView dateView;
        public TextView contentView;
        public TextView detailView;
        private ImageView redPointIcon;

        public MessageHolder(View view) {
            super(view);
            this.leftImage = (ImageView) view.findViewById(R.id.iv_leftImg);
            this.dateView = (TextView) view.findViewById(R.id.tv_date);
            this.contentView = (TextView) view.findViewById(R.id.tv_content);
            this.detailView = (TextView) view.findViewById(R.id.tv_detail);
            this.redPointIcon = (ImageView) view.findViewById(R.id.iv_redPoint);
        }
    }
}
