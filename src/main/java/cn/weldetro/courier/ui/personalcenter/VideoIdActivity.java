/*
 * Runs a face-video identity check for one skill. On start it fetches the user's name, ID card,
 * signature and a number from the backend, and shows the number in tvCode. A tap opens
 * VideoRecorder2Activity, and the clip it returns is re-encoded by the video editor into
 * generate.mp4. When encoding completes, the file goes to the face-ID client on a background
 * thread; a similarity above 70 leads to submitVerifiedSkill, which sets verified once the backend
 * replies. Every outcome ends in showResult on the UI thread, and onBackPressed hands verified
 * back to the caller as extra_bolean.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.rx.LifecycleTransformerUtils;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.retrofit.ApiService;
import cn.weldetro.courier.retrofit.RequestBodyFactory;
import cn.weldetro.courier.retrofit.bean.UserInfo;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqGetSkillTags;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqUserSkillInfoBean;
import cn.weldetro.courier.retrofit.bean.resbean.ResBaseSuccess;
import cn.weldetro.courier.retrofit.bean.resbean.ResFaceTokenBean;
import cn.weldetro.courier.retrofit.bean.resbean.ResGetSkillTags;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import com.alibaba.fastjson.JSON;
import com.tencent.faceid.FaceIdClient;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoIdCardIdentityResult;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 视频人脸识别认证界面
 */
