/*
 * Builds a centred grey hint TextView that spans its parent's width with 5dp margins above and
 * below, and returns it hidden so the caller decides when to show it.
 */
package cn.weldetro.courier.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class TipViewFactory {

    public static TextView createHintView(Context mContext,String hintMsg){
        //创建textview
        ViewGroup.MarginLayoutParams bottomLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 5dp is scaled by screen density, giving 10 pixels at density 2.0, and the cast drops any
        // fraction.
        bottomLayoutParams.topMargin = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,mContext.getResources().getDisplayMetrics()));
        bottomLayoutParams.bottomMargin = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,mContext.getResources().getDisplayMetrics()));
        TextView bottomTv = new TextView(mContext);
        bottomTv.setLayoutParams(bottomLayoutParams);
        bottomTv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        // Padding is given in raw pixels, so unlike the margins it is not scaled by density.
        bottomTv.setPadding(0,10,0,10);
        bottomTv.setText(hintMsg);
        bottomTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        // A GONE view takes no space in the layout until it is set visible.
        bottomTv.setVisibility(View.GONE);
        return bottomTv;
    }

}
