/*
 * Lets the user submit two accreditation images, a business card (side 1, the "bcard" members) and
 * a work badge (side 2, the "wcard" members), and shows the review state of each. On start it
 * fetches both records from the server and passes each status to updateStatus. After a picture is
 * chosen, the CardImageView status and delete callbacks pass local statuses to the same method.
 * updateStatus sets the tip text directly and posts a message to statusHandler; after the initial
 * setup, only the handler changes the button label, the enabled state, the image background and
 * the per-side status field. onClick reads that status field to decide between opening the picker
 * and uploading the chosen file.
 */
package cn.weldetro.courier.ui.myprofile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.navigation.SpanTextBuilder;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.model.AuthenticationInfo;
import cn.weldetro.courier.request.AuthenticationRequest;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.util.SpanBuilder;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.CardImageView;

import java.util.HashMap;

public class AccreditationActivity extends SimpleActivity implements View.OnClickListener {

    private CardImageView bcardImage;
    private CardImageView wcardImage;

    private Button bcardButton;
    private Button wcardButton;

    private TextView bcardTips;
    private TextView wcardTips;

    /**
     * Last state applied by statusHandler for each side. It starts at 0, and only 51 or 19 make
     * the button upload instead of opening the picker.
     */
    private int bcardStatus;
    private int wcardStatus;

    /**
     * File path returned by the picker in the "image-path" extra; uploadImage sends it when the
     * button is tapped in a submit state.
     */
    private String bcardPath;
    private String wcardPath;

    private Drawable failedIcon = null;
    private Drawable reviewIcon = null;
    private Drawable passedIcon = null;
    private Drawable loadingIcon = null;

    //名片和工牌
    private AuthenticationInfo cardAuth = null;
    /**
     * Records from the last server load, keyed "card" and "badge"; either is null when the map has
     * no such key.
     */
    private AuthenticationInfo badgeAuth = null;


    /**
     * The labels are static, so every instance shares them and each initViews call rebuilds them.
     * The upload and update labels pair an inline image with the text.
     */
    private static Spanned bcardUploadLabel;
    private static Spanned wcardUploadLabel;
    private static Spanned bcardUpdateLabel;
    private static Spanned wcardUpdateLabel;
    private static Spanned submitLabel;


    @Override
    protected void initViews() {
        this.failedIcon = getResources().getDrawable(R.drawable.weitongguo_icon);
        this.reviewIcon = getResources().getDrawable(R.drawable.shenhezhong);
        this.passedIcon = getResources().getDrawable(R.drawable.tonguo);
        this.loadingIcon = getResources().getDrawable(R.drawable.icon_rloading);
        // setCompoundDrawables draws a drawable at the bounds it already has, so without these
        // calls the tip icons would have zero size and not show.
        this.failedIcon.setBounds(0, 0, this.failedIcon.getMinimumWidth(), this.failedIcon.getMinimumHeight());
        this.reviewIcon.setBounds(0, 0, this.reviewIcon.getMinimumWidth(), this.reviewIcon.getMinimumHeight());
        this.passedIcon.setBounds(0, 0, this.passedIcon.getMinimumWidth(), this.passedIcon.getMinimumHeight());
        this.loadingIcon.setBounds(0, 0, this.loadingIcon.getMinimumWidth(), this.loadingIcon.getMinimumHeight());


        bcardUploadLabel = SpanBuilder.fromContext(this).fromHtmlWithImages("<img src='2130837658'/>\t上传名片",
                Gravity.CENTER);
        wcardUploadLabel =  SpanBuilder.fromContext(this).fromHtmlWithImages("<img src='2130837658'/>\t上传工牌",
                Gravity.CENTER);

        bcardUpdateLabel = SpanBuilder.fromContext(this).fromHtmlWithImages("<img src='2130837658'/>\t更新名片",
                Gravity.CENTER);
        wcardUpdateLabel =  SpanBuilder.fromContext(this).fromHtmlWithImages("<img src='2130837658'/>\t更新工牌",
                Gravity.CENTER);

        // submitLabel is text only; a side gets it in statuses 19 and 51, when the next tap
        // uploads.
        submitLabel = SpanBuilder.fromContext(this).fromHtmlWithImages("提交",Gravity.CENTER);

    }

