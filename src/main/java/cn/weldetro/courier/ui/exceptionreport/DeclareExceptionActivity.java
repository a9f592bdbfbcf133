/*
 * Lets a courier declare an exception on an order: either ask to extend the pickup or delivery
 * time, or report a problem chosen from a list. loadData fetches the order. setOrderEntry derives
 * the delay kind from the order status, takes any time the server has already set, and calls
 * refreshView. refreshView builds the date and contact dialogs once and decides which entries are
 * enabled and visible. When the order has a reach date and no pending exception remark, the
 * exception list is fetched into the adapter, and checking items runs refreshView again. The
 * commit entry sends either the delay request or the first checked exception, depending on that
 * state.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.AbnormalAddRequest;
import cn.weldetro.courier.request.TmallExceptionRequest;
import cn.weldetro.courier.request.GoodsRequests.LookOrderRequest;
import cn.weldetro.courier.request.GoodsRequests.UpAbImageRequest;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.SimpleListResponse;
import cn.weldetro.courier.model.TmallException;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.ui.adapter.ExceptionAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.combinedview.orderdetailview.ExceptionOrderDetailView;
import cn.weldetro.courier.ui.common.selected.selectedtime.NewDateDialog;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.WrapListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DeclareExceptionActivity extends SimpleActivity implements View.OnClickListener {
    private String goodId;
    /**
     * Chooses what the image entry opens: the report history when true, a new report otherwise.
     * onActivityResult sets it once a report has been added.
     */
    private boolean isAdImg;
    private boolean showPhoto;
    private TextView delayTimeView;
    private TextView imageView;
    private TextView serviceView;
    private TextView commitView;
    private OrderEntryEx orderEntry;
    private ExceptionOrderDetailView detailView;
    private WrapListView listView;
    private List<TmallException> exceptions = new ArrayList<>();
    private ExceptionAdapter adapter;
    //延迟考虑 种类
    private int delayType;
    //设置延时 时间
    private String delayTime;
    /**
     * Built at most once, by showContactDialog, after an order has loaded.
     */
    private ContactServiceDialog contactDialog;
    //延时时间弹出框
    private NewDateDialog dateDialog;


    @Override
    protected void initData() {
        goodId = getIntent().getStringExtra("extra_goodid");
        isAdImg = getIntent().getBooleanExtra("extra_is_adimg", false);
        // Without a goods id there is nothing to load, so the screen shows a toast and finishes.
        if (TextUtils.isEmpty(goodId)) {
            Toasts.showLong(this, "缺少参数");
            finish();
        }
    }

    /**
     * 联系客服对话框
     */
    private void showContactDialog() {
        // Builds the dialog only on the first refresh that has an order. Later refreshes keep the
        // same instance, so its goods number is the one from that first order.
        if (contactDialog == null && orderEntry != null) {
            contactDialog = new ContactServiceDialog(this, orderEntry.getGoodsnum());
        }
    }

    /**
     * 时间选择器
     */
    private void showDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String[] currentSplit = sdf.format(System.currentTimeMillis()).split(" ");
        String[] currentDays = currentSplit[0].split("-");
        String[] currentTimes = currentSplit[1].split(":");

        // The picker is built once. Its starting day, hour and minute come from the order at the
        // first refresh and are not recomputed on later refreshes.
        if (dateDialog == null) {
            int minite = 0;
            int hour = 0;
            int day = 0;
            try {
                // Status 4 with a cpdate splits the time left until cpdate into days, hours and
                // minutes. Example: cpdate day 12 at 18:30 against now day 10 at 16:45 gives day 2,
                // hour 1, minute 45. A cpdate already past leaves all three at 0.
                switch (orderEntry.getStatus()) {
                    case 4:
                        if (!TextUtils.isEmpty(orderEntry.getCpdate())) {
                            String[] split = orderEntry.getCpdate().split(" ");
                            String[] mDate = split[0].split("-");
                            String[] mTime = split[1].split(":");

                            // Whole minutes from now until cpdate, truncated by integer division;
                            // cpdate must match the yyyy-MM-dd HH:mm pattern.
                            long diff = (sdf.parse(orderEntry.getCpdate()).getTime() - System.currentTimeMillis()) / 60000;
                            if (diff > 0) {
                                // A day is 1440 minutes. Because 1440 is a multiple of 60, diff %
                                // 60 gives the minutes left after whole hours.
                                day = (int) (diff / (24 * 60));
                                hour = (int) (diff % (24 * 60) / 60);
                                minite = (int) (diff % 60);
                            }
                        } else {
                            // Without a cpdate, residualtime / 60 goes wholly into minute without
                            // being split, so 5400 gives minute 90 with day and hour 0. A negative
                            // value leaves 0.
                            if (Integer.valueOf(orderEntry.getResidualtime()) >= 0) {
                                minite = Integer.valueOf(orderEntry.getResidualtime()) / 60;
                            }
                        }
                        break;
                    // Statuses 7, 8 and 9 use the residual time the same way; any other status
                    // leaves all three values at 0.
                    case 7:
                    case 8:
                    case 9:
                        if (Integer.valueOf(orderEntry.getResidualtime()) >= 0) {
                            minite = Integer.valueOf(orderEntry.getResidualtime()) / 60;
                        }
                        break;
                }
            } catch (Exception e) {
                // A failed parse, a malformed cpdate or a non-numeric residual time lands here.
                // Only minute is reset, but day and hour are assigned only after the parse
                // succeeds, so they are still 0 in those cases.
                minite = 0;
            }

            // Only day is clamped at 0. Hour and minute are passed as computed.
            dateDialog = new NewDateDialog(this, R.style.datedialog, day < 0 ? 0 : day, hour, minite, new NewDateDialog.DateSelectListener() {
                @Override
                public void onCancel() {
                    if (dateDialog != null && dateDialog.isShowing()) {
                        dateDialog.dismiss();
                    }
                }

                @Override
                public void onSelected(int year, int monthOfYear, int dayOfMonth, String hour, String minu) {
                    // Picking the immediate option clears delayTime, so the label falls back to
                    // the plain prompt.
                    if ("立即".equals(hour)) {
                        delayTime = "";
                    } else {
                        // monthOfYear is zero-based, so 2 becomes month 3. The string is later
                        // parsed with yyyy-MM-dd HH:mm in isDelayValid and shortened by
                        // formatDelayTime.
                        delayTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hour + ":" + minu;
                    }
                    updateDelayText();

                    if (dateDialog != null && dateDialog.isShowing()) {
                        dateDialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * update时间
     */
    private void updateDelayText() {
        // A set time gets a label ending in the shortened time, plus the highlight colour. With no
        // time, only the prompt for the delay kind is shown. Any delayType other than 401 or 1001
        // yields null text.
        if (!TextUtils.isEmpty(delayTime)) {
            String showtime = null;
            switch (delayType) {
                case 401:
                    showtime = "延长配送时间至" + (formatDelayTime(delayTime));
                    break;
                case 1001:
                    showtime = "延长取货时间至" + (formatDelayTime(delayTime));
                    break;
            }
            delayTimeView.setText(showtime);
            delayTimeView.setTextColor(getResources().getColor(R.color.common_btn_pressed));
        } else {
            String showtime = null;
            switch (delayType) {
                case 401:
                    showtime = "延长配送时间";
                    break;
                case 1001:
                    showtime = "延长取货时间";
                    break;
            }
            delayTimeView.setText(showtime);
        }
    }

    /**
     * 格式化延时时间
     */
    private String formatDelayTime(String delaytime) {
        // Drops the year: parts year, 3, 5, 14 and 30 give "3-5 14:30". The input needs a space
        // and both the - and : separators, otherwise an index goes out of range. An empty input
        // returns null.
        String result = null;
        if (!TextUtils.isEmpty(delaytime)) {
            String[] split = delaytime.split(" ");
            String[] mDate = split[0].split("-");
            String[] mTime = split[1].split(":");

            result = (mDate[1] + "-" + mDate[2] + " " + mTime[0] + ":" + mTime[1]);
        }
        return result;
    }


    @Override
    protected void initViews() {
        // Read here: initViews runs before initData and needs it for the photo entry.
        showPhoto = getIntent().getBooleanExtra("extra_show_photo", false);
        setContentView(R.layout.activity_declare_exception);
        delayTimeView = (TextView) findViewById(R.id.tv_declare_exception_time);
        imageView = (TextView) findViewById(R.id.tv_declare_exception_image);
        serviceView = (TextView) findViewById(R.id.tv_declare_exception_service);
        commitView = (TextView) findViewById(R.id.tv_declare_exception_commit);

        delayTimeView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        commitView.setOnClickListener(this);

        // Both entries start disabled until refreshView has an order to judge.
        delayTimeView.setEnabled(false);
        commitView.setEnabled(false);

        if (showPhoto) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        detailView = (ExceptionOrderDetailView) findViewById(R.id.view_orderdetail_exception_view);
        listView = (WrapListView) findViewById(R.id.xrecyclerView);

        adapter = new ExceptionAdapter(this, exceptions);
        // Every change of a check runs refreshView again, so the commit entry follows the
        // selection.
        adapter.setCheckListener(new ExceptionAdapter.ExceptionCheckListener() {
            @Override
            public void onCheckChanged() {
                refreshView();
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        LookOrderRequest orderDetailTask = new LookOrderRequest(goodId);
        orderDetailTask.setListener(new ResponseHandler() {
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
            public void onSuccess(Object result) {
                setOrderEntry((OrderEntryEx) result);
            }

            public void setOrderEntry(OrderEntryEx orderEntryEx) {
                DeclareExceptionActivity.this.orderEntry = orderEntryEx;
                //判断延迟考虑 种类
                switch (orderEntry.getStatus()) {
                    // Statuses 4 and 6 take 1001, and every other status takes 401.
                    // updateDelayText picks its label from this value, and submitDelay sends it.
                    case 4:
                    case 6:
                        delayType = 1001;
                        break;
                    case 7:
                    case 9:
                        delayType = 401;
                        break;
                    default:
                        delayType = 401;
                        break;
                }
                // A time already set by the server becomes the current delay, and refreshView then
                // disables delaying because crulestime is non-empty. delayTime must be non-empty
                // for the commit entry to send a delay.
                delayTime = orderEntry.getCrulestime();//服务端返回设置时间

                refreshView();

                // The exception list is fetched only when the order has a reach date and no
                // pending exception remark.
                if (!TextUtils.isEmpty(orderEntry.getReachdate()) && TextUtils.isEmpty(orderEntry.getWait_abnormalremark())) {
                    loadExceptionList();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
        orderDetailTask.post(this);
    }

    /**
     * 加载异常列表
     */
    private void loadExceptionList() {
        TmallExceptionRequest exceptionListTask = new TmallExceptionRequest("3");
        exceptionListTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object result) {
                setExceptionList((SimpleListResponse) result);
            }

            public void setExceptionList(SimpleListResponse<TmallException> tmallExceptionSimpleListResponse) {
                if (tmallExceptionSimpleListResponse != null && tmallExceptionSimpleListResponse.data != null) {
                    // Items are appended, not replaced, so each successful load adds to what is
                    // already listed. A null response or null data changes nothing.
                    exceptions.addAll(tmallExceptionSimpleListResponse.data);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
        exceptionListTask.post(this);
    }

    private void refreshView() {

        // refreshView dereferences orderEntry, so it may run only after setOrderEntry has stored
        // an order. The adapter listener can fire only once the list exists, and the list is
        // loaded only after the order.
        detailView.setDate(orderEntry.getWait_abnormalremark());
        showDatePicker();
        showContactDialog();

        // 没有设置时间，没有超时，没有签收 ，可以延时
        if (!(TextUtils.isEmpty(orderEntry.getCrulestime()) && Integer.valueOf(orderEntry.getResidualtime()) > 0 && !(orderEntry.getStatus() == 9 && orderEntry.isReached()))) {
            // This branch runs unless there is no server time, the residual time is above 0, and
            // the order is not both status 9 and reached. It disables both entries and greys
            // commit. The residual time must parse as an integer, or refreshView throws.
            delayTimeView.setEnabled(false);
            commitView.setEnabled(false);
            commitView.setBackgroundColor(getResources().getColor(R.color.gray));
        } else {
            delayTimeView.setEnabled(true);
            commitView.setEnabled(true);
            commitView.setBackgroundColor(getResources().getColor(R.color.common_bottom_button_normal));
        }
        if (!TextUtils.isEmpty(orderEntry.getCrulestime())) {
            commitView.setEnabled(false);
            commitView.setBackgroundColor(getResources().getColor(R.color.gray));
        }

        // Checked exceptions re-enable commit after the rules above, so a report can be sent even
        // when delaying is not allowed. This check must stay after those rules.
        if (exceptions.size() > 0 && adapter.getCheckedKeys().size() > 0) {
            commitView.setEnabled(true);
            commitView.setBackgroundColor(getResources().getColor(R.color.common_bottom_button_normal));
        }

        // With a receive time, status 4 hides both delay and commit, statuses 7 and 9 hide only
        // delay, and every other case shows delay. Commit visibility is otherwise left as it was.
        if (!TextUtils.isEmpty(orderEntry.getReceivetime()) && orderEntry.getStatus() == 4) {
            delayTimeView.setVisibility(View.GONE);
            commitView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(orderEntry.getReceivetime()) && (orderEntry.getStatus() == 7 || orderEntry.getStatus() == 9)) {
            delayTimeView.setVisibility(View.GONE);
        } else {
            delayTimeView.setVisibility(View.VISIBLE);
        }

        updateDelayText();
    }

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle(R.string.myorder_exception, (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        actionBar.setCustomView(actionbarLayout);

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_declare_exception_time: {
                // A residual time of 0 or less blocks the picker with a toast. Otherwise the
                // picker built in refreshView opens if it is not already showing.
                if (Integer.valueOf(orderEntry.getResidualtime()) <= 0) {
                    Toasts.showLong(this, "订单已超时，不能申请延时了!");
                } else {
                    if (dateDialog != null && !dateDialog.isShowing()) {
                        dateDialog.show();
                    }
                }
                break;
            }
            case R.id.tv_declare_exception_image: {
                openImageReport();
                break;
            }
            case R.id.tv_declare_exception_service: {
                contactService();
                break;
            }
            case R.id.tv_declare_exception_commit: {
                // The delay path wins when a time is set and delaying is enabled; checked
                // exceptions are sent only otherwise. Since a server time disables delaying, such
                // an order can only report exceptions here.
                if (!TextUtils.isEmpty(delayTime) && delayTimeView.isEnabled()) {
                    switch (orderEntry.getStatus()) {
                        case 4: {
                            // For status 4 the picked time must be strictly later than cpdate;
                            // other statuses skip this check.
                            if (!isDelayValid(delayTime, orderEntry.getCpdate())) {
                                Toasts.showLong(this, "延迟时间不能早于取件时间!");
                                return;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    submitDelay();
                } else if (exceptions.size() > 0 && adapter.getCheckedKeys().size() > 0) {
                    submitImageReport();
                }

                break;
            }
            default: {
                break;
            }
        }
    }

    private void submitImageReport() {
        // Only the first checked text is sent, with null as the second argument. With nothing
        // checked, no request is made.
        if (adapter.getCheckedTexts() == null || adapter.getCheckedTexts().size() == 0) {
            return;
        }
        UpAbImageRequest reportExceptionByImageTask = new UpAbImageRequest(goodId, null, adapter.getCheckedTexts().get(0));
        reportExceptionByImageTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object result) {
                handleResult((HttpState) result);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingWithMessage("请稍候...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            // Every onSuccess shows the success toast and closes the screen without reading
            // httpState.
            public void handleResult(HttpState httpState) {
                showToast("申报成功");
                closeActivity();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
        reportExceptionByImageTask.post(this);
    }

    private void openImageReport() {
        if (orderEntry != null) {
            // After a report has been added, the entry opens the history. Otherwise it opens a new
            // report for result 4660, which onActivityResult uses to set isAdImg.
            if (isAdImg) {
                Intent intent = new Intent(this, ReportExceptionByImageHistoryActivity.class);
                intent.putExtra("extre_order_id", goodId);
                intent.putExtra("extre_order_num", orderEntry.getGoodsnum());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ReportExceptionByImageActivity.class);
                intent.putExtra("extre_order_id", goodId);
                intent.putExtra("extre_order_num", orderEntry.getGoodsnum());
                startActivityForResult(intent, 4660);
            }
        }
    }

    private void contactService() {
        // Does nothing until the order has loaded, since the goods number comes from it.
        if (orderEntry != null) {
            User mUser = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
            String name = mUser.getName();
            String id = mUser.getUsername();
            ActivityNavigator.openCustomerService(this, id, name, orderEntry.getGoodsnum());
        }
    }

    /**
     * 延长时间确定
     */
    private boolean isDelayValid(String delaytime, String cpdateTime) {
        // A parse failure leaves its value at 0. An unparsable delay therefore always fails, while
        // an empty or unparsable cpdate lets any parsed delay pass. Equal times fail because the
        // test is strict.
        long delayResult = 0;
        long cpdate = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            delayResult = sdf.parse(delaytime).getTime();
            if (!TextUtils.isEmpty(cpdateTime)) {
                cpdate = sdf.parse(cpdateTime).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return delayResult > cpdate;
    }


    /**
     * 提交 延时数据
     */
    private void submitDelay() {
        // Sends the goods id, the delay kind and the chosen time. A server-side success shows a
        // dialog whose OK button finishes the screen, and any other state shows the server
        // message.
        AbnormalAddRequest declareExceptionTask = new AbnormalAddRequest(goodId, delayType, delayTime);
        declareExceptionTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object result) {
                handleResult((HttpState) result);
            }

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

            public void handleResult(HttpState httpState) {
                if (httpState.isSuccess()) {
                    String msg = "异常申报成功！";
                    DialogUtils.createOkDialogWithTitle(DeclareExceptionActivity.this, R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, msg, R.string.rrkd_tip).show();
                } else {
                    Toasts.showLong(DeclareExceptionActivity.this, httpState.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Toasts.showLong(DeclareExceptionActivity.this, message);
            }
        });
        declareExceptionTask.post(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only a returned extre_added of true changes isAdImg. A cancelled or empty result
            // keeps the previous value, and the flag never returns to false.
            case 4660: {
                if (data != null && data.getBooleanExtra("extre_added", false)) {
                    isAdImg = true;
                }
                break;
            }
            default: {
                break;
            }
        }
    }


}
