/*
 * Lets the user edit profile fields held in one in-memory UserInfo that initData fills from
 * SharedUtil. Birthday, sex, height, weight and nickname edits change only that object and refresh
 * the labels through updateDisplay. The save button sends the object with HostRequest.makeUser; on
 * success the fields are written back to SharedUtil and the activity finishes with RESULT_OK. The
 * avatar takes its own path: gallery (request 9) or camera (request 7), then crop (request 8), a
 * thumbnail file, upload, makeUser, and finally the stored avatar is redisplayed. The request
 * codes 7, 8 and 9 link onClick, selectPicture, cropPicture and onActivityResult.
 */
package com.evlarix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.toolbox.CircleBitmapDisplayer;
import com.ky.Common;
import com.ky.business.sys.domain.UserInfo;
import com.ky.business.sys.request.HostRequest;
import com.ky.http.HttpFileRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.util.BitmapUtil;
import com.ky.util.FileUtil;
import com.ky.util.UtilMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evlarix.R;
import com.evlarix.ui.pickaddress.ChangeBirthDialog;
import com.evlarix.ui.pickaddress.ChangehighDialog;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;

import java.io.File;
import java.io.FileNotFoundException;

public class UserEditActivity extends BaseActivity implements View.OnClickListener {

	View layout_head_edit = null;
	View layout_birth_edit = null;
	View layout_sex_edit = null;
	View layout_heigh_edit = null;
	View layout_weigh_edit = null;
	View layout_nickname_edit = null;
	ImageView userface = null;
	TextView tv_birth = null;
	TextView tv_sex = null;
	TextView tv_heigh = null;
	TextView tv_weigh = null;
	TextView tv_nickname = null;
	TextView tv_phone = null;
	TextView tv_saveButton = null;

	static final int DATE_DIALOG_ID = 0;


	/**
	 * The single object every edit mutates and both server calls send; it starts empty until
	 * initData copies the stored values in.
	 */
	private UserInfo userInfo = new UserInfo();

	/**
	 * Source image for cropping: the camera's output file (request 7) or the file resolved from a
	 * gallery URI (request 9).
	 */
	String tempFilepath;
	/**
	 * File the cropped thumbnail is written to before it is uploaded.
	 */
	String outFilepath;

	ImageLoader imageLoader;
	DisplayImageOptions options;


