/*
 * Holds the bikes found by a scan in insertion order and draws each one as a named card in a
 * Gallery. addDevice skips an address already in the list. setSelectItem changes which card is
 * highlighted and redraws. Adding devices does not refresh the view by itself.
 */
package com.ky.business.connect.view.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlarix.R;

/** The scanned bikes, one card each, in a Gallery; the selected card is highlighted. */
public class ConnectGalleryAdapter extends BaseAdapter {

	private final Context context;
	private final List<BlueBean> mLeDevices = new ArrayList<BlueBean>();
	/**
	 * -1 means no card is highlighted, since no position equals it.
	 */
	private int selectItem = -1;

	public ConnectGalleryAdapter(Context context) {
		this.context = context;
	}

	/** Adds a device once, by address. */
	public void addDevice(BlueBean device) {
		// A linear scan over the list; a bean with a null address would throw here. The view is
		// not refreshed, so the caller must call notifyDataSetChanged after adding.
		for (BlueBean bean : mLeDevices) {
			if (bean.getAddress().equals(device.getAddress())) {
				return;
			}
		}
		mLeDevices.add(device);
	}

	public BlueBean getDevice(int position) {
		return mLeDevices.get(position);
	}

	/**
	 * The live list, not a copy; changes made through it show at the next redraw.
	 */
	public List<BlueBean> getmLeDevices() {
		return mLeDevices;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		// Redraws so the old card loses its highlight and the new one gains it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mLeDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the layout's size parameters
			// apply; the adapter view attaches the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_device, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		name.setText(mLeDevices.get(position).getName());
		// Set on every bind, because a recycled card may still carry the highlight from another
		// position.
		convertView.setSelected(position == selectItem);
		return convertView;
	}
}
