/*
 * Shows the album images passed in through the intent in a swipeable full-screen pager, and lets
 * the user delete or replace the current image. A delete sends a server delete request. A replace
 * first deletes the old entry on the server, then uploads the new local file and sends the
 * returned URL to the album task, whose response list becomes the new album list. pendingAction is
 * set before each delete request so the shared callback knows which flow it serves. resultFlags
 * records what changed, and finishWithResult sends the album list back only when a flag is set.
 */
package cn.weldetro.courier.ui.myprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.utils.BitmapUtils;
import cn.weldetro.common.utils.FileUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.storage.BitmapSaver;
import cn.weldetro.courier.net.task.AlbumTask;
import cn.weldetro.courier.model.MyalbumBean;
import cn.weldetro.courier.model.UploadAlbumState;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.ui.base.SimplePermissionsActivity;
import cn.weldetro.courier.ui.common.cropimage.ImageCropActivity;
import cn.weldetro.courier.ui.dialog.ActionSheetDialog;
import cn.weldetro.courier.ui.picture.PhotoPickerActivity;
import cn.weldetro.courier.utils.UriUtils;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.HackyViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看页面
 */
public class MyProfileImageBrowseActivity extends SimplePermissionsActivity {

	private HackyViewPager viewPager;

	/**
	 * Filled from the "image_urls" extra, shrunk in place by deletes and replaced by the server's
	 * list after a replace; it is also the list sent back as the result.
	 */
	private ArrayList<MyalbumBean> albumList;
	/**
	 * Starts from the "image_selected_index" extra and follows page changes, while delete and
	 * replace read the pager's current item directly.
	 */
	private int currentIndex = 0;

	private ActionBarLayout actionBar;

	/**
	 * Reused for the "n/total" title and cleared with setLength(0) before each rebuild.
	 */
	private StringBuilder titleBuilder;
	/**
	 * Set from the list size in initData and refreshed only after a successful plain delete.
	 */
	private int totalCount = 0;

	/**是否截图*/
	private boolean cropEnabled = false;//是否需要裁剪

	//截图相关
	private String cameraImagePath;	// 用于拍照时指定照片保存路径
	/**
	 * Shared target for the crop output and for the re-saved bitmap in the no-crop path;
	 * replaceImage always reads the new image from here.
	 */
	private String imageSavePath;	// 用于截图时存储截图的缓存路径
	private ActionSheetDialog actionSheet;

	//标记变量
	private boolean  initialized=true;
	/**
	 * Bit 1 is ORed in after any successful server delete, including the delete step of a replace,
	 * and bit 2 after a replace completes; a delete followed by a replace gives 3.
	 */
	private int resultFlags=0;//结果码标记(删除标记:1，替换标记:2)
	/**
	 * Read by the delete callback: 1 keeps the removal only, 2 goes on to upload newImageUrl.
	 */
	private int pendingAction=0;//操作标记 (删除:1 替换:2)
	private String newImageUrl;

	//上传图片
	private int uploadMask;
	/**
	 * uploadMask gets one low bit per path to upload and completedMask shifts in one bit per
	 * successful album update. With one path both become 1, so 1 & 1 == 1 ends the replace; with
	 * two paths uploadMask is 3 and only the second success reaches 3.
	 */
	private int completedMask;

	private ImageBrowseAdapter adapter;//适配器

