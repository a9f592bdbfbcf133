/*
 * Shows a certification row with an icon, a title and a status text. The values come from XML
 * attributes with fallbacks and are read before the layout is inflated. They are then copied into
 * the views that the nested ViewHolder binds. setCertifiedStatus later swaps the status text and
 * its color.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.courier.R;

public class ItemCertifiedView extends FrameLayout {

    /**
     * Each value selects one text color and one fixed status text in setCertifiedStatus.
     */
    public enum CertifiedStatus{
        CHECKED, UNCHECK, UPDATE
    }

    private int iconRes;
    private String title;
    private String status;

    private ViewHolder viewHolder;

    public ItemCertifiedView(Context context) {
        this(context, null);
    }

    public ItemCertifiedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCertifiedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters: initViews reads iconRes, title and status, so those fields must be
        // resolved first.
        initAttributes(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle){

        // Fallbacks. Icon, title and status keep their fallbacks below when their attributes are
        // unset.
        iconRes = R.drawable.icon_zhima;
        title = "芝麻认证";
        status = "未认证";



        // This block only logs the attribute count, the names and the raw style value. It has no
        // effect on the displayed values.
        if(attrs != null){
            int attrCount = attrs.getAttributeCount();

            Log.i("test123", "当前属性个数为：" + attrCount);
            for(int i = 0; i < attrCount; i++){
                String attrName = attrs.getAttributeName(i);
                Log.i("test123", String.format("当前属性索引为：%d,索引名为：%s", i, attrName));
                if(attrName.equals("style")){
                    String attrValue = attrs.getAttributeValue(i);
                    Log.i("test123", "当前属性值为：："+attrValue);

                }
            }
        }


        // Styleable index 0 is the icon, 2 is the title and 1 is the status. getResourceId falls
        // back to the same drawable, so a missing icon attribute keeps icon_zhima.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CertifiedView, defStyle, 0);
        this.iconRes = typedArray.getResourceId(0, R.drawable.icon_zhima);
        String titleAttr = typedArray.getString(2);
        String statusAttr = typedArray.getString(1);
        // getString returns null for an unset attribute, so these checks keep the fallback texts.
        // An attribute set to an empty string still replaces them.
        if (titleAttr != null) this.title = titleAttr;
        if (statusAttr != null) this.status = statusAttr;


        // The typed array is pooled, so it is handed back once all values have been read.
        typedArray.recycle();
    }
    private void initViews(Context context){
        // With this as root, the layout is attached to the row and inflate returns the row, so the
        // holder binds against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_certifiedview, this);
        viewHolder = new ViewHolder(view);
        viewHolder.ivIcon.setImageResource(this.iconRes);
        viewHolder.tvTitle.setText(this.title);
        viewHolder.tvStatus.setText(this.status);
    }

    public void setCertifiedStatus(CertifiedStatus certifiedStatu){
        // A null status throws NullPointerException from the switch. UNCHECK is the only case that
        // uses common_line_color.
        switch (certifiedStatu){
            case CHECKED:
                viewHolder.tvStatus.setTextColor(getResources().getColor(R.color.color_333333));
                setStatusText("已认证");
                break;
            case UPDATE:
                viewHolder.tvStatus.setTextColor(getResources().getColor(R.color.color_333333));
                setStatusText("更新");
                break;
            case UNCHECK:
                viewHolder.tvStatus.setTextColor(getResources().getColor(R.color.common_line_color));
                setStatusText("未认证");
                break;
        }
    }
    
    private void setStatusText(String statusText){
        // viewHolder is assigned in the constructor, so the check passes on any fully built view.
        if(viewHolder != null){
            viewHolder.tvStatus.setText(statusText);
        }
    }

    static class ViewHolder{
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        ViewHolder(View view){
            // Fills the three fields through the matching _ViewBinding class. The returned
            // Unbinder is not kept.
            ButterKnife.bind(this, view);
        }
    }

}
