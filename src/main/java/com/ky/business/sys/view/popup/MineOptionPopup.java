/*
 * Builds a bottom popup with photo, gallery and cancel entries and reports which one was tapped as
 * a message to a Handler. The popup is full-width, wraps its height, takes focus and can be
 * dismissed by touching outside it.
 */
package com.ky.business.sys.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.evlarix.R;

public class MineOptionPopup {
	
	/**
	 * 底部弹出选择窗(拍照、相册、取消)
	 * @param context
	 * @param popupHandler: 点击后发送消息 0:取消 1:拍照 2:相册
	 * @return
	 */
	public static PopupWindow makePopupMenuBottomPopView(Context context, final Handler popupHandler) {
		View vPopupWindow = LayoutInflater.from(context).inflate(
				R.layout.popup_mine_information_bottom, null);

		// One listener is shared by the three entries and maps each view id to a message code:
		// cancel is 0, photo is 1, gallery is 2. With a null handler, taps do nothing. The
		// listener never dismisses the popup, so the code receiving the message must call dismiss.
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupHandler != null){
					switch (v.getId()) {
					case R.id.tv_cancel:
						popupHandler.sendEmptyMessage(0);
						break;
					case R.id.tv_photo:
						popupHandler.sendEmptyMessage(1);
						break;
					case R.id.tv_gallery:
						popupHandler.sendEmptyMessage(2);
						break;
					default:
						break;
					}
				}
			}
		};
		
		vPopupWindow.findViewById(R.id.tv_photo).setOnClickListener(clickListener);
		vPopupWindow.findViewById(R.id.tv_gallery).setOnClickListener(clickListener);
		vPopupWindow.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
		
		// The width is MATCH_PARENT, the height is WRAP_CONTENT, and the last argument makes the
		// window focusable from construction.
		PopupWindow pw = new PopupWindow(vPopupWindow, 
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,true);
		pw.setContentView(vPopupWindow);
		pw.setFocusable(true);
		// 需要设置一下此参数，点击外边可消失
		ColorDrawable dw = new ColorDrawable(0);
		// ColorDrawable(0) is fully transparent, so the popup's own layout decides what is
		// visible.
		pw.setBackgroundDrawable(dw);
		pw.update();
		pw.setOutsideTouchable(true);
		pw.setTouchable(true);
		return pw;
	}
}
