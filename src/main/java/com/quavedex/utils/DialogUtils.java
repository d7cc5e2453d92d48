/*
 * Builds three kinds of preconfigured dialogs from layout resources: an input box, an upgrade
 * notice and a confirm prompt. Each factory removes the title bar, sets the window width to
 * AppContext.sScreenWidth, makes the window background transparent, installs its layout, blocks
 * dismissal by outside touch and fills in the texts it is given. Only getCustomInputDialog shows
 * its dialog itself; callers show the other two and attach their own handlers to the views.
 */
package com.quavedex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.R;

public class DialogUtils
{
	/**
	 * 自定义输入框弹框
	 * @param context
	 * @return
	 */
	public static Dialog getCustomInputDialog(Context context, String _title)
	{
		 Dialog dialog = new Dialog(context);
		 // The no-title feature must be requested before any content is set, which is why this
		 // step comes first.
		 dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		 // This dialog is shown here, before the width and layout are applied, unlike in the other
		 // two factories.
		 dialog.show();
		 WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		 lp.width = AppContext.sScreenWidth;
		 dialog.getWindow().setAttributes(lp);
		 // A colour value of 0 is fully transparent, so only the layout's own drawing is visible.
		 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialog.getWindow().setContentView(R.layout.dialog_custom_input); 
		 dialog.setCanceledOnTouchOutside(false);
		 
		 TextView tvHeadTitle = (TextView)dialog.getWindow().findViewById(R.id.tvHeadTitle);
		 tvHeadTitle.setText(_title);
		 
		return dialog;
	}
	
	/**
	 * app升级弹框
	 * @param context
	 * @return
	 */
	public static Dialog getUpgradeDialog(Context context, String title, CharSequence message)
	{
		 Dialog dialog = new Dialog(context);
		 dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		 WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		 lp.width = AppContext.sScreenWidth;
		 dialog.getWindow().setAttributes(lp);
		 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialog.getWindow().setContentView(R.layout.dialog_upgrade); 
		 dialog.setCanceledOnTouchOutside(false);
		 
		 TextView tvTitle = (TextView)dialog.getWindow().findViewById(R.id.tvTitle);
		 tvTitle.setText(title);
		 
		 TextView tvContent = (TextView)dialog.getWindow().findViewById(R.id.tvContent);
		 tvContent.setText(message);
		 // Lets long upgrade text scroll inside the TextView.
		 tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		 
		return dialog;
	}
	
	/**
	 * 是否操作弹框
	 * @param context
	 * @return
	 */
	public static Dialog getConfirmDialog(Context context, String title, String message, String okTitle, String cancelTitle)
	{
		 Dialog dialog = new Dialog(context);
		 dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		 WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		 lp.width = AppContext.sScreenWidth;
		 dialog.getWindow().setAttributes(lp);
		 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialog.getWindow().setContentView(R.layout.dialog_confirm); 
		 dialog.setCanceledOnTouchOutside(false);
		 
		 TextView tvTitle = (TextView)dialog.getWindow().findViewById(R.id.tvTitle);
		 tvTitle.setText(title);
		 
		 TextView tvContent = (TextView)dialog.getWindow().findViewById(R.id.tvContent);
		 tvContent.setText(message);
		 
		 // Only the button labels are set here; the caller finds the buttons by these ids to
		 // attach click listeners.
		 Button btnOK = (Button)dialog.getWindow().findViewById(R.id.btnOK);
		 btnOK.setText(okTitle);
		 
		 Button btnCancel = (Button)dialog.getWindow().findViewById(R.id.btnCancel);
		 btnCancel.setText(cancelTitle);
		 
		return dialog;
	}
}
