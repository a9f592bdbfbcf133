/*
 * Shows a withdrawal form, checks the amount and the chosen bank card, asks for a password and
 * posts the withdrawal, then swaps to a success panel. Two requests, one for withdraw info and one
 * for saved bank cards, fill withdrawModel and bankList, and each reply calls refreshView to
 * redraw the form. The visibility of applyBankCardView acts as the mode switch shared by
 * validation, submission and the summary: GONE means a listed card (selectedBank) is used,
 * otherwise the card entered in that view is used. Every submit path runs validateWithdraw, then
 * the password dialog, then submitWithdraw, which validates once more before posting.
 */
package cn.weldetro.courier.ui.withdraw;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.request.AccountRequests;
import cn.weldetro.courier.model.Commonlybank;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.WithdrawModle;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.combinedview.bankview.ApplyBankCardView;
import cn.weldetro.courier.ui.combinedview.bankview.CheckedBankView;
import cn.weldetro.courier.ui.dialog.DeleteBankCardDialog;
import cn.weldetro.courier.ui.dialog.ForgetPasswordDialg;
import cn.weldetro.courier.ui.dialog.PasswordDialog;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.List;

/**
 * 提现申请
 */
public class WithdrawActivity extends SimpleActivity implements View.OnClickListener {
    private TextView allowWithdrawText;
    private EditText moneyInput;
    private LinearLayout bankContainer;
    private TextView allWithdrawButton;
    private TextView addBankButton;
    private TextView commitButton;
    private ApplyBankCardView applyBankCardView;

    /**
     * Null until loadWithdrawInfo succeeds; while null, validateWithdraw skips both amount limits
     * and the label shows a placeholder.
     */
    private WithdrawModle withdrawModel; // 提现信息
    /**
     * Card from the saved list used when applyBankCardView is GONE; set by fillBankContainer or a
     * tap, and cleared by the add-card toggle or a delete.
     */
    private Commonlybank selectedBank;
    /**
     * Saved cards from loadBankList; refreshView rebuilds the card rows from it and the delete
     * listener removes entries from it.
     */
    private List<Commonlybank> bankList;
    private View contentView;
    private View successView;
    private TextView successBankText;
    private TextView successMoneyText;
    private TextView successCommitButton;

    /**
     * Set only after a successful withdraw reply; refreshView then shows the success panel and
     * stops rebuilding the card list.
     */
    private boolean withdrawSuccess;
    private PasswordDialog passwordDialog;
    private ForgetPasswordDialg forgetPasswordDialog;
    private User user; // 用户信息

    @Override
    protected boolean shouldShowActionBar() {
        // Puts a custom bar with a back action into the inherited actionBar; returning true asks
        // the base class to show it.
        ActionBarLayout barLayout = new ActionBarLayout(this);
        barLayout.setTitleWithBack(R.string.withdraw, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(barLayout);
        return true;
    }

    @Override
    protected void initViews() {
        initPasswordDialog();
        initForgetPasswordDialog();
        // refreshView calls user.getName(), so user must be set before the first refresh runs.
        user = RrkdApplication.getInstance().getAccountManager().getUser();
    }

    private void initForgetPasswordDialog() {
        forgetPasswordDialog = new ForgetPasswordDialg(this);
        forgetPasswordDialog.setForgetPasswordListener(new ForgetPasswordDialg.ForgetPasswordListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onRetry() {
                // Retry goes through validation again, since the amount or card may have changed
                // while the dialog was open.
                if (validateWithdraw()) {
                    showPasswordDialog();
                }
            }

            @Override
            public void onResetPassword() {
                openAuthentication();
            }
        });
    }