	@Override
	protected View createTitleBar() {

		actionBar = new ActionBarLayout(this);
		titleBuilder=new StringBuilder();
		// Position counts from 1, so index 0 of 5 entries shows "1/5".
		titleBuilder.append(currentIndex+1).append("/").append(totalCount);
		// Tapping the title and the left button both go through finishWithResult so changes are
		// reported.
		actionBar.setupTitle(titleBuilder.toString(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		actionBar.setRightButton(R.drawable.ic_daohang_gengduo, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showActionSheet();
			}
		});
		actionBar.setLeftButton(R.drawable.ic_daohang_fanhui, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishWithResult();
			}
		});


		return actionBar;
	}

	@Override
	protected void initData() {
        //数据
		albumList = (ArrayList<MyalbumBean>) getIntent().getSerializableExtra(
				"image_urls");
		// Bundle.getInt gives 0 when the key is missing, so the pager then opens on the first
		// image.
		currentIndex = getIntent().getExtras().getInt("image_selected_index");

		// Finishing and returning stops the size and path setup from running on a null list.
		if (albumList==null) {
			showToast("数据错误");
			finish();
			return;
		}

		totalCount = albumList.size();

		resultFlags=0;
		// Fixed temp file names, so each capture and each replace overwrites the previous file.
		cameraImagePath = FileStorage.getPath(this, FileStorage.StorageModule.temp, "image_capture_temp.jpg");
		imageSavePath = FileStorage.getPath(this, FileStorage.StorageModule.temp, "album_replace.jpg");

	}


	@Override
	protected void initViews() {
		setContentView(R.layout.activity_image_browse);
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// 页面改变监听
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps currentIndex and the title in step with swipes, using the live list size.
				currentIndex = position;
				actionBar.setTitle((currentIndex + 1) + "/" + albumList.size());

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void loadData() {
		// The adapter is built here because initViews runs before initData reads the album list.
		adapter = new ImageBrowseAdapter(this, albumList);
		adapter.setHostActivity(this);
		viewPager.setAdapter(adapter);
		// Opens on the entry the caller selected.
		viewPager.setCurrentItem(currentIndex);
	}

	private void showActionSheet() {

		// The sheet is built once and reused; its only item starts a delete.
		if (actionSheet == null) {
			actionSheet = new ActionSheetDialog(this);

			actionSheet.addItem("删除这张", ActionSheetDialog.SheetColor.Gray, new ActionSheetDialog.OnItemClickListener(){
				@Override
				public void onItemClick(int which) {
					deleteCurrentImage();
				}
			});
		}
		// Any exception thrown by show is caught and ignored, so the screen stays open without the
		// sheet.
		try {
			actionSheet.show();
		} catch (final Exception e) {

		}

	}

	private void deleteCurrentImage() {
		// The delete runs only while the pager index is still inside the list.
		if (viewPager.getCurrentItem() < albumList.size()) {
			pendingAction=1;

			MyalbumBean deleteBumBean = albumList.get(viewPager.getCurrentItem());
			deleteAlbumImage(deleteBumBean.getImgid());

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the result is set before the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	private void finishWithResult(){
		// Mask 15 covers the delete bit 1 and the replace bit 2. With no flag set no result is
		// set, and the caller gets the platform default RESULT_CANCELED.
		if ((resultFlags & 15) != 0) {
			Intent intent = new Intent();
			intent.putExtra("result", albumList);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private void takePhoto() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToast("存储卡已取出，拍照功能暂不可用");
			return;
		}

		// The camera writes to cameraImagePath, which getOrCreateFileUri creates first; request
		// code 1531 is handled in onActivityResult.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				getOrCreateFileUri(cameraImagePath));
		startActivityForResult(intent, 1531);
	}


	private void pickFromGallery(){
		@SuppressWarnings("unused")
		MyalbumBean imageBrowseData = albumList.get(viewPager.getCurrentItem());

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToast("存储卡已取出，拍照功能暂不可用");
			return;
		}

		// Single selection with the picker's camera hidden; result comes back under 1530.
		Intent intent = new Intent(this, PhotoPickerActivity.class);
		intent.putExtra("is_show_camera", false);
		intent.putExtra("select_mode", 0);
		intent.putExtra("max_num", 1);
		startActivityForResult(intent, 1530);
	}

	@Override
	protected void onPermissionGranted(int requestCode) {
		// Permission request 10 leads to the camera and 11 to the gallery picker.
		if (requestCode==10){
			takePhoto();
		}else if (requestCode==11){
			pickFromGallery();
		}
	}

	@Override
	protected void onPermissionDenied(int requestCode) {
		showPermissionDeniedDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1530) {
			if (resultCode == RESULT_OK){
				ArrayList<String> imagePathList=data.getStringArrayListExtra("picker_result");
				// Each returned path is handled in turn; with max_num 1 that is one replace.
				for (String imagePath:imagePathList){
					handlePickedImage(getOrCreateFileUri(imagePath));
				}
			}
		}
		// 1531 and 1532 form their own if/else-if chain, apart from the 1530 check above.
		if (requestCode == 1531) {
			// 输出类型为文件时没有返回数据，根据拍照输出路径进行后续处理即可
			if (resultCode == RESULT_OK) {
				handlePickedImage(Uri.fromFile(new File(cameraImagePath)));
			}
		}else if(requestCode==1532){
			if (resultCode == RESULT_OK) {
				// The crop screen was told to write to imageSavePath, so that path holds the
				// result.
				replaceImage(imageSavePath);
			}
		}
	}

	private void handlePickedImage(Uri uri) {

		// With cropping, the crop screen gets a 100:100 aspect capped at 320x320 and returns under
		// 1532. Without it, the picked image is loaded, adjusted, saved to imageSavePath and the
		// replace starts at once.
		if (cropEnabled) {
			Intent intent = new Intent(this, ImageCropActivity.class);
			intent.putExtra("output", getOrCreateFileUri(imageSavePath));
			intent.putExtra("as_png", false);
			intent.setData(uri);
			intent.putExtra("aspect_x", 100);
			intent.putExtra("aspect_y", 100);
			intent.putExtra("max_x", 320);
			intent.putExtra("max_y", 320);
			startActivityForResult(intent, 1532);
		} else {
			if(uri!=null){
				try{
					Bitmap selectedImage=BitmapUtils.loadBitmap(UriUtils.getPath(this, uri));
					if(selectedImage != null){
						selectedImage =BitmapUtils.adjustBitmap(selectedImage);
					}
					if(selectedImage !=null){
						BitmapSaver.save(selectedImage, imageSavePath);
						replaceImage(imageSavePath);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns a file Uri for path, creating the file if it is missing. If something exists there
	 * that is not a regular file, it is deleted and an empty file made. Creation errors are only
	 * printed, and the Uri is still returned.
	 */
	private Uri getOrCreateFileUri(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file = FileUtils.createFile(path);
		}
		if (!file.isFile()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Uri.fromFile(file);
	}

	protected void replaceImage(String saveImagePath) {
		if (!saveImagePath.startsWith("file://") && !saveImagePath.startsWith("http://")) {
			newImageUrl ="file://" + saveImagePath;
		} else {
			newImageUrl = saveImagePath;
		}

		// The replace starts by deleting the current entry on the server; the upload begins in the
		// delete callback.
		pendingAction=2;

		MyalbumBean deleteBumBean = albumList.get(viewPager.getCurrentItem());
		deleteAlbumImage(deleteBumBean.getImgid());

	}


	private void uploadImages(List<String> mImagePaths) {
		// Both masks restart at 0 so bits from an earlier replace cannot complete this one.
		uploadMask = 0;
		completedMask = 0;
		int uploadCount = mImagePaths.size();
		for (int i = 0; i < uploadCount; i++) {
			// Shifting in a 1 per path gives 1, 3, 7 for one, two and three paths.
			uploadMask = (uploadMask << 1) + 1;
			GoodsRequests.UploadImageRequest task = new GoodsRequests.UploadImageRequest(mImagePaths.get(i));
			task.setListener(new ResponseHandler<HttpState>() {
					@Override
					public void onSuccess(HttpState response) {
						// Each uploaded image's URL goes on to the album update, which decides
						// when the whole replace is done.
						updateAlbumImage(response.getUrl());

					}

					@Override
					public void onFailure(int errorId, String errorMsg) {
						dismissLoading();
						showToast("跟换失败，请重试");
					}
				});
			task.upload(this);
		}
	}
	private void updateAlbumImage(String imaUrl){
		AlbumTask albumTask = new AlbumTask(imaUrl);

		albumTask.setListener(new ResponseHandler<UploadAlbumState>() {
                 @Override
				public void onSuccess(UploadAlbumState response) {
					 completedMask = (completedMask << 1) + 1;
					if ((completedMask & uploadMask) == uploadMask) {
						showToast("图片更换成功");
						// The server's list replaces the local one, so the entry removed during
						// the delete step is replaced by whatever the server returns.
						albumList=(ArrayList<MyalbumBean>) response.getMyalbum();
						resultFlags=2|resultFlags;
						adapter.setAlbums(albumList);
						dismissLoading();
						}
					}

				@Override
				public void onFailure(int errorId, String errorMsg) {
					dismissLoading();
					showToast("跟换失败，请重试");

					}
				});

		albumTask.post(tag);
	}

	private void deleteAlbumImage(String imgID){
		// Plain deletes and failures dismiss the loading state in this callback; a replace keeps
		// it until the upload or album update answers.
		showLoading();
		AlbumTask.DeleteAlbumTask deleteAlbum = new AlbumTask.DeleteAlbumTask(imgID);

		deleteAlbum.setListener(new ResponseHandler<HttpState>() {
			@Override
			public void onSuccess(HttpState response) {
				if (pendingAction == 1) {
					showToast("删除成功");
					// Removes by the pager's current index and sets bit 1 so the change is
					// reported on exit.
					albumList.remove(viewPager.getCurrentItem());

					adapter.setAlbums(albumList);
					resultFlags = resultFlags | 1;
					dismissLoading();

					// When the last entry goes the screen closes, and bit 1 makes it return the
					// empty list.
					if (albumList.size() == 0) {
						actionBar.setTitle("");
						finishWithResult();

					} else {
						// The title is rebuilt from the pager's current item after the removal and
						// the new size.
						int currentPage = viewPager.getCurrentItem() + 1;
						totalCount = albumList.size();
						titleBuilder.setLength(0);
						titleBuilder.append(currentPage).append("/").append(totalCount);
						actionBar.setTitle(titleBuilder.toString());

					}
				} else {
					// During a replace, the old entry is removed here. The adapter is told at once,
					// and gets the server's list when the album update returns.
					resultFlags = resultFlags | 1;
					albumList.remove(viewPager.getCurrentItem());
					adapter.setAlbums(albumList);

					// A one-element list, so uploadMask becomes 1 and the first album update
					// success completes the replace.
					List<String> uriList = new ArrayList<>();
					uriList.add(newImageUrl);
					uploadImages(uriList);

				}
			}
			@Override
			public void onFailure(int errorId, String errorMsg) {
				// A failed delete leaves the list unchanged; only the message depends on the flow.
				if (pendingAction == 1) {
					showToast("删除失败");
				} else {
					showToast("更换失败");
				}
				dismissLoading();

			}
		});
		deleteAlbum.post(this);
	}

	/**
	 * An inner class so the tap handler can call finishWithResult on the enclosing activity.
	 */
	class ImageBrowseAdapter extends PagerAdapter {

		private Activity hostActivity;
		private LayoutInflater inflater;
		private List<MyalbumBean> albums;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createItemView(container, position);
		}

		public ImageBrowseAdapter(Context context, List<MyalbumBean> imageUrlList) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			albums = imageUrlList;
		}

		public void setAlbums(List<MyalbumBean> imageUrlList) {
			albums = imageUrlList;
			// Only the reference is swapped; with getItemPosition returning POSITION_NONE, every
			// page is rebuilt from the new list.
			notifyDataSetChanged();
		}

		public void setHostActivity(Activity currentActivity) {
			this.hostActivity = currentActivity;
		}

		public View createItemView(ViewGroup container, int position) {
			// Each page is inflated fresh with a black background and its image loaded by URL.
			View imageLayout = inflater.inflate(R.layout.adapter_image_browse_item, container, false);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.photo_view);
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// A tap closes the viewer through finishWithResult; nothing happens if
				// setHostActivity was never called.
				if (hostActivity != null) {

					finishWithResult();

					hostActivity.finish();
				}
				}
			});

			String imageUrl = albums.get(position).getImgurl();
			// Cached in memory and on disk, with EXIF orientation applied when the image is
			// decoded.
			DisplayImageOptions roundBitmapOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			ImageLoader.getInstance().displayImage(imageUrl, imageView, roundBitmapOption);
			container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageLayout;
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
			// so removed or replaced entries don't keep their old views.
			return POSITION_NONE;
		}
	}
}
