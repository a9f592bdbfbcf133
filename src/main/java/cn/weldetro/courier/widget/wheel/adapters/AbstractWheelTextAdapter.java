/*
 * Turns wheel positions into item views: getItem rejects out-of-range indexes, reuses convertView
 * or builds a new one, then writes the subclass's getItemText into the view that
 * itemTextResourceId picks. The two setters change only views created afterwards, because a
 * recycled convertView is kept as it is and never re-inflated.
 */
package cn.weldetro.courier.widget.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter of texts. Each item is the layout itemResource (a plain TextView when 0) and its
 * text goes to the TextView itemTextResource (the item itself when 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Both bounds come from getItemsCount, so getItemText is only reached with 0 to count-1; a
        // negative or too-large index returns null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            if (itemResourceId == 0) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // Padding 20 is in pixels, while the text size just above is in sp.
                tv.setPadding(0, 20, 0, 20);
                convertView = tv;
            } else {
                // With attachToRoot false, parent only lends layout params, and the inflated root
                // comes back unattached.
                convertView = inflater.inflate(itemResourceId, parent, false);
            }
        }
        View text = itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId);
        // When findViewById finds nothing or finds a non-TextView, this check fails and the view
        // is returned with its old text.
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return convertView;
    }
}
