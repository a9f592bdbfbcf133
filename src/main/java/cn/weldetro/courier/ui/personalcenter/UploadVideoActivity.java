/*
 * Takes a recorded clip through compression, upload and a final result screen, showing progress
 * and a preview player along the way. On start the source clip is re-encoded into a fixed media
 * file, and the editor's completion callback sets the UploadStatus. The action button then moves
 * that status forward: it fetches an upload sign, uploads the compressed file and cover, and posts
 * the returned URLs and ID to the server. Each status change after start is followed by updateUi,
 * which sets texts, progress and the player to match. The preview player, the seek bar and the
 * lifecycle callbacks share the playerStarted, paused and seeking flags to keep playback in step.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.retrofit.ApiService;
import cn.weldetro.courier.retrofit.RequestBodyFactory;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqGetSkillTags;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqUploadVideoInfoBean;
import cn.weldetro.courier.retrofit.bean.resbean.ResBaseSuccess;
import cn.weldetro.courier.retrofit.bean.resbean.ResFaceTokenBean;
import cn.weldetro.courier.rx.LifecycleTransformerUtils;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.orderdetail.OrderProxyShoppingActivity;
import cn.weldetro.courier.upload.UploadContract;
import cn.weldetro.courier.upload.VideoUploader;
import cn.weldetro.courier.utils.DensityUtils;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.UpLoadVideoProgress;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * One instance listens to the editor for compression, to the uploader for the upload and to the
 * player for playback events.
 */
public class UploadVideoActivity extends SimpleActivity implements UploadContract.UploadListener, ITXLivePlayListener, TXVideoEditer.TXVideoGenerateListener {


