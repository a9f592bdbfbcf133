/*
 * Shows a bottom-anchored list of tappable text rows with an optional title and a cancel row.
 * Callers queue rows with addItem and may set a title before showing. onCreate then sets up the
 * layout, shows a stored title and calls buildItems, which turns each queued row into a TextView
 * inside the scroll area. Whether a title was set decides the rounded-background pattern of the
 * rows. Tapping a row passes its position to that row's listener and then dismisses the sheet.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldetro.courier.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends Dialog {

    private TextView cancelView;
    private TextView titleView;
    private LinearLayout contentLayout;
    private ScrollView scrollView;

    private List<SheetItem> items;
    private boolean hasCustomTitle;
    private CharSequence title;

    /**
     * Filled once in the constructor from the default display, and used only to cap the scroll
     * area's height in buildItems.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    public ActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetDialog);

        WindowManager windowManager = (WindowManager)context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back cancels the sheet but a touch outside it does not, so only Back, the cancel row or
        // a row tap closes it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_actionsheet);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        scrollView = (ScrollView)findViewById(R.id.scrollView);
        contentLayout = (LinearLayout)findViewById(R.id.layout_content);
        titleView = (TextView)findViewById(R.id.txt_title);
        cancelView = (TextView)findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog.this.dismiss();
            }
        });
        // A title set before onCreate is only stored, because the views do not exist yet; it is
        // applied here.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        buildItems();
    }

    /**
     * Like setTitle(CharSequence), this sets hasCustomTitle, so no row gets the top background.
     */
    @Override
    public void setTitle(int resId) {
        title = getContext().getResources().getString(resId);
        hasCustomTitle = true;
        // Before onCreate titleView is still null, so the text waits in title until onCreate shows
        // it.
        if (titleView != null) {
            titleView.setText(resId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        hasCustomTitle = true;
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Rows are read only in buildItems during onCreate, so rows added after the dialog is first
     * created do not appear; a null color falls back to Blue when the row is built.
     */
    public void addItem(String strItem, SheetColor color, OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }

        items.add(new SheetItem(strItem, color, listener));
    }

    /** An item in the default colour, Blue. */
    public void addItem(String strItem, OnItemClickListener listener) {
        addItem(strItem, null, listener);
    }

    private void buildItems() {

        // With no rows added, the sheet shows only the title, if any, and the cancel row.
        if (items == null || items.size() <= 0)
            return;

        int itemSize = items.size();

        // Many items: limit the scroll area to half the screen height
        if (itemSize >= 6) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                    .getLayoutParams();
            params.height = metrics.heightPixels / 2;
            scrollView.setLayoutParams(params);
        }

        for (int i = 0; i < itemSize; i++) {
            SheetItem sheetItem = items.get(i);
            final String strItem = sheetItem.name;
            final SheetColor color = sheetItem.color;
            final OnItemClickListener listener = sheetItem.listener;

            TextView textView = new TextView(getContext());
            // The tag keeps the row's position so the click handler can report it without
            // capturing the loop variable.
            textView.setTag(i);
            textView.setText(strItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            // With a title above, no row gets the rounded top shape: every row but the last is a
            // middle shape and the last is a bottom shape. Without a title the first row takes the
            // top shape. A lone row therefore gets the top shape without a title, because i == 0
            // is tested first, and the bottom shape with one.
            if (hasCustomTitle){
                if (i >= 0 && i < itemSize -1) {
                    textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                }
            } else {
                if(i == 0){
                    textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                } else if (i < itemSize -1) {
                    textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                }
            }

            if (color == null) {
                textView.setTextColor(Color.parseColor(SheetColor.Blue.getValue()));
            } else {
                textView.setTextColor(Color.parseColor(color.getValue()));
            }

            float scale = getContext().getResources().getDisplayMetrics().density;
            // Converts 45dp to pixels, rounding to nearest: density 2.0 gives (int) 90.5 = 90, and
            // density 1.5 gives 68.
            int height = (int)(45 * scale + 0.5f);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            textView.setLayoutParams(params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before dismiss, with the row's zero-based position in
                    // the order the rows were added.
                    int index = (Integer) v.getTag();
                    listener.onItemClick(index);
                    dismiss();
                }
            });

            contentLayout.addView(textView);
        }
    }

    public class SheetItem {
        String name;
        OnItemClickListener listener;

        SheetColor color;

        public SheetItem(String name, SheetColor color, OnItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.listener = itemClickListener;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int which);
    }

    public enum SheetColor {
        /**
         * Each constant holds a #RRGGBB string, which buildItems passes to Color.parseColor.
         */
        Blue ("#037BFF"),
        Red ("#FD4A2E"),
        Gray ("#333333")
        ;

        private String colorValue;

        SheetColor(String value){
            this.colorValue = value;
        }

        public String getValue(){
            return colorValue;
        }
    }
}
