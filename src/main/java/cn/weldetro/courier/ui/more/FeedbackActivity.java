/*
 * Lets the user type feedback of up to maxLength characters and post it to the server, closing the
 * screen once the post succeeds. initData wires the input first, whose text watcher updates a
 * clear button that doubles as a remaining-character counter, and then the submit button. The
 * screen slides up when opened and slides down in finish, and the action bar adds a
 * customer-service shortcut.
 */
package cn.weldetro.courier.ui.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.MessageAddRequest;
import cn.weldetro.courier.util.CharacterFilter;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * 意见反馈
 */
public class FeedbackActivity extends SimpleActivity {
    private EditText feedbackInput;
    private Button clearButton;
    private Button submitButton;

    /**
     * Character limit used both by the length filter and by the counter; with 300, typing 120
     * characters shows 180 on the clear button.
     */
    private int maxLength = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);

        // Paired with the slide_down in finish, so the screen enters and leaves vertically.
        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
    }

    @Override
    protected boolean initActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("建议反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionbarLayout.setRightButton("联系客服", new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the logged-in user's username as the phone argument and their name as the
                // nickname to the customer-service screen.
                User user = RrkdApplication.getInstance().getAccountManager().getUser();
                String phoneNUmber = user.getUsername();
                String nickName = user.getName();
                ActivityNavigator.openCustomerService(FeedbackActivity.this, phoneNUmber, nickName, null);
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {
        setupInput();
        setupSubmitButton();
    }

    public void setupSubmitButton() {
        submitButton = (Button) findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    public void setupInput() {
        feedbackInput = (EditText) findViewById(R.id.feedback_info);
        InputFilter[] filters = new InputFilter[2];
        // The first filter is a CharacterFilter built with a newline string; the second rejects
        // input beyond maxLength.
        filters[0] = new CharacterFilter(this, "\n");
        filters[1] = new InputFilter.LengthFilter(maxLength);
        feedbackInput.setFilters(filters);
        // The watcher refers to clearButton, which is assigned further down; this works because it
        // only fires on text changes after setup has finished.
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    final int len = s.length();
                    // Typing makes the clear button visible, but emptying the field does not hide
                    // it; only the button's own click does.
                    if (len > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    if (len <= maxLength) {
                        // The counter text is set through post, so it is applied on a later pass
                        // of the UI thread rather than inside the text-change callback.
                        clearButton.post(new Runnable() {
                            @Override
                            public void run() {
                                clearButton.setText("" + (maxLength - len));
                            }
                        });
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton = (Button) findViewById(R.id.clear);
        clearButton.setText("" + maxLength);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher first, which resets the counter to
                // maxLength, and the button is hidden afterwards.
                feedbackInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide_down exit animation replaces the default one.
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    //意见反馈
    private void submitFeedback() {
        String info = feedbackInput.getText().toString();
        // Empty input shows a toast and sends nothing; text made only of spaces is not empty here
        // and is sent.
        if (TextUtils.isEmpty(info)) {
            Toast.makeText(this, "请输入您的宝贵意见！", Toast.LENGTH_LONG).show();
            return;
        }

        MessageAddRequest commitSuggestTask = new MessageAddRequest(info);
        commitSuggestTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                handleSubmitResult((HttpState) o);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // On failure the server's error text is shown and the screen stays open, so the
                // user can retry.
                Toasts.showLong(FeedbackActivity.this, error);
            }

            public void handleSubmitResult(HttpState httpState){
                // Any successful reply counts as accepted; the HttpState contents are not checked
                // before the toast and finish.
                showToast("您的建议反馈提交成功！");
                finish();
            }
        });
        commitSuggestTask.post(this);
    }
}
