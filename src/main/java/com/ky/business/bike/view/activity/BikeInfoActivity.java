/*
 * Shows details of the user's current bike. initView attaches a ListView to the inner adapter and
 * calls initData, which queries the server with the stored account ID and current Bluetooth name.
 * On a reply, the data object is parsed into a BikeInfoBean and seven name/value rows are built
 * from its fields. The activity's list is then replaced, the adapter is notified, and the bike
 * picture is loaded into the header image. The adapter reads rows through getList() every time, so
 * swapping the list with setList and then notifying is what refreshes the screen.
 */
package com.ky.business.bike.view.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.Common;
import com.ky.business.bike.domain.BikeInfoBean;
import com.ky.business.bike.request.BikeRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evlarix.R;
import com.evlarix.model.InfoModel;
import com.evlarix.ui.BaseActivity;
import com.evlarix.utils.SharedUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 车架信息显示界面
 * 
 */
public class BikeInfoActivity extends BaseActivity {

	ListView listView;
	//车架信息
	BikeInfoBean bikeInfo;
	/**
	 * Starts empty, so the adapter reports zero rows until the query reply replaces this list.
	 */
	List<InfoModel> list = new ArrayList<InfoModel>();	
	public MyAdapter mApdapter;
	private ImageView headImg;
	ImageLoader imageLoader;	
	DisplayImageOptions options;
	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.bick_info));
		listView = (ListView) findViewById(R.id.bikeinfo_listview);
		headImg = (ImageView) findViewById(R.id.bike_info_avatar);
		// The adapter is created only once and reused if initView runs again.
		if (null == mApdapter) {
			mApdapter = new MyAdapter();
		}
		listView.setAdapter(mApdapter);
		
		initData();

	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		// Placeholder bean, replaced by the parsed result inside handleResponse.
		bikeInfo = new BikeInfoBean();
		BikeRequest.queryBickInfo(SharedUtil.getAccountID(), SharedUtil.getNowBluetoothName(), new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
				JSONObject jsonObject = ((JSONObject) obj)
						.optJSONObject("data");
				// This handler runs only for success replies, because queryBickInfo throws on
				// every other reply before calling it.
				bikeInfo = BikeRequest.parseJson2Comment(jsonObject);
				
				// This local list hides the field. It is installed through setList below rather
				// than by changing the field in place.
				ArrayList<InfoModel> list = new ArrayList<InfoModel>();
				InfoModel fm1 = new InfoModel();
				// Rows are added in a fixed order (battery, Bluetooth address, frame number,
				// motor, size, weight, wheel), and the screen shows them in that order.
				fm1.setName("电池信息");
				fm1.setValue(bikeInfo.getBattery());
				list.add(fm1);
				
				InfoModel fm2 = new InfoModel();
				fm2.setName("蓝牙地址");
				fm2.setValue(bikeInfo.getBikeMacAddress());
				list.add(fm2);
				
				InfoModel fm3 = new InfoModel();
				fm3.setName("车架号");
				fm3.setValue(bikeInfo.getCarriage());
				list.add(fm3);
				
				InfoModel fm4 = new InfoModel();
				fm4.setName("电机参数");
				fm4.setValue(bikeInfo.getMotor());
				list.add(fm4);
				
				InfoModel fm5 = new InfoModel();
				fm5.setName("尺寸");
				fm5.setValue(bikeInfo.getSize());
				list.add(fm5);
				
				InfoModel fm6 = new InfoModel();
				fm6.setName("车重");
				fm6.setValue(bikeInfo.getWeight());
				list.add(fm6);
				
				InfoModel fm7 = new InfoModel();
				fm7.setName("轮径");
				fm7.setValue(bikeInfo.getWheel());
				list.add(fm7);
				
				showAvatar(bikeInfo.getBikeAvatar());
				// Seven rows were just added, so this check always passes here.
				if (null != list && !list.isEmpty()) {
					
					setList(list);
					mApdapter.notifyDataSetChanged();
				}
				
			}
		}, context, new HttpSetting(false));
	}
	
	/**
	 * Every call fetches the ImageLoader singleton, builds new options and initialises it with the
	 * default configuration. The bike_avatar drawable is shown while loading and when the URI is
	 * empty.
	 */
	private void showAvatar(String bikeAvatar) {		
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bike_avatar)
			.showImageForEmptyUri(R.drawable.bike_avatar)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();		
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			// The URL is the image base path plus the platform separator plus the avatar name. For
			// example, a name of a.png becomes base + "/a.png" on Android.
			imageLoader.displayImage(Common.COMMON_PATH_IMAGE+File.separator+(bikeAvatar), headImg, options);
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_bike_info;
	}

	public List<InfoModel> getList() {
		return list;
	}

	public void setList(List<InfoModel> list) {
		this.list = list;
	}

	/**
	 * Adapter that always reads the activity's current list through getList().
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports 0 rows when the list is null or empty, so the ListView never indexes into a
			// missing list.
			return (null != getList() && !getList().isEmpty())? getList().size():0;
		}

		@Override
		public Object getItem(int position) {
			return getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// The row layout is inflated only for new views, and its two TextViews are cached in
			// the tag so recycled rows skip findViewById.
			if (null == convertView) {
				convertView = LayoutInflater.from(BikeInfoActivity.this)
						.inflate(R.layout.item_bikeinfo, null);
				mViewHolder = new ViewHolder();
				mViewHolder.nameTV = (TextView) convertView
						.findViewById(R.id.item_bikeinfo_name);
				mViewHolder.valueTV = (TextView) convertView
						.findViewById(R.id.item_bikeinfo_value);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			InfoModel info = getList().get(position);
			mViewHolder.nameTV.setText(info.getName());
			mViewHolder.valueTV.setText(info.getValue());

			return convertView;
		}

		class ViewHolder {
			private TextView nameTV;
			private TextView valueTV;
		}
	}

}
