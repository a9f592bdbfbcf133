/*
 * Collects a courier application (area, vehicle, real name, ID number, emergency contact, optional
 * referrer phone and four photos) and submits it for review. The area, vehicle, photo and contact
 * pickers fill the form fields and the `imagePaths` map. `submit` validates everything and then
 * starts `uploadImages`, which sends the photos one at a time and records each returned URL in
 * `uploadedUrls` under the photo's slot number. `submitApplication` posts the form only after the
 * last photo is uploaded. Leaving by the back key or the action bar button stores the form as a
 * JSON draft under the "apply_courier" preference key; `initListeners` restores that draft on the
 * next visit, and `showSuccessDialog` clears it.
 */
package cn.weldetro.courier.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.ImageFileUtil;
import cn.weldetro.common.util.PreferenceStore;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.request.ApplyCourierRequest;
import cn.weldetro.courier.request.GoodsRequests.ImageUploadRequest;
import cn.weldetro.courier.model.Contact;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.session.RrkdAccountManager;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.common.ContactListActivity;
import cn.weldetro.courier.ui.common.selected.selectedtranstools.TransToolsDialog;
import cn.weldetro.courier.ui.dialog.CityListDialog;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.util.EventTracker;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递员注册审核
 * 
 */
public class ApplyCourierActivity extends SimpleActivity implements
		OnClickListener {

	/**
	 * Only logs the page-view tracking event; the layout and all views are set up in `initData`.
	 */
	@Override
	protected void initViews() {
		EventTracker.onEvent(activity, "in_apply_for_couriers_page");
	}

	/**
	 * Kept in a field so the listener callbacks can dismiss the same dialog they were created
	 * with; a new dialog replaces it on every tap.
	 */
	private CityListDialog cityDialog;

	private TransToolsDialog transToolsDialog;

	/**
	 * The three address parts are set together, either by a confirmed city dialog or by a restored
	 * draft. They are sent in the application, while `areaText` only shows them joined for
	 * display.
	 */
	private String province;
	private String city;
	private String country;

	private TextView areaText;
	private TextView vehicleText;

	/**
	 * Id of the chosen transport type. It is "0" when the config has no name for the picked type.
	 * It is also passed back to the dialog as the current selection.
	 */
	private String transToolsId;
	private EditText realNameEdit;// 真实姓名输入框
	private EditText cardIdEdit;
	private EditText emergencyContactEdit;
	private EditText emergencyPhoneEdit;
	private EditText recommendPhoneEdit;
	private ImageView sampleView1;// 样图1
	private ImageView sampleView2;// 样图2
	private ImageView sampleView3;// 样图3
	private ImageView sampleView4;// 样图4
	private ImageView image1View;// 实际上传图片1
	private ImageView image2View;// 实际上传图片2
	private ImageView image3View;// 实际上传图片3
	private ImageView image4View;// 实际上传图片4

	private CheckBox agreeCheckBox;

	/**
	 * 存放图片路径的Map
	 */
	private Map<Integer, String> imagePaths = new HashMap<Integer, String>();
	
	/**
	 * 资料审核接口要以这个Map的，这个Map的键介于1到4之间
	 */
	private Map<Integer,String> uploadedUrls = new HashMap<>();

	/**
	 * 上传的图片的下标，默认第一张图片
	 */
	private int uploadIndex = 1;

	/**
	 * Besides enabling the action bar, installs a custom bar whose right button saves the draft.
	 * `saveDraft` then finishes the activity, so the button also leaves the page.
	 */
	@Override
	protected boolean shouldShowActionBar() {
		ActionBarLayout actionbarLayout = new ActionBarLayout(this);
		actionbarLayout.setRightButton("闪电加入",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						EventTracker.onEvent(activity,
								"not_applied_for_couriers");
						saveDraft();
					}
				});
		actionBar.setCustomView(actionbarLayout);
		return true;
	}

	private View invitationLayout;
	private View contactButton;

	/**
	 * Binds every view field that later methods read. `initListeners` and the click handlers rely
	 * on these fields being set first.
	 */
	@Override
	protected void initData() {
		setContentView(R.layout.activity_apply_courier);
		areaText = (TextView) findViewById(R.id.et_area);
		vehicleText = (TextView) findViewById(R.id.et_vehicle);
		realNameEdit = (EditText) findViewById(R.id.et_realname);
		cardIdEdit = (EditText) findViewById(R.id.et_cardid);
		emergencyContactEdit = (EditText) findViewById(R.id.et_emergency_contact);
		emergencyPhoneEdit = (EditText) findViewById(R.id.et_emergency_phone);
		recommendPhoneEdit = (EditText) findViewById(R.id.et_recommendephone);

		sampleView4 = (ImageView) findViewById(R.id.iv_shili4);
		sampleView3 = (ImageView) findViewById(R.id.iv_shili3);
		sampleView2 = (ImageView) findViewById(R.id.iv_shili2);
		sampleView1 = (ImageView) findViewById(R.id.iv_shili1);

		image1View = (ImageView) findViewById(R.id.iv_img1);
		image2View = (ImageView) findViewById(R.id.iv_img2);
		image3View = (ImageView) findViewById(R.id.iv_img3);
		image4View = (ImageView) findViewById(R.id.iv_img4);

		// 条款同意复选框
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree_tip);

		invitationLayout = findViewById(R.id.layout_isinvitation);
		contactButton = findViewById(R.id.btn_contact);
		contactButton.setOnClickListener(this);

		// When the current user already has an inviter, that value is shown and locked. When there
		// is no current user, the referrer field keeps its layout defaults.
		User user = RrkdApplication.getInstance().getAccountManager()
				.getCurrentUser();
		if (user != null) {
			if (!TextUtils.isEmpty(user.getIsinvitation())) {// 有邀请人,设置该值并不可编辑
				recommendPhoneEdit.setText(user.getIsinvitation());
				recommendPhoneEdit.setEnabled(false);
			} else {// 没有
				recommendPhoneEdit.setText("");
				recommendPhoneEdit.setEnabled(true);
			}
		}

		image1View.setOnClickListener(this);
		image2View.setOnClickListener(this);
		image3View.setOnClickListener(this);
		image4View.setOnClickListener(this);
		// Called after the views are found, because the posted resize reads their layout params.
		adjustImageSizes();

		findViewById(R.id.rl_area).setOnClickListener(this);
		findViewById(R.id.rl_vehicle).setOnClickListener(this);
		findViewById(R.id.tv_deal).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	/**
	 * Posts to the decor view so the resize runs later, after the current setup work. Each view
	 * gets a height equal to its layout width. A fixed width such as 200px therefore gives a 200px
	 * square, while a match_parent or wrap_content width is copied into the height as that same
	 * mode.
	 */
	private void adjustImageSizes() {
		View decorView = getWindow().getDecorView();
		decorView.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp;
				if (sampleView1 != null) {
					lp = sampleView1.getLayoutParams();
					lp.height = lp.width;
				}
				if (sampleView2 != null) {
					lp = sampleView2.getLayoutParams();
					lp.height = lp.width;
				}
				if (sampleView3 != null) {
					lp = sampleView3.getLayoutParams();
					lp.height = lp.width;
				}
				if (sampleView4 != null) {
					lp = sampleView4.getLayoutParams();
					lp.height = lp.width;
				}

				if (image1View != null) {
					lp = image1View.getLayoutParams();
					lp.height = lp.width;
				}
				if (image2View != null) {
					lp = image2View.getLayoutParams();
					lp.height = lp.width;
				}
				if (image3View != null) {
					lp = image3View.getLayoutParams();
					lp.height = lp.width;
				}
				if (image4View != null) {
					lp = image4View.getLayoutParams();
					lp.height = lp.width;
				}
			}
		});
	}

	/**
	 * Restores a saved draft into the views found by `initData`, so it must run after `initData`.
	 */
	@Override
	protected void initListeners() {
		// 恢复之前以草稿形式保存的、尚未提交审核的资料
		PreferenceStore sharedPreferenceUtil = new PreferenceStore(this);
		String params = sharedPreferenceUtil.getString("apply_courier");

		// Nothing is restored when no draft is stored or when `showSuccessDialog` has reset the
		// key to an empty string.
		if (!TextUtils.isEmpty(params)) {
			try {
				// Only this constructor can throw here; `optString` returns an empty string for
				// any missing key instead of throwing.
				JSONObject jsonObject = new JSONObject(params);
				province = jsonObject.optString("province");
				city = jsonObject.optString("city");
				country = jsonObject.optString("country");

				final String area = jsonObject.optString("area");
				final String vehicle = jsonObject.optString("vehicle");
				transToolsId = jsonObject.optString("transToolsId");
				final String realname = jsonObject.optString("realname");
				final String cardid = jsonObject.optString("cardid");
				final String emergency_contact = jsonObject
						.optString("emergency_contact");
				final String emergency_phone = jsonObject
						.optString("emergency_phone");
				final String recommendephone = jsonObject
						.optString("recommendephone");

				// `saveDraft` leaves out keys for empty slots, because `put` with a null value
				// removes the key. Those slots come back as empty strings and are skipped below.
				final String image1 = jsonObject.optString("image1");
				final String image2 = jsonObject.optString("image2");
				final String image3 = jsonObject.optString("image3");
				final String image4 = jsonObject.optString("image4");

				areaText.setText(area);
				vehicleText.setText(vehicle);
				realNameEdit.setText(realname);
				cardIdEdit.setText(cardid);
				emergencyContactEdit.setText(emergency_contact);
				emergencyPhoneEdit.setText(emergency_phone);
				recommendPhoneEdit.setText(recommendephone);
				if (!TextUtils.isEmpty(image1)) {
					// A slot is refilled only if its file still decodes into a bitmap. Otherwise
					// it stays empty and `submit` asks for that photo again.
					Bitmap bmp = ImageFileUtil.getImageFromSDCard(image1);
					if (bmp != null) {
						image1View.setImageBitmap(bmp);
						imagePaths.put(1, image1);
					}
				}
				if (!TextUtils.isEmpty(image2)) {
					Bitmap bmp = ImageFileUtil.getImageFromSDCard(image2);
					if (bmp != null) {
						image2View.setImageBitmap(bmp);
						imagePaths.put(2, image2);
					}
				}
				if (!TextUtils.isEmpty(image3)) {
					Bitmap bmp = ImageFileUtil.getImageFromSDCard(image3);
					if (bmp != null) {
						image3View.setImageBitmap(bmp);
						imagePaths.put(3, image3);
					}
				}
				if (!TextUtils.isEmpty(image4)) {
					Bitmap bmp = ImageFileUtil.getImageFromSDCard(image4);
					if (bmp != null) {
						image4View.setImageBitmap(bmp);
						imagePaths.put(4, image4);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Logger.debug(tag, "onSaveInstanceState");
	}

	/**
	 * Routes every click registered in `initData` to its picker, the terms page or `submit`.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_area:// 区域
			showCityDialog();
			break;
		case R.id.rl_vehicle:// 交通工具
			showTransToolsDialog();
			break;
		case R.id.iv_img1:// 上半身正面照片
			pickImage(1);
			break;
		case R.id.iv_img2:// 手持身份证照片
			pickImage(2);
			break;
		case R.id.iv_img3:// 身份证正面照片
			pickImage(3);
			break;
		case R.id.iv_img4:// 身份证背面照片
			pickImage(4);
			break;
		case R.id.btn_contact:// 紧急联系人
			openContactList();
			break;
		case R.id.tv_deal:// 快递员服务条款
			ActivityNavigator.openWebView(ApplyCourierActivity.this,
					R.string.courier_deal, ApiUrls.COURIER_DEAL_URL);
			break;
		case R.id.btn_save:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Each slot 1 to 4 has its own fixed temporary file name, so picking again for the same slot
	 * reuses the same path. Any other type leaves the file name empty.
	 */
	private void pickImage(int type) {
		String fileName = "";
		if (type == 1) {
			fileName = "temp_img1.jpg";
		} else if (type == 2) {
			fileName = "temp_img2.jpg";
		} else if (type == 3) {
			fileName = "temp_img3.jpg";
		} else if (type == 4) {
			fileName = "temp_img4.jpg";
		}
		// Focus always moves to the first photo view, whichever slot is being picked.
		image1View.setFocusable(true);
		image1View.setFocusableInTouchMode(true);
		image1View.requestFocus();

		String file = FileStorage.getPath(ApplyCourierActivity.this,
				FileStorage.StorageModule.courierInfo, fileName);
		// The slot number is passed on as `type`; `onActivityResult` treats request codes 1 to 4
		// as these same slot numbers.
		ActivityNavigator.openImageSelectWithHidePick(this, file, true, true, type);
	}

	private void showCityDialog() {
		// Confirming the dialog stores the three parts and shows them separated by spaces. For
		// example, "P", "C" and "D" display as "P C D".
		cityDialog = new CityListDialog(this,
				R.style.datedialog, new CityListDialog.OnAddressSelectedListener() {
					@Override
					public void onAddressConfirmed(String prov, String cit, String count) {
						if (cityDialog != null && cityDialog.isShowing()) {
							cityDialog.dismiss();
						}
						province = prov;
						city = cit;
						country = count;
						areaText.setText(province + " " + city + " " + country);
					}

					@Override
					public void onCancel() {
						if (cityDialog != null && cityDialog.isShowing()) {
							cityDialog.dismiss();
						}
					}

                    // Intermediate changes are ignored; only a confirmed selection updates the
                    // form.
                    @Override
                    public void onAddressChanged(String province, String city, String country) {

                    }
                }, null);
		cityDialog.show();
	}

	private void showTransToolsDialog() {
		// Passes the current `transToolsId` as the preselected choice, so reopening the dialog
		// starts from the last pick.
		transToolsDialog = new TransToolsDialog(this, R.style.datedialog,
				new TransToolsDialog.TransportSelectListener() {
					@Override
					public void onSelect(SettingConfig.TransportType module) {
						if (transToolsDialog != null) {
							transToolsDialog.dismiss();
							transToolsDialog = null;
						}
						// A null selection closes the dialog but keeps the previous vehicle and
						// id.
						if (null != module) {
							final String transToolName = RrkdApplication
									.getInstance().getConfigStore()
									.getTransportName(module.getTransporttypeid());
							// The name is looked up in the app config by the type's id. If no name
							// is found, the id falls back to "0" with the fixed label shown below.
							if (!TextUtils.isEmpty(transToolName)) {
								transToolsId = module.getTransporttypeid();
								vehicleText.setText(transToolName);
							} else {
								transToolsId = "0";
								vehicleText.setText("不限");
							}
						}
					}

					@Override
					public void onCancel() {
						if (transToolsDialog != null) {
							transToolsDialog.dismiss();
							transToolsDialog = null;
						}
					}
				}, transToolsId);
		transToolsDialog.show();
	}

	/**
	 * Request code 100 is the value `onActivityResult` matches to read the chosen contact.
	 */
	private void openContactList() {
		Intent intent = new Intent(this, ContactListActivity.class);
		startActivityForResult(intent, 100);
	}

	/**
	 * 提交资料
	 */
	private void submit() {
		// 1.非空判断
		final String area = areaText.getText().toString().trim();
		// Checks run in a fixed order, and the first failing check shows its message and returns,
		// so only one problem is reported per tap. Each text value is trimmed before it is
		// checked.
		if (TextUtils.isEmpty(area)) {
			showToast("请选择地区!");
			return;
		}
		final String vehicle = vehicleText.getText().toString().trim();
		if (TextUtils.isEmpty(vehicle)) {
			showToast("请选择交通工具!");
			return;
		}
		final String realname = realNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(realname)) {
			showToast("真实姓名不能为空！");
			return;
		}
		final String cardid = cardIdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cardid)) {
			showToast("身份证号不能为空！");
			return;
		}
		// Only the length is checked: the ID must be exactly 18 characters, with no check on the
		// characters themselves.
		if (cardid.length() != 18) {
			showToast("身份证号不正确!");
			return;
		}
		// All four photo slots must hold a local path. This is what guarantees `imagePaths` has
		// four entries when the upload chain starts.
		if (TextUtils.isEmpty(imagePaths.get(1))) {
			showToast("请上传上半身正面照！");
			return;
		}
		if (TextUtils.isEmpty(imagePaths.get(2))) {
			showToast("请上传手持身份证照！");
			return;
		}
		if (TextUtils.isEmpty(imagePaths.get(3))) {
			showToast("请上传身份证正面照！");
			return;
		}
		if (TextUtils.isEmpty(imagePaths.get(4))) {
			showToast("请上传身份背面证照！");
			return;
		}
		final String emergency_contact = emergencyContactEdit.getText()
				.toString().trim();
		if (TextUtils.isEmpty(emergency_contact)) {
			showToast("紧急联络人不能为空！");
			return;
		}

		final String emergency_phone = emergencyPhoneEdit.getText().toString()
				.trim();
		if (TextUtils.isEmpty(emergency_phone)) {
			showToast("联络人电话不能为空！");
			return;
		}
		// Exactly 11 characters are required; the characters are not checked to be digits.
		if (emergency_phone.length() != 11) {
			showToast("请输入11位有效的手机号码！");
			return;
		}
		// 判断是不是自己
		RrkdAccountManager accountManager = RrkdApplication.getInstance()
				.getAccountManager();
		// Compares the trimmed emergency phone with the logged-in user's mobile number by exact
		// string equality.
		if (accountManager.getCurrentUser() != null
				&& accountManager.getCurrentUser().getMobile() != null
				&& accountManager.getCurrentUser().getMobile()
						.equals(emergency_phone)) {
			showToast("紧急联络人电话不能为自己！");
			return;
		}

		if (!agreeCheckBox.isChecked()) {
			showToast("您还没有同意接受服务条款！");
			return;
		}

		// The loading indicator shown here is dismissed on an upload failure, on a failed URL
		// check, or when the application request finishes.
		showLoading();
		// Each submit uploads all four photos again, from the first.
		uploadIndex = 1;
		uploadImages();
	}

	/**
	 * 一张一张上传图片
	 */
	private void uploadImages() {
		// Uploads the photo for the current `uploadIndex` slot. Each success calls this method
		// again for the next slot, so the uploads run strictly one after another.
		ImageUploadRequest uploadPicTask = new ImageUploadRequest(imagePaths.get(uploadIndex));
		uploadPicTask.setListener(new ResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(Object o) {
				onUploadSuccess((HttpState) o);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				// A failure stops the chain at the current slot and leaves earlier URLs in the
				// map. The next `submit` resets the index and uploads all four photos again.
				dismissLoading();
				showToast("数据提交失败，请重试");
			}

			public void onUploadSuccess(HttpState httpState) {
				Logger.debug("courier_dev","上传成功:"+uploadIndex);
				// Each returned URL is stored under its slot number, overwriting any URL from an
				// earlier attempt.
				uploadedUrls.put(uploadIndex, httpState.getUrl());
				// With four paths, the size is 4. After slots 1, 2 and 3 the check holds and the
				// index moves on; after slot 4 the check "4 <= 3" fails, so the application is
				// submitted.
				if (uploadIndex<=imagePaths.size()-1) {
					uploadIndex ++;
					uploadImages();
				} else {//如果图片都上传成功的话，调用资料提交接口
					// Waits 2000 ms after the last upload before calling `submitApplication`.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Logger.debug("courier_dev","图片都上传成功，开始调用申报接口" + uploadedUrls.toString());
							submitApplication();
						}
					}, 2000);
				}
			}
		});
		uploadPicTask.upload(this);
	}

	/**
	 * Reads the text fields again at this point, so the values sent are whatever the views hold
	 * after the uploads finish.
	 */
	private void submitApplication() {
		final String realname = realNameEdit.getText().toString().trim();
		final String cardid = cardIdEdit.getText().toString().trim();

		// Each of slots 1 to 4 must have an uploaded URL; if one is missing, the loading indicator
		// is closed and that photo is requested again.
		if (TextUtils.isEmpty(uploadedUrls.get(1))) {
			dismissLoading();
			showToast("请上传上半身正面照！");
			return;
		}
		if (TextUtils.isEmpty(uploadedUrls.get(2))) {
			dismissLoading();
			showToast("请上传手持身份证照！");
			return;
		}
		if (TextUtils.isEmpty(uploadedUrls.get(3))) {
			dismissLoading();
			showToast("请上传身份证正面照！");
			return;
		}
		if (TextUtils.isEmpty(uploadedUrls.get(4))) {
			dismissLoading();
			showToast("请上传身份背面证照！");
			return;
		}

		final String emergency_contact = emergencyContactEdit.getText()
				.toString().trim();
		final String emergency_phone = emergencyPhoneEdit.getText().toString()
				.trim();
		final String recommendephone = recommendPhoneEdit.getText().toString()
				.trim();

		// The URLs are sent in fixed slot order: upper-body photo, hand-held ID, ID front, ID
		// back.
		final String[] files = {uploadedUrls.get(1), uploadedUrls.get(2), uploadedUrls.get(3), uploadedUrls.get(4)};

		final ApplyCourierRequest applyTask = new ApplyCourierRequest(province, city, country,
				realname, cardid, transToolsId, emergency_contact, emergency_phone,
				recommendephone, files);
		applyTask.setListener(new ResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Shows the loading indicator again when the request starts; `onFinish` dismisses
				// it whether the request succeeds or fails.
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			public void onSuccess(Object o) {
				onApplySuccess((String) o);
			}

			public void onApplySuccess(String result) {
				showSuccessDialog();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showToast(error);
				
				// When the server's error text contains this referrer phrase, the referrer field
				// is cleared so the form can be sent again without it.
				if(error.contains("邀请人非自由快递人")){
					recommendPhoneEdit.setText("");
				}
				
			}
		});
		applyTask.postEncrypted(this);
	}

	/**
	 * 提交成功显示消息框
	 */
	private void showSuccessDialog() {
		// Resetting the draft to an empty string makes `initListeners` skip restoring on the next
		// visit.
		PreferenceStore sharedPreferenceUtil = new PreferenceStore(this);
		sharedPreferenceUtil.putString("apply_courier", "");
		Dialog dialog = DialogUtils.createOkDialog(this, R.string.okay,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, "资料提交成功，1-4个工作日内资料审核完毕");
		dialog.show();
	}

	/**
	 * Records the local path first, because that path is what gets uploaded and saved in drafts.
	 * The URI is used only to display the picture. A slot outside 1 to 4 still records its path
	 * but shows nothing.
	 */
	private void setImage(Uri uri, String path, int imgTpye) {
		imagePaths.put(imgTpye, path);
		switch (imgTpye) {
		case 1:
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(Uri.decode(uri.toString()),
							image1View);
			break;
		case 2:
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(Uri.decode(uri.toString()),
							image2View);
			break;
		case 3:
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(Uri.decode(uri.toString()),
							image3View);
			break;
		case 4:
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(Uri.decode(uri.toString()),
							image4View);
			break;
		default:
			break;
		}
	}

	/**
	 * 将申请资料以草稿的形式保存下来
	 */
	private void saveDraft() {
		// Saves both the displayed area and vehicle text and the underlying address parts and
		// transport id, so a restore can refill the views and the values sent on submit.
		final String area = areaText.getText().toString().trim();
		final String vehicle = vehicleText.getText().toString().trim();
		final String realname = realNameEdit.getText().toString().trim();
		final String cardid = cardIdEdit.getText().toString().trim();
		final String emergency_contact = emergencyContactEdit.getText()
				.toString().trim();
		final String emergency_phone = emergencyPhoneEdit.getText().toString()
				.trim();
		final String recommendephone = recommendPhoneEdit.getText().toString()
				.trim();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("province", province);
			jsonObject.put("city", city);
			jsonObject.put("country", country);
			jsonObject.put("area", area);
			jsonObject.put("vehicle", vehicle);
			jsonObject.put("transToolsId", transToolsId);
			jsonObject.put("realname", realname);
			jsonObject.put("cardid", cardid);
			jsonObject.put("emergency_contact", emergency_contact);
			jsonObject.put("emergency_phone", emergency_phone);
			jsonObject.put("recommendephone", recommendephone);
			// An empty slot gives null here, so its key is left out of the draft.
			jsonObject.put("image1", imagePaths.get(1));
			jsonObject.put("image2", imagePaths.get(2));
			jsonObject.put("image3", imagePaths.get(3));
			jsonObject.put("image4", imagePaths.get(4));

			PreferenceStore sharedPreferenceUtil = new PreferenceStore(this);
			sharedPreferenceUtil.putString("apply_courier",
					jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Finishes the activity even when building the JSON failed, so leaving the page always
		// closes it.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing. For a result of `RESULT_OK`, this code expects `data`
		// to carry extras.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bundle bd = data.getExtras();
		if (requestCode == 1 || requestCode == 2 || requestCode == 3
				|| requestCode == 4) {
			// The photo picker returns both a display URI and a file path under these two keys.
			Uri uri = (Uri) bd.getParcelable("image-path-uri");
			String path = bd.getString("image-path");
			Logger.debug(tag, path);
			setImage(uri, path, requestCode);
		} else if (requestCode == 100) {
			// The chosen contact fills both the emergency name and the emergency phone fields.
			Contact en = (Contact) bd.get("entry");
			emergencyContactEdit.setText(en.getName());
			emergencyPhoneEdit.setText(en.getNum());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the draft and finishes. Returning true consumes the key, so the default back
		// handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveDraft();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
