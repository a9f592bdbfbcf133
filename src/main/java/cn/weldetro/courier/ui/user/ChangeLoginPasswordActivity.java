/*
 * Lets a signed-in user change the login password by typing the old and new values, blocking CJK
 * characters and CJK or full-width punctuation as they are typed. Each password field has a
 * TextWatcher that saves the text before each change and puts it back if the change brings in such
 * a character. One eye icon switches both fields between masked and plain text. On submit, both
 * values are trimmed, length-checked, encoded with PasswordEncoder and posted as a
 * ChangePasswordRequest. On success, the token from the response replaces the stored user's token
 * before the screen closes.
 */
package cn.weldetro.courier.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.Character.UnicodeBlock;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.PasswordEncoder;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.ChangeLoginPasswordResponseBean;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.request.ChangePasswordRequest;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

public class ChangeLoginPasswordActivity extends SimpleActivity {
    ImageView clearOldPasswordIcon;
    Button confirmButton;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    ImageView seePasswordIcon;
    /**
     * True while both fields show plain text; the eye icon flips it, and it starts false.
     */
    boolean passwordVisible;
    ActionBarLayout actionBarLayout;
    /**
     * Snapshot of the old-password text taken in beforeTextChanged, put back when an edit adds a
     * blocked character.
     */
    public String previousOldPassword;
    /**
     * Same snapshot role as previousOldPassword, for the new-password field.
     */
    public String previousNewPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData looks up views with findViewById, so the layout must already be set when that
        // runs.
        setContentView(R.layout.activity_changeloginpassword);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        confirmButton = (Button) findViewById(R.id.bt_confirmChange);
        oldPasswordInput = (EditText) findViewById(R.id.et_oldPassword);
        newPasswordInput = (EditText) findViewById(R.id.et_newPassword);
        clearOldPasswordIcon = (ImageView) findViewById(R.id.iv_delete);
        seePasswordIcon = (ImageView) findViewById(R.id.iv_seePassword);
    }

    @Override
    protected boolean shouldShowActionBar() {
        // Builds a custom action bar whose title tap closes the screen; returning true keeps the
        // action bar shown.
        actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitle("修改密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionBarLayout);
        return true;
    }

    @Override
    protected void initListeners() {
        bindOldPasswordListeners();
        bindPasswordToggleAndNewPasswordListeners();
        bindSubmitListener();
    }

    /**
     * The eye icon changes both fields together, so they are always both masked or both plain.
     */
    private void bindPasswordToggleAndNewPasswordListeners() {
        seePasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordVisible = false;
                    // Changing the input type can move the cursor, so moveCursorsToEnd runs after
                    // either branch.
                    oldPasswordInput.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                    newPasswordInput.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                    seePasswordIcon.setImageResource(R.drawable.icon_close_eye);
                } else {
                    passwordVisible = true;
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    seePasswordIcon.setImageResource(R.drawable.icon_eye);
                }
                moveCursorsToEnd();
            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the edit adds any blocked character, the whole field goes back to its text
                // from before the edit; for example, typing a CJK ideograph after "abc" restores
                // "abc".
                if(s!=null&&s.length()>0) {
                    if(lastChineseCharIndex(s)!=-1) {
                        // setText fires this watcher again; the restored text then passes the
                        // check, so the nested call makes no further change.
                        newPasswordInput.setText(previousNewPassword);
                        moveCursorsToEnd();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousNewPassword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Places the cursor after the last character of each non-empty field, so typing continues at
     * the end after a restore or a mask switch.
     */
    private void moveCursorsToEnd() {
        String oldPassword = oldPasswordInput.getText().toString();
        if (oldPassword != null && !oldPassword.isEmpty()) {
            oldPasswordInput.setSelection(oldPassword.length());
        }
        String newPassword = newPasswordInput.getText().toString();
        if (newPassword != null && !newPassword.isEmpty()) {
            newPasswordInput.setSelection(newPassword.length());
        }

    }

    private void bindOldPasswordListeners() {
        // The clear icon starts hidden and is shown only while the old-password field has text.
        clearOldPasswordIcon.setVisibility(View.GONE);
        clearOldPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPasswordInput.setText("");
            }
        });

        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousOldPassword = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    if(lastChineseCharIndex(s)!=-1) {
                        oldPasswordInput.setText(previousOldPassword);
                        moveCursorsToEnd();
                        // The return skips the icon update here; the nested onTextChanged fired by
                        // setText has already set the icon for the restored text.
                        return;
                    }

                    clearOldPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearOldPasswordIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindSubmitListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are trimmed before the length check, so the trimmed value is what
                // gets encoded and sent; "  abc12 " becomes "abc12", which at 5 characters is
                // rejected.
                String oldPassowrd = oldPasswordInput.getText().toString().trim();
                if (oldPassowrd != null && !oldPassowrd.isEmpty()) {
                    // The checks run in order (old present, old 6–15, new present, new 6–15), and
                    // only the first failure shows a toast.
                    if (oldPassowrd.length() >= 6 && oldPassowrd.length() <= 15) {
                        String newPassword = newPasswordInput.getText().toString().trim();
                        if (newPassword != null && !newPassword.isEmpty()) {
                            if (newPassword.length() >= 6 && newPassword.length() <= 15) {
                                // Both passwords are encoded before they are put into the request.
                                oldPassowrd = PasswordEncoder.encode(oldPassowrd);
                                newPassword = PasswordEncoder.encode(newPassword);
                                ChangePasswordRequest changeLoginPasswordTask = new ChangePasswordRequest(oldPassowrd, newPassword);
                                changeLoginPasswordTask.setListener(new ResponseHandler() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        // Only onSuccess hands the response to handleResponse;
                                        // onStart and onFinish show and hide the loading dialog
                                        // around the request.
                                        handleResponse((ChangeLoginPasswordResponseBean) o);
                                    }
                                    @Override
                                    public void onStart() {
                                        showLoadingWithMessage(getString(R.string.loading));
                                    }

                                    @Override
                                    public void onFinish() {
                                        dismissLoading();
                                    }

                                    public void handleResponse(ChangeLoginPasswordResponseBean changeLoginPasswordResponseBean) {
                                        if (changeLoginPasswordResponseBean.isSuccess()) {
                                            showToast("修改密码成功!");
                                            // set new token
                                            User user  = RrkdApplication.getInstance().getAccountManager().getUser();
                                            // The token returned with the change is stored on the
                                            // cached user and saved, so later requests use it.
                                            user.setToken(changeLoginPasswordResponseBean.token);
                                            RrkdApplication.getInstance().getAccountManager().saveUser(user);
                                        } else {
                                            showToast(changeLoginPasswordResponseBean.getMsg());
                                        }
                                        // The screen closes whether the server accepted or
                                        // rejected the change; only onFailure keeps it open.
                                        finish();
                                    }
                                    @Override
                                    public void onFailure(int statusCode, String error) {
                                        Toast.makeText(ChangeLoginPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                changeLoginPasswordTask.post(ChangeLoginPasswordActivity.this);
                            } else {
                                showToast("\"请输入6-15位新密码\"");
                            }
                        } else {
                            showToast("请输入新密码");
                        }
                    } else {
                        showToast("\"请输入6-15位密码\"");
                    }
                } else {
                    showToast("请输入旧密码");
                }
            }
        });
    }

    /**
     * Scans the whole string and returns the index of the last blocked character, or -1 if there
     * is none; for "ab中c" it returns 2.
     */
    public int lastChineseCharIndex(CharSequence s){
        String str  = s.toString();
        int position = -1;
        char cTemp[] = str.toCharArray();
        for(int i=0; i < str.length(); i++){
            if(isChineseChar(cTemp[i])){
               position = i;
            }

        }
        return position;
    }

    public  boolean isChineseChar(char c) {
        UnicodeBlock ub = UnicodeBlock.of(c);
        // The accepted blocks include general punctuation and half-width/full-width forms, so
        // characters such as full-width letters and curly quotes are rejected as well as
        // ideographs.
        return (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
    }

}
