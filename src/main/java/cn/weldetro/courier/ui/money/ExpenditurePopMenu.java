/*
 * A full-screen pop-up list of three periods (year, month, week) that slides its list down on show
 * and back up on dismiss. One ValueAnimator drives both directions, and the dismissing flag
 * chooses which one. The window itself closes through super.dismiss only when a slide-up ends or
 * is cancelled. Tapping an item marks it selected, reports it to the listener and starts the
 * slide-up. Week is the item selected at construction.
 */
package cn.weldetro.courier.ui.money;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.weldetro.common.ui.adapter.BaseListAdapter;
import cn.weldetro.courier.R;

import java.util.ArrayList;
import java.util.List;

public class ExpenditurePopMenu extends PopupWindow {

    private final Context context;
    private ListView listView;
    private ExpenditureAdapter adapter;

    private ValueAnimator animator;
    /**
     * True while sliding in (set by show) and false while sliding out (set by dismiss). The update
     * and end listeners read it to choose the direction and to decide whether to close.
     */
    private boolean dismissing;
    private Period selectedPeriod;
    private OnItemCheckedListener listener;

    public ExpenditurePopMenu(Context context) {
        this(context, null);
    }

    public ExpenditurePopMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpenditurePopMenu(Context context, AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        setupView();
    }

    private void init() {
        setupAnimator();
    }

    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        // 300 ms for both the slide-in and the slide-out.
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end of a slide-out closes the window.
                if (!dismissing && isShowing()) {
                    ExpenditurePopMenu.super.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide-out also closes the window at once.
                if (!dismissing && isShowing()) {
                    ExpenditurePopMenu.super.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animationValue = (float) animation.getAnimatedValue();


                float value = animationValue;
                // A slide-in runs the value from 1 down to 0, and a slide-out runs it from 0 up to
                // 1.
                if (dismissing) {
                    value = 1 - animationValue;
                }
                if (listView != null) {
                    // Translation is minus value times list height, so 1 places the list fully
                    // above its resting spot and 0 leaves it at rest. For example, a 300 px list
                    // starts at -300 px on show.
                    listView.setTranslationY(-value * listView.getHeight());
                }

            }
        });
    }


    private void setupView() {

        View view = LayoutInflater.from(context).inflate(R.layout.popup_expendditure_layout, null);
        List<Period> list = new ArrayList<Period>();
        list.add(Period.year);
        list.add(Period.mouth);
        list.add(Period.week);

        adapter = new ExpenditureAdapter(context, list);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The selection is redrawn before the listener runs, and the menu slides out
                // afterwards.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                selectedPeriod = adapter.getItem(position);
                if(listener!=null){
                    listener.onItemChecked(selectedPeriod);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        // Index 2 is week in the year, month, week order built above.
        adapter.setSelectedIndex(2);
        adapter.notifyDataSetChanged();
        selectedPeriod = adapter.getItem(2);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(-1);
    }


    public void show(View view, int xoff, int yoff) {
        // Sets the flag for a slide-in. If the window is already showing, only update is called
        // and no animation starts.
        dismissing = true;
        if (!isShowing()) {
            startAnimation();
            setFocusable(true);
            setOutsideTouchable(true);
            showAsDropDown(view, xoff, yoff);
        } else {
            update();
        }
    }

    @Override
    public void dismiss(){
        dismissing = false;
        if (isShowing()) {
            startAnimation();
        }
    }

    private void startAnimation() {
        // A running animation is cancelled before restarting, so changing direction starts the new
        // slide from its beginning.
        if (animator.isRunning()) {
            animator.cancel();
        }

        animator.start();
    }

    public interface OnItemCheckedListener{
        void onItemChecked(Period period);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener){
        this.listener = listener;
    }

    public enum Period{
        /**
         * id is the value ExpenditureActivity passes in its request and compares with 1, and label
         * is the menu text.
         */
        year(1,"全部(近一年)"),mouth(2,"按月查询"),week(3,"按周查询");
        public  int id;
        public String label;

        Period(int id,String label){
            this.id = id;
            this.label = label;
        }
    }

    private final class ExpenditureAdapter extends BaseListAdapter<Period> {
        /**
         * Index of the row drawn with the check icon and orange text. Other rows are grey with the
         * icon gone.
         */
        private int selectedIndex;

        public ExpenditureAdapter(Context context, List<Period> list) {
            super(context, list);
        }

        public void setSelectedIndex(int selected) {
            selectedIndex = selected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Period item = (Period) getItem(position);
            // Rows are reused when one is given, and each call resets the text, colour and icon so
            // a reused row shows the right state.
            if(convertView==null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_expendditure_item,null);
            }
            TextView tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            ImageView iv_selected = (ImageView)convertView.findViewById(R.id.iv_selected);

            tv_content.setText(item.label);

            if(selectedIndex == position){
                iv_selected.setVisibility(View.VISIBLE);
                tv_content.setTextColor(context.getResources().getColor(R.color.orange));
            }else{
                iv_selected.setVisibility(View.GONE);
                tv_content.setTextColor(context.getResources().getColor(R.color.color_666666));
            }
            return convertView;
        }
    }
}
