/*
 * Binds sub-account JSON objects to item_account rows that show their "id" and "account" fields,
 * each with a delete view. Each row's views are cached in a ViewHolder kept as the row's tag.
 * Tapping delete passes the row's "id" to the listener set through setListener; with no listener
 * set, the tap does nothing. The list is kept by reference, so changes the owner makes show after
 * notifyDataSetChanged.
 */
package com.ky.business.subaccount.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ky.listener.UniversalListener;
import com.evlarix.R;

import java.util.List;

import org.json.JSONObject;

public class ListSubAccountAdapter extends BaseAdapter {

	private List<JSONObject> beans;
    /**
     * Set through setListener and may stay null; the click handler checks for that before calling
     * it.
     */
    UniversalListener mListener;
    Context context;

    public ListSubAccountAdapter(Context context, List<JSONObject> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public JSONObject getItem(int position) {
        return beans.get(position);
    }

    private class ViewHolder {
        private TextView idTV;
        private TextView accountTV;
        private View deleteView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account, null);
            viewHolder.idTV = (TextView) convertView.findViewById(R.id.bound_account_ID);
            viewHolder.accountTV = (TextView) convertView.findViewById(R.id.bound_account);
            viewHolder.deleteView = convertView.findViewById(R.id.delete_view);
            // The tag lets the else branch reuse these lookups when the list hands in a recycled
            // row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final JSONObject bean = getItem(position);
        // optString returns an empty string for a missing key, so an object without "id" or
        // "account" shows blank text rather than failing.
        viewHolder.idTV.setText(bean.optString("id"));
        viewHolder.accountTV.setText(bean.optString("account"));
        // The click listener is replaced on every bind; otherwise a recycled row would still
        // report the id of the object it was first bound to.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Only the "id" field is sent to the callback, which the activity uses as the
                    // account to delete.
                    mListener.callback(bean.optString("id"));
                }
            }
        });
        return convertView;
    }
    public void setListener(UniversalListener listener) {
    	mListener = listener;
    }
	 
}
