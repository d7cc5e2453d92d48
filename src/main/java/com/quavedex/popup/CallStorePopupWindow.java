/*
 * Shows a bottom popup listing one row per cart entry with the store name and phone number;
 * tapping a row calls that store. While the popup exists the host Activity's window is dimmed
 * through its shared window attributes, and the dismiss listener sets full opacity back. A tap
 * above the panel or on the cancel text closes it.
 */
package com.quavedex.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavedex.R;
import com.quavedex.entity.CartEntity;
import com.quavedex.utils.StringUtils;

import java.util.List;

public class CallStorePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * The host window's attribute object, changed twice: alpha 0.8 in the constructor and 1.0 on
	 * dismiss.
	 */
	private WindowManager.LayoutParams lp;
	private TextView tvCancel;
	private LinearLayout container;

	public CallStorePopupWindow(final Activity context, List<CartEntity> cartEntityList) {
		super(context);
		lp = context.getWindow().getAttributes();
		View view = LayoutInflater.from(context).inflate(R.layout.ppw_call_store, null);
		tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		container = (LinearLayout) view.findViewById(R.id.containerLayout);
		// With a null or empty list no rows are added and only the cancel text shows.
		if (null != cartEntityList && cartEntityList.size() > 0) {
			for (final CartEntity cartEntity : cartEntityList) {
				View childView = LayoutInflater.from(context).inflate(R.layout.item_ppw_call_store, null);
				View itemView = childView.findViewById(R.id.itemLayout);
				TextView tvStoreName = (TextView) childView.findViewById(R.id.tvStoreName);
				TextView tvMobile = (TextView) childView.findViewById(R.id.tvMobile);
				// A missing name or phone is shown as a blank field rather than the raw value.
				tvStoreName.setText(StringUtils.isEmptyString(cartEntity.store_name)?"":cartEntity.store_name);
				tvMobile.setText(StringUtils.isEmptyString(cartEntity.store_phone)?"":cartEntity.store_phone);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A row with no phone number shows a toast and starts no call.
						if (StringUtils.isEmptyString(cartEntity.store_phone)) {
							Toast.makeText(context,"该门店没有留下联系电话!",Toast.LENGTH_SHORT).show();
						} else {
							// ACTION_CALL places the call directly, which requires the CALL_PHONE
							// permission on Android. Where it is refused, the dialer opens with the number.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cartEntity.store_phone));
							try {
								context.startActivity(intent);
							} catch (SecurityException e) {
								context.startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
							}
						}
					}
				});

				// Rows are appended in list order, so the popup lists stores in the same order as
				// cartEntityList.
				container.addView(childView);
			}
		}
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key events, so the back key can dismiss it.
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation_bottom);
		// The dim is applied as soon as the popup is constructed, not when it is shown; only the
		// dismiss listener undoes it.
		lp.alpha = 0.8f;
		context.getWindow().setAttributes(lp);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout is read on each touch. For example, with a top of 400 px,
				// releasing at y=120 dismisses and releasing at y=500 does not.
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, whether or not it
				// dismissed.
				return true;
			}
		});
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Sets the same attribute object back to full opacity so the Activity is no longer
				// dimmed after the popup closes.
				lp.alpha = 1.0f;
				context.getWindow().setAttributes(lp);
			}
		});
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel text uses this listener; row taps use their own listeners.
		if (v.equals(tvCancel)) {
			dismiss();
		}
	}
}
