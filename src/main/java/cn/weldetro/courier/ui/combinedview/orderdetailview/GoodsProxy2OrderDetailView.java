/*
 * Shows a buy order's task content as text, a voice player, or both, plus a help note.
 * setData(BuyEntry) copies the title and playback model into a reused ContentModel, shows the help
 * note only for order type 2, and then binds. bindContent shows each part only when it is present,
 * adds a 10dp top margin to the player when both parts show, and hides the whole view when neither
 * does.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.modules.audio.PlaybackModel;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.widget.voiceplay.PlayerButton;

/**
 * 代买订单，代办事项内容信息显示
 * 
 */
public class GoodsProxy2OrderDetailView extends RelativeLayout {
	private Context context;

	private ContentModel contentModel;

	private PlayerButton voicePlayer;
	private TextView contentTextView;
	private TextView helpNoteView;

	public GoodsProxy2OrderDetailView(Context context) {
		this(context, null);
	}

	public GoodsProxy2OrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoodsProxy2OrderDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initAttributes();

		initView();
	}

	private void initAttributes() {
	}

	private void initView() {
		LayoutInflater.from(context).inflate(
				R.layout.view_orderdetail_proxy_goods2, this);

		voicePlayer = (PlayerButton) findViewById(R.id.view_orderdetail_proxy_contentvoice);
		contentTextView = (TextView) findViewById(R.id.tv_orderdetail_proxy_contenttxt);
		helpNoteView = (TextView) findViewById(R.id.tv_help_note);
	}

	/**
	 * A null model hides the whole view. The help note's visibility is not changed here.
	 */
	public void setData(ContentModel data) {
		this.contentModel = data;

		bindContent();
	}

	private void bindContent() {
		if (contentModel != null) {
			if (!TextUtils.isEmpty(contentModel.getRemarkText())) {
				contentTextView.setVisibility(View.VISIBLE);
				contentTextView.setText(contentModel.getRemarkText());
			} else {
				contentTextView.setVisibility(View.GONE);
			}

			// The player is shown for any non-null playback model; its contents are not checked.
			if (contentModel.getVoiceData() != null) {
				voicePlayer.setVisibility(View.VISIBLE);
				voicePlayer.setPlayStateModle(contentModel.getVoiceData());
			} else {
				voicePlayer.setVisibility(View.GONE);
			}

			if (contentTextView.getVisibility() == View.VISIBLE
					&& voicePlayer.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margin separates the player from the text above it, and only when both are
				// visible.
				layoutParams.topMargin = DisplayUtils.dpToPx(context, 10.0F);

				voicePlayer.setLayoutParams(layoutParams);
			} else {
				// Resetting the params without a margin keeps a margin from an earlier bind from
				// persisting after the text disappears.
				voicePlayer.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			// The whole block hides only when both the text and the player are gone.
			if (contentTextView.getVisibility() == View.GONE
					&& voicePlayer.getVisibility() == View.GONE) {
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
		} else {
			setVisibility(View.GONE);
		}
	}

	public void setData(BuyEntry mBuyEntry) {
		if (this.contentModel == null) {
			this.contentModel = new ContentModel();
		}
		// A null entry keeps the previous model's contents and help note state but still rebinds
		// them.
		if (mBuyEntry != null) {
			this.contentModel.setVoiceData(mBuyEntry.getPlayStateModle());
			this.contentModel.setRemarkText(mBuyEntry.getTitle());
			// Order type 2 shows the help note; any other type hides it.
			if (mBuyEntry.getOrderType() == 2) {
				helpNoteView.setVisibility(View.VISIBLE);
			} else {
				helpNoteView.setVisibility(View.GONE);
			}
		}

		setData(this.contentModel);
	}

	/**
	 * A non-static inner holder for the remark text and voice playback model read by bindContent.
	 */
	class ContentModel {
		private String remarkText;
		private PlaybackModel voiceData;

		public String getRemarkText() {
			return remarkText;
		}

		public void setRemarkText(String remarkContentText) {
			this.remarkText = remarkContentText;
		}

		public PlaybackModel getVoiceData() {
			return voiceData;
		}

		public void setVoiceData(PlaybackModel voiceData) {
			this.voiceData = voiceData;
		}

	}

}