    @BindView(R.id.iv_cover) ImageView mIvCover;
    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.uvp_) UpLoadVideoProgress uvp;
    @BindView(R.id.tv_action) TextView tvAction;
    @BindView(R.id.tv_status) TextView tvStatus;
    @BindView(R.id.tv_percent) TextView tvPercent;
    @BindView(R.id.video_player) TXCloudVideoView mTXCloudVideoView;
    @BindView(R.id.play_preview) ImageView playPreview;
    @BindView(R.id.seek_bar) SeekBar mSeekBar;
    /**
     * Output file of compression, and also the file that is previewed and uploaded; videoPath is
     * only read as the compression source.
     */
    private String compressedPath;
    private String videoPath;
    private String coverPath;
    /**
     * Sign from the token response, set just before each upload starts.
     */
    private String uploadSign;
    private VideoUploader uploader;
    /**
     * Current step of the flow; the action button and the preview click read it, and updateUi
     * renders it.
     */
    private UploadStatus uploadStatus;
    private TXVideoEditer videoEditor;
    /**
     * Set in onPause when playback was running and cleared in onResume after the player resumes,
     * so a preview paused by the user is not restarted on return.
     */
    private boolean resumeNeeded;

    private String buyId;
    private String videoTime;
    /**
     * When true, finishing opens the order screen instead of returning a result.
     */
    private Boolean fromOrder = false;
    /**
     * Filled with the submitted time, URLs and ID in uploadVideoInfo and handed back as the
     * activity result.
     */
    private BuyEntry.VideoEntity videoEntity;
    private TXLivePlayer player;
    private TXLivePlayConfig playerConfig;
    /**
     * True from startPlayback until stopPlayer; it guards every pause and resume call.
     */
    private boolean playerStarted;
    /**
     * True while the preview is paused by the button, by a seek-bar drag or by the UPLOADING
     * state.
     */
    private boolean paused;
    private ActionBarLayout actionBar;
    /**
     * Time of the last seek-bar update made from playback events, used to allow at most one every
     * 500 ms.
     */
    private long lastProgressTime = 0;
    /**
     * True while the user drags the seek bar; playback events then leave the bar alone.
     */
    private boolean seeking = false;

    @OnClick(value = {R.id.tv_action, R.id.play_preview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_action:
                advanceUploadState();
                break;
            case R.id.play_preview:
                // Once playing, the button toggles pause. Before that it starts the player, but
                // not while compressing or after a failed compression, when the compressed file is
                // not ready.
                if (playerStarted) {
                    if (paused) {
                        resumePlayback();
                    } else {
                        pausePlayback();
                    }
                } else if (uploadStatus != UploadStatus.COMPRESSING && uploadStatus != UploadStatus.COMPRESS_FAIL) {
                    startPreview();
                }
                break;
        }
    }

    public UploadVideoActivity() {
        fromOrder = false;
        playerStarted = false;
        paused = false;
        resumeNeeded = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // The application exists only once the activity is attached, so the path is built here.
        compressedPath = FileStorage.getPath(getApplication(), FileStorage.StorageModule.media, "bangmaiCompress.mp4");
        uploadStatus = UploadStatus.COMPRESSING;
        // The editor, uploader and result entity are created only when extras are present, while
        // startCompress and onDestroy use them directly, so launching needs extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoPath = extras.getString("INTENT_KEY_VIDEO_PATH");
            coverPath = extras.getString("INTENT_KEY_COVER_PATH");
            buyId = extras.getString("extra_string");
            fromOrder = extras.getBoolean("extra_bolean", false);
            // With the activity as generate listener, compression progress and result arrive in
            // onGenerateProgress and onGenerateComplete.
            videoEditor = new TXVideoEditer(this);
            videoEditor.setVideoGenerateListener(this);
            uploader = new VideoUploader(getApplicationContext(), "customID");
            // Upload progress and result come back through onUploadProgress and onUploadResult.
            uploader.setUploadListener(this);
            videoEntity = new BuyEntry.VideoEntity();
        }
    }

    @Override
    protected View createActionBar() {
        actionBar = new ActionBarLayout(this);
        // The title's back action goes through onBackPressed, so after a finished upload it still
        // returns the result.
        actionBar.setTitle("上传视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This action finishes with no result set, which Android reports to the caller as
        // RESULT_CANCELED; updateUi hides it once the upload is done.
        actionBar.setRightText("取消重录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionBar;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_upload_video);
    }

    @Override
    protected void initView() {
        // The COMPRESSING look is set by hand here because initData sets the status without
        // calling updateUi.
        tvAction.setText("上传视频");
        tvAction.setEnabled(false);
        uvp.setVideoStatus(UploadStatus.COMPRESSING);
        tvStatus.setText("正在压缩");
        // The clip length arrives as text under "time"; parseTimeSeconds later reads it as
        // "mm:ss".
        videoTime = getIntent().getExtras().getString("time");
        tvTime.setText(videoTime);
        tvPercent.setText("0%");
        setupSeekBar();
        ImageLoader.getInstance().displayImage("file://" + coverPath, mIvCover);
        // Uses videoEditor and coverPath, so initData must already have run.
        startCompress();
    }

    @Override
    public void onGenerateProgress(float progress) {
        // progress runs from 0 to 1; for 0.37, the value 37.0 goes to DensityUtils.formatNumber
        // and is shown with a percent sign.
        uvp.setProgress(progress);
        tvPercent.setText(String.format("%s%%", DensityUtils.formatNumber(100 * progress)));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult txGenerateResult) {
        // retCode 0 means success. updateUi for COMPRESS_OK already starts the preview, so the
        // following startPreview finds the player set and does nothing.
        if (txGenerateResult.retCode == 0) {
            uploadStatus = UploadStatus.COMPRESS_OK;
            updateUi();
            startPreview();
        } else {
            uploadStatus = UploadStatus.COMPRESS_FAIL;
            updateUi();
        }
    }

    @Override
    public void onUploadProgress(long current, long total) {
        // The cast to float comes before the division, so current 512 of total 2048 gives 0.25
        // instead of integer 0.
        float progress = (float) current / total;
        uvp.setProgress(progress);
        tvPercent.setText(String.format("%s%%", DensityUtils.formatNumber(100 * progress)));
    }

    @Override
    public void onUploadResult(UploadContract.UploadResult uploadResult) {
        // Only code 0 goes on to submit the video info. Any other code ends in UPLOAD_FAIL, from
        // which the action button retries.
        switch (uploadResult.code) {
            case 0:
                uploadVideoInfo(buyId, uploadResult.videoUrl, uploadResult.imgUrl, uploadResult.videoId);
                break;
            default:
                uploadStatus = UploadStatus.UPLOAD_FAIL;
                updateUi();
                break;
        }
    }

    /**
     * Handles the action button. COMPRESSING and UPLOADING have no case because updateUi disables
     * the button in both. An upload retry starts again from a fresh token, and a compression retry
     * re-encodes from the original path.
     */
    public void advanceUploadState() {
        switch (uploadStatus) {
            case COMPRESS_OK:
                uploadStatus = UploadStatus.UPLOADING;
                updateUi();
                fetchUploadToken();

                break;
            case COMPRESS_FAIL:
                uploadStatus = UploadStatus.COMPRESSING;
                updateUi();
                startCompress();
                break;
            case UPLOAD_OK:
                finishWithResult();
                break;
            case UPLOAD_FAIL:
                uploadStatus = UploadStatus.UPLOADING;
                updateUi();
                fetchUploadToken();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Once uploaded, back hands the video over just as the action button does; before that,
        // back leaves with no result.
        if(uploadStatus == UploadStatus.UPLOAD_OK){
            finishWithResult();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * With fromOrder set, the order screen is opened with buyId; otherwise the filled videoEntity
     * goes back to the caller. videoEntity is null only when the activity was started without
     * extras.
     */
    private void finishWithResult() {
        if (fromOrder) {
            Intent intent = new Intent(this, OrderProxyShoppingActivity.class);
            intent.putExtra("extre_buy_id", buyId);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            if (videoEntity != null) {
                intent.putExtra("extra_data", videoEntity);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void updateUi() {
        // Each case sets progress, texts, the button's enabled state, cover visibility and the
        // player; the two texts are applied together at the end.
        String strStatus = "";
        String strAction = "";
        switch (uploadStatus) {
            case COMPRESS_OK:
                uvp.setProgress(1);
                tvPercent.setText(String.format("%s%%", 100));
                strStatus = "压缩完成";
                strAction = "上传视频";
                tvAction.setEnabled(true);
                mIvCover.setVisibility(View.GONE);
                startPreview();
                break;
            case COMPRESS_FAIL:
                uvp.setProgress(0);
                tvPercent.setText(String.format("%s%%", 0));
                strStatus = "压缩失败";
                strAction = "重新压缩";
                tvAction.setEnabled(true);
                mIvCover.setVisibility(View.GONE);
                break;
            case UPLOAD_OK:
                uvp.setProgress(1);
                tvPercent.setText(String.format("%s%%", 100));
                strStatus = "上传完成";
                strAction = "返回订单";
                tvAction.setEnabled(true);
                mIvCover.setVisibility(View.GONE);
                // After upload the right-hand cancel action is hidden.
                actionBar.getRightTextButotn().setVisibility(View.GONE);
                // resumePlayer(true) seeks to 0 and resumes only if the player is paused, which is
                // how UPLOADING's pausePlayback leaves it.
                resumePlayer(true);
                break;
            case UPLOAD_FAIL:
                uvp.setProgress(0);
                tvPercent.setText(String.format("%s%%", 0));
                strStatus = "上传失败";
                strAction = "重新上传";
                tvAction.setEnabled(true);
                mIvCover.setVisibility(View.GONE);
                break;
            case COMPRESSING:
                uvp.setVideoStatus(uploadStatus);
                strStatus = "正在压缩";
                strAction = "上传视频";
                tvAction.setEnabled(false);
                mIvCover.setVisibility(View.VISIBLE);
                tvTime.setText(videoTime);
                // Stopping clears the last frame and playerStarted while the file is compressed
                // again.
                stopPlayer(true);
                break;
            case UPLOADING:
                uvp.setProgress(0);
                uvp.setVideoStatus(uploadStatus);
                strStatus = "正在上传";
                strAction = "返回订单";
                tvAction.setEnabled(false);
                mIvCover.setVisibility(View.VISIBLE);
                tvTime.setText(videoTime);
                // Playback pauses during upload; UPLOAD_OK resumes it from the start.
                pausePlayback();
                break;
        }
        tvStatus.setText(strStatus);
        tvAction.setText(strAction);

    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first, then the editor is released, then the player.
        videoEditor.setVideoGenerateListener(null);
        videoEditor.release();
        releasePlayer();
        super.onDestroy();
    }

    private void startCompress() {
        // Progress and result come back on the listener set in initData.
        videoEditor.setVideoPath(videoPath);
        videoEditor.generateVideo(1, compressedPath);
    }

    private void uploadVideoFile() {
        // Sends the compressed file and the original cover, with the sign fetched just before.
        UploadContract.UploadParam uploadParam = new UploadContract.UploadParam();
        uploadParam.sign = uploadSign;
        uploadParam.videoPath = compressedPath;
        uploadParam.coverPath = coverPath;
        uploadParam.flag = false;
        uploader.upload(uploadParam);
    }

    private void fetchUploadToken() {
        // Asks the server for an upload sign with the user's mobile number, then starts the
        // upload. The request runs on the io thread and is bound to the activity's lifecycle;
        // because observeOn comes before map, the JSON reply is parsed on the main thread.
        ApiService apiService = RrkdApplication.getInstance().getApiService();
        RxErrorHandler errorHandler = RrkdApplication.getInstance().getRxErrorHandler();
        User user = RrkdApplication.getInstance().getUserManager().getUser();
        String reqBean = JSON.toJSONString(new ReqGetSkillTags("videoToken", user.getMobile()));
        apiService.requestVideoToken(RequestBodyFactory.create(reqBean)).compose(LifecycleTransformerUtils.<String>bindLifecycle(this)).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Function<Object, ResFaceTokenBean>() {
            @Override
            public ResFaceTokenBean apply(Object o) throws Exception {
                return JSON.parseObject((String) o, ResFaceTokenBean.class);
            }
        }).subscribe(new ErrorHandleSubscriber<ResFaceTokenBean>(errorHandler) {
            @Override
            public void onNext(ResFaceTokenBean resFaceTokenBean) {
                // The sign is stored and the upload started only on a successful response.
                // Otherwise the status moves to UPLOAD_FAIL, from which the action button retries.
                if (resFaceTokenBean.isSuccess()) {
                    uploadSign = resFaceTokenBean.getData().getSign();
                    uploadVideoFile();
                } else {
                    uploadStatus = UploadStatus.UPLOAD_FAIL;
                    updateUi();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                uploadStatus = UploadStatus.UPLOAD_FAIL;
                updateUi();
            }
        });
    }

    private void uploadVideoInfo(String id, String videoUrl, String imgUrl, String videoId) {
        // Posts the uploaded video's URL, cover URL, ID and length for the order given by id.
        ApiService apiService = RrkdApplication.getInstance().getApiService();
        RxErrorHandler errorHandler = RrkdApplication.getInstance().getRxErrorHandler();
        ReqUploadVideoInfoBean reqUploadVideoInfoBean = new ReqUploadVideoInfoBean("uploadVideo", id, videoUrl, imgUrl);
        reqUploadVideoInfoBean.setTime(parseTimeSeconds(videoTime));
        reqUploadVideoInfoBean.setVideoid(videoId);
        final String reqData = JSON.toJSONString(reqUploadVideoInfoBean);
        // videoEntity is filled before the request goes out, so it holds these values whether or
        // not the server accepts them; only UPLOAD_OK lets finishWithResult return it.
        videoEntity.setTime(reqUploadVideoInfoBean.getTime());
        videoEntity.setSrc(videoUrl);
        videoEntity.setImg(imgUrl);
        videoEntity.setId(videoId);
        apiService.submitVideoInfo(RequestBodyFactory.create(reqData)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(LifecycleTransformerUtils.<String>bindLifecycle(this)).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // doFinally runs on success, error and disposal alike.
                dismissLoading();
            }
        }).map(new Function<Object, ResBaseSuccess>() {
            @Override
            public ResBaseSuccess apply(Object o) throws Exception {
                return JSON.parseObject((String) o, ResBaseSuccess.class);
            }
        }).subscribe(new ErrorHandleSubscriber<ResBaseSuccess>(errorHandler) {
            @Override
            public void onNext(ResBaseSuccess uploadVideoInfo) {
                // A successful reply gives UPLOAD_OK; any other gives UPLOAD_FAIL, from which the
                // action button retries.
                uploadStatus = uploadVideoInfo.isSuccess() ? UploadStatus.UPLOAD_OK : UploadStatus.UPLOAD_FAIL;
                updateUi();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                uploadStatus = UploadStatus.UPLOAD_FAIL;
                updateUi();
            }
        });
    }

    /**
     * Besides the full-minute case, the seconds after the colon are parsed: "00:45" has '0' at
     * index 1 and gives 45.
     */
    private int parseTimeSeconds(String videoTime) {
        // "mm:ss"; a clip of a full minute ("01:00") counts as 60 seconds
        return videoTime.charAt(1) == '1' ? 60 : Integer.parseInt(videoTime.substring(3));
    }

    private void initPlayer() {
        player = new TXLivePlayer(this);
        playerConfig = new TXLivePlayConfig();
        // With the activity as play listener, progress and end events reach onPlayEvent.
        player.setPlayListener(this);
        player.enableHardwareDecode(false);
        player.setRenderRotation(0);
        player.setRenderMode(1);
        player.setConfig(playerConfig);
    }

    private void setupSeekBar() {
        // Progress and max count seconds, as onPlayEvent sets them from the player: progress 75
        // with max 120 shows "01:15/02:00".
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (tvTime != null) {
                    tvTime.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d", i / 60, i % 60, seekBar.getMax() / 60, seekBar.getMax() % 60));
                }
                // Only a user drag seeks the player; changes made from onPlayEvent come with
                // seeking false and just update the label.
                if (seeking && player != null) {
                    player.seek(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                // A drag pauses playback; onStopTrackingTouch seeks to the final position and
                // resumes.
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    player.seek(seekBar.getProgress());
                }
                // Resetting the throttle clock makes onPlayEvent skip progress updates for the
                // next 500 ms, so the bar keeps the dropped position for that time.
                lastProgressTime = System.currentTimeMillis();
                seeking = false;
                resumePlayback();
            }
        });
    }

    private void startPreview() {
        // Builds and starts the player once; while player is set, later calls do nothing.
        if (player == null) {
            if (!playerStarted) {
                initPlayer();
                startPlayback(compressedPath);
            }
        }

    }

    private void startPlayback(String url) {
        player.setPlayerView(mTXCloudVideoView);
        int result;
        // A nonzero result from startPlay hides the cover; playerStarted is set either way.
        result = player.startPlay(url, 6);
        if (result != 0) {
            mIvCover.setVisibility(View.GONE);
        }
        playerStarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTXCloudVideoView.onResume();
        // Resumes only what onPause paused, so a preview paused by the user stays paused.
        if (playerStarted && resumeNeeded) {
            player.resume();
            resumeNeeded = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTXCloudVideoView.onPause();
        // A player that is already paused is left alone, and resumeNeeded stays false.
        if (playerStarted) {
            if (!paused) {
                player.pause();
                resumeNeeded = true;
            }
        }
    }

    private void releasePlayer() {
        // Runs from onDestroy. stopPlayer clears playerStarted, so the guarded pause and resume
        // methods then skip the nulled player.
        mTXCloudVideoView.onDestroy();
        stopPlayer(true);
        player = null;
        playerConfig = null;
        mTXCloudVideoView = null;
    }

    /**
     * Does nothing without a player; the player object is kept and only playerStarted is cleared.
     */
    protected void stopPlayer(boolean isNeedClearLastImg) {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(isNeedClearLastImg);
            playerStarted = false;
        }
    }

    /**
     * Pauses only a running, unpaused preview, and switches the button icon to start.
     */
    private void pausePlayback() {
        if (playerStarted) {
            if (!paused) {
                player.pause();
                playPreview.setBackgroundResource(R.drawable.icon_record_start);
                paused = true;
            }
        }
    }

    private void resumePlayback() {
        resumePlayer(false);
    }

    /**
     * fromBegin seeks to 0 before resuming; a preview that is not paused is left as it is, even
     * with fromBegin.
     */
    private void resumePlayer(boolean fromBegin) {
        if (playerStarted) {
            if (paused) {
                if(fromBegin){
                    player.seek(0);
                }
                player.resume();
                playPreview.setBackgroundResource(R.drawable.icon_record_pause);
                paused = false;
            }
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Progress events hide the cover and update the seek bar and time label at most once per
        // 500 ms, and do nothing while the user drags.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (!seeking) {
                if (mIvCover.isShown()) {
                    mIvCover.setVisibility(View.GONE);
                }
                // Progress and duration are whole seconds: 30 of 90 shows "00:30/01:30".
                int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                long currentTS = System.currentTimeMillis();
                if (Math.abs(currentTS - lastProgressTime) >= 500) {
                    lastProgressTime = currentTS;
                    // the seek bar still has its default range until the duration is known
                    if (mSeekBar != null && mSeekBar.getMax() == 100) {
                        mSeekBar.setMax(duration);
                    }
                    if (mSeekBar != null) {
                        mSeekBar.setProgress(progress);
                    }
                    if (videoTime != null) {
                        tvTime.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d", progress / 60, progress % 60, duration / 60, duration % 60));
                    }
                }
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            mSeekBar.setProgress(mSeekBar.getMax());
            player.resume();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    /**
     * COMPRESSING ends in COMPRESS_OK or COMPRESS_FAIL, and COMPRESS_FAIL loops back to
     * COMPRESSING; COMPRESS_OK and UPLOAD_FAIL lead to UPLOADING, which ends in UPLOAD_OK or
     * UPLOAD_FAIL.
     */
    public enum UploadStatus {
        COMPRESSING, COMPRESS_FAIL, COMPRESS_OK, UPLOADING, UPLOAD_OK, UPLOAD_FAIL,
    }

}
