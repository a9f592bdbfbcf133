/*
 * Shows a two-question rating form for one order, or the evaluation already given for it, and
 * submits a new one. The intent supplies the order id and a data type: type 1 loads an order entry
 * and asks about the sender, and type 2 loads a buy entry whose recommended-product flag picks the
 * merchant-stock or buy-help question set. Every load callback passes through applyEntryState,
 * which reveals the layout and either fetches and shows the stored evaluation or shows the
 * questions and wires the radio groups. Each answer recomputes the star score from both answers.
 * Submitting is allowed only after the entry loaded; it sends the score and both answer codes,
 * then returns RESULT_OK and closes.
 */
package cn.weldetro.courier.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.network.request.SubmitEvaluateRequest;
import cn.weldetro.courier.request.EvaluateRequests;
import cn.weldetro.courier.request.OrderRequests;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.GetEvaluateBean;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.base.BaseBean;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.view.CustomRattingBar;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * 帮发件对象评价
 */
public class HelpSendEvaluateActivity extends SimpleActivity {

    /**
     * 当前订单id
     */
    public String goodsId;

    /**
     * 评价对象  1：帮发件 2：帮买
     */
    public int dataType;

    /**
     * 当前页面
     */
    public int stage;

    /**
     * Holds the star score: onOptionChecked writes it from the answers, showEvaluated writes the
     * stored score, and submitEvaluation reads it back as the submitted score.
     */
    CustomRattingBar ratingBar;

    /**
     * 评价总得分
     */
    int score;

    RadioGroup question1Group;
    /**
     * 问题一答案 1：是 2：否
     */
    int question1Answer;
    /**
     * 问题一得分
     */
    public int question1Score;
    TextView question1Text;
    RadioButton question1Option1;
    RadioButton question1Option2;

    RadioGroup question2Group;
    /**
     * 问题二答案 1：很亲切 2：正常 3：有点粗鲁
     */
    int question2Answer;
    /**
     * 问题二得分
     */
    public int question2Score;
    TextView question2Text;
    RadioButton question2Option1;
    RadioButton question2Option2;
    RadioButton question2Option3;

    /**
     * 默认选项
     */
    int defaultChoice = -1;
    /**
     * 是否成功加载评价状态
     */
    public boolean dataLoaded = false;

    TextView submitButton;
    LinearLayout rootLayout;

    @Override
    protected boolean initActionBar() {
        ActionBarLayout layout = new ActionBarLayout(this);
        layout.setTitleWithBack("评价", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBar.setCustomView(layout);
        return true;
    }

    @Override
    protected void initContent() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("extra_goodsId");
        // A missing extra gives -1, which matches neither branch in initData, so nothing loads,
        // the layout stays hidden and submit clicks are ignored.
        dataType = intent.getIntExtra("extra_dataType", -1);
        setContentView(R.layout.activity_helpsendevaluate);
    }

    @Override
    protected void initViews() {
        question1Text = (TextView) findViewById(R.id.tv_question1);
        question1Option1 = (RadioButton) findViewById(R.id.rb_question1_1);
        question1Option2 = (RadioButton) findViewById(R.id.rb_question1_2);
        question2Text = (TextView) findViewById(R.id.tv_question2);
        question2Option1 = (RadioButton) findViewById(R.id.rb_question2_1);
        question2Option2 = (RadioButton) findViewById(R.id.rb_question2_2);
        question2Option3 = (RadioButton) findViewById(R.id.rb_question2_3);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        ratingBar = (CustomRattingBar) findViewById(R.id.cr_rattingBar);
        question1Group = (RadioGroup) findViewById(R.id.rg_question1);
        question2Group = (RadioGroup) findViewById(R.id.rg_question2);
        rootLayout = (LinearLayout) findViewById(R.id.ll_rootView);
    }

    @Override
    protected void initData() {
        // Kept hidden until a load succeeds, so question text and options never show before the
        // correct question set is known.
        rootLayout.setVisibility(View.GONE);
        if (dataType == 1) {
            stage = 1;//评价发件人
            loadOrderEntry(goodsId);
        } else if (dataType == 2) {
            //评价买东西人
            loadBuyEntry();
        }

        // The listener is attached before any response arrives; the dataLoaded check inside it
        // stops submission until an entry has loaded.
        setSubmitListener();
    }

