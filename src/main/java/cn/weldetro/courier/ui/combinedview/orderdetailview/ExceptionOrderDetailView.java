/*
 * Shows one line of text explaining an order exception or delay, and hides itself when there is
 * nothing to show. setDate(String) is where every path ends: a non-empty string is shown, and an
 * empty one sets the view to GONE. setData(OrderEntryEx) chooses the text in priority order: the
 * wait abnormal remark, then the abnormal remark when a platform is set, then a delay message
 * built from crulestime for statuses 4, 7 and 9, and otherwise nothing. setDate(BuyEntry) shows
 * that entry's abnormal remark.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.OrderModel;

/**
 * 订单异常、问题件原因显示控件
 * 
 */
public class ExceptionOrderDetailView extends RelativeLayout {
	private final Context context;

	private TextView exceptionView;

	public ExceptionOrderDetailView(Context context) {
		this(context, null);
	}

	public ExceptionOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExceptionOrderDetailView(Context context, AttributeSet attrs,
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
				R.layout.view_orderdetail_exception, this);

		exceptionView = (TextView) findViewById(R.id.tv_orderdetail_exception);
	}

	/**
	 * The old text stays in exceptionView when hidden. Only visibility changes on empty input.
	 */
	public void setDate(String exceptionContent) {
		if (!TextUtils.isEmpty(exceptionContent)) {
			exceptionView.setText(exceptionContent);

			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	public void setData(OrderEntryEx mOrderEntryEx) {
		// mOrderEntryEx must be non-null. The first non-empty branch wins, so a wait remark hides
		// any later reason.
		if (!TextUtils.isEmpty(mOrderEntryEx.getWait_abnormalremark())) {
			setDate(mOrderEntryEx.getWait_abnormalremark());
		} else if (!TextUtils.isEmpty(mOrderEntryEx.getPlatform())
				&& !TextUtils.isEmpty(mOrderEntryEx.getAbnormalremark())) {
			setDate(mOrderEntryEx.getAbnormalremark());
		} else if (!TextUtils.isEmpty(mOrderEntryEx.getCrulestime())) {
			// For a status other than 4, 7 or 9 the content stays empty, so the view hides even
			// though crulestime is set.
			String exceptionContent = "";
			switch (mOrderEntryEx.getStatus()) {
			case 4:
				// A null abnormal remark is appended as "" so that the literal text "null" never
				// appears in the message.
				exceptionContent = "延时取货至"
						+ formatDelayTime(mOrderEntryEx.getCrulestime())
						+ (mOrderEntryEx.getAbnormalremark() == null ? "" : mOrderEntryEx.getAbnormalremark());
				break;
			case 7:
			case 9:
				exceptionContent = "延时配送至"
						+ formatDelayTime(mOrderEntryEx.getCrulestime())
						+ (mOrderEntryEx.getAbnormalremark() == null ? "" : mOrderEntryEx.getAbnormalremark());
				break;
			}
			setDate(exceptionContent);
		} else {
			setDate("");
		}
	}

	/**
	 * Shows the buy entry's abnormal remark, hiding the view when it is empty. mBuyEntry must be
	 * non-null.
	 */
	public void setDate(BuyEntry mBuyEntry) {
		String reason = null;
		if (mBuyEntry.getAbnormaltype() != 0) { // 存在订单异常的类型
			reason = OrderModel.getExceptionMsg(mBuyEntry.getAbnormaltype());
		}
		setDate(mBuyEntry.getAbnormalremark());
	}

	// 截取日期时间中的 月-日 时:分
	private String formatDelayTime(String delaytime) {
		// Expects "yyyy-MM-dd HH:mm:ss"-shaped text and returns "MM-dd HH:mm". Input without a
		// space makes split[1] throw, and empty input returns null.
		String result = null;
		if (!TextUtils.isEmpty(delaytime)) {
			String[] split = delaytime.split(" ");
			String[] mDate = split[0].split("-");
			String[] mTime = split[1].split(":");
			result = mDate[1] + "-" + mDate[2] + " " + mTime[0] + ":"
					+ mTime[1];
		}
		return result;
	}

}
