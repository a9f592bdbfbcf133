/*
 * Shows the online income or expense total for a chosen period, together with the date range it
 * covers. The tab view sets selectedType, the pop-up menu sets period and resets offset, and the
 * arrows move offset back in time or forward to the current period. Each change calls
 * loadStatistics, whose asynchronous response stores statistics and redraws through
 * showStatistics. The right arrow is faded while offset is 0, which is the latest period.
 */
package cn.weldetro.courier.ui.money;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.AccountStatisticModle;
import cn.weldetro.courier.request.AccountRequests;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.SelectedTitleView;

import java.util.ArrayList;
import java.util.List;

public class ExpenditureActivity extends SimpleActivity implements View.OnClickListener {

    private AccountStatisticModle statistics;

    private SelectedTitleView titleView;
    private List<String> periodNames;

    /**
     * Sent as the first request argument: tab 0 maps to 1 and tab 1 maps to 2.
     */
    private int selectedType = 1;//1收入 2支出
    /**
     * Starts as week, which matches the item the pop-up menu preselects.
     */
    private ExpenditurePopMenu.Period period = ExpenditurePopMenu.Period.week;

    private TextView amountText;
    private TextView dateText;
    private ImageView leftArrow;
    private ImageView rightArrow;

    private ExpenditurePopMenu popMenu;
    /**
     * Number of periods back from the current one to query. 0 is the current period, and the arrow
     * code never takes it below 0.
     */
    private int offset = 0;

    @Override
    protected void initViews() {
        periodNames = new ArrayList<>();
        periodNames.add("在线收入");
        periodNames.add("在线支出");
    }

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setBackTitle("收支明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionbarLayout.setRightImage(R.drawable.icon_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initData() {
        // The layout is set here rather than in initViews, so every view lookup has to come after
        // this call.
        setContentView(R.layout.activity_expenditure);
        amountText = (TextView) findViewById(R.id.tv_money);
        dateText = (TextView) findViewById(R.id.tv_date);
        leftArrow = (ImageView) findViewById(R.id.iv_money_left);
        rightArrow = (ImageView) findViewById(R.id.iv_money_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        titleView = (SelectedTitleView) findViewById(R.id.view_money_selected_title);
        // Tab labels come from periodNames, which initViews fills: index 0 is income and index 1
        // is expense.
        titleView.setDate(periodNames);
        titleView.setOnCheckedChangeListener(new SelectedTitleView.OnCheckedChangeListener() {
            @Override
            public void onTabChecked(View view, int index) {
                switch (index) {
                    case 0:
                        selectedType = 1;
                        loadStatistics();
                        break;
                    case 1:
                        selectedType = 2;
                        loadStatistics();
                        break;
                }
            }
        });

        initPopMenu();
    }

    private void initPopMenu() {
        popMenu = new ExpenditurePopMenu(this);
        popMenu.setOnItemCheckedListener(new ExpenditurePopMenu.OnItemCheckedListener() {
            @Override
            public void onItemChecked(ExpenditurePopMenu.Period checkedItem) {
                // Choosing a period restarts at the current one, so the right arrow is faded
                // again.
                offset = 0;
                rightArrow.setAlpha(0.3f);
                period = checkedItem;
                // For id 1 both arrows are hidden, so offset stays at 0 for that period.
                if(period.id == 1){
                    rightArrow.setVisibility(View.GONE);
                    leftArrow.setVisibility(View.GONE);
                }else{
                    rightArrow.setVisibility(View.VISIBLE);
                    leftArrow.setVisibility(View.VISIBLE);
                }
                loadStatistics();
            }
        });
    }


    @Override
    protected void initListeners() {
        loadStatistics();
    }

    private void loadStatistics() {
        // When period is null, a toast is shown and no request is sent.
        if (period == null) {
            Toasts.showLong(ExpenditureActivity.this, "未选择查询方式中周期“年，月，日”");
        } else {
            // Arguments are type, period id (1 year, 2 month, 3 week) and offset, all read at call
            // time.
            AccountRequests.AccountStatisticRequest accountStatisticTask = new AccountRequests.AccountStatisticRequest(selectedType, period.id, offset);
            accountStatisticTask.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object o) {
                    handleStatistics((AccountStatisticModle) o);
                }

                public void handleStatistics(AccountStatisticModle accountStatisticModle) {
                    statistics = accountStatisticModle;
                    showStatistics();
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    // On failure the figures already on screen stay as they are.
                    Toasts.showLong(ExpenditureActivity.this, error);
                }
            });
            accountStatisticTask.post(this);
        }
    }

    private void showStatistics() {
        if(statistics != null){
            // The span shrinks only the first character, the currency sign, to 70% of the text
            // size.
            SpannableString spannableString = new SpannableString("￥"+statistics.getSumamount());
            spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            amountText.setText(spannableString);
            // Hyphens in the start and end dates become dots, and the two dates are joined by a
            // dash.
            dateText.setText(statistics.getStart().replace("-", ".")+" — "+statistics.getEnd().replace("-", "."));
            dateText.setVisibility(View.VISIBLE);
        }else{
            // Placeholder used while no statistics are held. INVISIBLE hides the date line but
            // keeps its space.
            SpannableString spannableString = new SpannableString("￥--.--");
            spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            amountText.setText(spannableString);
            dateText.setVisibility(View.INVISIBLE);
        }
    }

    private void showPopMenu() {
        if (popMenu != null) {
            popMenu.setFocusable(true);
            // Anchors the menu below the custom action bar view.
            popMenu.show(actionBar.getCustomView(), 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_money_left:
                // Left goes one period further back, and the right arrow returns to full opacity
                // because there is now a later period to go forward to.
                offset++;
                loadStatistics();
                rightArrow.setAlpha(1f);
                break;
            case  R.id.iv_money_right:
                // Right only moves while offset is above 0. At 0 no request is sent and the arrow
                // stays faded.
                if(offset>0){
                    offset--;
                    loadStatistics();
                    if(offset==0){
                        rightArrow.setAlpha(0.3f);
                    }else {
                        rightArrow.setAlpha(1f);
                    }
                }else{
                    rightArrow.setAlpha(0.3f);
                }
                break;
        }
    }
}
