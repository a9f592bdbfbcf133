/*
 * Builds the home panel a courier sees around taking orders: location address, today's date,
 * finished order count, income, a tip line, nearby notices and a banner area. The constructors
 * inflate the layout and wire the tabs and clicks. The host then feeds data through setData and
 * setNotices and switches between the start and stop layouts. Banner taps and tip taps read the
 * account manager's stored UserTodayTotal rather than the object last passed to setData, so the
 * two must match for clicks to open the right page.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.util.DateFormatter;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.AdRequests;
import cn.weldetro.courier.util.ImageOptionUtils;
import cn.weldetro.courier.util.SpanBuilder;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.Notice;
import cn.weldetro.courier.model.UserTodayTotal;
import cn.weldetro.courier.ui.adapter.base.BaseListAdapter;
import cn.weldetro.courier.ui.map.ShowMyLocationActivity;
import cn.weldetro.courier.widget.CircleFlowIndicator;
import cn.weldetro.courier.widget.MarqueeHorizontalScrollView;
import cn.weldetro.courier.widget.ViewFlow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the address, tip and single-banner views; the order button
 * goes to the host only through setFightButtonListener.
 */
public class FightOnlineView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView timeView;
    private TextView countView;
    private TextView moneyView;
    private TextView addressView;
    private ImageView bannerView;
    private View locationLayout;
    private View tipsLayout;
    private TextView tipsView;
    private RelativeLayout advLayout;
    private ViewFlow viewFlow;
    private BannerAdapter adapter;
    private CircleFlowIndicator flowIndicator;
    private View nearbyLayout;
    private MarqueeHorizontalScrollView marqueeView;
    private Button fightButton;
    private LinearLayout typeGroup;
    /**
     * Set through setOnCheckedChangeListener and may stay null; the three text tabs report to it
     * in place of a real RadioGroup.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener;
    private TextView allTab, yyTab, jsTab;

    /**
     * All three constructors end in initView, so every child field is set before any public method
     * can run.
     */
    public FightOnlineView(Context context) {
        super(context);
        initView(context);
    }

    public FightOnlineView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public FightOnlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as root attaches the inflated layout directly under this RelativeLayout,
        // which is why the findViewById calls on this and on v reach the same views.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_fight_start, this);
        locationLayout = findViewById(R.id.layout_location);
        addressView = (TextView) findViewById(R.id.tv_location_address);
        addressView.setOnClickListener(this);
        timeView = (TextView) v.findViewById(R.id.tv_online_time);
        countView = (TextView) v.findViewById(R.id.tv_online_count);
        moneyView = (TextView) v.findViewById(R.id.tv_online_money);

        // 接单按钮
        fightButton = (Button) v.findViewById(R.id.btn_fight);
        // The click switch has no case for this button's id, so it does nothing here until the
        // host replaces the listener.
        fightButton.setOnClickListener(this);

        typeGroup = (LinearLayout) findViewById(R.id.rg_type);
        allTab = (TextView) findViewById(R.id.rb_all);
        yyTab = (TextView) findViewById(R.id.rb_yy);
        jsTab = (TextView) findViewById(R.id.rb_js);
        // Each tab handler turns itself orange with the bordered background and resets the other
        // two to grey and transparent, so exactly one tab looks selected after any click.
        allTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                allTab.setTextColor(ContextCompat.getColor(context, R.color.orange));
                allTab.setBackgroundResource(R.drawable.bg_white_orange_tborder);
                yyTab.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                yyTab.setBackgroundResource(R.color.transparent);
                jsTab.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                jsTab.setBackgroundResource(R.color.transparent);
                if(checkedListener != null){
                    // The group argument is always null because no RadioGroup backs these tabs;
                    // listeners must switch on the id alone.
                    checkedListener.onCheckedChanged(null, R.id.rb_all);
                }
            }
        });
        yyTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                yyTab.setTextColor(ContextCompat.getColor(context, R.color.orange));
                yyTab.setBackgroundResource(R.drawable.bg_white_orange_tborder);
                allTab.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                allTab.setBackgroundResource(R.color.transparent);
                jsTab.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                jsTab.setBackgroundResource(R.color.transparent);
                if(checkedListener != null){
                    checkedListener.onCheckedChanged(null, R.id.rb_yy);
                }
            }
        });

        jsTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jsTab.setTextColor(ContextCompat.getColor(context, R.color.orange));
                jsTab.setBackgroundResource(R.drawable.bg_white_orange_tborder);
                yyTab.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                yyTab.setBackgroundResource(R.color.transparent);
                allTab.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                allTab.setBackgroundResource(R.color.transparent);
                if(checkedListener != null){
                    checkedListener.onCheckedChanged(null, R.id.rb_js);
                }
            }
        });

        // 附近
        nearbyLayout = v.findViewById(R.id.layout_nearby);
        marqueeView = (MarqueeHorizontalScrollView)v.findViewById(R.id.marqueeScrollView);
        // Notice titles start only when setNotices calls startScroll, so the marquee stays still
        // until data arrives.
        marqueeView.setIsScrollable(false);
        marqueeView.setVisibility(View.VISIBLE);
        marqueeView.setMarqueeTextSize(16);
        marqueeView.setMarqueeTextColor(R.color.color_333333);

        tipsLayout = v.findViewById(R.id.layout_online_tips);
        tipsView = (TextView)v.findViewById(R.id.tv_online_tips);
        tipsView.setOnClickListener(this);

        // 广告轮播
        int screenWidth = DisplayUtils.getScreenWidth(context);
        advLayout = (RelativeLayout) findViewById(R.id.layout_adv);
        // The ad area is sized to a 2:1 ratio from the screen width; on a 1080 pixel wide screen
        // it becomes 1080 by 540.
        advLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 1 / 2));
        bannerView = (ImageView)findViewById(R.id.iv_banner);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
    }

    /**
     * Refreshes the address too, so calling this alone updates the whole panel except the nearby
     * notices.
     */
    public void setData(UserTodayTotal totalData){
        refreshAddress();

        // The date shown is the device's current date, not a date carried in totalData.
        String time = DateFormatter.formatNow("yyyy-MM-dd");
        timeView.setText("今日 "+time);

        // 设置部分字体颜色与大小
        int orangeColor = ContextCompat.getColor(context, R.color.orange);
        // The spans start at index 3 to skip the three-character label. For 12 orders the text is
        // "完成：12单", length 6; the colour covers indices 3 to 6, "12单", and the size covers 3 to 5,
        // only "12", leaving the unit character at normal size.
        String icount = "完成：" +totalData.getAll_counts() + "单";
        SpanBuilder sb = SpanBuilder.fromText(icount);
        sb.setForegroundColor(orangeColor, 3, icount.length());
        sb.setAbsoluteSize(20, 3, icount.length()-1, true);
        countView.setText(sb.getSpannable());

        String imoney = "收入：" +totalData.getToday_money() + "元";
        sb = SpanBuilder.fromText(imoney);
        sb.setForegroundColor(orangeColor, 3, imoney.length());
        sb.setAbsoluteSize(20, 3, imoney.length()-1, true);
        moneyView.setText(sb.getSpannable());

        // A missing Text object or empty content clears the tip line instead of leaving text from
        // an earlier call.
        if(totalData.getText()!=null && !TextUtils.isEmpty(totalData.getText().getContent())){
            tipsView.setText(totalData.getText().getContent());
        }else{
            tipsView.setText("");
        }

        // banner
        List<UserTodayTotal.Banner> advList = totalData.getBanners();
        if(advList!=null && advList.size()>0){
            // A single banner is shown as a static image with its own click handler; two or more
            // go to the auto-scrolling flow with dot indicator; none hides all three views.
            if (advList.size()==1){
                String imgurl = advList.get(0).getImgurl();
                if(!TextUtils.isEmpty(imgurl))
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgurl, bannerView, ImageOptionUtils.createRoundedImageOptions(R.drawable.ic_reg_banner));
                bannerView.setOnClickListener(this);
                bannerView.setVisibility(VISIBLE);
                viewFlow.setVisibility(GONE);
                flowIndicator.setVisibility(GONE);
            }else {
                bannerView.setVisibility(GONE);
                viewFlow.setVisibility(VISIBLE);
                flowIndicator.setVisibility(VISIBLE);
                setupBanners(advList);
            }
        }else{
            // The ad layout itself stays visible here; only its children are hidden.
            bannerView.setVisibility(GONE);
            viewFlow.setVisibility(GONE);
            flowIndicator.setVisibility(GONE);
        }
    }

    /**
     * 初始化并开始轮播广告
     */
    private void setupBanners(List<UserTodayTotal.Banner> advList){
        // Each call builds a fresh adapter, so the flow always shows the latest list.
        if (advList==null || advList.size()<=0){
            return;
        }
        adapter = new BannerAdapter(context);
        adapter.setItems(advList);
        viewFlow.setTimeSpan(5000L);
        // The adapter reports Integer.MAX_VALUE items, so starting at size times 1000 leaves room
        // to swipe backwards. With 3 banners the start is 3000, and 3000 % 3 gives the first
        // banner.
        viewFlow.setSelection(advList.size()*1000);
        // Gives the flow and indicator the real banner count, since getCount cannot supply it.
        viewFlow.setValidCount(advList.size());
        viewFlow.setAdapter(adapter);
        viewFlow.setFlowIndicator(flowIndicator);
        viewFlow.startAutoFlow();
        viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Statistics are sent only when the banner has a target URL, unlike the
                // single-image path in onClick.
                if(adapter.getCount()==0)return;
                String url = ((UserTodayTotal.Banner) adapter.getItem(i)).getTargeturl();
                String id = ((UserTodayTotal.Banner) adapter.getItem(i)).getId();
                if(!TextUtils.isEmpty(url)){
                    ActivityNavigator.startWebView(context, R.string.score_prom_text,url);
                    AdRequests.AdStatisticsRequest task = new AdRequests.AdStatisticsRequest(id);
                    task.sendRequest(context);
                }
            }
        });
    }

    /**
     * 刷新地址
     */
    public void refreshAddress(){
        // Reads the last address held by the application's location manager; it does not start a
        // new location request.
        Address mAddress = RrkdApplication.getInstance().getLocationManager().getLocationAddress();
        if(mAddress!=null){
            addressView.setText(mAddress.getAddress());
        }else{
            addressView.setText("定位失败，请重试！");
        }
    }

    /**
     * Idle layout before taking orders: shows location, ads, tips and date, restarts the banner
     * auto flow and hides the type tabs.
     */
    public void showStartState(){
        locationLayout.setVisibility(VISIBLE);
        advLayout.setVisibility(VISIBLE);
        tipsLayout.setVisibility(VISIBLE);
        viewFlow.startAutoFlow();
        timeView.setVisibility(VISIBLE);
        typeGroup.setVisibility(GONE);

        fightButton.setText("开始接单");
        fightButton.setTextColor(getResources().getColor(R.color.white));
        fightButton.setBackgroundResource(R.drawable.common_btn_round_selector);
    }

    /**
     * Mirror of showStartState for while orders are being taken: hides the info areas, stops the
     * banner flow so it does not run unseen, and shows the type tabs.
     */
    public void showStopState(){
        locationLayout.setVisibility(GONE);
        advLayout.setVisibility(GONE);
        tipsLayout.setVisibility(GONE);
        viewFlow.stopAutoFlow();
        timeView.setVisibility(GONE);
        typeGroup.setVisibility(VISIBLE);

        fightButton.setText("停止接单");
        fightButton.setTextColor(getResources().getColor(R.color.nearby_map_font_color_selector));
        fightButton.setBackgroundResource(R.drawable.btn_orange_border_round_selector);
    }

    public void setNotices(List<Notice> noticeList){

        // Null and empty lists both hide the nearby area; any notice makes it visible and restarts
        // the marquee with all titles in list order.
        if(noticeList==null){
            nearbyLayout.setVisibility(GONE);
        }else{
            List<String> nearBys = new ArrayList<>();
            int m = noticeList.size();
            for(int i=0;i<m;i++){
                nearBys.add(noticeList.get(i).getTitle());
            }
            if(nearBys.size()==0){
                nearbyLayout.setVisibility(GONE);
            }else{
                nearbyLayout.setVisibility(VISIBLE);
                marqueeView.setStringAdapter(nearBys);
                marqueeView.startScroll();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_banner:
                // 当只有一个banner显示成图片的时候
                UserTodayTotal totalData = RrkdApplication.getInstance().getAccountManager().getUserTodayTotal();
                // Only the first banner matters here because this view is clickable only when
                // exactly one banner was set.
                List<UserTodayTotal.Banner> banners = totalData.getBanners();
                if(banners!=null && banners.size()>0){
                    if(!TextUtils.isEmpty(banners.get(0).getTargeturl())){
                        ActivityNavigator.startWebView(context, R.string.score_prom_text,banners.get(0).getTargeturl());
                    }
                }
                // The statistics request goes out for the first banner even when it has no target
                // URL and no page is opened.
                if(banners!=null && banners.size()>0){
                    String id = banners.get(0).getId();
                    AdRequests.AdStatisticsRequest task = new AdRequests.AdStatisticsRequest(id);
                    task.sendRequest(context);
                }
                break;
            // Opens the map screen that shows the current location.
            case R.id.tv_location_address: // 显示定位地址
                context.startActivity(new Intent(context, ShowMyLocationActivity.class));
                break;
            case R.id.tv_online_tips: // tips
                // Opens the tip's skip link when present; the tip text alone does not need a link.
                totalData = RrkdApplication.getInstance().getAccountManager().getUserTodayTotal();
                UserTodayTotal.Text text = totalData.getText();
                if (text != null && !TextUtils.isEmpty(text.getSkip())){
                    ActivityNavigator.startWebView(context, R.string.score_prom_text, text.getSkip());
                }
                break;
        }
    }

    /**
     * Gives the flow a list that seems endless by reporting a huge count and mapping each position
     * back onto the real items with a modulo.
     */
    class BannerAdapter extends BaseListAdapter<UserTodayTotal.Banner> {
        /**
         * Built once per adapter and shared by every item, with the same placeholder as the
         * single-banner image.
         */
        private DisplayImageOptions imageOptions;

        public BannerAdapter(Context context) {
            super(context);
            imageOptions = ImageOptionUtils.createRoundedImageOptions(R.drawable.ic_reg_banner);
        }

        @Override
        public int getCount() {
            // An empty list reports 0 so the flow shows nothing and the click handler can bail
            // out; any items make the count Integer.MAX_VALUE.
            return getItems().size()==0?0:Integer.MAX_VALUE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused and only their image and tag are replaced.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.adapter_home_ads_image_item, parent, false);
            }
            // Guards getBanner, whose modulo would divide by zero on an empty list.
            if(getCount()!=0){
                UserTodayTotal.Banner adv = getBanner(position);
                ImageView img = (ImageView) convertView.findViewById(R.id.imgView);
                img.setTag(adv.getTargeturl());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(adv.getImgurl(), img, imageOptions);
            }
            return convertView;
        }

        private UserTodayTotal.Banner getBanner(int position) {
            // Position 7 with 3 banners gives 7 % 3 = 1, the second banner.
            return getItems().get(position % getItems().size());
        }
    }

    /**
     * The listener receives R.id.rb_all, R.id.rb_yy or R.id.rb_js; calling this again replaces the
     * earlier listener.
     */
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    public void setFightButtonListener(OnClickListener listener){
        // A null listener is ignored, so the current button handler stays in place.
        if (listener!=null){
            fightButton.setOnClickListener(listener);
        }
    }
}
