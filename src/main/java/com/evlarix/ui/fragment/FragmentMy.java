/*
 * Shows the signed-in user's profile: padded account ID, level, login name, a calorie figure and a
 * circular avatar, all read from SharedUtil. The fields are filled in initView, again on every
 * onResume, and after the edit or calorie-purchase screen returns RESULT_OK. Each tappable row or
 * button goes through one onClick switch to its own activity, and the recharge button is gated on
 * SharedUtil.isBound.
 */
package com.evlarix.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.toolbox.CircleBitmapDisplayer;
import com.ky.Common;
import com.ky.business.club.activity.ActiveListActivity;
import com.ky.business.news.view.activity.NewsCollectListActivity;
import com.ky.business.notice.view.activity.NoticeActivity;
import com.ky.business.shop.view.activity.BuyCalorieActivity;
import com.ky.business.shop.view.activity.RechargeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evlarix.R;
import com.evlarix.ui.BaseFragment;
import com.evlarix.ui.HistoryActivity;
import com.evlarix.ui.UserEditActivity;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;

import java.io.File;

public class FragmentMy extends BaseFragment implements View.OnClickListener {
	private TextView loginName;
	private TextView accountID;
	private View layout_message;
	private View layout_bill;
	private View layout_data;
	private View layout_post;
	private View layout_active;
	private View btnEdit; // 编辑
	private TextView level; // 用户等级
	private Button buyCalorie;
	private ImageView headImg;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private TextView tv_Sub_Cal;

	@Override
	public void initView() {
		// These views are looked up through the activity, so the fragment layout must already be
		// in its view hierarchy; only tv_Sub_Cal is found through mainView.
		loginName = (TextView) getActivity().findViewById((R.id.users_LoginName_text));
		accountID = (TextView) getActivity().findViewById(R.id.users_AccountID_text);
		layout_message = getActivity().findViewById(R.id.user_layout_mail);
		layout_bill = getActivity().findViewById(R.id.user_layout_bill);
		layout_data = getActivity().findViewById(R.id.user_layout_data);
		layout_post = getActivity().findViewById(R.id.user_layout_coll);
		layout_active = getActivity().findViewById(R.id.user_layout_activity);
		btnEdit = getActivity().findViewById(R.id.btn_user_edit);
		level = (TextView) getActivity().findViewById(R.id.users_level);
		headImg = (ImageView) getActivity().findViewById(R.id.userface);
		buyCalorie = (Button) getActivity().findViewById(R.id.user_btn_reccharge);
		tv_Sub_Cal = (TextView) mainView.findViewById(R.id.users_subCalorie_info_text);
		// Must run after every lookup above, since refreshDate writes to these views.
		refreshUserInfo();
		btnEdit.setVisibility(View.VISIBLE);// 编辑按钮可见
		layout_message.setEnabled(true);
	}

	@Override
	public void initListener() {
		btnEdit.setOnClickListener(this);
		layout_message.setOnClickListener(this);
		layout_bill.setOnClickListener(this);
		layout_data.setOnClickListener(this);
		layout_post.setOnClickListener(this);
		layout_active.setOnClickListener(this);
		buyCalorie.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_user;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	/**
	 * 登陆之后，或者编辑之后，刷新用户信息
	 */
	private void refreshUserInfo() {
		refreshDate();

		// The loader is initialised again and the options rebuilt on every refresh; avatars are
		// cached in memory and on disc, decoded as RGB_565 and drawn as circles, with default_head
		// shown while loading or for an empty URI.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).cacheInMemory(true).displayer(new CircleBitmapDisplayer())
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// The image URL is the image base path joined to the stored avatar name with the platform
		// file separator.
		imageLoader.displayImage(Common.COMMON_PATH_IMAGE + File.separator + SharedUtil.getUserAvatar(), headImg, options);

	}

	private void refreshDate() {
		String AID = SharedUtil.getAccountID();
		// Integer.valueOf throws NumberFormatException if the stored ID is not a decimal integer;
		// %05d then zero-pads to at least five digits, so "42" shows as "ID:00042" and "123456"
		// stays "ID:123456".
		int i = Integer.valueOf(AID);
		AID = String.format("%05d", i);
		accountID.setText("ID:" + AID);

		i = Integer.valueOf(SharedUtil.getUserLevel());
		// The same parse and padding to two digits turn level "3" into "LV.03".
		AID = String.format("%02d", i);
		level.setText("LV." + AID);
		loginName.setText(SharedUtil.getLoginName());
		Integer caltemp = SharedUtil.getCommonDataSubcal();
		// tv_Sub_Cal comes from mainView and may be null, so the calorie text is written only when
		// it was found.
		if (tv_Sub_Cal != null)
			tv_Sub_Cal.setText(caltemp.toString());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_edit:
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserEditActivity.class);
			// Started from the fragment, so the result comes back to this fragment's
			// onActivityResult.
			startActivityForResult(intent, Common.MY_EDIT_CODE);
			break;
		case R.id.user_btn_reccharge:
			// Without a bound account the purchase screen is not opened and only a toast is shown.
			if (SharedUtil.isBound()) {
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), BuyCalorieActivity.class);
				// Started through the activity, so the result is delivered to the host activity's
				// onActivityResult; onResume still refreshes the fields when this screen returns.
				getActivity().startActivityForResult(intent1, Common.MY_USER_BUYCALORIE_CODE);
			}
			else {
				ToastX.show(getActivity(), getString(R.string.bound_please));
			}
			break;
		case R.id.user_layout_mail:

			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), NoticeActivity.class);
			getActivity().startActivityForResult(intent1, Common.MY_USER_MESSAGE_CODE);

			break;
		case R.id.user_layout_activity:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), ActiveListActivity.class);
			getActivity().startActivity(intent2);
			break;
		case R.id.user_layout_bill:
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(), RechargeActivity.class);
			getActivity().startActivity(intent3);
			break;
		case R.id.user_layout_data:
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), HistoryActivity.class);
			getActivity().startActivity(intent4);
			break;
		case R.id.user_layout_coll:
			Intent intent5 = new Intent();
			intent5.setClass(getActivity(), NewsCollectListActivity.class);
			getActivity().startActivity(intent5);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either accepted result reloads the profile and avatar; other request codes and cancelled
		// results change nothing.
		super.onActivityResult(requestCode, resultCode, data);
		// 如果编辑页面成功更新了用户信息 requestCode=4
		if (requestCode == Common.MY_EDIT_CODE && resultCode == Activity.RESULT_OK)
			refreshUserInfo();
		// 购买热量后
		if (requestCode == Common.MY_USER_BUYCALORIE_CODE && resultCode == Activity.RESULT_OK)
			refreshUserInfo();
	}
}