	@Override
	public void initView() {
		// initData must run before updateDisplay, because the labels read userInfo, which is empty
		// until initData fills it.
		initTitleBar(false);
		this.setTitleText(getString(R.string.user_edit_title));
		layout_head_edit = findViewById(R.id.layout_edit_head);
		layout_birth_edit = findViewById(R.id.layout_edit_birth);
		layout_sex_edit = findViewById(R.id.layout_edit_sex);
		layout_heigh_edit = findViewById(R.id.layout_edit_high);
		layout_weigh_edit = findViewById(R.id.layout_edit_weigh);
		layout_nickname_edit = findViewById(R.id.layout_edit_nickname);
		userface = (ImageView) findViewById(R.id.userface);
		tv_birth = (TextView) findViewById(R.id.tv_birth_info);
		tv_sex = (TextView) findViewById(R.id.tv_sex_info);
		tv_heigh = (TextView) findViewById(R.id.tv_high_info);
		tv_weigh = (TextView) findViewById(R.id.tv_weigh_info);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname_info);
		tv_phone = (TextView) findViewById(R.id.tv_phone_info);
		tv_saveButton = (TextView) findViewById(R.id.save_text);
		initData();
		updateDisplay();
	}

	@Override
	public void initListener() {
		layout_head_edit.setOnClickListener(this);
		layout_birth_edit.setOnClickListener(this);
		layout_sex_edit.setOnClickListener(this);
		layout_heigh_edit.setOnClickListener(this);
		layout_weigh_edit.setOnClickListener(this);
		tv_saveButton.setOnClickListener(this);
		layout_nickname_edit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Copies every stored profile value, including phone, id and avatar, so a later makeUser
		// call sends a complete record.
		getUserInfo().setUserBirthday(SharedUtil.getUserBirthday());
		getUserInfo().setUserSex(SharedUtil.getUserSex());
		getUserInfo().setUserHeight(SharedUtil.getUserHeight());
		getUserInfo().setUserWeight(SharedUtil.getUserWeight());
		getUserInfo().setUserPhone(SharedUtil.getPhone());
		getUserInfo().setUserName(SharedUtil.getLoginName());
		getUserInfo().setUserId(SharedUtil.getAccountID());
		getUserInfo().setUserAvatar(SharedUtil.getUserAvatar());
		imageLoader = ImageLoader.getInstance();
		// Round avatar display, with the default head image while loading or when the URI is
		// empty; RGB_565 halves bitmap memory compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_head) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true).displayer(new CircleBitmapDisplayer())
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The loader must be initialised before initHead calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		initHead();
	}

	private void updateDisplay() {

		tv_birth.setText(getUserInfo().getUserBirthday());

		// The value "1" shows the men label and any other value shows the women label; equals is
		// called on the stored value, so it must not be null.
		if (getUserInfo().getUserSex().equals("1")) {
			tv_sex.setText(getString(R.string.user_edit_sex_men));
		} else {
			tv_sex.setText(getString(R.string.user_edit_sex_women));
		}

		tv_heigh.setText(getUserInfo().getUserHeight());
		tv_weigh.setText(getUserInfo().getUserWeight());
		tv_nickname.setText(getUserInfo().getUserName());
		tv_phone.setText(getUserInfo().getUserPhone());


	}

	void doUpload(File[] f) {
		// The completion callback stores the returned string as the new avatar as it stands, then
		// hands the whole userInfo to changeInfoHead.
		HttpFileRequest.uploadFile("0", "base", "user",
				f, new HttpFileRequest.FileRequestListener() {

					@Override
					public void onComplete(String paths) {
						UtilMethod.dismissProgressDialog(UserEditActivity.this);
						getUserInfo().setUserAvatar(paths);
						System.err.println("图像路径" + paths);
						changeInfoHead(getUserInfo());


					}

				}, this);

	}



	/**
	 * 修改头像
	 *
	 * @param userInfo
	 */
	private void changeInfoHead(UserInfo userInfo) {
		// Sends the whole current userInfo, including field edits not yet saved, but on success
		// persists only the avatar to SharedUtil and reloads the head image.
		HostRequest.makeUser(userInfo, new ResponseHandler() {
			public void handleResponse(Object obj) {
				ToastX.show(UserEditActivity.this, "修改头像成功");
				SharedUtil.setUserAvatar(getUserInfo().getUserAvatar());
				initHead();
			}
		}, this, new HttpSetting(true));
	}


	@Override
	public int getLayoutResID() {
		return R.layout.activity_user_edit;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_edit_head:
			new AlertDialog.Builder(UserEditActivity.this)
					.setItems(
							new String[] {
									getResources().getString(
											R.string.user_edit_from_photoalbum),
									getResources().getString(
											R.string.user_edit_from_camera) },
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// 图库
										selectPicture(9);
										break;

									case 1:
										// 拍照
										tempFilepath = FileUtil
												.getTempFileName();
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														tempFilepath)));
										startActivityForResult(intent, 7);

										break;

									default:
										break;
									}
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;

		case R.id.layout_edit_nickname:
			showSetNickNameDialog();
			break;


		case R.id.layout_edit_birth:
			final ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(UserEditActivity.this);
			// Splits the stored birthday on dashes, e.g. "1990-05-12" gives 1990, 5 and 12; a
			// value without three numeric parts throws.
			mChangeBirthDialog.setDate(getYear(userInfo.getUserBirthday()), getMonth(userInfo.getUserBirthday()), getDay(userInfo.getUserBirthday()));
			mChangeBirthDialog.show();
			mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

				@Override
				public void onClick(String year, String month, String day) {
					// Joins the picked parts with dashes, giving the same format getYear, getMonth
					// and getDay parse the next time the dialog opens.
					getUserInfo().setUserBirthday(year + "-" + month + "-" + day);
					updateDisplay();
				}
			});

			break;

		case R.id.layout_edit_sex:
			new AlertDialog.Builder(UserEditActivity.this)
					.setItems(
							new String[] {
									getResources().getString(
											R.string.user_edit_sex_men),
									getResources().getString(
											R.string.user_edit_sex_women) },
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// Item 0 stores "1" and item 1 stores "2", matching the
										// check in updateDisplay.
										getUserInfo().setUserSex("1");
										break;

									case 1:
										getUserInfo().setUserSex("2");
										break;

									default:
										break;
									}
									updateDisplay();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;

		case R.id.layout_edit_high:
			final ChangehighDialog mChangeHeighDialog = new ChangehighDialog(UserEditActivity.this);
			// Strips the unit from the stored height, e.g. "175cm" gives 175, and passes 250 and
			// 100 with the label and the "cm" unit; any other characters make Integer.valueOf
			// throw.
			mChangeHeighDialog.setDate(Integer.valueOf(getUserInfo().getUserHeight().replace("c", "").replace("m", "")), 250, 100, UserEditActivity.this.getResources().getString(R.string.user_edit_high), "cm");
			mChangeHeighDialog.show();
			mChangeHeighDialog.setHeighListener(new ChangehighDialog.OnHeighListener() {

				@Override
				public void onClick(String heigh) {
					// Re-appends "cm" so the next stripping round-trips.
					getUserInfo().setUserHeight(heigh + "cm");
					updateDisplay();
				}
			});

			break;

		case R.id.layout_edit_weigh:
			final ChangehighDialog mChangeWeighDialog = new ChangehighDialog(UserEditActivity.this);
			// Same scheme as height with the "kg" unit, e.g. "65kg" gives 65, with 180 and 30
			// passed to the dialog.
			mChangeWeighDialog.setDate(Integer.valueOf(getUserInfo().getUserWeight().replace("k", "").replace("g", "")), 180, 30, UserEditActivity.this.getResources().getString(R.string.user_edit_weigh), "kg");
			mChangeWeighDialog.show();
			mChangeWeighDialog.setHeighListener(new ChangehighDialog.OnHeighListener() {

				@Override
				public void onClick(String weigh) {
					getUserInfo().setUserWeight(weigh + "kg");
					updateDisplay();
				}
			});

			break;

		case R.id.save_text:
			// Saves every edited field at once; no field edit reaches the server or SharedUtil
			// before this.
			changeInfo(getUserInfo());
			break;

		default:
			break;
		}

	}


	/**
	 * Below API 19 opens a generic image chooser, otherwise the external media image picker;
	 * either way the URI is resolved in getPicByUri.
	 */
	public void selectPicture(int requestCode) {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Asks the crop activity for a 1:1 crop scaled to 320 by 320, returned inline as the "data"
	 * extra that request 8 reads.
	 */
	public void cropPicture(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Resolves a picked image URI to a file path, using the MediaStore DATA column when the
	 * resolver returns a cursor, otherwise treating the URI path as a file path. On failure it
	 * shows a centred toast and returns "", which callers test with length().
	 */
	protected String getPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = this.getContentResolver().query(selectedImage,
				null, null, null, null);
		String path = "";
		String notFound = "找不到图片";

		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// Both an empty cursor and a missing column yield null, which falls through to the
			// not-found case below.
			path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();

			if (path == null || path.equals("null")) {
				Toast toast = Toast.makeText(this, notFound, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return "";
			}
		} else {
			File file = new File(selectedImage.getPath());
			if (file.exists()) {
				path = file.getAbsolutePath();
			} else {
				Toast toast = Toast.makeText(this, notFound, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return "";
			}
		}
		return path;
	}

	void initHead(){
		if(getUserInfo() !=null){
			// The image URL is the common image path plus a separator plus the stored avatar name.
			imageLoader.displayImage(Common.COMMON_PATH_IMAGE + File.separator
					+ getUserInfo().getUserAvatar(), userface , options);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlive this activity; the photo's path must come back with it.
		outState.putString("tempFilepath", tempFilepath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		tempFilepath = savedInstanceState.getString("tempFilepath");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmapHead = null;
		// Cancelled or failed results are ignored, leaving tempFilepath and the current avatar
		// unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {


			case 7:

				// Camera result: crop the file the camera wrote to.
				cropPicture(Uri.fromFile(new File(tempFilepath)), 8);
				break;
			case 8:
				// When external storage is not mounted, the cropped image is dropped without any
				// message.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Shrinks the returned bitmap to fit 480 by 800 into a new temp file; if the
					// file cannot be written, the toast is shown and break skips the upload.
					bitmapHead = data.getParcelableExtra("data");
					try {
						outFilepath = FileUtil.getTempFileName();
						BitmapUtil bu = new BitmapUtil();
						bu.ratioAndGenThumb(bitmapHead, outFilepath, 480f,
								800f);
					} catch (FileNotFoundException e) {
						ToastX.show(this, "图片不可用");
						break;
					}
					File[] f = { new File(outFilepath) };
					doUpload(f);
				}
				break;

			case 9:
				// Gallery result: resolve the URI to a path and crop it only when resolution
				// succeeded.
				Uri uri = data.getData();
				tempFilepath = getPicByUri(uri);
				if (tempFilepath.length() > 0) {
					cropPicture(Uri.fromFile(new File(tempFilepath)), 8);
				}
				break;

			}
		}
	}

	/**
	 * Year part of a "year-month-day" string.
	 */
	private int getYear(String date) {
		return Integer.valueOf(date.split("-")[0]);

	}

	/**
	 * Month part, index 1 after splitting on "-".
	 */
	private int getMonth(String date) {
		return Integer.valueOf(date.split("-")[1]);

	}

	/**
	 * Day part, index 2 after splitting on "-".
	 */
	private int getDay(String date) {
		return Integer.valueOf(date.split("-")[2]);
	}

	/**
	 * 设置昵称弹出框
	 */
	private void showSetNickNameDialog(){
		// Full-screen, focusable popup whose OK button copies the typed text, even when empty,
		// into the label and userInfo; it is stored only when the user saves.
		View popUpView = LayoutInflater.from(this).inflate(R.layout.dialog_myinfo_changenickname, null);
		final PopupWindow mPopupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		final EditText input = (EditText)popUpView.findViewById(R.id.dialog_input_edittext);

		TextView ok = (TextView)popUpView.findViewById(R.id.btn_myinfo_sure);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String personName = input.getText().toString();
				tv_nickname.setText(personName);
				getUserInfo().setUserName(personName);
				mPopupWindow.dismiss();
			}
		});
		TextView cancel = (TextView)popUpView.findViewById(R.id.btn_myinfo_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
	}


	/**
	 * 修改个人信息
	 *
	 * @param userInfo
	 */
	private void changeInfo(UserInfo userInfo) {
		// On success stores birthday, name, sex, height and weight in SharedUtil; the avatar is
		// stored by changeInfoHead, and phone and id are never written back.
		HostRequest.makeUser(userInfo, new ResponseHandler() {
			public void handleResponse(Object obj) {
				ToastX.show(UserEditActivity.this, getString(R.string.user_edit_success));

				SharedUtil.setUserBirthday(getUserInfo().getUserBirthday());
				SharedUtil.setLoginName(getUserInfo().getUserName());
				SharedUtil.setUserSex(getUserInfo().getUserSex());
				SharedUtil.setUserHeight(getUserInfo().getUserHeight());
				SharedUtil.setUserWeight(getUserInfo().getUserWeight());
				Intent it = new Intent();
				setResult(RESULT_OK, it);
				finish();

			}
		}, this, new HttpSetting(true));
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
