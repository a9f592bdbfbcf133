/*
 * Full-screen, non-cancelable clock-in prompt. Its start button and close icon only report to a
 * ClockListener. The dialog never dismisses itself, so closing it is left to the listener.
 */
package cn.weldetro.courier.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;

/**
 * 打卡
 */
public class ClockDialog extends BaseDialog
{

	/**
	 * May be null, in which case both buttons do nothing.
	 */
	private ClockListener listener;

	public ClockDialog(Context context)
	{
		this(context, R.style.CommonDialog_No_Translucent);
	}

	public ClockDialog(Context context, int theme)
	{
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.dialog_clock);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Sizing the window after setting the content makes the dialog fill the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		findViewById(R.id.btn_dialogclock_start).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (listener != null)
						{
							listener.onStart();
						}
					}
				});
		ImageView iv_close = (ImageView) findViewById(R.id.iv_dialogclock_close);
		// The close icon is forced visible, whatever the layout sets.
		iv_close.setVisibility(View.VISIBLE);
		iv_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                Logger.info(ClockDialog.this.tag,"打卡Dialog框---[手动关闭订单弹窗]");
				if (listener != null)
				{
					listener.onClose();
				}
			}
		});
	}

	public void setListener(ClockListener listener)
	{
		this.listener = listener;
	}

	public interface ClockListener
	{
		void onStart();
        void onClose();
	}
}
