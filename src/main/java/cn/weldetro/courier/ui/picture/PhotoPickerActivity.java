/*
 * Lets the user pick images from device storage, or take one with the camera, and returns their
 * absolute paths to the caller as a string list under "picker_result". onCreate reads the intent
 * extras and wires the views. If external storage is mounted, loadPhotosTask builds folderMap off
 * the UI thread, and setupPhotoGrid then fills the grid from the "所有图片" folder. The folder popup
 * is inflated from a ViewStub the first time it is opened and is slid in and out by two prebuilt
 * animator sets. Picking a folder clears and refills the same photoList instance that was passed
 * to the grid adapter.
 */
package cn.weldetro.courier.ui.picture;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.model.Photo;
import cn.weldetro.courier.model.PhotoFolder;
import cn.weldetro.courier.utils.PhotoFolderLoader;
import cn.weldetro.courier.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图片选择器
 */
public class PhotoPickerActivity extends Activity implements PhotoGridAdapter.SelectionListener{



    private GridView photoGridView;
    private TextView photoNumView;
    private TextView folderNameView;
    private PhotoGridAdapter photoAdapter;
    private Button commitButton;
    private ListView folderListView;
    private ProgressDialog loadingDialog;
    /**
     * Set only in openCamera and read back in onActivityResult, where the capture is either
     * reported or deleted.
     */
    private File cameraTempFile;

    /**
     * 是否需要显示相机
     */
    private boolean showCamera = false;
    /**
     * 选择模式
     */
    private int selectMode = 0;
    /**
     * 最大可选图片数量
     */
    private int maxNum;

