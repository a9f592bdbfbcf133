/*
 * Shows credential documents as image rows whose look depends on two separate fields. The upload
 * status picks the image source and whether the cover shows. The review status string picks the
 * status text, the icon and whether the update text shows. bindItem applies the upload status
 * first, then defaults an empty review status to "1" and passes it to updateStatus, so review
 * styling wins where both touch the same views. Taps on the cover and on the update text go to an
 * UploadCreditActionListener along with the row's current adapter position.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.retrofit.bean.resbean.ResSkillDetailBean;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public class UploadCreditAdapter extends BaseRecyclerAdapter<ResSkillDetailBean.UserSkillTagDocsEntity,UploadCreditAdapter.ViewHolder>{


    /**
     * Optional: both click handlers check it for null at click time, so it can be set or replaced
     * after rows are bound.
     */
    private UploadCreditActionListener      listener;


    public UploadCreditAdapter(Context context, List<ResSkillDetailBean.UserSkillTagDocsEntity> list) {
        super(context, list);
    }

    /**
     * Both callbacks receive the item and the value of holder.getAdapterPosition() read when the click happens.
     */
    public interface UploadCreditActionListener {
        void onCoverClick(ResSkillDetailBean.UserSkillTagDocsEntity item, int position);
        void onUpdateClick(ResSkillDetailBean.UserSkillTagDocsEntity item ,int position);

    }

    public void setListener(UploadCreditActionListener listener) {
        this.listener = listener;
    }


    @Override
    protected void bindItem(final ViewHolder holder, final ResSkillDetailBean.UserSkillTagDocsEntity item) {
        // A null entity gets no click listeners and no content.
        if (item != null) {
            holder.tvUpdate1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The position is read at click time rather than captured at bind time, so
                        // it follows later moves in the list. It can be RecyclerView.NO_POSITION
                        // (-1) while a layout is pending.
                        listener.onUpdateClick(item,holder.getAdapterPosition());
                    }
                }
            });


            holder.ll_cover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onCoverClick(item,holder.getAdapterPosition());
                    }
                }
            });

            // Upload status 0 with no document URL loads the background image and shows the cover
            // with a caption built from the doc name; for example, doc name "X" gives "拍摄X". With
            // a URL, status 0 shows the document and hides the cover. Upload statuses other than
            // 0, 1 and 2 skip this block entirely.
            if(item.getUploadStatus() ==0){
                if(TextUtils.isEmpty(item.getDoc_url())){
                    //显示覆层
                    loadImage(item.getBackground(),holder.ivImg);
                    holder.ll_cover.setVisibility(View.VISIBLE);
                    holder.tv_cover.setText(String.format("拍摄%s",item.getDoc_name()));
                }else{
                    loadImage(item.getDoc_url(), holder.ivImg);
                    holder.ll_cover.setVisibility(View.GONE);
                }
            }else if(item.getUploadStatus() ==1){
                // Upload statuses 1 and 2 both hide the cover and show the info panel and the
                // result badge. They differ only in the badge drawable, nosmall for 1 and small
                // for 2. The local upload path is loaded only when it is non-empty.
                holder.ll_cover.setVisibility(View.GONE);
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.ivResult.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(item.getUploadlocalpath().toString())){
                    loadImage(item.getUploadlocalpath().toString(), holder.ivImg);
                    holder.ivResult.setImageResource(R.drawable.nosmall);
                }
            }else if(item.getUploadStatus() ==2){
                holder.ll_cover.setVisibility(View.GONE);
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.ivResult.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(item.getUploadlocalpath().toString())){
                    loadImage(item.getUploadlocalpath().toString(), holder.ivImg);
                    holder.ivResult.setImageResource(R.drawable.small);

                }
            }

            // An empty review status is written back to the entity as "1" before parsing, so the
            // entity itself changes and later binds see "1". Integer.valueOf throws
            // NumberFormatException for any non-numeric status.
            if (TextUtils.isEmpty(item.getStatus())) {
                item.setStatus("1");// 待审核状态
            }
            updateStatus(holder, Integer.valueOf(item.getStatus()));
        }

    }


    /**
     * A plain Universal Image Loader call with the default display options, unlike PhotoAdapter's
     * cached, rounded load.
     */
    private void loadImage(String url,ImageView imageView){
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }


    // 根据审核状态，显示不同的样式
    private void updateStatus(ViewHolder holder, int status) {
        // The application context is used only for loading drawables. Every case shows the info
        // panel and decides whether tvUpdate1 shows: hidden for 1, 2 and 26, shown for 3, 4, 5, 6,
        // 27 and 28. Any other value matches no case and leaves the views as bindItem set them.
        Context context = RrkdApplication.getInstance().getApplicationContext();
        switch (status) {
            // Cases 1 and 6 do not touch ivResult, so the badge keeps whatever the upload-status
            // block left; case 26 hides it.
            case 1:
                // 待审核
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.tvAccreditationBtips.setText("未审核");
                holder.tvUpdate1.setVisibility(View.GONE);
                Drawable nosmall = context.getResources().getDrawable(R.drawable.shenhezhong);
                setStatusText(holder.tvAccreditationBtips, "未审核", nosmall);
                break;
            // Cases 2, 3 and 27 show the small badge and cases 4, 5 and 28 show nosmall,
            // overriding the badge chosen from the upload status.
            case 2:
                // 审核中
                holder.ivResult.setVisibility(View.VISIBLE);
                holder.ivResult.setImageResource(R.drawable.small);
                holder.r1Info.setVisibility(View.VISIBLE);
                Drawable shenhezhong = context.getResources().getDrawable(R.drawable.shenhezhong);
                setStatusText(holder.tvAccreditationBtips, "审核中", shenhezhong);
                holder.tvUpdate1.setVisibility(View.GONE);
                break;
            case 3:
                // 审核成功
                holder.ivResult.setVisibility(View.VISIBLE);
                holder.ivResult.setImageResource(R.drawable.small);
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.tvUpdate1.setVisibility(View.VISIBLE);
                Drawable tong = context.getResources().getDrawable(
                        R.drawable.tonguo);
                setStatusText(holder.tvAccreditationBtips, "审核通过", tong);
                break;
            case 4:
                // 审核失败
                holder.ivResult.setVisibility(View.VISIBLE);
                holder.ivResult.setImageResource(R.drawable.nosmall);
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.tvUpdate1.setVisibility(View.VISIBLE);
                Drawable nosmall1 = context.getResources().getDrawable(
                        R.drawable.weitongguo_icon);
                setStatusText(holder.tvAccreditationBtips, "审核失败", nosmall1);
                break;
            case 5:
                // 撤回更换
                holder.ivResult.setVisibility(View.VISIBLE);
                holder.ivResult.setImageResource(R.drawable.nosmall);
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.tvUpdate1.setVisibility(View.VISIBLE);
                Drawable nosmallcx = context.getResources().getDrawable(
                        R.drawable.weitongguo_icon);
                setStatusText(holder.tvAccreditationBtips, "撤回更换", nosmallcx);
                break;
            case 6:
                // 证件过期
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.tvAccreditationBtips.setText("证件过期");
                holder.tvUpdate1.setVisibility(View.VISIBLE);
                Drawable nosmall6 = context.getResources().getDrawable(R.drawable.shenhezhong);
                setStatusText(holder.tvAccreditationBtips, "证件过期", nosmall6);
                break;
            case 26:
                // 上传中
                holder.ivResult.setVisibility(View.GONE);
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.tvUpdate1.setVisibility(View.GONE);
                Drawable uploading = context.getResources().getDrawable(
                        R.drawable.icon_rloading);
                setStatusText(holder.tvAccreditationBtips, "上传中", uploading);
                break;

            case 27:
                // 待提交
                holder.ivResult.setVisibility(View.VISIBLE);
                holder.ivResult.setImageResource(R.drawable.small);
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.tvUpdate1.setVisibility(View.VISIBLE);
                Drawable shenhezhong7 = context.getResources().getDrawable(
                        R.drawable.shenhezhong);
                setStatusText(holder.tvAccreditationBtips, "待提交", shenhezhong7);
                break;
            case 28:
                // 上传失败
                holder.ivResult.setVisibility(View.VISIBLE);
                holder.ivResult.setImageResource(R.drawable.nosmall);
                holder.r1Info.setVisibility(View.VISIBLE);
                holder.tvUpdate1.setVisibility(View.VISIBLE);
                Drawable shenhezhong8 = context.getResources().getDrawable(
                        R.drawable.shenhezhong);
                setStatusText(holder.tvAccreditationBtips, "上传失败", shenhezhong8);
                break;
        }

    }



    /**
     * Inflating against the parent without attaching it lets the parent's layout params apply
     * while the RecyclerView adds the view itself.
     */
    @Override
    public ViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_credit,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }



    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
     * first to its minimum size; a 24x24 icon, for example, gets (0, 0, 24, 24). The icon sits to
     * the left of the text with 3 pixels of padding.
     */
    private void setStatusText(TextView tv , String data , Drawable drawable){
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv.setCompoundDrawablePadding(3);
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setText(data);

    }



    static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.ll_cover)
        LinearLayout ll_cover;
        @BindView(R.id.tv_cover)
        TextView tv_cover;
        @BindView(R.id.iv_result)
        ImageView ivResult;
        @BindView(R.id.tv_accreditation_btips)
        TextView tvAccreditationBtips;
        @BindView(R.id.r1_info)
        RelativeLayout r1Info;
        @BindView(R.id.tv_update1)
        TextView tvUpdate1;



        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }



}
