/*
 * Backs a ListView of TmallException rows, each a text label with a check box, where at most one
 * key is checked at a time. Check state lives in checkedStates, keyed by each item's getKey rather
 * than by row position, so it survives row recycling. getView reads that map to set each box; a
 * tap rewrites the map, refreshes every row and then tells the optional ExceptionCheckListener.
 * Callers read the result through getCheckedKeys or getCheckedTexts.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.TmallException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExceptionAdapter extends BaseAdapter{

    private Context context;
    /**
     * Maps item key to its checked flag; every click clears it first, so it holds at most one
     * entry, which may be false.
     */
    private HashMap<Integer,Boolean> checkedStates = new HashMap<>();
    private List<TmallException> exceptions;
    public ExceptionCheckListener checkListener;

    public ExceptionAdapter(Context context,List<TmallException> obj) {
        this.context = context;
        exceptions = obj;
    }

    @Override
    public int getCount() {
        return exceptions==null?0:exceptions.size();
    }

    @Override
    public Object getItem(int position) {
        return getException(position);
    }

    public TmallException getException(int postion){
        return exceptions==null?null:exceptions.get(postion);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExceptionItemHolder holder;
        // A row is inflated only when none is handed back for reuse; the holder kept in its tag
        // saves repeating the findViewById lookups.
        if(convertView==null){
            holder = new ExceptionItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exception_item, null);
            holder.exceptionText = (TextView)convertView.findViewById(R.id.tv_exception);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        }else{
            holder = (ExceptionItemHolder)convertView.getTag();
        }
        final TmallException item = getException(position);
        // A missing key counts as unchecked; the null test keeps an absent Boolean from being
        // unboxed.
        if (checkedStates.get(item.getKey())!=null&&checkedStates.get(item.getKey())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.exceptionText.setText(item.getText());

        // A new listener is set on every bind so the click acts on the item this recycled row
        // shows now, not one it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedStates.get(item.getKey())!=null&&checkedStates.get(item.getKey())) {
                    // Clearing before the put makes the choice single: with key 3 checked, tapping
                    // key 5 leaves {5=true}; tapping key 5 again leaves {5=false}, so nothing is
                    // checked.
                    checkedStates.clear();
                    checkedStates.put(item.getKey(),false);
                } else {
                    checkedStates.clear();
                    checkedStates.put(item.getKey(),true);
                }
                // Redraws every row so a box that just lost its check is reset from the map before
                // the listener hears of the change.
                notifyDataSetChanged();

                if(checkListener != null){
                    checkListener.onCheckChanged();
                }
            }
        });

        return convertView;
    }

    public void setCheckListener(ExceptionCheckListener checkedChangeListener){
        checkListener = checkedChangeListener;
    }

    public interface ExceptionCheckListener{
        void onCheckChanged();
    }

    public List<Integer> getCheckedKeys() {
        List<Integer> items = new ArrayList<>();
        Iterator<Map.Entry<Integer, Boolean>> iter = checkedStates.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iter.next();
            Integer key = entry.getKey();
            Boolean val = entry.getValue();
            // Values are only ever stored as true or false, so this unboxing never meets null, and
            // the list holds at most one key.
            if (val) {
                items.add(key);
            }
        }
        return items;
    }

    public List<String> getCheckedTexts() {
        List<String> items = new ArrayList<>();
        for (TmallException tmallException : exceptions) {
            // containsKey comes first because get on an absent key returns null, which would fail
            // to unbox; results follow the order of the exceptions list.
            if (checkedStates.containsKey(tmallException.getKey())) {
                if (checkedStates.get(tmallException.getKey())) {
                    items.add(tmallException.getText());
                }
            }
        }
        return items;
    }

    private static class ExceptionItemHolder{
        TextView exceptionText;
        CheckBox checkBox;
    }
}