    @Override
    protected boolean shouldShowActionBar() {
        // Replaces the action bar with a custom title bar whose back action finishes the activity;
        // returning true keeps the bar shown.
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("上传职业认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;

    }

    @Override
    protected void initData() {
        // Views are bound here, so initListeners, which sets their labels and images, must run
        // after this.
        setContentView(R.layout.activity_accreditation);
        TextView tvBottom = (TextView) findViewById(R.id.tv_accreditation_bottom);

        setBottomTip(tvBottom);
        bcardImage = (CardImageView) findViewById(R.id.iv_accreditation_bcard);
        wcardImage = (CardImageView) findViewById(R.id.iv_accreditation_wcard);

        bcardButton = (Button) findViewById(R.id.btn_accreditation_bcard);
        wcardButton = (Button) findViewById(R.id.btn_accreditation_wcard);

        bcardTips = (TextView) findViewById(R.id.tv_accreditation_btips);
        wcardTips = (TextView) findViewById(R.id.tv_accreditation_wtips);

        // Both buttons share this activity's onClick, which switches on the view id.
        bcardButton.setOnClickListener(this);
        wcardButton.setOnClickListener(this);


    }

    @Override
    protected void initListeners() {

        // Each side starts in its empty state (upload label, placeholder image) before the server
        // answers; if the request fails, this state stays.
        bcardButton.setText(bcardUploadLabel);
        wcardButton.setText(wcardUploadLabel);
        bcardImage.setDefaultImg(R.drawable.mingpian);
        wcardImage.setDefaultImg(R.drawable.gongpai);


        // onSuccess casts the response without a check, so the request must deliver a
        // HashMap<String, AuthenticationInfo>.
        AuthenticationRequest getAuthenticationTask = new AuthenticationRequest();
        getAuthenticationTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                onAuthenticationLoaded((HashMap<String,AuthenticationInfo>) o);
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

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }

            // The "card" (名片) entry is applied to position 1 and "badge" (工牌) to position 2. For
            // statuses 2 to 4, updateStatus takes the side from the entry's getType() instead of
            // this position.
            public void onAuthenticationLoaded(HashMap<String, AuthenticationInfo> authenticationInfoHashMap) {

                cardAuth = authenticationInfoHashMap.get("card");
                badgeAuth = authenticationInfoHashMap.get("badge");

                if (cardAuth != null) {
                    // Example: a card record with status 2, type 1 and an empty remark gives
                    // updateStatus(1, 2, "", cardAuth). That posts message 53 for side 1 and shows
                    // "审核中" with the review icon.
                    updateStatus(1, Integer.valueOf(cardAuth.getStatus()), "", cardAuth);
                }

                if (badgeAuth != null) {
                    updateStatus(2, Integer.valueOf(badgeAuth.getStatus()), "", badgeAuth);
                }

            }
        });
        getAuthenticationTask.post(this);
    }


    /**
     * Central status dispatcher for both sides. pos picks the side for local statuses (18, 19, 20,
     * 49, 51 and the default). Server statuses 2 to 4 take the side from
     * authenticationInfo.getType() and do nothing when it is null. Tip changes happen at once,
     * while button and image changes are queued to statusHandler and apply after this call
     * returns.
     */
    private void updateStatus(int pos, int status, String data, AuthenticationInfo authenticationInfo) {
        // A new Message is made on each call but sent only in the cases that set what, so statuses
        // 1 and 20 and the default post nothing.
        Message msg = new Message();

        switch (status) {
            // Upload in progress: only the tip changes, and the button keeps its label and state.
            case 20:
                setTipStatus(pos, "图片上传中，请稍等...", loadingIcon);
                break;
            // The delete listener also reports 49; the handler returns the side to its empty,
            // enabled upload state.
            case 49:
                msg.what = 49;
                msg.arg1 = pos;
                statusHandler.sendMessage(msg);
                setTipStatus(pos, "", null);
                break;
            // An image is ready: the handler switches the button to submit, so the next tap
            // uploads it.
            case 51:
                msg.what = 51;
                msg.arg1 = pos;
                statusHandler.sendMessage(msg);
                setTipStatus(pos, "", null);
                break;
            // Submit failed: the button goes back to submit so the user can retry with the same
            // file, and the tip shows data, or the default retry text when data is empty.
            case 19:
                msg.what = 19;
                msg.arg1 = pos;
                statusHandler.sendMessage(msg);
                setTipStatus(pos, data.equals("") ? "提交失败，请重试" : data, failedIcon);
                break;
            // 18 posts message 53, the same as server status 2, so the side locks as under review.
            case 18:
                msg.what = 53;
                msg.arg1 = pos;
                statusHandler.sendMessage(msg);
                setTipStatus(pos, "审核中", reviewIcon);
                break;

            // Status 1 leaves the side as it was set up.
            case 1:
                break;
            case 2:
                // Server statuses 2 to 4 also load the stored image into the side's CardImageView
                // through showCardImage; a non-empty remark replaces the default tip text.
                if (authenticationInfo != null) {
                    msg.what = 53;
                    msg.arg1 = authenticationInfo.getType();
                    statusHandler.sendMessage(msg);
                    showCardImage(authenticationInfo);
                    setTipStatus(authenticationInfo.getType(),
                            authenticationInfo.getRemark().equals("") ? "审核中" : authenticationInfo.getRemark(), reviewIcon);
                }
                break;
            case 3:
                if (authenticationInfo != null) {
                    // Passed and failed both post 50, which switches to the update label but does
                    // not change whether the button is enabled; only 53 disables it.
                    msg.what = 50;
                    msg.arg1 = authenticationInfo.getType();
                    statusHandler.sendMessage(msg);
                    showCardImage(authenticationInfo);
                    setTipStatus(authenticationInfo.getType(),
                            authenticationInfo.getRemark().equals("") ? "审核通过" : authenticationInfo.getRemark(), passedIcon);
                }
                break;
            case 4:
                if (authenticationInfo != null) {
                    msg.what = 50;
                    msg.arg1 = authenticationInfo.getType();
                    statusHandler.sendMessage(msg);
                    showCardImage(authenticationInfo);
                    setTipStatus(authenticationInfo.getType(),
                            authenticationInfo.getRemark().equals("") ? "审核失败" : authenticationInfo.getRemark(), failedIcon);
                }
                break;
            // Any other status clears the tip of the given side.
            default:
                setTipStatus(pos, "", null);
        }
    }

    /**
     * pos 1 selects the business card tip, and every other value selects the badge tip. A null
     * icon removes the left drawable. The padding of 3 is in pixels.
     */
    private void setTipStatus(int pos, String data, Drawable icon) {
        if (pos == 1) {
            bcardTips.setCompoundDrawablePadding(3);
            bcardTips.setCompoundDrawables(icon, null, null, null);
            bcardTips.setText(data);
        } else {
            wcardTips.setCompoundDrawablePadding(3);
            wcardTips.setCompoundDrawables(icon, null, null, null);
            wcardTips.setText(data);
        }
    }

    /**
     * Only types 1 and 2 are handled, and any other type leaves both images unchanged.
     * setResultImg gets the same numeric status that updateStatus receives.
     */
    private void showCardImage(AuthenticationInfo authenticationInfo) {
        if (authenticationInfo.getType() == 1) {
            bcardImage.setUrl(authenticationInfo.getUrl());
            bcardImage.setResultImg(Integer.valueOf(authenticationInfo.getStatus()));

        } else if (authenticationInfo.getType() == 2) {
            wcardImage.setUrl(authenticationInfo.getUrl());
            wcardImage.setResultImg(Integer.valueOf(authenticationInfo.getStatus()));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 32 and 33 come from onClick's picker calls for the card and the badge. A
        // null Intent leaves the side untouched.
        switch (requestCode) {
            case 32:
                if (data != null) {
                    // The listeners are set only once a picture has been chosen. They send the
                    // view's upload progress and deletion back through updateStatus with no server
                    // record, so pos decides the side.
                    bcardImage.setStatusListener(new CardImageView.StatusListener() {
                        @Override
                        public void onStatusChanged(int status, String data) {
                            updateStatus(1, status, data,null);
                        }
                    });
                    bcardImage.setDeleteListener(new CardImageView.DeleteListener() {
                        @Override
                        public void onDelete() {
                            updateStatus(1, 49, "", null);
                        }
                    });
                    // The plain path is kept for uploading, while the URI extra is decoded and
                    // shown as the preview; the picker result must carry both extras.
                    bcardPath = data.getStringExtra("image-path");
                    Uri bUri = data.getParcelableExtra("image-path-uri");
                    bcardImage.setUrl(Uri.decode(bUri.toString()));
                }
                break;
            case 33:
                if (data != null) {
                    wcardImage.setStatusListener(new CardImageView.StatusListener() {
                        @Override
                        public void onStatusChanged(int status, String data) {
                            updateStatus(2, status, data,null);
                        }
                    });
                    wcardImage.setDeleteListener(new CardImageView.DeleteListener() {
                        @Override
                        public void onDelete() {
                            updateStatus(2, 49, "", null);
                        }
                    });
                    wcardPath = data.getStringExtra("image-path");
                    Uri wUri  = data.getParcelableExtra("image-path-uri");
                    wcardImage.setUrl(Uri.decode(wUri.toString()));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing everything with a null token stops pending status messages from touching views
        // after the activity is destroyed.
        statusHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The handler belongs to the thread that creates the activity, so messages run on that
     * thread's looper after updateStatus returns. msg.arg1 is the side, and values other than 1 or
     * 2 are ignored. Each status case stores msg.what as that side's status, which onClick reads
     * later.
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 19:
                    if (msg.arg1 == 1) {
                        bcardStatus = 19;
                        bcardButton.setText(submitLabel);
                    } else if (msg.arg1 == 2) {
                        wcardStatus = 19;
                        wcardButton.setText(submitLabel);
                    }
                    break;
                // 52 shows msg.obj, which must be a String, as a long toast and changes no status.
                case 52:
                    Toasts.showLong(AccreditationActivity.this, (String) msg.obj);
                    break;
                // Under review: update label, disabled button, and a gray dashed frame around the
                // image.
                case 53:
                    if (msg.arg1 == 1) {
                        bcardStatus = 53;
                        bcardButton.setText(bcardUpdateLabel);
                        bcardButton.setEnabled(false);
                        bcardImage.setBackgroundResource(R.drawable.bg_rectangle_dash_gray);

                    } else if (msg.arg1 == 2) {
                        wcardStatus = 53;
                        wcardButton.setText(wcardUpdateLabel);
                        wcardButton.setEnabled(false);
                        wcardImage.setBackgroundResource(R.drawable.bg_rectangle_dash_gray);

                    }
                    break;
                // Back to the empty state: upload label, enabled button, placeholder image and a
                // transparent background.
                case 49:
                    if (msg.arg1 == 1) {
                        bcardStatus = 49;
                        bcardButton.setText(bcardUploadLabel);
                        bcardButton.setEnabled(true);
                        bcardImage.setDefaultImg(R.drawable.mingpian);
                        bcardImage.setBackgroundColor(Color.TRANSPARENT);
                    } else if (msg.arg1 == 2) {
                        wcardStatus = 49;
                        wcardButton.setText(wcardUploadLabel);
                        wcardButton.setEnabled(true);
                        wcardImage.setDefaultImg(R.drawable.gongpai);
                        wcardImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;
                // Reviewed: update label and the dashed frame.
                case 50:
                    if (msg.arg1 == 1) {
                        bcardStatus = 50;
                        bcardButton.setText(bcardUpdateLabel);
                        bcardImage.setBackgroundResource(R.drawable.bg_rectangle_dash_gray);

                    } else if (msg.arg1 == 2) {
                        wcardStatus = 50;
                        wcardButton.setText(wcardUpdateLabel);
                        wcardImage.setBackgroundResource(R.drawable.bg_rectangle_dash_gray);
                    }
                    break;
                // Ready to submit: submit label and the dashed frame; the next tap uploads the
                // stored path.
                case 51:
                    if (msg.arg1 == 1) {
                        bcardStatus = 51;
                        bcardButton.setText(submitLabel);
                        bcardImage.setBackgroundResource(R.drawable.bg_rectangle_dash_gray);
                    } else if (msg.arg1 == 2) {
                        wcardStatus = 51;
                        wcardButton.setText(submitLabel);
                        wcardImage.setBackgroundResource(R.drawable.bg_rectangle_dash_gray);
                    }
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Example: after a card image is picked, the view reports 51, bcardStatus becomes 51, and
        // a tap calls uploadImage(1, bcardPath). In any other state, including the initial 0 and
        // 50, the tap opens the picker instead.
        switch (v.getId()) {
            case R.id.btn_accreditation_bcard:
                if (bcardStatus == 51
                        || bcardStatus == 19) {
                    // A null or empty path makes the tap do nothing.
                    if (bcardPath != null && !bcardPath.equals("")) {
                        bcardImage.uploadImage(1, bcardPath);
                    }

                } else {
                    // Each side passes the picker its own fixed temp file path, and the request
                    // code tells onActivityResult which side the result is for.
                    String bpath = FileStorage.getPath(AccreditationActivity.this, FileStorage.StorageModule.temp, "business_cpic.jpg");
                    ActivityNavigator.openImageSelect(this, bpath, false, 32);
                }
                break;
            case R.id.btn_accreditation_wcard:
                if (wcardStatus == 51
                        || wcardStatus == 19) {
                    if (wcardPath != null && !wcardPath.equals("")) {
                        wcardImage.uploadImage(2, wcardPath);
                    }

                } else {
                    String wpath = FileStorage.getPath(AccreditationActivity.this, FileStorage.StorageModule.temp, "work_cpic.jpg");
                    ActivityNavigator.openImageSelect(this, wpath, false, 33);
                }
                break;
        }
    }


    /**
     * Builds the bottom note. The "<>" markers mark the parts that get the orange highlight color,
     * and the rest of the text is gray.
     */
    private void setBottomTip(TextView tv){
        CharSequence chars = SpanTextBuilder.from("注：上传材料，首次认证成功即可获取信用分<+3>积分<+5>")
                .setMarkers("<>")
                .setHighlightColor(0xFFFE6432)
                .setNormalColor(0xFF999999)
                .build();

        tv.setText(chars);
    }

}
