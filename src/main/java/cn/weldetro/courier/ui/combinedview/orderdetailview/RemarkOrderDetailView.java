/*
 * Shows an order's remark as text, voice or both, and hides itself when neither is present. The
 * OrderEntryEx and BuyEntry overloads fill one reused RemarkInfo and pass it to
 * setData(RemarkInfo), which stores it and calls refreshViews. refreshViews first decides each
 * child's visibility, then sets the text view's top spacing, and last sets the whole view's
 * visibility from those results; that order must be kept.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.audio.PlaybackModel;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.widget.voiceplay.PlayerButton;

/**
 *  订单详情的备注信息
 *
 */
public class RemarkOrderDetailView extends RelativeLayout{
	private final Context context;
	private PlayerButton voicePlayer;
	private TextView contentView;
	private RemarkInfo info;
	
	public RemarkOrderDetailView(Context context) {
		this(context,null);
	}
	public RemarkOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public RemarkOrderDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setUpDefaults();
		initViews();
	}
	
	class RemarkInfo{
		private CharSequence text;//文字备注
		private PlaybackModel voiceData;//语音备注
		public CharSequence getText() {
			return text;
		}
		public void setText(CharSequence remarkContentText) {
			this.text = remarkContentText;
		}
		public PlaybackModel getVoiceData() {
			return voiceData;
		}
		public void setVoiceData(PlaybackModel voiceData) {
			this.voiceData = voiceData;
		}
		
	}
	
	private void setUpDefaults() {
		
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_orderdetail_remark, this);
		voicePlayer = (PlayerButton) findViewById(R.id.view_orderdetail_remark_contentvoice);
		contentView = (TextView) findViewById(R.id.tv_orderdetail_remark_contenttxt);
	}
	/**
	 * set数据
	 */
	public void setData(RemarkInfo data) {
		info = data;
		refreshViews();
	}
	
	private void refreshViews() {
		if (info!=null) {
			// 文字备注
			if (!TextUtils.isEmpty(info.getText())) {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(info.getText());
			} else {
				contentView.setVisibility(View.GONE);
			}
			
			// 语音备注
			if (info.getVoiceData()!=null) {
				voicePlayer.setVisibility(View.VISIBLE);
				voicePlayer.setPlayStateModle(info.getVoiceData());
			} else {
				voicePlayer.setVisibility(View.GONE);
			}
			
			// When both remarks show, a 10 dp top margin separates the text from the voice player;
			// otherwise the text gets plain params with no margin.
			if (contentView.getVisibility() == View.VISIBLE&&voicePlayer.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = DisplayUtils.dpToPx(context, 10.0F);
				contentView.setLayoutParams(layoutParams);
			} else {
				contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			if (isContentHidden()) {
				setVisibility(View.GONE);
			}else{
				setVisibility(View.VISIBLE);
			}
		}else{
			setVisibility(View.GONE);
		}
	}
	
	/**
	 * 语音备注和文字备注都消失才消失
	 */
	private boolean isContentHidden() {
		// Reads the visibilities refreshViews has just set rather than the info, so it must run
		// after them.
		return contentView.getVisibility() != View.VISIBLE && voicePlayer.getVisibility() != View.VISIBLE;
	}
	/**
	 * set数据普通订单信息
	 */
	public void setData(OrderEntryEx mOrderEntryEx) {
		// The holder is created once and overwritten, so each call replaces both of its fields.
		if(info==null){
			info = new RemarkInfo();
		}
		// 语音备注
		info.setVoiceData(mOrderEntryEx.getPlayStateModle());
		// 文字备注
		info.setText(mOrderEntryEx.getPromptcontent());
		setData(info);
	}
	public void setData(BuyEntry mBuyEntry) {
		if(info==null){
			info = new RemarkInfo();
		}
		// 语音备注
		info.setVoiceData(null);
		// 文字备注
		CharSequence remark = mBuyEntry.getOther()+mBuyEntry.getGoodsdescription();
		SpannableString spannableString = new SpannableString(remark);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, mBuyEntry.getOther().length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		info.setText(spannableString);
		setData(info);
	}
	
}
