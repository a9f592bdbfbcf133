/*
 * Runs an app-update screen: it prompts the user, downloads either a full APK or a binary patch on
 * a worker thread, then installs the resulting package. The intent extras read in initViews decide
 * everything that follows, including the prompt text, the download URLs, the version-based file
 * paths and whether the "later" button shows. Listener callbacks from Downloader post coded
 * messages to a Handler, which updates the progress dialog and picks install, patching or a
 * failure dialog. When a patch is downloaded, PatchTask turns it into the APK at newApkPath before
 * installApk runs.
 */
package cn.weldetro.courier.ui.common.download;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.bsdiff.BsdiffPatcher;
import cn.weldetro.common.modules.download.DownloadListener;
import cn.weldetro.common.modules.download.Downloader;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.session.ModuleFileManager;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.util.InstallUtils;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadActivity extends SimpleActivity {

	private ProgressDialog progressDialog;

	/**
	 * An empty or null patchUrl selects the full download from downloadPath; otherwise only the
	 * patch is fetched.
	 */
	private String downloadPath, patchUrl, version;
	/**
	 * forceUpdate equal to 1 hides the "later" button; totalSize is a byte count set by message
	 * 10002 and reused by every progress label.
	 */
	private int forceUpdate, totalSize;
	/**
	 * newApkPath is both the full-download target and the patch output, so installApk reads the
	 * same file on either path.
	 */
	private String newApkPath, patchPath;
	private String remark = "有新的版本";

	private ModuleFileManager storage = new ModuleFileManager();

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		// Without extras the activity finishes and the fields keep their defaults.
		if (intent.getExtras() == null) {
			showToast("初始化参数为空!");
			finish();
		} else {
			version = intent.getExtras().getString("version");
			remark = intent.getExtras().getString("remark");
			downloadPath = intent.getExtras().getString("downloadpath");
			patchUrl = intent.getExtras().getString("androidpatch");
			forceUpdate = intent.getExtras().getInt("forceUpdate");
			// Both names embed the version, so version "2.1" gives files "AppClient_V2.1" and
			// "patch_2.1.patch" in the update folder.
			newApkPath = storage.getFilePath(this, ModuleFileManager.ModuleType.update,
					"AppClient_V" + version);
			patchPath = storage.getFilePath(this, ModuleFileManager.ModuleType.update,
					"patch_" + version + ".patch");
			Logger.debug(tag, "update version:" + version);
			Logger.debug(tag, "update downloadpath:" + downloadPath);
			Logger.debug(tag, "update androidpatch:" + patchUrl);
			Logger.debug(tag, "update forceUpdate:" + forceUpdate);
			Logger.debug(tag, "update newApkPath:" + newApkPath);
		}
	}

	@Override
	protected boolean shouldShowActionBar() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_download);
	}

	@Override
	protected void initListeners() {
		showUpdateDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showUpdateDialog() {
		// The dialog cannot be cancelled by back or outside touch, so only its buttons close it.
		final Dialog dlg = new Dialog(this, R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_dialog_new);
		dlg.setCanceledOnTouchOutside(false);

		TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(remark);
		tv.setMovementMethod(new ScrollingMovementMethod());
		TextView dialogRightBtn = (TextView) dlg
				.findViewById(R.id.dialogRightBtn);
		TextView dialogLeftBtn = (TextView) dlg
				.findViewById(R.id.dialogLeftBtn);
		dialogLeftBtn.setTextSize(16);
		dialogRightBtn.setTextSize(16);

		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isShowing guard makes later taps do nothing once the dialog is dismissed, so
				// one dialog starts at most one download.
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					if (TextUtils.isEmpty(patchUrl)) {
						downloadApk();
					} else {
						downloadPatch();
					}
				}
			}
		};

		View.OnClickListener leftListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					finish();
				}
			}
		};

		dialogLeftBtn.setText(R.string.later_update);
		dialogLeftBtn.setOnClickListener(leftListener);
		dialogRightBtn.setText(R.string.go_download);
		dialogRightBtn.setOnClickListener(rightListener);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);

		// Only the value 1 removes the way out; 0, the default when the extra is absent, keeps
		// "later" visible.
		if (forceUpdate == 1) {
			dialogLeftBtn.setVisibility(View.GONE);
		} else {
			dialogLeftBtn.setVisibility(View.VISIBLE);
		}
		dlg.show();
	}

	/**
	 * Sizes of 1 MiB or more print in mb, smaller ones in kb, always with two decimals: 1572864
	 * gives "1.50mb" and 512000 gives "500.00kb".
	 */
	private String formatSize(int size) {
		DecimalFormat df = new DecimalFormat("######0.00");
		Double dm = Double.valueOf(size) / (1024 * 1024);
		Double dk = Double.valueOf(size) / 1024;
		String result = "";
		if (dm >= 1) {
			result = df.format(dm) + "mb";
		} else {
			result = df.format(dk) + "kb";
		}

		return result;
	}

	/**
	 * Runs both after a full download (10003) and after a patch that returns 0, and closes the
	 * screen after handing off to the installer.
	 */
	private void installApk() {
		dismissProgressDialog();
		InstallUtils.install(DownloadActivity.this, newApkPath);
		finish();
	}

	/**
	 * "OK" only finishes; the other button opens the download site in a browser and then finishes.
	 */
	private void showDownloadFailedDialog() {
		dismissProgressDialog();
		Dialog dlg = DialogUtils.createTwoButtonDialog(DownloadActivity.this, R.string.ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, R.string.go_http_download, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse("http://m.courier.example");
						Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(viewIntent);
						finish();
					}
				}, "下载安装包失败，请使用浏览器访问地址【m.courier.example】下载最新版本。", R.string.mmp43);
		dlg.setCancelable(false);
		dlg.show();
	}

	/**
	 * Reached through message 10005 on the handler's thread; the patch only runs if the package is
	 * installed and the downloaded patch file exists, otherwise the update-failed dialog is shown.
	 */
	private void applyPatch() {
		dismissProgressDialog();
		File patchFile = new File(patchPath);
		if(!InstallUtils.isAppInstalled(DownloadActivity.this, "cn.weldetro.courier")){
			Toast.makeText(DownloadActivity.this, "没安装app", Toast.LENGTH_LONG).show();
			showUpdateFailedDialog();
		}else if(!patchFile.exists()){
			Toast.makeText(DownloadActivity.this, "升级补丁不存在", Toast.LENGTH_LONG).show();
			showUpdateFailedDialog();
		}else{
			// The patch runs in an AsyncTask so the main thread is not blocked.
			new PatchTask().execute();
		}
	}

	private void showUpdateFailedDialog() {
		dismissProgressDialog();
		Dialog dlg = DialogUtils.createTwoButtonDialog(DownloadActivity.this, R.string.ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, R.string.go_http_download, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse("http://m.courier.example");
						Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(viewIntent);
						finish();
					}
				}, "更新失败，请使用浏览器访问地址【m.courier.example】下载最新版本。", R.string.mmp43);
		dlg.setCancelable(false);
		dlg.show();
	}

	// 10001 progress, 10002 total size, 10003/10004 apk done/failed, 10005/10006 patch done/failed
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The listener callbacks only post messages here, so every dialog change happens on
			// the thread that owns this handler.
			switch (msg.what) {
			case 10001:
				int downLength = msg.getData().getInt("size");
				// Progress and max are both in bytes, so with totalSize 2097152 and 524288
				// received the label reads "512.00kb / 2.00mb".
				progressDialog.setProgress(downLength);
				progressDialog.setProgressNumberFormat(String.format("%s / %s",
						formatSize(downLength), formatSize(totalSize)));
				break;
			case 10002:
				// Replaces the placeholder max of 100 with the byte total; progress received
				// before this message is measured against 100.
				totalSize = msg.getData().getInt("size");
				progressDialog.setMax(totalSize);
				progressDialog.setProgressNumberFormat(String.format("%s / %s",
						"0mb", formatSize(totalSize)));
				break;
			case 10003:
				installApk();
				break;
			case 10004:
				showDownloadFailedDialog();
				break;
			case 10005:
				applyPatch();
				break;
			case 10006:
				showUpdateFailedDialog();
				break;
			}
		};
	};

	/**
	 * The progress dialog is shown before the thread starts, so the handler has a dialog to
	 * update.
	 */
	private void downloadApk() {
		showProgressDialog("正在下载应用安装包，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Downloader downloadManager = new Downloader(
							DownloadActivity.this,
							1, downloadPath,
							newApkPath);
					downloadManager.setListener(new DownloadListener() {
						@Override
						public void onFailure() {
							handler.sendEmptyMessage(10004);
						}

						@Override
						public void onFinish() {
							handler.sendEmptyMessage(10003);
						}

						@Override
						public void onProgress(int size) {
							Message msg = new Message();
							msg.what = 10001;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}

						@Override
						public void onStart(int size) {
							Message msg = new Message();
							msg.what = 10002;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
					downloadManager.download();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(10004).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Same flow as downloadApk, but it writes to patchPath and reports through 10005/10006, so
	 * failures show the update-failed dialog.
	 */
	private void downloadPatch() {
		showProgressDialog("正在下载应用更新包，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Downloader downloadManager = new Downloader(
							DownloadActivity.this,
							1, patchUrl, patchPath);
					downloadManager.setListener(new DownloadListener() {
						@Override
						public void onFailure() {
							handler.sendEmptyMessage(10006);
						}

						@Override
						public void onFinish() {
							handler.sendEmptyMessage(10005);
						}

						@Override
						public void onProgress(int size) {
							Message msg = new Message();
							msg.what = 10001;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}

						@Override
						public void onStart(int size) {
							Message msg = new Message();
							msg.what = 10002;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
					downloadManager.download();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(10006).sendToTarget();
				}
			}
		}).start();
	}

	@Override
	public void finish() {
		super.finish();
		// Both the enter and exit transitions use the do_nothing animation.
		overridePendingTransition(R.anim.do_nothing, R.anim.do_nothing);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the progress dialog does not outlive the activity
		// window.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void showProgressDialog(String content) {
		try {
			progressDialog = new ProgressDialog(this, 5);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("升级中");
			progressDialog.setMessage(content);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setIndeterminate(false);
			// The dialog cannot be cancelled, so the user cannot leave mid-download; only the
			// handler's outcome codes close it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Called with no parameters; runPatch ignores params and uses the activity's patchPath and
	 * newApkPath.
	 */
	private class PatchTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return runPatch(params);
		}

		@Override
		protected void onPostExecute(Integer in) {
			onPatchResult(in);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a separate loading indicator, because applyPatch has already dismissed the
			// progress dialog.
			showLoadingWithMessage("请稍后...");
		}

		protected Integer runPatch(String... params) {
			BsdiffPatcher bsdiffManager = new BsdiffPatcher();
			return bsdiffManager.patch(activity, patchPath, newApkPath);
		}

		protected void onPatchResult(Integer in) {
			super.onPostExecute(in);
			dismissLoading();
			// Result 0 installs and -1 shows the failure dialog; any other value only hides the
			// loading indicator and leaves the activity open.
			switch (in) {
			case 0:
				installApk();
				break;
			case -1:
				showUpdateFailedDialog();
				break;
			default:
				break;
			}
		}
	}
}
