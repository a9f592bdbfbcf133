/*
 * Lists address strings in a ListView, numbering rows only when more than one address is present.
 * setAddress replaces the whole list with a single entry and refreshes the view; getView recycles
 * rows through a tagged AddressItemHolder.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldetro.courier.R;

import java.util.ArrayList;
import java.util.List;

public class PindanAddressAdapter extends BaseAdapter {

    private Context context;
    private List<String> addresses;

    public PindanAddressAdapter(Context context, List<String> addresses) {
        this.context = context;
        this.addresses = addresses;
    }
    /**
     * Works on the same list object given to the constructor, so clearing here also empties the
     * caller's list; a null list is first replaced by a new one. Afterwards the count is 1.
     */
    public void setAddress(String address){
        if(addresses==null){
            addresses = new ArrayList<>();
        }
        addresses.clear();
        addresses.add(address);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses == null ? null : addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressItemHolder holder;
        if (convertView == null) {
            holder = new AddressItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_pindan_address_item, null);
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_no);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (AddressItemHolder) convertView.getTag();
        }
        // With three addresses the rows read 1, 2 and 3 (position plus one); with a single address
        // the number is hidden (GONE) and takes no space.
        if (getCount() > 1) {
            holder.indexView.setVisibility(View.VISIBLE);
            holder.indexView.setText(String.valueOf(position + 1));
        } else {
            holder.indexView.setVisibility(View.GONE);
        }
        holder.contentView.setText(addresses.get(position));
        return convertView;
    }

    private static class AddressItemHolder {
        TextView indexView;
        TextView contentView;
    }
}