    /**
     * 设置提交事件
     */
    private void setSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataLoaded)
                submitEvaluation();
            }
        });
    }

    /**
     * 提交评价结果
     */
    public void submitEvaluation() {
        // dataType is recomputed from stage because both buy stages, 2 and 3, are submitted as
        // type 2, and stage 1 as type 1.
        if (stage == 1)
            dataType = 1;
        else
            dataType = 2;
        // The score comes from the rating bar, not from the answer scores, so it is whatever
        // onOptionChecked last set there.
        score = ratingBar.getScore();

        //问题一答案
        int checkedOption = question1Group.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when no option is checked; the method then stops with
        // a prompt and nothing is sent.
        if (checkedOption == -1) {
            Toasts.showShort(this, "请对第一个问题进行评价");
            return;
        } else {
            // These answer codes, 1 for yes and 2 for no, are what the server receives; the 5 and
            // 1 point values live only in onOptionChecked.
            switch (checkedOption) {
                case R.id.rb_question1_1:
                    question1Answer = 1;
                    break;
                case R.id.rb_question1_2:
                    question1Answer = 2;
                    break;
            }
        }

        //问题二答案
        checkedOption = question2Group.getCheckedRadioButtonId();
        if (checkedOption == -1) {
            Toasts.showShort(this, "请对第二个问题进行评价");
            return;
        } else {
            switch (checkedOption) {
                case R.id.rb_question2_1:
                    question2Answer = 1;
                    break;
                case R.id.rb_question2_2:
                    question2Answer = 2;
                    break;
                case R.id.rb_question2_3:
                    question2Answer = 3;
                    break;
            }
        }

        // All five values are read at this moment: for example stage 3, four stars, answers yes
        // and normal send goodsId with 2, 4, 1, 2.
        SubmitEvaluateRequest request = new SubmitEvaluateRequest(goodsId, dataType, score, question1Answer, question2Answer);
        request.setCallback(new ResponseHandler() {
            @Override
            public void onSuccess(Object success) {
                handleSubmitResult((BaseBean) success);
            }

            public void handleSubmitResult(BaseBean bean) {
                Toasts.showShort(HelpSendEvaluateActivity.this, "评价成功");
                // RESULT_OK lets the calling screen know that an evaluation was saved.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String error) {
                Toasts.showShort(HelpSendEvaluateActivity.this, error);
            }
        });
        request.execute(this);
    }

    /**
     * Loads the buy entry for goodsId and derives stage from it before showing the form.
     */
    private void loadBuyEntry() {
        OrderRequests.BuyEntryRequest request = new OrderRequests.BuyEntryRequest(goodsId);
        request.setCallback(new ResponseHandler() {
            @Override
            public void onSuccess(Object success) {
                handleBuyEntry((BuyEntry) success);
            }

            public void handleBuyEntry(BuyEntry buyEntry) {
                HelpSendEvaluateActivity.this.dataLoaded = true;
                // An isRecomProd value other than 1 or 2 leaves stage at 0, so applyEntryState
                // shows no question text but still binds the listeners.
                switch (buyEntry.getIsRecomProd()) {
                    case 1:
                        //由商家备货
                        stage = 2;
                        break;
                    case 2:
                        stage = 3;
                        break;
                }
                applyEntryState(stage, buyEntry.getIsevaluate());
            }

            @Override
            public void onFailure(int errorCode, String error) {
                HelpSendEvaluateActivity.this.dataLoaded = false;
            }
        });
        request.execute(this);
    }

    /**
     * Loads the order entry for the sender evaluation; stage was already set to 1 in initData.
     */
    private void loadOrderEntry(String goodsId) {
        OrderRequests.OrderEntryRequest request = new OrderRequests.OrderEntryRequest(goodsId);
        request.setCallback(new ResponseHandler() {
            @Override
            public void onSuccess(Object success) {
                handleOrderEntry((OrderEntryEx) success);
            }

            public void handleOrderEntry(OrderEntryEx orderEntry) {
                HelpSendEvaluateActivity.this.dataLoaded = true;
                // Both load paths set dataLoaded before applyEntryState, so submit is enabled as
                // soon as the form appears.
                applyEntryState(stage, orderEntry.isevaluate());
            }

            @Override
            public void onFailure(int errorCode, String error) {
                HelpSendEvaluateActivity.this.dataLoaded = false;

            }
        });
        request.execute(this);
    }


    /**
     * Takes the stage as a parameter, which shadows the field; showEvaluated still reads the
     * field, which holds the same value at every call here.
     */
    public void applyEntryState(int stage, boolean alreadyEvaluated) {
        rootLayout.setVisibility(View.VISIBLE);
        if (alreadyEvaluated) {
            //显示已评价
            showEvaluated();
        } else {
            //显示评价界面
            switch (stage) {
                case 1:
                    //评价发件人 问题
                    showCourierQuestions();
                    break;
                case 2:
                    //商家备货
                    showMerchantQuestions();
                    break;
                case 3:
                    //帮买问题
                    showBuyQuestions();
                    break;
            }
            // Listeners are attached only in the answerable branch, so in the read-only view the
            // relabelled options never recompute the score.
            bindRadioListeners();
        }
    }

    /**
     * Both groups share one handler, which tells the questions apart by the checked view id.
     */
    private void bindRadioListeners() {
        question1Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onOptionChecked(checkedId);
            }
        });

        question2Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onOptionChecked(checkedId);
            }
        });
    }

    /**
     * 根据问题选项进行评分
     */
    private void onOptionChecked(int viewId) {
        // Each choice stores a per-question point value: question one gives 5 or 1, question two
        // gives 5, 3 or 1; the other question keeps its last value, 0 if unanswered.
        switch (viewId) {
            case R.id.rb_question1_1:
                //是
                question1Score = 5;
                break;
            case R.id.rb_question1_2:
                //否
                question1Score = 1;
                break;
            case R.id.rb_question2_1:
                //很亲切
                question2Score = 5;
                break;
            case R.id.rb_question2_2:
                //正常
                question2Score = 3;
                break;
            case R.id.rb_question2_3:
                // 有点粗鲁
                question2Score = 1;
                break;
        }
        // Example: yes (5) plus normal (3) gives 8, which maps to 4 stars; no (1) plus somewhat
        // rude (1) gives 2, which maps to 1 star.
        int allAnswerScore = question1Score + question2Score;
        int score = 0;
        // Sums without a case keep score at 0; with only question two answered normal the sum is
        // 3, so the bar shows 0 until question one is answered.
        switch (allAnswerScore) {
            case 1:
            case 2:
                score = 1;
                break;
            case 4:
                score = 2;
                break;
            case 5:
            case 6:
                score = 3;
                break;
            case 8:
                score = 4;
                break;
            case 10:
                score = 5;
                break;
        }
        ratingBar.setScore(score);
    }

    /**
     * 显示已评价
     */
    private void showEvaluated() {
        // Leaves only the first option of each question visible and unclickable; the response then
        // relabels that option with the stored answer, so the form reads as a record.
        question1Option2.setVisibility(View.GONE);
        question2Option2.setVisibility(View.GONE);
        question2Option3.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        question1Option1.setClickable(false);
        question2Option1.setClickable(false);
        // Only sets the question text for the current stage; the answers and score come from the
        // request below.
        showQuestions(stage);

        // dataType here is still the intent value, 1 or 2. A failed request hides the layout and
        // shows the error.
        EvaluateRequests.GoodsEvaluateDetailRequest request = new EvaluateRequests.GoodsEvaluateDetailRequest(goodsId, dataType);
        request.setCallback(new ResponseHandler() {
            @Override
            public void onSuccess(Object success) {
                handleGetEvaluate((GetEvaluateBean) success);
            }

            // firstitem and seconditem use the same answer codes that submitEvaluation sends, so
            // each code is turned back into its option label.
            public void handleGetEvaluate(GetEvaluateBean getEvaluateBean) {
                switch (getEvaluateBean.firstitem) {
                    case 1:
                        question1Option1.setText("是的");
                        break;
                    case 2:
                        question1Option1.setText("没有");
                        break;
                }

                // An unknown code leaves the option text from the layout unchanged.
                switch (getEvaluateBean.seconditem) {
                    case 1:
                        question2Option1.setText("很亲切");
                        break;
                    case 2:
                        question2Option1.setText("正常");
                        break;
                    case 3:
                        question2Option1.setText("有点粗鲁");
                        break;
                }
                // The stored score replaces anything the bar showed, since no listeners are bound
                // in this view.
                ratingBar.setScore(getEvaluateBean.score);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                rootLayout.setVisibility(View.GONE);
                Toasts.showShort(HelpSendEvaluateActivity.this, error);
            }
        });
        request.execute(this);
    }

    /**
     * 显示不同的问题
     */
    private void showQuestions(int stage) {
        // Same stage-to-question mapping as applyEntryState, used here for the read-only view; a
        // stage of 0 leaves the layout's default text.
        switch (stage) {
            case 1:
                // 显示 评价发件人的问题
                showCourierQuestions();

                break;
            case 2:
                // 显示 商家备货的问题
                showMerchantQuestions();
                break;
            case 3:
                // 显示 帮买问题
                showBuyQuestions();
                break;
        }
    }

    /**
     * 显示评价帮买问题
     */
    private void showBuyQuestions() {
        // The buy and merchant-stock question sets share the second question and differ only in
        // the first.
        question1Text.setText("购买需求是否明确?");
        question2Text.setText("用户与您沟通情况如何?");
    }

    /**
     * 显示商家备货问题
     */
    private void showMerchantQuestions() {
        question1Text.setText("商家备货是否及时?");
        question2Text.setText("用户与您沟通情况如何?");
    }

    /**
     * 显示评价发件人问题
     */
    private void showCourierQuestions() {
        question1Text.setText("发货人是否按时备货?");
        question2Text.setText("发货人与你沟通情况如何?");
    }
}
