/*
 * Inflates a fixed layout holding a check box and a text view into this relative layout, and hands
 * both children out through getters so callers set their text and checked state directly.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class CheckableView extends RelativeLayout{
    
    private TextView exceptionText;
    
    private CheckBox checkBox;

    private Context context;
    
    public TextView getTv() {
        return exceptionText;
    }

    public CheckBox getCb() {
        return checkBox;
    }
    
    public CheckableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckableView(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * All three constructors end here, so every instance holds both children; inflating with this
     * as the root attaches the layout's views under this view, which is why findViewById on the
     * returned view finds them.
     */
    private void initView(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_checkable_item, this);
        checkBox = (CheckBox)view.findViewById(R.id.cb);
        exceptionText = (TextView)view.findViewById(R.id.tv_exception);
    }

}
