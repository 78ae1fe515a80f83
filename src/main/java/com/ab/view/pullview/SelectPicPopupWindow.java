/*
 * Builds a full-width, content-height popup from the map_input_popup layout and wires its start
 * button to the listener the caller passes in. The window takes focus, animates with
 * PopupAnimation and has a fully transparent background. A touch listener on the inflated root
 * dismisses the window when a finger lifts above the pop_layout panel, so taps on the bare area
 * around the panel close it.
 */
package com.ab.view.pullview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evlarix.R;

public class SelectPicPopupWindow extends PopupWindow {
	private EditText et_startplace;
	private Button btn_start;
	private View mMenuView;
	public SelectPicPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout root's own size params are not applied; setWidth
		// and setHeight below decide the size instead.
		mMenuView = inflater.inflate(R.layout.map_input_popup, null);
		et_startplace=(EditText)mMenuView.findViewById(R.id.et_startplace);
		btn_start = (Button) mMenuView.findViewById(R.id.btn_start);
		// 设置按钮监听
		btn_start.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge is compared with the touch y on mMenuView. For example,
				// with a top of 400, a lift at y 250 dismisses the window and a lift at y 500 does
				// not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every action makes the root consume all touches it receives.
				return true;
			}
		});

	}

}
