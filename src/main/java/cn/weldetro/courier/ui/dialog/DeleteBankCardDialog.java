/*
 * Asks the user to confirm deleting a bank card and, on confirmation, sends the request and
 * reports the outcome. The constructor builds the view and sets the window's size and animation.
 * showForCard shows the dialog and records which card it is for. Any button dismisses first, and
 * only the delete button then posts a BankCardBindRequest. The request's success or failure
 * reaches the OnBankCardClickListener along with the card number.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.request.BankCardBindRequest;
import cn.weldetro.courier.model.base.BaseBean;

public class DeleteBankCardDialog extends BaseDialog implements
		View.OnClickListener {

	private String cardNo;
	private OnBankCardClickListener listener;

	public void setOnBankCardClickListener(OnBankCardClickListener listener) {
		this.listener = listener;
	}

	public DeleteBankCardDialog(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		View view = View.inflate(getContext(), R.layout.dialog_delete_bankcard,
				null);
		view.findViewById(R.id.btn_delete_bankcard)
				.setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);

		adjustWindow(this);
		setContentView(view);

		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public void showForCard(String cardNo) {
        show();
		// Setting cardNo after show works because it is read only when a button is clicked.
		this.cardNo = cardNo;
	}

	private void adjustWindow(Dialog dialog) {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics, available from API 17, includes the system bars; older versions fall
		// back to getMetrics.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wm.getDefaultDisplay().getRealMetrics(dm);
		} else {
			wm.getDefaultDisplay().getMetrics(dm);
		}

		Rect rec = new Rect();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getDecorView().getWindowVisibleDisplayFrame(rec);
		// The width comes from the window's visible frame, while the height comes from the display
		// metrics.
		int width = rec.width();
		int height = dm.heightPixels;
		// 显示位置
		dialogWindow.setWindowAnimations(R.style.PopupAnimationSlide);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.width = width; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = 0;
		// The y offset is the full screen height, for example 1920 on a 1080x1920 screen.
		lp.y = height;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the dialog before the request starts, whichever button was
		// tapped.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_delete_bankcard:
			deleteCard(cardNo);
			break;
		case R.id.btn_cancel:

			break;
		default:
			break;
		}
	}

	/**
	 * The final parameter is captured by the callbacks, so they report the card the request was
	 * sent for even if the field later changes.
	 */
	private void deleteCard(final String cardNo) {
		BankCardBindRequest task = new BankCardBindRequest(cardNo);
		task.setListener(new ResponseHandler() {
			@Override
			public void onSuccess(Object result) {
				handleSuccess((BaseBean) result);
			}

			public void handleSuccess(BaseBean result) {
				if (listener != null)
					listener.onBankCardDeleted(cardNo, true);
			};

			@Override
			public void onFailure(int statusCode, String error) {
				// With no listener set, the result of the request is dropped.
				if (listener != null)
					listener.onBankCardDeleted(cardNo, false);
			}
		});
		task.post(this);
	}

	public interface OnBankCardClickListener {
		public void onBankCardDeleted(String cardNo, boolean isSuccess);
	}
}
