/*
 * Lets the user report an order exception by picking one option button and, for some options, a
 * reason radio button, then posts the report. The intent extras extra_state (state2) and
 * extra_excep (exceptionType), each 1 or 2, choose which of four button groups is made visible and
 * wired; other values make no group visible and attach no listeners. Option clicks go through
 * onClick to selectExceptionType, which keeps one highlighted button in selectedButton. The submit
 * button runs checkInput and then submitReport, which turns the selected button's tag, or the
 * checked radio button's tag, into an integer type code. The isSignOrder flag is set while that
 * code is computed and later decides the success message and whether the signing screen opens.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.request.AbnormalAddRequest;
import cn.weldetro.courier.request.OrderRequests;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.confirm.SignOrderActivity;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;

public class ExceptionRreportActivity extends SimpleActivity implements View.OnClickListener {

    Button submitButton;
    EditText contentEditText;
    /**
     * Order id from "extra_good_id". It is sent with the report request and handed on to the
     * signing screen.
     */
    String goodId;
    private boolean isLocationException;
    /**
     * Copied from extra_state, defaulting to 1. Values 1 and 2 pick the validation path in
     * checkInput, the code lookup in getAbTypeValue and the request type in submitReport.
     */
    int state2 = 1;
    /**
     * Copied from extra_excep, defaulting to 1. Together with state2 it decides which button group
     * showExceptionViews reveals.
     */
    int exceptionType = 1;

    /**
     * The highlighted option button, or null until the first pick. checkInput and getAbTypeValue
     * read the report type from it.
     */
    Button selectedButton = null;
    /**
     * Pairs an option button with its optional expandable reason panel and radio group. layout and
     * radioGroup stay null for options without sub-reasons, and shown records whether the panel is
     * currently expanded.
     */
    class ExceptionOption {

        public Button button = null;
        public LinearLayout layout = null;
        public boolean shown = false;
        public RadioGroup radioGroup = null;

        public ExceptionOption(Button button, LinearLayout layout, RadioGroup radioGroup) {
            this.button = button;
            this.layout = layout;
            this.radioGroup = radioGroup;
        }
    }

    /**
     * Filled only when state2 is 1. findItemByView searches it by button identity, so the state2
     * == 2 buttons never match and never open a reason panel.
     */
    ArrayList<ExceptionOption> optionItems = new ArrayList<ExceptionOption>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

        // Only loads the slide animations. Views are looked up in initData after the content view
        // is set.
        loadAnimations();

    }


    @Override
    protected void initData() {
        // The content view must be set before any findViewById call below, including those made
        // inside showExceptionViews.
        setContentView(R.layout.activity_exception_report_new);
        goodId = getIntent().getStringExtra("extra_good_id");
        // Defaults to true, so the location-exception reason stays visible when the extra is
        // absent.
        isLocationException = getIntent().getBooleanExtra("extra_is_location_exception",true);
        state2 = getIntent().getIntExtra("extra_state", 1);
        exceptionType = getIntent().getIntExtra("extra_excep", 1);
        if (TextUtils.isEmpty(goodId)) {
            this.showToast("订单号为空");
            // finish() does not end this method, so the views below are still set up for the
            // closing screen.
            finish();
        }

        // Registers this activity as click listener on the chosen group's option buttons and fills
        // optionItems for state2 == 1.
        showExceptionViews();
        contentEditText = (EditText) findViewById(R.id.report_conent);
        submitButton = (Button) findViewById(R.id.report_submit);
        submitButton.setOnClickListener(this);

    }

    private Animation slideUpAnim = null;
    private Animation slideDownAnim = null;

    private void loadAnimations() {
        this.slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.dlg_top_up);
        this.slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.dlg_top_down);
    }

    @Override
    protected void initListeners() {

    }

    protected void showExceptionViews() {

        if (state2 == 1) {
            if (exceptionType == 1) {
                findViewById(R.id.exc_report_ds_waiting_group_layout).setVisibility(View.VISIBLE);
                Button firstItem = (Button) findViewById(R.id.exc_report_waiting_group_time_change);
                firstItem.setOnClickListener(this);
                Button secondItem = (Button) findViewById(R.id.exc_report_waiting_group_photo_submit_error);
                secondItem.setOnClickListener(this);
                Button thirdItem = (Button) findViewById(R.id.exc_report_waiting_not_go_group);
                thirdItem.setOnClickListener(this);

                // These two options get no panel or radio group, so their type code is taken from
                // the button tag.
                optionItems.add(new ExceptionOption(firstItem, null, null));
                optionItems.add(new ExceptionOption(secondItem, null, null));

                optionItems.add(new ExceptionOption(thirdItem,
                        (LinearLayout) findViewById(R.id.exc_report_waiting_not_go_group_layout),
                        (RadioGroup) findViewById(R.id.rg_reason)));
            } else if (exceptionType == 2) {
                findViewById(R.id.exc_report_ds_going_group_layout).setVisibility(View.VISIBLE);
                Button firstItem = (Button) findViewById(R.id.exc_report_going_no_get_group);
                firstItem.setOnClickListener(this);
                Button secondItem = (Button) findViewById(R.id.exc_report_going_return_group);
                secondItem.setOnClickListener(this);
                Button thirdItem = (Button) findViewById(R.id.exc_report_going_cancel_group);
                thirdItem.setOnClickListener(this);
                Button fourItem = (Button) findViewById(R.id.exc_report_going_break_group);
                fourItem.setOnClickListener(this);
                //根据是否位置异常决定是否显示该选项，默认显示
                RadioButton location_exceptionView = (RadioButton) findViewById(R.id.rg_reason_no_get)
                        .findViewById(R.id.rb_reason_no_get_location_exception);
                if(isLocationException){
                    location_exceptionView.setVisibility(View.VISIBLE);
                }else{
                    location_exceptionView.setVisibility(View.GONE);
                }

                // Each going option owns its own reason panel and radio group. Switching options
                // clears the previous group and collapses its panel in selectExceptionType.
                optionItems.add(new ExceptionOption(firstItem,
                        (LinearLayout) findViewById(R.id.exc_report_going_no_get_group_layout),
                        (RadioGroup) findViewById(R.id.rg_reason_no_get)));
                optionItems.add(new ExceptionOption(secondItem,
                        (LinearLayout) findViewById(R.id.exc_report_going_return_group_layout),
                        (RadioGroup) findViewById(R.id.rg_reason_return)));
                optionItems.add(new ExceptionOption(thirdItem,
                        (LinearLayout) findViewById(R.id.exc_report_going_cancel_group_layout),
                        (RadioGroup) findViewById(R.id.rg_reason_cancel)));
                optionItems.add(new ExceptionOption(fourItem,
                        (LinearLayout) findViewById(R.id.exc_report_going_break_group_layout),
                        (RadioGroup) findViewById(R.id.rg_reason_break)));
            } else if (exceptionType == 3) {

            } else if (exceptionType == 4) {

            }
        } else if (state2 == 2) {
            // The state2 == 2 buttons are not added to optionItems. Their type code comes only
            // from the button tag, and no reason panel opens for them.
            if (exceptionType == 1) {
                findViewById(R.id.exc_report_dg_waiting_group_layout).setVisibility(View.VISIBLE);

                Button b1 = (Button) findViewById(R.id.exc_report_dg_waiting_group_type1);
                b1.setOnClickListener(this);
                Button b2 = (Button) findViewById(R.id.exc_report_dg_waiting_group_type2);
                b2.setOnClickListener(this);
                Button b3 = (Button) findViewById(R.id.exc_report_dg_waiting_group_type3);
                b3.setOnClickListener(this);
                Button b4 = (Button) findViewById(R.id.exc_report_dg_waiting_group_type4);
                b4.setOnClickListener(this);

            } else if (exceptionType == 2) {
                findViewById(R.id.exc_report_dg_going_group_layout).setVisibility(View.VISIBLE);
                Button b1 = (Button) findViewById(R.id.exc_report_dg_going_group_type1);
                b1.setOnClickListener(this);
                Button b2 = (Button) findViewById(R.id.exc_report_dg_going_group_type2);
                b2.setOnClickListener(this);
                Button b3 = (Button) findViewById(R.id.exc_report_dg_going_group_type3);
                b3.setOnClickListener(this);
                Button b4 = (Button) findViewById(R.id.exc_report_dg_going_group_type4);
                b4.setOnClickListener(this);
                Button b5 = (Button) findViewById(R.id.exc_report_dg_going_group_type5);
                b5.setOnClickListener(this);

            }
        }

    }

    @Override
    protected boolean shouldShowActionBar() {

        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle(R.string.exception_report_title,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // actionBar is the inherited action bar. Returning true keeps it shown with this custom
        // title, whose back action finishes the screen.
        actionBar.setCustomView(actionbarLayout);

        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button and the option buttons register this listener, so any id other
        // than report_submit is handled as an option pick.
        int resId = v.getId();
        switch (resId) {
            case R.id.report_submit:
                if(checkInput()){
                    submitReport();
                }
                break;
            default:
                selectExceptionType(v);
                break;
        }
    }

    /**
     * Linear search by reference equality. It returns null when the view is not in optionItems,
     * for example any state2 == 2 button.
     */
    private ExceptionOption findItemByView(View v) {

        ExceptionOption temp = null;

        for (int i = 0; i < optionItems.size(); ++i) {
            if (v == optionItems.get(i).button) {
                temp = optionItems.get(i);
                break;
            }
        }

        return temp;
    }

    private void selectExceptionType(final View v) {
        // Clicking the button that is already selected does nothing, so a selection cannot be
        // toggled off.
        if (selectedButton == null || selectedButton != v) {
            // The remark box and the submit button are revealed on the first pick.
            findViewById(R.id.report_conent).setVisibility(View.VISIBLE);
            findViewById(R.id.report_submit).setVisibility(View.VISIBLE);
            // processing previous selected button
            if (selectedButton != null) {
                selectedButton
                        .setBackgroundResource(R.drawable.but_excepton_type_default);
                selectedButton.setTextColor(getResources().getColor(
                        R.color.blue_dark));

                // Resets the previous option. Clearing its checked reason stops an old radio
                // choice from being read under the new option, and its panel is collapsed.
                ExceptionOption temp = findItemByView(selectedButton);

                if (temp != null && temp.radioGroup != null) {
                    if (temp.radioGroup.getCheckedRadioButtonId() != -1) {
                        temp.radioGroup.clearCheck();
                    }
                }

                if (temp != null && temp.layout != null && temp.shown) {
                    temp.layout.setVisibility(View.GONE);
                    temp.shown = false;
                }

            }

            // processing currently selected button
            selectedButton = (Button) v;
            selectedButton
                    .setBackgroundResource(R.drawable.but_excepton_type_press);
            selectedButton.setTextColor(getResources().getColor(R.color.white));

            ExceptionOption temp = findItemByView(v);

            // A panel opens only for an untagged button, because a tagged button already carries
            // its type code.
            if (temp != null && selectedButton.getTag() == null
                    && temp.layout != null) {
                temp.layout.setVisibility(View.VISIBLE);
                temp.shown = true;
            }
        }
    }

    /**
     * Returns true only when a type code source is present. For state2 == 1, the button must have
     * a tag or its radio group must have a checked item. For state2 == 2, a remark is required
     * only for the two type4 buttons: picking exc_report_dg_going_group_type4 with an empty remark
     * shows a toast and returns false. Any other state2 value passes.
     */
    protected boolean checkInput() {
        boolean check = false;
        if (selectedButton == null ) {
            showToast("请选择异常类型！");
        }else{
            if (state2 == 1) {
                ExceptionOption temp = findItemByView(selectedButton);
                if (selectedButton.getTag() != null || temp.radioGroup.getCheckedRadioButtonId() != -1) {
                    check = true;
                }else{
                    showToast("请选择异常类型！");
                }
            } else if (state2 == 2) {
                // A tag equal to the empty string leaves check false, and no toast is shown.
                if (selectedButton.getTag().equals("")) {
                }else{
                    if (selectedButton.getId() == R.id.exc_report_dg_waiting_group_type4 || selectedButton.getId() == R.id.exc_report_dg_going_group_type4) {
                        if (TextUtils.isEmpty(contentEditText.getText().toString())) {
                            showToast("异常内容不能为空！");
                        }else{
                            check = true;
                        }
                    }else{
                        check = true;
                    }

                }
            } else {
                check = true;
            }
        }
        return check;
    }

    /**
     * Returns the type code string and, as a side effect, sets isSignOrder. The selected button's
     * tag wins; otherwise the tag of the checked radio button in its group is used. isSignOrder
     * becomes true only when the code equals the string resource
     * exc_report_going_no_get_child_item5_id, and state2 == 2 clears it. The method returns null
     * when no code is found.
     */
    protected String getAbTypeValue() {
        String result = null;
        if (state2 == 1) {
            ExceptionOption temp = findItemByView(selectedButton);
            if(selectedButton != null && selectedButton.getTag() != null){
                result = selectedButton.getTag().toString();
                if(getResources().getString(R.string.exc_report_going_no_get_child_item5_id).equals(selectedButton.getTag().toString())){
                    isSignOrder = true;
                }else{
                    isSignOrder = false;
                }
            }else{
                if (temp.radioGroup.getCheckedRadioButtonId() != -1) {
                    // Each radio button carries its type code in its tag, looked up through the
                    // checked id within the group.
                    result = temp.radioGroup.findViewById(temp.radioGroup.getCheckedRadioButtonId()).getTag().toString();
                    if(getResources().getString(R.string.exc_report_going_no_get_child_item5_id).equals(result)){
                        isSignOrder = true;
                    }else{
                        isSignOrder = false;
                    }
                }
            }
        } else if (state2 == 2) {
            isSignOrder = false;
            if(selectedButton != null && selectedButton.getTag() != null){
                result = selectedButton.getTag().toString();
            }
        }
        return result;
    }

    /**
     * Written by getAbTypeValue during submitReport and read when the success dialog is confirmed.
     */
    private boolean isSignOrder = false;
    /**
     * Shared by both request types. A response whose isSuccess() is false shows neither a dialog
     * nor a toast, while a transport failure shows the error as a long toast.
     */
    ResponseHandler submitCallback = new ResponseHandler() {

        @Override
        public void onSuccess(Object data) {
            showResultDialog((HttpState) data);
        }

        public void showResultDialog(final HttpState respEntity){
            if (respEntity.isSuccess()) {
                String msg = "异常申报成功！";
                // The message depends on state2 and on the isSignOrder value set during this
                // submit; otherwise the generic success text stays.
                if(state2 == 1 && isSignOrder){
                    msg = "您可以通过短信验证码签收订单了！";
                }else if(state2 == 2 && isSignOrder){
                    msg = "请收货人在客户端确认收货！";
                }
                DialogUtils.createOkDialogWithTitle(ExceptionRreportActivity.this, R.string.ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After a sign-order report, the signing screen opens with the order id
                        // under "extra_order_id" before this screen closes.
                        if(isSignOrder){
                            Intent intent = new Intent(ExceptionRreportActivity.this, SignOrderActivity.class);
                            intent.putExtra("extra_order_id",goodId);
                            startActivity(intent);
                        }
                        finish();
                    }
                }, msg, R.string.rrkd_tip).show();
            }
        }

        @Override
        public void onFailure(int statusCode, String error) {
            Toasts.showLong(ExceptionRreportActivity.this,error);
        }
    };

    protected void submitReport() {
        String abTypeValue = getAbTypeValue();
        // Type codes must be decimal integer strings, because Integer.valueOf parses them and
        // throws NumberFormatException otherwise.
        Integer abtype = Integer.valueOf(abTypeValue);

        // The remark is read for both states but is sent only with the state2 == 2 request.
        String remark = contentEditText.getText().toString();

        if (state2 == 1) {
            AbnormalAddRequest declareExceptionTask = new AbnormalAddRequest(goodId, abtype, null);
            declareExceptionTask.setListener(submitCallback);
            declareExceptionTask.post(this);
        } else if (state2 == 2) {
            OrderRequests.AddAbnormalRequest exceptionReportTask = new OrderRequests.AddAbnormalRequest(goodId, abtype, remark, null);
            exceptionReportTask.setListener(submitCallback);
            exceptionReportTask.post(this);
        }

    }

}
