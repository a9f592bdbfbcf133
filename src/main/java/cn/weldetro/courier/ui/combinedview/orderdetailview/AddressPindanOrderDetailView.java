/*
 * Shows a compact vertical list of addresses, one single-line TextView per non-null AddressInfo,
 * with a left icon for type 1 or 2. setData(GoodsInfo) turns a goods record into up to two
 * entries, sending first and then receiving, and passes them to setData(List), which rebuilds
 * every TextView. Only the address and type of each entry are used; names and phones are not
 * displayed. This view never changes its own visibility.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.PacksEntry;
import cn.weldetro.courier.ui.combinedview.orderdetailview.AddressItemOrderDetailView.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressPindanOrderDetailView extends LinearLayout {
    private final Context context;

    private List<AddressInfo> addressList;

    public AddressPindanOrderDetailView(Context context) {
        this(context, null);
    }

    public AddressPindanOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressPindanOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initLayout();
        init();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
    }

    private void init() {

    }

    public void setData(List<AddressInfo> list) {
        addressList = list;
        refreshViews();
    }

    private void refreshViews() {
        // All children are dropped first, so an empty or null list leaves the view blank.
        removeAllViews();

        if (addressList != null) {
            for (int i=0;i<addressList.size();i++) {
                if(addressList.get(i)!=null){
                    final TextView childView = createAddressView(addressList.get(i));
                    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);

                    // Every row but the last gets a 10dp bottom gap; with two entries, only the
                    // first row has it.
                    if (i != addressList.size() - 1) {
                        layoutParams.bottomMargin = DisplayUtils.dpToPx(context, 10.0F);
                    }

                    childView.setLayoutParams(layoutParams);
                    addView(childView);
                }

                getChildCount();

            }
        }
    }

    private TextView createAddressView(AddressInfo addressOrderDetailModle) {
        TextView textView = new TextView(context);

        // A single line with end ellipsis keeps a long address to one row, cut off at its end.
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // TextView.setTextSize(float) takes scaled pixels, so the text size follows the user's
        // font scale.
        textView.setTextSize(17);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#111111"));
        textView.setText(addressOrderDetailModle.getAddress());
        textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 10.0F));

        Drawable leftQuDrawable = null;
        Drawable leftSongDrawable = null;
        // Types other than 1 and 2 get no icon. The chosen icon is drawn at its intrinsic size,
        // 10dp from the text.
        switch (addressOrderDetailModle.getType()) {
            case 1:
                leftQuDrawable = getResources().getDrawable(R.drawable.icon_qu);
                textView.setCompoundDrawablesWithIntrinsicBounds(leftQuDrawable, null, null, null);
                break;
            case 2:
                leftSongDrawable = getResources().getDrawable(R.drawable.icon_song);
                textView.setCompoundDrawablesWithIntrinsicBounds(leftSongDrawable, null, null, null);
                break;
            default:

                break;
        }

        return textView;
    }

    public void setData(PacksEntry.GoodsInfo goodsInfo) {
        // The list is cleared before the null check, so a null record empties the view instead of
        // leaving old rows. A list passed earlier to setData(List) is emptied too.
        if (addressList == null) {
            addressList = new ArrayList<>();
        } else {
            addressList.clear();
        }

        if (goodsInfo == null) {
            setData(addressList);
            return;
        }

        addGoodsAddresses(goodsInfo);
        setData(addressList);

    }
    private void addGoodsAddresses(PacksEntry.GoodsInfo goodsInfo){
        // Each side is added only when its address is non-empty, so the list ends up holding zero,
        // one or two entries.
        if (!TextUtils.isEmpty(goodsInfo.getSendaddress())) {
            AddressInfo addressOrderDetailModle = new AddressInfo();
            addressOrderDetailModle.setAddress(goodsInfo.getSendaddress());
            addressOrderDetailModle.setType(1);

            addressList.add(addressOrderDetailModle);
        }

        if (!TextUtils.isEmpty(goodsInfo.getReceiveaddress())) {
            AddressInfo addressOrderDetailModle = new AddressInfo();
            addressOrderDetailModle.setAddress(goodsInfo.getReceiveaddress());
            addressOrderDetailModle.setType(2);

            addressList.add(addressOrderDetailModle);
        }
    }

}
