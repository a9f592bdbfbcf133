/*
 * Shows a loading indicator with an optional message. The message is kept in a field so it can be
 * set before the layout exists, and onCreate applies it once messageView is found.
 */
package cn.weldetro.courier.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class LoadingDialog extends BaseDialog {
    private TextView messageView;
    private CharSequence message;

    public static LoadingDialog create(Context context, CharSequence message) {
    	LoadingDialog dialog = new LoadingDialog(context, message);
    	// Runs before onCreate, so messageView is still null here and only the field is set.
    	dialog.setMessage(message);
        return dialog;
    }
    
    public LoadingDialog(Context context, CharSequence msg) {
    	super(context, R.style.CommonDialog);
        message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.dialog_content);
        // A null or empty message leaves the view's layout visibility as it is.
        if (!TextUtils.isEmpty(message)) {
        	messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }
    
    public void setMessage(CharSequence msg) {
    	message = msg;
    	// After creation, any message, even an empty one, makes the view visible.
    	if (messageView != null) {
    		messageView.setVisibility(View.VISIBLE);
    		messageView.setText(message);
    	}
    }
    
}
