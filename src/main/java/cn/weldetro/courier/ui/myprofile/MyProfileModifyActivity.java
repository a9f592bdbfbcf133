/*
 * Form for an emergency contact's name and phone; the save button checks both fields and returns
 * them, and nothing is stored here. The action bar's back finishes without setting a result, so
 * the caller gets RESULT_CANCELED, the default for an activity.
 */
package cn.weldetro.courier.ui.myprofile;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * 紧急联系人: edits the emergency contact's name and phone and returns them to the caller as
 * extra_name and extra_phone with RESULT_OK. The caller saves them.
 */
public class MyProfileModifyActivity extends SimpleActivity {
    private EditText nameEdit;
    private EditText phoneEdit;

    @Override
    protected View createActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("紧急联系人", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionbarLayout;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_profile_modify);
        nameEdit = (EditText) findViewById(R.id.et_contact_name);
        phoneEdit = (EditText) findViewById(R.id.et_contact_phone);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_contact_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });
    }

    private void saveContact() {
        // Both fields are trimmed, so input of only spaces counts as empty, e.g. "  " becomes "".
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // Name is checked first, so with both empty only the name toast shows, and the screen
        // stays open.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入联系人姓名");
            return;
        }
        // The phone is only checked for being non-empty; its format is not checked.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入联系人电话");
            return;
        }
        Intent result = new Intent();
        result.putExtra("extra_name", name);
        result.putExtra("extra_phone", phone);
        // The result is set before finish so the caller receives these extras.
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
