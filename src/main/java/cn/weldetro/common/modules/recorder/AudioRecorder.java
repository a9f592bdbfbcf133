/*
 * Records microphone audio to a temporary file and reports state changes and errors to one
 * RecorderListener. startRecording checks the record permission, creates the temp file, then
 * prepares and starts a MediaRecorder. It moves to state 1 only when every step succeeds.
 * stopRecording stops the recorder, stores the length in whole seconds and returns to state 0. The
 * class is also a MediaPlayer completion and error callback, where either event stops everything.
 */
package cn.weldetro.common.modules.recorder;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;
import android.os.Environment;

import cn.weldetro.common.app.AppContext;
import cn.weldetro.common.modules.ContextModule;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.Toasts;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AudioRecorder extends ContextModule implements OnCompletionListener, OnErrorListener {
	// 状态：0 空闲，1 录音中，2 播放中
	int state = 0;
	RecorderListener listener = null;
	
	/**
	 * Set when recording actually starts; elapsed time and duration are both measured from it.
	 */
	long startTime = 0l;
	int duration = 0;
	File outputFile = null;
	
	MediaRecorder recorder = null;
	MediaPlayer player = null;
	
	/**
	 * 设置录音状态改变监听器
	 * @param listener 录音机状态改变监听器
	 */
	public void setListener(RecorderListener listener) {
		this.listener = listener;
	}
	
	/**
	 * @return 返回当前录音机状态
	 */
	public int getState() {
		return this.state;
	}
	
	/**
	 * @return 录音开始至今经过的秒数
	 */
	public int getElapsedSeconds() {
		if(this.state==1 || this.state==2) {
			// Whole seconds, truncated: 2999 ms elapsed gives 2.
			return (int)((System.currentTimeMillis()-this.startTime)/1000);
		}
		return 0;
	}
	
	/**
	 * @return 录音的总时长, 单位是秒
	 */
	public int getDuration() {
		return this.duration;
	}
	
	/**
	 * 返回当前录音机生成的临时录音文件
	 */
	public File getOutputFile() {
		return this.outputFile;
	}
	
	/*
	 * 开始录音
	 *  @param audioFormat - 输出格式，见 MediaRecorder.OutputFormat
	 * 	@param mFileExt - 临时录音文件的扩展名
	 */
	public void startRecording(int audioFormat,String mFileExt,Context mContext) {
		if (hasRecordPermission()==false) {
			Toasts.showLong(mContext, "请在设置中打开应用语音权限");
			return;
		}

		// mkdirs signals failure by returning false rather than by throwing, so a folder that
		// cannot be made shows up as the IOException from createTempFile below.
		String path = Environment.getExternalStorageDirectory().getAbsoluteFile()+File.separator+"cn.weldetro.courier"+File.separator+"tmpvoice";
		File me = new File(path);
		try{
			File folder = me;
			folder.mkdirs();
			try{
				// The prefix carries the current time and createTempFile adds its own random part
				// before the extension, so repeated recordings get distinct names.
				this.outputFile = File.createTempFile("recording" + System.currentTimeMillis(), mFileExt, folder);
				Logger.info("Voice","录音临时path="+outputFile.getAbsolutePath());
			}
			catch (IOException e)
			{
				// The temp-file failure reports error 2 and returns.
				notifyError(2);
				return;
			}
		}catch(Exception e){
			// Any other exception falls back to the cache directory returned by getCacheDir, which
			// becomes the output path as is.
			this.outputFile = AppContext.getContext().getCacheDir();
		}
		
		Logger.info("Recorder",  "mSampleFile ==== " + this.outputFile.getAbsolutePath());
		
		this.recorder = new MediaRecorder();  //初始化音频处理器
		this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC); //声音来源 MIC
		this.recorder.setOutputFormat(audioFormat);  //设置音频输出 格式
		// The encoder is fixed to AMR narrowband while the container format comes from the caller.
		this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  //音频编码
		this.recorder.setOutputFile(this.outputFile.getAbsolutePath());  //设置输出文件
		try {
			this.recorder.prepare();
		} catch (IOException e) {
			notifyError(2);
			this.recorder.reset();
			this.recorder.release();
			this.recorder = null;
			return;
		}
		
		try {
			this.recorder.start();
		} catch (RuntimeException e) {
			// A start failure while the audio mode is in a call or in communication reports error
			// 3, and any other start failure reports error 2.
			boolean isInCall = false;
			AudioManager audioMngr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int status = audioMngr.getMode();
			if (status == audioMngr.MODE_IN_CALL || status == audioMngr.MODE_IN_COMMUNICATION) {
				isInCall = true;
			}
			if (isInCall) {
				notifyError(3);
			}
			else{
				notifyError(2);
			}
			this.recorder.reset();
			this.recorder.release();
			this.recorder = null;
			return;
		}
		this.startTime = System.currentTimeMillis();
		setState(1);
	}
	
	/*
	 * 停止录音
	 */
	public void stopRecording() {
		// Returns quietly when no recording is active.
		if (this.recorder == null)
			return;
		try {
			this.recorder.stop();
			this.recorder.release();
			this.recorder = null;
			// Duration is whole seconds from startTime, e.g. 4500 ms gives 4; if stop throws,
			// duration keeps its previous value.
			this.duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
			setState(0);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RuntimeException re){
			re.printStackTrace();
		} finally {
			this.recorder = null;
			// The second setState(0) is silent when the try block already set 0.
			setState(0);
		}
	}
	
	/**
	 * 停止播放
	 */
	public void stopPlaying() {
		if(this.player != null) {
			this.player.stop();
			this.player.release();
			this.player = null;
			setState(0);
		}
	}
	
	/**
	 * 停止所有音频操作
	 */
	public void stopAll() {
		try {
			stopRecording();
			stopPlaying();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopAll();
		notifyError(1);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopAll();
	}
	
	/**
	 * Ignores a state equal to the current one, so the listener never receives the same state
	 * twice in a row.
	 */
	private void setState(int state) {
		if(state!=this.state) {
			this.state = state;
			notifyState(this.state);
		}
	}
	
	private void notifyState(int state) {
		if(this.listener != null) {
			listener.onStateChanged(state);
		}
	}
	
	private void notifyError(int error){
		if (this.listener != null){
			listener.onError(error);
		}
	}
	
	private  boolean hasRecordPermission(){
		// 取得相应的系统服务
	    ActivityManager mActivityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// 获得系统里正在运行的所有进程
	    List<RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
	    // If no process named "cn.weldetro.courier" is found, the permission check uses pid and uid 1.
	    int mypid = 1;
	    int myuid = 1;

		for (RunningAppProcessInfo amProcess : mRunningProcess) {
			// 进程名为该程序的包名
			if (amProcess.processName.equals("cn.weldetro.courier")) {
				mypid = amProcess.pid;
				myuid = amProcess.uid;
				break;
			}
		}
		String permName = "android.permission.RECORD_AUDIO";
		// Checks RECORD_AUDIO for the pid and uid found for the package's process.
		int reslut = AppContext.getContext().checkPermission(permName, mypid, myuid);
	  
	    return reslut == PackageManager.PERMISSION_GRANTED;
	}
	
	public interface RecorderListener {
		void onStateChanged(int state);
		// 错误：1 播放出错，2 录音出错，3 通话中
		void onError(int errorState);
	}
}
