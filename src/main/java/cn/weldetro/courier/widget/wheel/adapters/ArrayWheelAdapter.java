/*
 * Backs a wheel with a fixed array: the item count is the array's length, and each text comes from
 * the element at that index.
 */
package cn.weldetro.courier.widget.wheel.adapters;

import android.content.Context;

/**
 * A wheel adapter over an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        // A null element shows as empty text instead of failing.
        return item == null ? "" : item.toString();
    }
}
