/*
 * Lets the user replace a profile head image by taking a photo or picking one from the gallery,
 * cropping it and uploading it. The submit button dims the window and shows a bottom popup whose
 * Handler launches the camera (request 7) or picker (request 9). Both results lead to a square
 * crop (request 8), whose bitmap is saved to a temp file and uploaded. The returned path is then
 * stored in userBean through HostRequest.makeUser. The server's answer replaces userBean and the
 * head image is redrawn.
 */
package com.ky.business.sys.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ky.BaseActivity;
import com.ky.Common;
import com.ky.business.sys.domain.UserInfo;
import com.ky.business.sys.request.HostRequest;
import com.ky.business.sys.view.popup.MineOptionPopup;
import com.ky.http.HttpFileRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.util.BitmapUtil;
import com.ky.util.FileUtil;
import com.ky.util.JsonHelper;
import com.ky.util.ToastUtils;
import com.ky.util.UtilMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evlarix.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

public class SettingHeadActivity extends BaseActivity {
	UserInfo userBean;
	Button mBtn;
	ImageView mIvHead;

	/**
	 * The path the camera writes to, or the gallery image path from getPicByUri. Request 7 crops
	 * this file once the camera returns.
	 */
	String tempFilepath;
	/**
	 * The temp file holding the cropped, resized image that doUpload sends.
	 */
	String outFilepath;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	PopupWindow mPopupWindow;

	@Override
	protected void initParams() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.about_pic).showImageForEmptyUri(R.drawable.about_pic).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The starting user is HostRequest.mockUser, not a server query. userBean is replaced only
		// after a successful doUpdate.
		userBean = HostRequest.mockUser();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_head_setting);
	}

	@Override
	protected void setTitle() {
	}

	@Override
	protected void findViews() {
		mBtn = (Button) findViewById(R.id.btn_submit);
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mBtn.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPopupWindow = MineOptionPopup.makePopupMenuBottomPopView(this, popupHandler);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.5 dimming set in onClick whenever the popup goes away, whichever
				// way it was dismissed.
				if (Build.VERSION.SDK_INT >= 11) {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			}
		});
	}

	Handler popupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 launches the camera and what 2 the gallery picker. Any message dismisses the
			// popup afterwards.
			switch (msg.what) {
			case 1:
				// A fresh path is made before launching, because the camera writes straight to
				// EXTRA_OUTPUT and request 7 reads that file, not the returned intent.
				tempFilepath = FileUtil.getTempFileName();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilepath)));
				// 启动相机拍照
				startActivityForResult(intent, 7);
				break;
			case 2:
				selectPicture(9);
				break;
			}
			mPopupWindow.dismiss();
		}
	};

	void init() {
		if (userBean != null) {
			// The image is loaded from COMMON_PATH_FILE followed by userAddress, which doUpload
			// fills with the uploaded file path.
			imageLoader.displayImage(Common.COMMON_PATH_FILE + userBean.getUserAddress(), mIvHead, options);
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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, picker or cropper stops the chain here with no message.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 9: // 相册设置裁剪头像
			Uri uri = data.getData();
			// getPicByUri returns an empty string, after already showing a toast, when no path is
			// found, so the length check skips the crop.
			tempFilepath = getPicByUri(uri);
			if (tempFilepath.length() > 0) {
				cropPicture(Uri.fromFile(new File(tempFilepath)), 8);
			}
			break;
		case 7: // 拍摄照片裁剪头像
			// Crops the file whose path was chosen before the camera launched.
			cropPicture(Uri.fromFile(new File(tempFilepath)), 8);
			break;
		case 8: // 设置头像后执行上传操作
			// If external storage is not mounted, the crop result is dropped with no upload and no
			// message.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The bitmap arrives inline because cropPicture asks for return-data.
				Bitmap bitmap = data.getParcelableExtra("data");

				try {
					outFilepath = FileUtil.getTempFileName();
					BitmapUtil bitmapUtil = new BitmapUtil();
					// Writes the cropped bitmap to a new temp file through BitmapUtil, with 480
					// and 800 as the size arguments. The file, not the bitmap, is what gets
					// uploaded.
					bitmapUtil.ratioAndGenThumb(bitmap, outFilepath, 480, 800);

				} catch (FileNotFoundException e) 
				{
					ToastUtils.show("图片不可用。");
					return;
				}
				File[] outFiles = new File[] 
				{ new File(outFilepath) };
				doUpload(outFiles);
			}
			break;
		}
	}

	void doUpdate(UserInfo bean) {
		// Only handleResponse is overridden, so failures take ResponseHandler's inherited
		// handleException. On success, the "data" field replaces userBean and init redraws the
		// image.
		HostRequest.makeUser(bean, new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {
				ToastUtils.show("修改个人信息成功");
				userBean = JsonHelper.parseJson(((JSONObject) response).optString("data"), UserInfo.class);
				init();

			}
		}, this, new HttpSetting(true));
	}

	void doUpload(File[] files) {
		// Upload comes first, then the profile update. The new image appears only after both
		// requests succeed, and the progress dialog is closed as soon as the upload completes.
		HttpFileRequest.uploadFile("1", "base", "user", files, new HttpFileRequest.FileRequestListener() {

			@Override
			public void onComplete(String paths) {
				System.out.println(paths);
				ToastUtils.show("上传图片成功");
				UtilMethod.dismissProgressDialog(SettingHeadActivity.this);
				userBean.setUserAddress(paths);
				doUpdate(userBean);
			}
		}, this);

	}

	public void selectPicture(int requestCode) {
		Intent intent;
		// Below API 19 the generic GET_CONTENT chooser, filtered to images, is used. From 19 on,
		// the media-store image picker is used instead.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, requestCode);
	}

	public void cropPicture(Uri uri, int requestCode) {
		Intent innerIntent = new Intent("com.android.camera.action.CROP");
		innerIntent.setDataAndType(uri, "image/*");
		// Asks the crop activity for a 1:1, 320 by 320 result returned inline under "data", which
		// request 8 reads.
		innerIntent.putExtra("crop", "true");
		innerIntent.putExtra("aspectX", 1);
		innerIntent.putExtra("aspectY", 1);
		innerIntent.putExtra("outputX", 320);
		innerIntent.putExtra("outputY", 320);
		innerIntent.putExtra("return-data", true);
		innerIntent.putExtra("scale", true);
		startActivityForResult(innerIntent, requestCode);
	}

	/**
	 * 根据返回的Uri获取真正路径地址
	 */
	protected String getPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// A null cursor means the resolver gave no answer for this URI, so its path is tried as a
		// plain file.
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		String picPath = "";
		if (cursor == null) {
			File file = new File(selectedImage.getPath());
			if (file.exists()) {
				picPath = file.getAbsolutePath();
			} else {
				String message = "找不到图片";
				Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return "";
			}
		} else {

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

			// columnIndex is -1 when the provider has no DATA column, and moveToFirst fails on an
			// empty result. Either way picPath becomes null and the not-found toast follows.
			picPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();

			// The literal text "null" is treated as a missing path too.
			if (picPath == null || picPath.equals("null")) {
				String message = "找不到图片";
				Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return "";
			}
		}
		return picPath;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the window to half opacity while the popup is shown. The dismiss listener set
			// in onCreate restores it.
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			mPopupWindow.showAtLocation(mBtn, Gravity.BOTTOM, 0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the key-down of Back is consumed and routed to onBackPressed. Every other key and
		// action falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackPressed();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