    /**
     * Filled on the background thread by loadPhotosTask and keyed by folder name; setupPhotoGrid
     * reads its "所有图片" entry directly.
     */
    private Map<String, PhotoFolder> folderMap;
    /**
     * The same instance is handed to PhotoGridAdapter, and folder switches clear and refill it
     * rather than replacing it.
     */
    private List<Photo> photoList = new ArrayList();
    /**
     * Collects the paths sent back by finishWithResult: one tapped path in mode 0, the adapter's
     * selection on commit in mode 1, or the camera capture.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        readIntentExtras();
        initViews();

        //SD卡是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "No SD card!", Toast.LENGTH_SHORT).show();
            // Returning here skips the load task, so no adapter, grid listener or folder list is
            // ever set up.
            return;
        }
        // loadPhotosTask is a single AsyncTask instance, so it can be executed only once per
        // activity.
        loadPhotosTask.execute();
    }

    private void initViews () {
        photoGridView = (GridView) findViewById(R.id.photo_gridview);
        photoNumView = (TextView) findViewById(R.id.photo_num);
        folderNameView = (TextView) findViewById(R.id.floder_name);

        // Returning true consumes every touch on the bottom bar, so it does not pass through to
        // the views beneath it.
        findViewById(R.id.bottom_tab_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs after setContentView, so findViewById can already reach the commit button; the defaults
     * are no camera cell, mode 0 and a maximum of 9.
     */
    private void readIntentExtras () {
        showCamera = getIntent().getBooleanExtra("is_show_camera", false);
        selectMode = getIntent().getIntExtra("select_mode", 0);
        maxNum = getIntent().getIntExtra("max_num", 9);

        // Only mode 1 shows and wires the commit button; in other modes commitButton is never
        // assigned.
        if (selectMode == 1) {
            commitButton = (Button) findViewById(R.id.commit);
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's current selection is appended to selectedPaths and sent back
                    // through finishWithResult.
                    selectedPaths.addAll(photoAdapter.getSelectedPaths());
                    finishWithResult();
                }
            });
        }
    }

    /**
     * Called from onPostExecute on the UI thread once folderMap is filled, so it first closes the
     * dialog opened in onPreExecute.
     */
    private void setupPhotoGrid () {
        loadingDialog.dismiss();

        photoList.addAll(folderMap.get("所有图片").getPhotoList());

        photoNumView.setText(StringUtils.getFormattedString(getApplicationContext(),
                R.string.photos_num, photoList.size()));

        photoAdapter = new PhotoGridAdapter(getApplicationContext(), photoList);
        photoAdapter.setShowCamera(showCamera);
        photoAdapter.setSelectMode(selectMode);
        photoAdapter.setMaxNum(maxNum);
        photoAdapter.setSelectionListener(this);
        photoGridView.setAdapter(photoAdapter);

        // The "所有图片" folder is marked selected and inserted at index 0 wherever it falls in the
        // map's iteration order, while the others keep that order; for example, keys [A, 所有图片, B]
        // give [所有图片, A, B].
        Set<String> keys = folderMap.keySet();
        final List<PhotoFolder> folders = new ArrayList();
        for (String key : keys) {
            if ("所有图片".equals(key)) {
                PhotoFolder folder = folderMap.get(key);
                folder.setIsSelected(true);
                folders.add(0, folder);
            }
            else {
                folders.add(folderMap.get(key));
            }
        }

        // The folders list is captured here and passed to showFolderList on every tap.
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(19)
            public void onClick(View v) {
                showFolderList(folders);
            }
        });

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both branches pass the raw grid position to getPhoto; when the camera cell is
                // shown, position 0 opens the camera instead.
                if (photoAdapter.isShowCamera()) {
                    // 如果显示照相机，则第一个Grid显示为照相机，处理特殊逻辑
                    if (position == 0) {
                        openCamera();
                    }
                    else {
                        // 正常操作
                        Photo photo = photoAdapter.getPhoto(position);
                        onPhotoPicked(photo);
                    }
                }
                else {
                    // 正常操作
                    Photo photo = photoAdapter.getPhoto(position);
                    onPhotoPicked(photo);
                }
            }
        });
    }

    /**
     * Only mode 0 finishes on a tap; in any other mode this method does nothing, and the paths
     * come from the commit button instead.
     */
    private void onPhotoPicked (Photo photo) {
        if (photo == null) {
            return;
        }

        // 获取图片路径
        String path = photo.getPath();
        if (selectMode == 0) {
            selectedPaths.add(path);
            finishWithResult();
        }
    }

    /**
     * 实现PhotoGridAdapter.SelectionListener#updateCommitButton
     */
    @Override
    public void updateCommitButton () {
        List<String> selectedPaths = photoAdapter.getSelectedPaths();
        if (selectedPaths != null && selectedPaths.size() > 0) {
            commitButton.setEnabled(true);
            commitButton.setText(StringUtils.getFormattedString(getApplicationContext(),
                    R.string.commit_num, selectedPaths.size(), maxNum));
        }
        else {
            commitButton.setEnabled(false);
            commitButton.setText("提交");
        }
    }

    private void finishWithResult () {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("picker_result", selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 控制文件夹列表显示与隐藏
    boolean folderShown = false;
    /**
     * folderShown decides which animator runs next; folderInflated makes the stub inflation and
     * listener setup happen only once. Both AnimatorSets are filled once in
     * prepareFolderAnimations and reused on every toggle.
     */
    boolean folderInflated = false;
    AnimatorSet showAnimator = new AnimatorSet();
    AnimatorSet hideAnimator = new AnimatorSet();

    /**
     * The first call inflates the stub, binds the adapter to this folders list, wires the handlers
     * and builds the animators. Later calls only toggle, so the list they pass is not used.
     */
    private void showFolderList (final List<PhotoFolder> folders) {
        if (!folderInflated) {
            ViewStub folderStub = (ViewStub) findViewById(R.id.floder_stub);
            folderStub.inflate();

            final View dimLayout = findViewById(R.id.dim_layout);
            folderListView = (ListView) findViewById(R.id.listview_floder);
            final FolderListAdapter adapter = new FolderListAdapter(this, folders);
            folderListView.setAdapter(adapter);

            folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing every flag before setting one keeps exactly one row marked as
                    // selected.
                    for(PhotoFolder floder : folders){
                        floder.setIsSelected(false);
                    }
                    PhotoFolder folder = folders.get(position);
                    folder.setIsSelected(true);
                    adapter.notifyDataSetChanged();

                    // The camera cell is offered only for the "所有图片" folder, and only if the
                    // caller asked for it.
                    photoList.clear();
                    photoList.addAll(folder.getPhotoList());
                    if("所有图片".equals(folder.getName())){
                        photoAdapter.setShowCamera(showCamera);
                    }
                    else {
                        photoAdapter.setShowCamera(false);
                    }
                    // Setting the same adapter again makes the grid rebuild its items from the
                    // refilled list and the new camera setting.
                    photoGridView.setAdapter(photoAdapter);
                    photoNumView.setText(StringUtils.getFormattedString(getApplicationContext(),
                            R.string.photos_num, photoList.size()));
                    folderNameView.setText(folder.getName());

                    toggleFolderList();
                }
            });

            // While the list is shown, a touch on the dim area hides it and is consumed; while
            // hidden, the touch is not consumed.
            dimLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (folderShown) {
                        toggleFolderList();
                        return true;
                    }
                    return false;
                }
            });

            prepareFolderAnimations(dimLayout);

            folderInflated = true;
        }
        // folderShown starts false, so the first call shows the list.
        toggleFolderList();
    }

    /**
     * folderShown flips as soon as an animation starts, so a second tap during the 300 ms starts
     * the opposite set.
     */
    private void toggleFolderList () {
        if (folderShown) {
            hideAnimator.start();
            folderShown = false;
        }
        else {
            showAnimator.start();
            folderShown = true;
        }
    }

    /**
     * 构造文件夹列表动画
     * @param dimLayout 阴影区域
     */
    private void prepareFolderAnimations (final View dimLayout) {
        // The list slides up from an offset of screen height minus three action bar heights; for
        // example, 1920 - 3 × 168 = 1416 px. If the theme has no actionBarSize, the full screen
        // height is used. The dim layer fades between alpha 0 and 0.7, and both sets run 300 ms
        // with linear timing.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        int height = DisplayUtils.getScreenHeight(this) - actionBarHeight*3;

        ObjectAnimator alphaInAnim = ObjectAnimator.ofFloat(dimLayout, "alpha", 0f, 0.7f);
        ObjectAnimator alphaOutAnim = ObjectAnimator.ofFloat(dimLayout, "alpha", 0.7f, 0f);

        ObjectAnimator transInAnim = ObjectAnimator.ofFloat(folderListView, "translationY", height, 0);
        ObjectAnimator transOutAnim = ObjectAnimator.ofFloat(folderListView, "translationY", 0, height);

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        showAnimator.play(transInAnim).with(alphaInAnim);
        showAnimator.setDuration(300);
        showAnimator.setInterpolator(linearInterpolator);

        hideAnimator.play(transOutAnim).with(alphaOutAnim);
        hideAnimator.setDuration(300);
        hideAnimator.setInterpolator(linearInterpolator);

    }

    private void openCamera () {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent is started only when some app can handle it; otherwise a toast is
        // shown.
        if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
            // 指定存放拍摄照片的位置
            cameraTempFile = new File( FileStorage.getPath(
                        this, FileStorage.StorageModule.temp, "image_capture_temp.jpg"));
            // The temp file name is fixed, so each capture reuses the same file path.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraTempFile));
            startActivityForResult(openCameraIntent, 1);
        }
        else {
            Toast.makeText(getApplicationContext(), R.string.msg_no_camera, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Request code 1 matches startActivityForResult in openCamera. On RESULT_OK the new file
        // is broadcast for media scanning and returned at once, whatever the select mode or
        // maxNum. On any other result, the temp file is deleted if it exists.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK){
                if (cameraTempFile != null) {
                    // 通知系统扫描该图片
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + cameraTempFile.getAbsolutePath())));
                    selectedPaths.add(cameraTempFile.getAbsolutePath());
                    finishWithResult();
                }
            }
            else {
                if (cameraTempFile != null && cameraTempFile.exists()) {
                    cameraTempFile.delete();
                }
            }
        }
    }

    /**
     * onPreExecute shows the loading dialog, doInBackground fills folderMap off the UI thread, and
     * onPostExecute hands control to setupPhotoGrid; the Object result is ignored.
     */
    private AsyncTask loadPhotosTask = new AsyncTask() {
        @Override
        protected void onPreExecute () {
            loadingDialog = ProgressDialog.show(PhotoPickerActivity.this,
                    null, "loading...");
        }
        @Override
        protected Object doInBackground ( Object[] params ) {
            folderMap = PhotoFolderLoader.loadPhotoFolders(getApplicationContext());
            return null;
        }
        @Override
        protected void onPostExecute ( Object o ) {
            setupPhotoGrid();
        }
    };
}
