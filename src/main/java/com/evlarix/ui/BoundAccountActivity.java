/*
 * Shows and edits up to ten numeric sub-accounts kept on a server under the bound device name from
 * SharedUtil, which is sent as the macAddress parameter. getAccountList downloads slots
 * subAccount1 to subAccount10 into the shared list, and the adapter renders that list. The add,
 * long-press edit and delete dialogs change the list in place, then setAccountList uploads all ten
 * slots again. Every write sends the whole list, with "0" in unused slots, so list order decides
 * which slot each account lands in. The network callbacks redraw through mApdapter, so the adapter
 * must exist before any request starts.
 */
package com.evlarix.ui;

import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpClient;
import com.ab.http.AbHttpResponseListener;
import com.ab.http.AbRequestParams;
import com.evlarix.R;
import com.evlarix.model.AccountBound;
import com.evlarix.utils.DialogUtil;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.StringUtils;
import com.evlarix.utils.ToastX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ky.Common;

public class BoundAccountActivity extends BaseActivity{
	/**
	 * Created once in initView; the HTTP callbacks and dialog handlers all call
	 * notifyDataSetChanged on this instance.
	 */
	private MyAdapter mApdapter;
	Button bunAdd;
	ListView listView;
	/**
	 * Backing data of the adapter, always read through getList; getAccountList may swap in a new
	 * instance via setList, so no other code should keep an old reference.
	 */
	List<AccountBound> list=new ArrayList<AccountBound>();
	@Override
	public int getLayoutResID() {
		return R.layout.activity_accountset;
	}

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.bound_account));
		
		bunAdd = (Button) findViewById(R.id.btn_add_account);
		listView = (ListView) findViewById(R.id.account_listview);
		// The null check keeps the existing adapter if initView runs again, so one instance stays
		// bound to the list view.
		if (mApdapter == null) {
			mApdapter = new MyAdapter();
		}
		listView.setAdapter(mApdapter);
	}

	@Override
	public void initListener() {
		// Starts the first download here; its callback uses mApdapter, so initView must have run
		// first.
		initData();
		
		bunAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Caps the list at ten because a request has exactly ten slots. The new entry gets
				// the next display number: with three accounts, the dialog opens with 4 in add
				// mode 1.
				if(getList().size()<10){
					showInputValueDialog(getList().size()+1, 1);
				}else{
					ToastX.show(BoundAccountActivity.this, getString(R.string.within_ten_account));
				}
			}
		});
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				//修改用户填写的账号
				showInputValueDialog(position,2);
				// Returning false reports the long press as not consumed. The position is the
				// zero-based row index, which edit mode 2 uses directly as a list index.
				return false;
			}
		});
	}

	@Override
	public void initData() {
		// The bound device name is the macAddress key for every request on this screen.
		getAccountList(SharedUtil.getBondBluetoothName());
	}
	
	//重新排序显示号码
	private void refreshNum(){
		// Renumbers display IDs to 1..n after a removal: for IDs 1, 2, 3 with the middle row
		// deleted, the remaining rows become 1 and 2. A null entry is skipped but still uses up a
		// number.
		for (int i = 0; i < getList().size(); i++) {
			if(getList().get(i)!=null)
			getList().get(i).setID(i+1);
		}
	}
	
	//查找重复的
	private boolean checkRepeat(){
		// Compares every pair of phone strings, so an empty or one-element list has no duplicates.
		// Returns false when a duplicate exists; callers upload only on true.
		for(int i=0;i<getList().size()-1;i++){
			for(int j=i+1;j<getList().size();j++){
				if (getList().get(i).getPhone().equals(
						getList().get(j).getPhone())) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Uploads the current list as the whole new server state; callers change the list first and
	 * call this afterwards.
	 */
	private void setAccountList(String macAddressValue) {
		String url=Common.COMMON_IP + "/Nucleus/addaccount!Addaccount.action";
		AbHttpClient httpClient = new AbHttpClient(context);
		AbHttpResponseListener httpResponseListener=new AbHttpResponseListener(){
			 // One progress dialog per request, shown in onStart and closed in onFinish.
			 DialogUtil dialog = new DialogUtil(context);
			 //开始执行前
		        @Override
		        public void onStart() {
		            System.out.println("respose start!");
		            dialog.showDialog("waiting");
		        }
		        //执行结束后
		        @Override
		        public void onFinish(String respose) {
		            System.out.println("respose finish!");
		            dialog.closeDialog();
		            if(respose!=null)
		            {
		            	try {
		                    // The reply is a JSON array whose first object carries a msg field;
		                    // only "ok" shows the success toast, but the list is redrawn either
		                    // way.
		                    JSONArray myjsonArray = new JSONArray(respose); 
		                        JSONObject my_jsonObject = myjsonArray.getJSONObject(0); 
		                        
		                        Object object = my_jsonObject.get("msg");
		                        String result = object.toString();
		                        if(result.equals("ok"))
		                        {
		                        	ToastX.show(BoundAccountActivity.this, "设置成功");
		                        }
		                        mApdapter.notifyDataSetChanged();
		    		} catch (JSONException e) {
		                    // An empty array or a missing msg field also ends up here as a
		                    // JSONException.
		                    Toast.makeText(context, "network error", Toast.LENGTH_SHORT).show();
		                    e.printStackTrace();
					}
		            }else{
		                Toast.makeText(context, "服务器没有响应", Toast.LENGTH_SHORT).show();
		            }
		        }
		        //当执行失败
		        @Override
		        public void onFailure(int statusCode, String content,
		                Throwable error) {
		            System.out.println("response failure!"+statusCode);
		            Toast.makeText(context, "response failure"+statusCode, Toast.LENGTH_SHORT).show();
		        }
		};
		AbRequestParams paras = new AbRequestParams();
		paras.put("macAddress", macAddressValue);
		int i ;
		// Slot i gets the phone at index i-1, and the loop leaves i one past the last filled slot,
		// so the next loop pads the rest with "0". With three accounts, slots 1 to 3 carry numbers
		// and 4 to 10 carry "0".
		for (i = 1; i <= getList().size(); i++) {
			paras.put("subAccount" + i, getList().get(i-1).getPhone());
		}
		//剩余的账号位置填0
		for(;i<=10;i++)
			paras.put("subAccount" + i, "0");
		httpClient.post(url, paras, httpResponseListener);
	}
	
	/**
	 * Replaces the local list with the server's ten slots. A slot holding "0" counts as empty and
	 * is dropped. Each kept entry takes its slot number as its display ID, so filled slots 2 and 5
	 * show IDs 2 and 5.
	 */
	private void getAccountList(String macAddressValue) {
		String url=Common.COMMON_IP + "/Nucleus/sendaccountmsg!Sendaccountmsg.action";
		AbHttpClient httpClient = new AbHttpClient(context);
		AbHttpResponseListener httpResponseListener=new AbHttpResponseListener(){
			 DialogUtil dialog = new DialogUtil(context);
			 //开始执行前
		        @Override
		        public void onStart() {
		            System.out.println("respose start!");
		            dialog.showDialog("waiting");
		        }
		        //执行结束后
		        @Override
		        public void onFinish(String respose) {
		            System.out.println("respose finish!");
		            dialog.closeDialog();
		            if(respose!=null)
		            {
		            	try {
		                    JSONArray myjsonArray = new JSONArray(respose); 
		                        JSONObject my_jsonObject = myjsonArray.getJSONObject(0); 
		                        // Clearing in place first means that when every slot is empty the
		                        // screen ends up empty, even though setList is not called.
		                        if(getList()!=null)
		                        getList().clear();
		                        // This local list shadows the field and only becomes the adapter's
		                        // data through setList below.
		                        List<AccountBound> list=new ArrayList<AccountBound>();
		                        for(int i = 1; i <= 10; i++){
			                        // get throws JSONException for a missing slot key, which
			                        // aborts the whole parse.
			                        Object object = my_jsonObject.get("subAccount"+i);
			                        String temp1 = object.toString();
			                        if(!temp1.equals("0")){
			                    		//格式化
			                        	int k=Integer.valueOf(temp1);
			                    		// Pads to five digits like the input dialog does, so 42
			                    		// from the server becomes "00042" and duplicate checks
			                    		// compare like with like.
			                    		String result0=String.format("%05d",k);
			                    		AccountBound ab=new AccountBound(result0, i);
			                    		list.add(ab);
			                        }
			                        
			                    }
		                        if(list!=null&&!list.isEmpty()){
		                        	setList(list);
		                        	mApdapter.notifyDataSetChanged();
		                        }
		                    // Also redraws after an all-empty reply, where the list was only
		                    // cleared.
		                    mApdapter.notifyDataSetChanged();
		    		} catch (JSONException e) {
		                    Toast.makeText(context, "network error", Toast.LENGTH_SHORT).show();
		                    e.printStackTrace();
					}
		            }else{
		                Toast.makeText(context, "服务器没有响应", Toast.LENGTH_SHORT).show();
		            }
		        }
		        //当执行失败
		        @Override
		        public void onFailure(int statusCode, String content,
		                Throwable error) {
		            System.out.println("response failure!"+statusCode);
		            Toast.makeText(context, "response failure"+statusCode, Toast.LENGTH_SHORT).show();
		        }
		};
		AbRequestParams paras = new AbRequestParams();
		paras.put("macAddress", macAddressValue);
		httpClient.post(url, paras, httpResponseListener);
	}
	

	public class MyAdapter extends BaseAdapter {
		
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		};
		@Override
		public int getCount() {
			// Reports zero rows for a null or empty list.
			return (getList()!=null&&!getList().isEmpty())?getList().size():0;
		}

		@Override
		public Object getItem(int position) {
			return getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through the ViewHolder tag but rebinds the delete listener on every call,
		 * because a recycled row may now show a different position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(BoundAccountActivity.this).inflate(R.layout.item_account, null);
				mViewHolder = new ViewHolder();
				mViewHolder.idTV= (TextView) convertView.findViewById(R.id.bound_account_ID);
				mViewHolder.accountTV = (TextView) convertView.findViewById(R.id.bound_account);
				mViewHolder.deleteView=convertView.findViewById(R.id.delete_view);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Shows the stored ID, which is the slot number after a download or the renumbered
			// value after a delete, so it need not equal position+1.
			AccountBound account = getList().get(position);
			mViewHolder.idTV.setText(account.getID()+ "");
			mViewHolder.accountTV.setText(account.getPhone());
			mViewHolder.deleteView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAffirmDialog(position);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView idTV;
			private TextView accountTV;
			private View deleteView;
		}
	}
	
	private void showAffirmDialog(final int position) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_affirm, null);
		
		final PopupWindow mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		TextView tvHint=(TextView) view.findViewById(R.id.affirm_hint);
		tvHint.setText(getResources().getString(R.string.delete_confirm));
		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除本地账号后同步到服务器，然后刷新界面
				getList().remove(position);
				// Renumbering before the upload keeps the displayed IDs in line with the slots the
				// upload assigns.
				refreshNum();
				setAccountList(SharedUtil.getBondBluetoothName());
				mApdapter.notifyDataSetChanged();
				mPopupWindow.dismiss();
			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow.showAsDropDown(view);
	}
	
	/**
	 * Model 1 appends a new account whose ID is the given position, and Model 2 replaces the phone
	 * of the entry at the given zero-based index.
	 */
	private void showInputValueDialog(final int position,final int Model) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_common_input, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		TextView hint = (TextView)view.findViewById(R.id.dialog_hint);
		hint.setText(getResources().getString(R.string.input_account));
		final EditText input = (EditText) view.findViewById(R.id.dialog_input_edittext);
		// The numeric input type limits the keyboard to digits.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputValue = input.getText().toString();
				// Rejects empty text and anything longer than five characters, so at most 99999
				// gets through.
				if(StringUtils.isNullOrEmpty(inputValue)){
					ToastX.show(BoundAccountActivity.this, getResources().getString(R.string.not_null));
				}else if(inputValue.length()> 5){
					ToastX.show(BoundAccountActivity.this, getResources().getString(R.string.input_beyond));
				}else{
					//格式化
					int k=Integer.parseInt(inputValue);
					// Leading zeros are normalised: "7" and "007" both become "00007".
					inputValue=String.format("%05d",k);
					
					if(Model == 1){
						//新增模式下
						AccountBound ab=new AccountBound(inputValue,position);
						
						getList().add(ab);
					}
					if(Model == 2){
						//修改模式下
						AccountBound ab=getList().get(position);
						// The entry is changed in place, so the list already holds the new phone
						// before the duplicate check.
						ab.setPhone(inputValue);
						getList().set(position, ab);
					}
					// On a duplicate the edited list is not uploaded; getAccountList reloads the
					// server copy instead, discarding the local addition or edit.
					if(checkRepeat())
					setAccountList(SharedUtil.getBondBluetoothName());
					else{
						//给出提示，号码重复,重新获取列表显示
						ToastX.show(BoundAccountActivity.this, getString(R.string.account_exist));
						getAccountList(SharedUtil.getBondBluetoothName());
					}
					
					// Closes only after valid input, whether or not it was uploaded; invalid input
					// keeps the popup open.
					mPopupWindow.dismiss();
				}
			}
		});
		Button cancel = (Button)view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * All list access goes through these accessors, so a replacement made by setList is seen
	 * everywhere.
	 */
	private List<AccountBound> getList() {
		return list;
	}
	private void setList(List<AccountBound> list) {
		this.list = list;
	}
}