public class VideoIdActivity extends SimpleActivity implements TXVideoEditer.TXVideoGenerateListener {
    /**
     * Created in initData with the app ID; used only from the worker thread started in
     * verifyIdentity.
     */
    private FaceIdClient faceIdClient;
    /**
     * Reports back to this activity through the generate listener; onDestroy detaches the listener
     * before releasing the editor.
     */
    private TXVideoEditer videoEditer;
    /**
     * Starts false and is set true only in submitVerifiedSkill's onNext; onBackPressed returns it
     * to the caller.
     */
    private boolean verified;
    private String bucketName = UserInfo.BUCKET_NAME;
    /**
     * One fixed path reused for every take: generateVideo writes it and verifyIdentity uploads it.
     */
    private String generatedVideoPath;
    /**
     * Filled by loadFaceToken's reply; these stay null if a recording finishes before that reply
     * arrives.
     */
    private String sign, idNumber;
    private String userName, idCard;
    @BindView(R.id.iv_gif)
    ImageView ivGif;
    private AnimationDrawable gifDrawable;

    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_hint1)
    TextView tvHint1;
    @BindView(R.id.tv_hint2)
    TextView tvHint2;
    @BindView(R.id.tv_hint3)
    TextView tvHint3;
    @BindView(R.id.textView5)
    TextView tvconfirm;

    /**
     * Only logs the progress value; no progress is shown in the UI.
     */
    @Override
    public void onGenerateProgress(float v) {
        Logger.debug(tag, "=======v=========" + v);

    }

    /**
     * Moves to the UI thread before branching. With retCode 0, verification starts on
     * generatedVideoPath, passing idNumber as the label and "test" as the session id. Any other
     * code hides loading and shows FAIL_REASON2.
     */
    @Override
    public void onGenerateComplete(final TXVideoEditConstants.TXGenerateResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (result.retCode == 0) {
                    verifyIdentity(userName, idCard, idNumber, generatedVideoPath,
                            "test",
                            bucketName,
                            sign);
                } else {
                    hideLoading();
                    showResult(VerificationResult.FAIL_REASON2);
                }
            }
        });
    }

    /**
     * FAIL_REASON1 is used only when the liveness check fails; FAIL_REASON2 covers every other
     * failure, including encoder errors and exceptions.
     */
    private enum VerificationResult {
        SUCCESS, FAIL_REASON1, FAIL_REASON2
    }

    private ResGetSkillTags.DataEntity skillData;

    /**
     * Order: output path and face client first, then the skill extra, the editor and the token
     * request. finish() does not return, so the steps after it still run when the extra is
     * missing.
     */
    @Override
    protected void initData() {

        verified = false;
        generatedVideoPath = FileStorage.getPath(getApplication(), FileStorage.StorageModule.media, "generate.mp4");
        faceIdClient = new FaceIdClient(getApplicationContext(), UserInfo.APP_ID);

        skillData = getIntent().getParcelableExtra("extra_data");
        if (skillData == null) {
            finish();
        }
        videoEditer = new TXVideoEditer(this);
        videoEditer.setVideoGenerateListener(this);

        loadFaceToken();


    }

    @Override
    protected View createActionBarView() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack("人脸识别", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return actionbarLayout;
    }

    /**
     * Always reports RESULT_OK, whether or not verification passed, so the caller must read
     * extra_bolean to learn the outcome.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        intent.putExtra("extra_bolean", verified);

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * backInfoView is the result panel: startRecording hides it and showResultView fills it in and
     * shows it.
     */
    @Override
    protected void setLayout() {
        this.setContentView(R.layout.activity_video_id);

        backInfoView = findViewById(R.id.view_backinfo);
        startGifAnimation();

    }

    /**
     * The cast throws unless ivGif's drawable is an AnimationDrawable, and ivGif must already be
     * set when setLayout calls this.
     */
    private void startGifAnimation() {
        gifDrawable = (AnimationDrawable) ivGif.getDrawable();
        gifDrawable.start();
    }

    /**
     * The listener is cleared before release so that no completion callback reaches a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (gifDrawable != null && gifDrawable.isRunning()) gifDrawable.stop();
        gifDrawable = null;

        videoEditer.setVideoGenerateListener(null);
        videoEditer.release();
        super.onDestroy();
    }

    /**
     * Takes no IDs here; the binding class attaches it to textView5.
     */
    @OnClick
    void viewOnclick(View view) {
        startRecording();
    }

    /**
     * The request and its sign are built on the calling thread, then the blocking client call runs
     * on a new thread. Passing needs code 0, liveStatus 0, compareStatus 0 and similarity above
     * 70, checked in that order; a similarity of 70 fails and 71 passes. Only the passing path
     * leaves the loading indicator up, for submitVerifiedSkill's doFinally to hide.
     */
    private void verifyIdentity(String name, String idcard, String label, String video,
                                final String sesId, final String bucketName, String sign) {
        final VideoIdCardIdentityRequest request = new VideoIdCardIdentityRequest(bucketName,
                label, video, idcard, name, sesId);
        request.setSign(sign);
        requestId = request.getRequestId();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, which is why it sits off the UI thread.
                    VideoIdCardIdentityResult result = faceIdClient.videoIdCardIdentity(request);

                    if (result != null) {
                        if (result.getCode() == 0) {
                            if (result.getLiveStatus() == 0) {
                                if (result.getCompareStatus() == 0) {
                                    // 相似度高于70才算认证通过
                                    if (result.getSimilarity() > 70) {

                                        // Called from the worker thread; its Rx chain subscribes
                                        // on the io scheduler and delivers on the main thread.
                                        submitVerifiedSkill();

                                        showResult(VerificationResult.SUCCESS);
                                    } else {
                                        hideLoading();
                                        showResult(VerificationResult.FAIL_REASON2);
                                    }
                                } else {
                                    hideLoading();
                                    showResult(VerificationResult.FAIL_REASON2);
                                }
                            } else {
                                hideLoading();
                                showResult(VerificationResult.FAIL_REASON1);
                            }
                        } else {
                            hideLoading();
                            showResult(VerificationResult.FAIL_REASON2);
                        }

                        // The raw result is logged after the outcome has already been posted to
                        // the UI.
                        logMessage(result.toString());
                    } else {
                        logMessage("result == null");
                        hideLoading();
                        showResult(VerificationResult.FAIL_REASON2);
                    }


                } catch (ClientException e) {
                    e.printStackTrace();
                    logMessage(e.toString());
                    hideLoading();
                    showResult(VerificationResult.FAIL_REASON2);
                } catch (ServerException e) {
                    e.printStackTrace();
                    logMessage(e.toString());
                    hideLoading();
                    showResult(VerificationResult.FAIL_REASON2);
                }
            }
        }).start();
    }


    private String videoPath;
    private String requestId;
    private View backInfoView;

    /**
     * Hides the previous result panel so that a retake starts clean. Request code 2 must match the
     * case in onActivityResult.
     */
    private void startRecording() {
        if (backInfoView != null) backInfoView.setVisibility(View.GONE);
        int action = 2;
        Intent intent = new Intent(this, VideoRecorder2Activity.class);

        startActivityForResult(intent, action);
    }

    /**
     * Cancelled recordings and null data are ignored, so the result panel stays hidden until the
     * next tap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 2:
                    handleRecordedVideo(data);
                    break;
            }
        }
    }

    /**
     * Deletes the previous generate.mp4, logs the clip size and starts encoding. Any exception is
     * only printed, and no result is shown; for example, a missing path extra makes new File throw
     * NullPointerException.
     */
    public void handleRecordedVideo(Intent data) {
        try {
            videoPath = data.getStringExtra("INTENT_KEY_VIDEO_PATH");

            logMessage("video path = " + videoPath);
            cleanupOldVideo();
            long length = getFileSize(new File(videoPath));

            String info = String.format("文件路径 %s 大小%s", videoPath, formatFileSize(length));
            logMessage(info);

            generateVideo();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The editor writes generate.mp4 anew for each take, so the file of an earlier take is removed
     * first.
     */
    private void cleanupOldVideo() {
        File oldVideo = new File(generatedVideoPath);
        if (oldVideo.exists()) {
            oldVideo.delete();
        }
    }

    /**
     * Returns at once; the outcome arrives later in onGenerateComplete.
     */
    private void generateVideo() {
        videoEditer.setVideoPath(videoPath);
        videoEditer.generateVideo(0, generatedVideoPath);
    }

    /**
     * A negative length means getFileSize found no file. Under 1 MiB the size is shown in KB as a
     * float, otherwise in MB: for example, 2048 becomes "2.0KB" and 3145728 becomes "3.0MB".
     */
    private static String formatFileSize(long length) {
        String result;
        if (length < 0) {
            result = "无法获取文件大小";
        } else {
            if (length < 1024L * 1024L) {
                result = (length * 1.0f / 1024) + "KB";
            } else {
                result = (length * 1.0f / (1024 * 1024)) + "MB";
            }
        }
        return result;
    }

    /**
     * Returns -1 when the file does not exist, which formatFileSize turns into its "size unknown"
     * text.
     */
    public static long getFileSize(File f) {
        long size = -1;

        if (f.exists()) {
            size = f.length();
        }
        return size;
    }

    /**
     * 打印日志信息
     */
    private void logMessage(String message) {
        Logger.debug(tag, "==============" + message);
    }

    /**
     * Can be called from any thread because it posts to the UI thread. Nothing is shown if
     * backInfoView was not found.
     */
    private void showResult(final VerificationResult statu) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (backInfoView != null) {

                    switch (statu) {
                        case SUCCESS:
                            showResultView(R.drawable.icon_yztg, "认证通过", getResources().getString(R.string.id_success), "返回资料");

                            break;
                        case FAIL_REASON1:

                            showResultView(R.drawable.icon_yzwtg, "认证未通过", getResources().getString(R.string.id_fail_1), "重录一遍");

                            break;
                        case FAIL_REASON2:
                            showResultView(R.drawable.icon_yzwtg, "认证未通过", getResources().getString(R.string.id_fail_2), "重录一遍");

                            break;
                    }
                }
            }
        });
    }

    /**
     * Posts a "faceToken" request with the current user's mobile number, tied to this activity's
     * lifecycle. The map runs after observeOn, so JSON parsing happens on the main thread. Errors
     * go to the shared RxErrorHandler, and in that case the identity fields stay unset.
     */
    private void loadFaceToken() {
        ApiService apiService = RrkdApplication.getInstance().getApiService();
        RxErrorHandler errorHandler = RrkdApplication.getInstance().getRxErrorHandler();
        User user = RrkdApplication.getInstance().getUserManager().getCurrentUser();
        apiService.postRequest(RequestBodyFactory.createRequestBody(JSON.toJSONString(
                new ReqGetSkillTags("faceToken", user.getMobile())
        )))
                .compose(LifecycleTransformerUtils.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return parseFaceToken((String) o);
                    }

                    public ResFaceTokenBean parseFaceToken(String reponse) throws Exception {
                        return JSON.parseObject(reponse, ResFaceTokenBean.class);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<Object>(errorHandler) {
                    @Override
                    public void onNext(Object o) {
                        handleFaceToken((ResFaceTokenBean) o);
                    }

                    public void handleFaceToken(ResFaceTokenBean response) {
                        userName = response.getData().getName();
                        idCard = response.getData().getIdcard();
                        sign = response.getData().getSign();
                        idNumber = response.getData().getNumber();

                        // Concatenating with an empty string renders a null number as the text
                        // "null" instead of throwing.
                        tvCode.setText("" + idNumber);

                    }

                });
    }

    /**
     * The button label doubles as a mode flag: the SUCCESS label returns through onBackPressed,
     * while the failure label restarts recording. The click listener is replaced on every call.
     */
    private void showResultView(int iconres, String statustext, String statustexthint, final String donetxt) {
        if (backInfoView != null) {
            backInfoView.setVisibility(View.VISIBLE);

            ((ImageView) backInfoView.findViewById(R.id.iv_statu)).setImageResource(iconres);
            ((TextView) backInfoView.findViewById(R.id.tv_status_text)).setText(statustext);
            ((TextView) backInfoView.findViewById(R.id.tv_status_texthint)).setText(statustexthint);
            ((TextView) backInfoView.findViewById(R.id.tv_done)).setText(donetxt);

            backInfoView.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("返回资料".equals(donetxt)) {
                        onBackPressed();
                    } else {
                        startRecording();
                    }
                }
            });
        }
    }

    /**
     * 提交已验证的技能
     */
    private void submitVerifiedSkill() {
        // Does nothing when no skill extra arrived. Otherwise it posts verifyUserSkillInfo with
        // the skill tag id. doFinally hides loading on completion, error or disposal, and any
        // reply that parses reaches onNext and sets verified, whatever its content.
        if (skillData != null) {
            ApiService apiService = RrkdApplication.getInstance().getApiService();
            RxErrorHandler errorHandler = RrkdApplication.getInstance().getRxErrorHandler();

            ReqUserSkillInfoBean reqUpdateSkillBean = new ReqUserSkillInfoBean();
            reqUpdateSkillBean.setReqName("verifyUserSkillInfo");
            reqUpdateSkillBean.setSkill_tag_id(skillData.getSkill_tag_id());

            apiService.postRequest(
                    RequestBodyFactory.createRequestBody(JSON.toJSONString(reqUpdateSkillBean))
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onSubscribe((Disposable) o);
                        }

                        public void onSubscribe(Disposable disposable) throws Exception {
                        }
                    })
                    .compose(LifecycleTransformerUtils.bindToLifecycle(this))
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            hideLoading();
                        }
                    })
                    .map(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return parseSuccess((String) o);
                        }

                        public ResBaseSuccess parseSuccess(String response) throws Exception {
                            return JSON.parseObject(response, ResBaseSuccess.class);
                        }


                    })
                    .subscribe(new ErrorHandleSubscriber<Object>(errorHandler) {
                        @Override
                        public void onNext(Object o) {
                            handleSuccess((ResBaseSuccess) o);
                        }

                        public void handleSuccess(ResBaseSuccess response) {
                            verified = true;

                            showToast(response.getMsg());

                        }

                    });

        }

    }

}