    @Override
    protected void initData() {
        // Binds every view used later and ends with refreshView, so the form shows placeholders
        // before any reply arrives.
        setContentView(R.layout.activity_withdraw);

        successView = findViewById(R.id.view_withdraw_success);
        successBankText = (TextView) findViewById(R.id.tv_withdraw_success_bank);
        successMoneyText = (TextView) findViewById(R.id.tv_withdraw_success_money);
        successCommitButton = (TextView) findViewById(R.id.tv_withdraw_success_commit);
        successCommitButton.setOnClickListener(this);

        contentView = findViewById(R.id.view_withdraw_content);
        moneyInput = (EditText) findViewById(R.id.et_withdraw_money);
        bankContainer = (LinearLayout) findViewById(R.id.ll_bank_container);
        allWithdrawButton = (TextView) findViewById(R.id.tv_all_withdraw);
        addBankButton = (TextView) findViewById(R.id.tv_add_newbank);
        commitButton = (TextView) findViewById(R.id.tv_withdraw_commit);
        applyBankCardView = (ApplyBankCardView) findViewById(R.id.view_add_newbank);
        allowWithdrawText = (TextView) findViewById(R.id.tv_allow_withdraw_money);

        allWithdrawButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        SpannableString spannableString = new SpannableString("+ 新增银行卡");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        // Only the first character, the "+", is colored and resized; AbsoluteSizeSpan takes its
        // size in pixels.
        spannableString.setSpan(colorSpan, 0, 1, Spanned.SPAN_MARK_MARK);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(50);
        spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_MARK_MARK);
        addBankButton.setText(spannableString);
        addBankButton.setOnClickListener(this);

        moneyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 最多保留两位小数
                String moneyStr = moneyInput.getText().toString();
                // Cuts the text to two decimals: for "12.345" the dot is at 2, 6 - 2 = 4 > 3, so
                // it becomes "12.34"; that setText fires this watcher again, which then sees 5 - 2
                // = 3 and leaves it.
                String split = ".";
                if (moneyStr.contains(split)) {
                    int i = moneyStr.indexOf(split);
                    if (moneyStr.length() - i > 3) {
                        moneyInput.setText(moneyStr.substring(0, i + 3));
                    }
                }
            }
        });
        // 对键盘中的完成的监听
        moneyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // The keyboard Done key takes the same path as the submit button: validate,
                    // then ask for the password.
                    case EditorInfo.IME_ACTION_DONE: {
                        if (validateWithdraw()) {
                            showPasswordDialog();
                        }
                    }
                    break;
                }
                // Returning false leaves the keyboard's own Done handling in place after the
                // check.
                return false;
            }
        });
        refreshView();
    }

    /**
     * 填充银行卡容器
     */
    private void fillBankContainer(final LinearLayout mBankContainView, List<Commonlybank> banks) {
        // Clears old rows first because refreshView calls this on every refresh; without it the
        // cards would repeat.
        mBankContainView.removeAllViews();
        if (banks == null || banks.size() == 0) {
            mBankContainView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < banks.size(); i++) {
            final Commonlybank bank = banks.get(i);
            final CheckedBankView checkedBankView = new CheckedBankView(this);
            checkedBankView.setData(bank);
            // The first card is always selected and becomes selectedBank, so each rebuild resets
            // the choice to it and switches back to list mode.
            if (i == 0) { // 默认选中第一张银行卡
                checkedBankView.setTextViewSelected(true);
                selectedBank = checkedBankView.getData();
                applyBankCardView.setVisibility(View.GONE);
            } else {
                checkedBankView.setTextViewSelected(bank.isSelected());
            }
            checkedBankView.setOnLongPressListener(new CheckedBankView.LongPressListener() {

                @Override
                public void onLongPress() {
                    // The delete dialog is built on the first long press and reused afterwards.
                    if (deleteBankCardDialog == null) {
                        deleteBankCardDialog = new DeleteBankCardDialog(WithdrawActivity.this);
                        deleteBankCardDialog.setOnBankCardClickListener(deleteCardListener);
                    }
                    // Remembers which row to remove if the delete dialog later reports success.
                    pendingDeleteBankView = checkedBankView;
                    Commonlybank data = checkedBankView.getData();
                    deleteBankCardDialog.showForCard(data.getCardno());
                }
            });
            checkedBankView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    applyBankCardView.setVisibility(View.GONE);
                    // Tapping a row switches to list mode and marks only the tapped row; the cast
                    // needs the container to hold nothing but CheckedBankView children.
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) parent;
                        int childCount = group.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            CheckedBankView c = (CheckedBankView) group.getChildAt(i);
                            if (c == view) {
                                c.setTextViewSelected(true);
                                selectedBank = c.getData();
                            } else {
                                c.setTextViewSelected(false);
                            }
                        }
                    }

                }
            });
            mBankContainView.addView(checkedBankView);
        }

        mBankContainView.setVisibility(View.VISIBLE);
    }

    private void showPasswordDialog() {
        // initViews already builds the dialog, so this only guards against it being absent.
        if (passwordDialog == null)
            initPasswordDialog();
        passwordDialog.show();
    }

    private void initPasswordDialog() {
        passwordDialog = new PasswordDialog(this);
        passwordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {

            @Override
            public void onPasswordComplete(String result) {
                // The entered password goes to submitWithdraw, which posts it with the card and
                // amount.
                submitWithdraw(result);
            }

            @Override
            public void onForgetClick() {
                openAuthentication();
            }
        });
    }

    /**
     * 提交提现请求
     */
    private void submitWithdraw(String result) {
        // Checks again because the form may have changed after the password dialog opened.
        if (validateWithdraw()) {
            String bankcode, acctname, cardno, money;
            // The card fields come from the same source validateWithdraw just checked, chosen by
            // applyBankCardView's visibility.
            if (applyBankCardView.getVisibility() == View.GONE) { // 显示的是列表银行卡
                bankcode = selectedBank.getBankcode();
                acctname = selectedBank.getAcctname();
                cardno = selectedBank.getCardno();
                money = moneyInput.getText().toString().trim();
            } else { //显示的是申请银行卡
                Commonlybank c = applyBankCardView.getApplyResult();
                bankcode = c.getBankcode();
                acctname = c.getAcctname();
                cardno = c.getCardno();
                money = moneyInput.getText().toString().trim();
            }
            // The amount is sent as the trimmed input text, so it keeps at most two decimals from
            // the watcher.
            AccountRequests.WithdrawRequest task = new AccountRequests.WithdrawRequest(bankcode, acctname, cardno, money, result);
            task.setListener(new ResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissLoading();
                }

                @Override
                public void onSuccess(Object o) {
                    handleWithdrawResult((HttpState) o);
                }

                public void handleWithdrawResult(HttpState httpState) {
                    // When the state is not a success nothing changes here and the password dialog
                    // stays open.
                    if (httpState.isSuccess()) {
                        passwordDialog.clearPassword();
                        passwordDialog.dismiss();
                        // withdrawSuccess must be set before refreshView so that it swaps to the
                        // success panel.
                        withdrawSuccess = true;
                        refreshView();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    // The error text is shown, the password cleared and the dialog closed on any
                    // failure.
                    Toasts.showLong(WithdrawActivity.this, error);
                    passwordDialog.clearPassword();
                    passwordDialog.dismiss();
                    // An error containing "密码错误" (wrong password) also offers the forget-password
                    // dialog, shown only if not already on screen.
                    if (error.contains("密码错误")) {
                        if (!forgetPasswordDialog.isShowing()) {
                            forgetPasswordDialog.show();
                        }
                    }
                }
            });
            task.post(this);
        }
    }

    /**
     * 判断是否可以提交提现请求
     */
    private boolean validateWithdraw() {
        // Checks run in order and stop at the first failure, each with its own toast: empty text,
        // not a number, not above zero, over the max, over the remaining balance, then the card.
        String trim = moneyInput.getText().toString().trim();

        if (TextUtils.isEmpty(trim)) {
            Toasts.showLong(this, "请输入提取金额");
            return false;
        }

        Double money;
        try {
            money = Double.valueOf(trim);
        } catch (NumberFormatException e) {
            Toasts.showLong(this, "输入提取金额数据错误");
            return false;
        }
        // Zero and negative amounts fail here, after parsing succeeded.
        if (money <= 0) {
            Toasts.showLong(this, "输入提取金额数据错误");
            return false;
        }

        // Both limits are skipped while withdraw info has not loaded, and each one is skipped when
        // its string is empty.
        if (withdrawModel != null) {
            // 判断是否大于最大可提现金额
            String maxWithDraw = withdrawModel.getMaxWithDraw();
            if (!TextUtils.isEmpty(maxWithDraw)) {
                Double maxMoney = Double.valueOf(maxWithDraw);
                // For example with a max of "500", an input of "500.01" is refused and "500"
                // passes.
                if (money > maxMoney) {
                    Toasts.showLong(this, "不能大于最大提现金额");
                    return false;
                }
            }

            // 判断是否大于钱包剩余可提现金额
            String remain = withdrawModel.getWithdrawalamount();
            if (!TextUtils.isEmpty(remain) && money > Double.valueOf(remain)) {
                Toasts.showLong(this, "不能大于最大可提现金额");
                return false;
            }
        }

        // Card check follows the current mode: the listed selection, or the card typed into
        // applyBankCardView.
        if (this.applyBankCardView.getVisibility() == View.GONE) { // 显示的是列表银行卡
            if (isBankCardInvalid(selectedBank)) {
                return false;
            }
        } else { // 显示的是申请银行卡
            Commonlybank c = this.applyBankCardView.getApplyResult();
            if (isBankCardInvalid(c)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 银行卡未选中或信息缺失时返回 true
     */
    private boolean isBankCardInvalid(Commonlybank c) {
        // A null card means nothing is selected, such as after the add-card toggle cleared
        // selectedBank.
        if (c == null) {
            Toasts.showLong(WithdrawActivity.this, "未选中银行卡");
            return true;
        }

        String acctname = c.getAcctname();
        String bankcode = c.getBankcode();
        String cardno = c.getCardno();
        // A card is usable only when account name, bank code and card number are all non-empty.
        if (!TextUtils.isEmpty(acctname) && !TextUtils.isEmpty(bankcode) && !TextUtils.isEmpty(cardno)) {
            return false;
        } else {
            Toasts.showLong(WithdrawActivity.this, "银行卡信息缺失");
            return true;
        }
    }

    /**
     * 打开用户信息认证界面
     */
    private void openAuthentication() {
        // Used by both the password dialog's forget action and the forget dialog's reset action.
        Intent intent = new Intent(WithdrawActivity.this, AuthenticationActivity.class);
        startActivity(intent);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // Both submit and the keyboard Done key go through validateWithdraw before the password
        // dialog.
        switch (v.getId()) {
            case R.id.tv_all_withdraw: {
                if (withdrawModel != null) {
                    // Fills in the withdrawable amount. The amount still has to pass the limits in
                    // validateWithdraw before it is submitted.
                    String balance = withdrawModel.getWithdrawalamount();
                    if (!TextUtils.isEmpty(balance)) {
                        moneyInput.setText(balance);
                    }
                }
            }
            break;
            case R.id.tv_add_newbank: {
                // Toggles between modes; opening the apply view clears every row's mark and
                // selectedBank, so the entered card is what gets checked.
                if (applyBankCardView.getVisibility() == View.GONE) {
                    clearBankSelection(bankContainer);
                    selectedBank = null;// 需要清空上一次选择的银行卡
                    applyBankCardView.setVisibility(View.VISIBLE);
                } else {
                    applyBankCardView.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.tv_withdraw_commit: {
                if (validateWithdraw()) {
                    showPasswordDialog();
                }
            }
            break;
            case R.id.tv_withdraw_success_commit: {
                finish();
            }
            break;
        }
    }

    /**
     * 清空银行列表选中状态
     */
    private void clearBankSelection(LinearLayout mBankContainView) {
        // The cast needs the container to hold only CheckedBankView rows, as fillBankContainer
        // builds it.
        int childCount = mBankContainView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CheckedBankView c = (CheckedBankView) mBankContainView.getChildAt(i);
            c.setTextViewSelected(false);
        }
    }

    /**
     * Row chosen by the last long press; read only when the delete dialog reports back.
     */
    private CheckedBankView pendingDeleteBankView;

    private DeleteBankCardDialog deleteBankCardDialog;
    /**
     * On success the card leaves bankList and the container, so later refreshes don't bring the
     * row back.
     */
    private DeleteBankCardDialog.OnBankCardClickListener deleteCardListener = new DeleteBankCardDialog.OnBankCardClickListener() {
        @Override
        public void onBankCardDeleted(String cardno, boolean isSuccess) {
            if (isSuccess) {
                showToast("删除成功");
                // 从界面中移除
                if (pendingDeleteBankView != null) {
                    Commonlybank deleted = pendingDeleteBankView.getData();
                    if (bankList != null) {
                        bankList.remove(deleted);
                    }
                    // Compared by reference, since selectedBank holds the same object the row
                    // returns from getData.
                    if (selectedBank == deleted) {
                        selectedBank = null;
                    }
                    ((ViewGroup) pendingDeleteBankView.getParent()).removeView(pendingDeleteBankView);
                }
            } else {
                showToast("删除失败");
            }
        }
    };

    /**
     * 获取结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A card picked on SelectedBankActivity comes back as a serialized extra and fills the
        // apply view.
        if (resultCode == SelectedBankActivity.resultCode) {
            Commonlybank c = (Commonlybank) data.getSerializableExtra("key_result_selected_bank");
            applyBankCardView.setCheckBank(c);
        }
    }

    /**
     * 初始化数据监听器
     */
    @Override
    protected void initListeners() {
        // The two requests run on their own, and each reply calls refreshView, so the form may
        // redraw twice in either order.
        loadWithdrawInfo();
        loadBankList();
    }

    private void loadWithdrawInfo() {
        // 获取提现信息
        AccountRequests.WithdrawListRequest task = new AccountRequests.WithdrawListRequest();
        task.setListener(new ResponseHandler() {

            @Override
            public void onSuccess(Object o) {
                onWithdrawInfoLoaded((WithdrawModle) o);
            }

            public void onWithdrawInfoLoaded(WithdrawModle m) {
                // Storing the model before refreshing lets the label, hint and limits use the
                // loaded values.
                withdrawModel = m;
                refreshView();
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }
        });
        task.post(this);
    }

    /**
     * 加载提现银行卡列表
     */
    protected void loadBankList() {
        AccountRequests.CommonBankRequest task = new AccountRequests.CommonBankRequest();
        task.setListener(new ResponseHandler() {

            @Override
            public void onSuccess(Object o) {
                onBanksLoaded((List) o);
            }

            public void onBanksLoaded(List<Commonlybank> data) {
                bankList = data;
                applyBankCardView.setBanks(8193, bankList);
                // A null list skips the refresh, so the form keeps its current mode and rows.
                if (bankList != null)
                    refreshView();
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }
        });
        task.post(this);
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // Chooses between the form and the success panel; every call sets both views.
        if (withdrawSuccess) {
            contentView.setVisibility(View.GONE);
            successView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            successView.setVisibility(View.GONE);
        }
        if (withdrawModel != null) {
            String withDraw = withdrawModel.getWithdrawalamount();
            if (!TextUtils.isEmpty(withDraw)) {
                allowWithdrawText.setText("可提现￥" + withDraw);
            } else {
                allowWithdrawText.setText("可提现￥--.--");
            }
            String maxWithDraw = withdrawModel.getMaxWithDraw();
            if (!TextUtils.isEmpty(maxWithDraw)) {
                String text = "最大提现金额为" + maxWithDraw + "元";
                SpannableString spannableString = new SpannableString(text);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                // The hint is drawn at 0.8 of the input's text size, over the whole string.
                spannableString.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                moneyInput.setHint(spannableString);
            }
        } else {
            allowWithdrawText.setText("可提现￥--.--");
        }
        // After success the card rows and mode are left as they were, so the summary below still
        // reads the card that was used.
        if (!withdrawSuccess) {
            boolean hasBankList = bankList != null && bankList.size() > 0;
            if (hasBankList) {
                fillBankContainer(bankContainer, bankList);
                applyBankCardView.setVisibility(View.GONE);
            } else {
                applyBankCardView.setVisibility(View.VISIBLE);
            }
        }
        applyBankCardView.setPersonName(user.getName());

        Commonlybank c;
        // The summary card comes from the same mode switch used when submitting.
        if (applyBankCardView.getVisibility() == View.GONE) { // 显示列表里银行卡
            c = selectedBank;
        } else { //显示申请的银行卡
            c = applyBankCardView.getApplyResult();
        }
        if (c != null) {
            String cardNum = null;
            String cardno = c.getCardno();
            // Shows the bank name with the last four digits: "12345678" gives "(5678)"; shorter
            // numbers leave cardNum null.
            int length = cardno.length();
            if (length >= 4) {
                cardNum = cardno.substring(length - 4, length);
            }
            successBankText.setText(c.getBankname() + "(" + cardNum + ")");
        } else {
            successBankText.setText("");
        }
        // The amount is read from the input, which still holds the submitted value when the
        // success panel shows.
        String money = moneyInput.getText().toString().trim();
        if (!TextUtils.isEmpty(money)) {
            successMoneyText.setText(money + "元");
        } else {
            successMoneyText.setText("--.--元");
        }
    }

}
