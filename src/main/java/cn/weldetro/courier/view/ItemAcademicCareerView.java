/*
 * Shows a row with a title and a certification status, read from XML attributes with built-in
 * fallbacks and changed later through setCertifiedStatus or setRightTitle. The constructor
 * resolves the texts first, then inflates the layout and pushes them into the views bound by the
 * nested ViewHolder. Both status setters rely on that holder, so they work only after
 * construction.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.courier.R;

public class ItemAcademicCareerView extends FrameLayout {

    /**
     * Each value selects one text color and one fixed status text in setCertifiedStatus.
     */
    public enum CertifiedStatus{
        CHECKED, UNCHECK, UPDATE
    }

    private String title;
    private String status;

    private Context context;
    private ViewHolder viewHolder;

    public ItemAcademicCareerView(Context context) {
        this(context, null);
    }

    public ItemAcademicCareerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemAcademicCareerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes must be read before initViews, because initViews copies title and status into
        // the text views.
        initAttributes(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle){

        // Fallback texts. The typed array below replaces them only when an attribute is set.
        title = "当前职业";
        status = "未认证";



        // This loop only logs attribute names and the raw style value. Nothing here changes title
        // or status.
        if(attrs != null){
            int attrCount = attrs.getAttributeCount();
            for(int i = 0; i < attrCount; i++){
                String attrName = attrs.getAttributeName(i);
                Log.i("test123", String.format("当前属性索引为：%d,索引名为：%s", i, attrName));
                if(attrName.equals("style")){
                    String attrValue = attrs.getAttributeValue(i);
                    Log.i("test123", "当前属性值为：："+attrValue);

                }
            }
        }


        // Index 1 of the AcademicCareerView styleable supplies the title and index 0 supplies the
        // status. hasValue keeps each fallback when its attribute is unset, so setting only a
        // title in XML still leaves the status as assigned above.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AcademicCareerView, defStyle, 0);
        if(typedArray.hasValue(1)){
            this.title = typedArray.getString(1);
        }
        if(typedArray.hasValue(0)){
            this.status = typedArray.getString(0);
        }


        typedArray.recycle();
    }
    private void initViews(Context context){
        // Passing this as root attaches the inflated layout to this FrameLayout and returns this
        // view. The holder therefore binds against the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_academic_career_view, this);
        viewHolder = new ViewHolder(view);
        viewHolder.tvTitle.setText(this.title);
        viewHolder.tvStatus.setText(this.status);
    }

    public void setCertifiedStatus(CertifiedStatus certifiedStatus){
        // A null status throws NullPointerException from the switch.
        switch (certifiedStatus){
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

    public void setRightTitle(String content){

        // Shows free text in the text_999 color instead of one of the enum states. A later
        // setCertifiedStatus replaces both the text and the color.
        viewHolder.tvStatus.setTextColor(getResources().getColor(R.color.text_999));
        setStatusText(content);
    }
    
    private void setStatusText(String statusText){
        if(viewHolder != null){
            viewHolder.tvStatus.setText(statusText);
        }
    }


    static class ViewHolder{
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        private View itemView;

        ViewHolder(View view){
            this.itemView = view;
            // ButterKnife fills tvTitle and tvStatus through the matching _ViewBinding class. The
            // returned Unbinder is not kept.
            ButterKnife.bind(this, view);
        }
    }

}
