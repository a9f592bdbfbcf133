/*
 * Form view for entering a bank card: it inflates a layout with an account-holder name, a
 * card-number field and a bank chooser, and gathers them into one Commonlybank. Typing a card
 * number can fill in the bank automatically through BankUtils.getBankByCode, but only while no
 * bank is shown yet. Tapping the chooser starts SelectedBankActivity for a result instead. The
 * host must call setBanks before a tap does anything, pass the chosen bank back through
 * setCheckBank, and read the result with getApplyResult, which writes into the bankInfo object
 * this view already holds.
 */
package cn.weldetro.courier.ui.combinedview.bankview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Commonlybank;
import cn.weldetro.courier.ui.withdraw.SelectedBankActivity;
import cn.weldetro.courier.util.BankUtils;

import java.util.List;

/**
 * 申请银行卡
 */
public class ApplyBankCardView extends RelativeLayout implements View.OnClickListener {
    private final Context context;

    private EditText bankNumView;
    private TextView personNameView;
    private TextView selectedBankView;

    private int requestCode;
    private List<Commonlybank> banks;
    /**
     * Holds the chosen bank's code and name and, on getApplyResult, the card number and holder
     * name; it is created eagerly so setCheckBank and getApplyResult never see null.
     */
    private Commonlybank bankInfo = new Commonlybank();

    public ApplyBankCardView(Context context) {
        this(context, null);
    }

    public ApplyBankCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyBankCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        initViews();
    }

    private void init() {

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_apply_bankcard, this);

        personNameView = (TextView) findViewById(R.id.et_applybankcard_person_name);

        bankNumView = (EditText) findViewById(R.id.et_applybankcard_bank_num);

        selectedBankView = (TextView) findViewById(R.id.tv_applybankcard_selected_bank);
        // Taps on the bank label are routed to onClick below.
        selectedBankView.setOnClickListener(this);

        bankNumView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed text is looked up on every change, but once a bank name is showing the
                // check fails, so later typing never replaces a bank already set.
                if (shouldQueryBank(s)) {
                    Commonlybank commonlyBank = BankUtils.getBankByCode(s.toString());
                    if (commonlyBank!= null){
                        setCheckBank(commonlyBank);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * True only when no bank name is showing and the typed length lies within the inclusive range
     * given by the two BankUtils constants.
     */
    private boolean shouldQueryBank(CharSequence s) {
        return TextUtils.isEmpty(selectedBankView.getText().toString())
                && s.length() >= BankUtils.RETRY_DELAY && s.length() <= BankUtils.MAX_RETRY_COUNT;
    }

    /**
     * Both values must be set before the chooser works, because onClick ignores taps while banks
     * is null; the list is only checked for null and is not handed to the activity.
     */
    public void setBanks(int requestCode, List<Commonlybank> banks) {
        this.banks = banks;
        this.requestCode = requestCode;
    }

    /**
     * Updates only the request code, so a tap still does nothing unless an earlier setBanks
     * supplied a non-null list.
     */
    public void setBanksData(int requestCode){
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_applybankcard_selected_bank:
                if (banks != null) {
                    // The result returns to the host Activity's onActivityResult under
                    // requestCode, and context has to be an Activity for this cast.
                    Intent intent = new Intent(context, SelectedBankActivity.class);
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
                break;
        }
    }

    public void setCheckBank(Commonlybank data) {
        if (data != null) {

            // Empty fields are skipped, so a bank that carries only a code keeps the name stored
            // earlier; the label and icon below come from the merged bankInfo, not from data.
            if (!TextUtils.isEmpty(data.getBankcode())) {
                bankInfo.setBankcode(data.getBankcode());
            }

            if (!TextUtils.isEmpty(data.getBankname())) {
                bankInfo.setBankname(data.getBankname());
            }

            selectedBankView.setText(bankInfo.getBankname());

            int res = BankUtils.getBankIconRes(bankInfo.getBankcode());
            Drawable leftIcon = getResources().getDrawable(res);
            Drawable rightIcon = getResources().getDrawable(R.drawable.arrow_right_normal);

            // 10 dp converted to pixels for the screen density separates the text from both icons.
            selectedBankView.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 10.0F));
            selectedBankView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, rightIcon, null);
        }
    }

    public void setPersonName(String name) {
        personNameView.setText(name);
    }


    /**
     * Reads both text fields at call time and stores them on the shared bankInfo, so repeated
     * calls return the same object with its latest values.
     */
    public Commonlybank getApplyResult() {
        bankInfo.setCardno(bankNumView.getText().toString());
        bankInfo.setAcctname(personNameView.getText().toString());
        return bankInfo;
    }
}
