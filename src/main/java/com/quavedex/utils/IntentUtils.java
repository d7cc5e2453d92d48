/*
 * Builds ready-made intents and a call-confirmation dialog, for calling a number, taking a photo
 * into a given file and opening the crop screen with a PicSizeEntity.
 */
package com.quavedex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.quavedex.R;
import com.quavedex.entity.PicSizeEntity;
import com.quavedex.ui.CropPictureActivity;

import java.io.File;

/**
 * 常用Intent
 */
public class IntentUtils {

    /**
     * 拨打电话确认框（未显示），确定后直接拨打phone
     */
    public static Dialog showCallDialog(final Activity activity, String message, final String phone) {
        // The returned dialog is not shown; the caller must call show(). Its window must contain
        // views with the ids btnOK and btnCancel.
        final Dialog dialog = DialogUtils.getConfirmDialog(activity, "拨打电话", message, "拨打", "取消");
        dialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                } catch (SecurityException e) {
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
        dialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 拍照，照片保存到output
     */
    public static Intent getPicFromCapture(Activity activity, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to output instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        return intent;
    }

    /**
     * 图片裁剪界面
     */
    public static Intent getCropPictureIntent(Activity activity, PicSizeEntity entity) {
        Intent intent = new Intent(activity, CropPictureActivity.class);
        // The entity travels as an extra under the key "entity", so it must be Serializable or
        // Parcelable.
        intent.putExtra("entity", entity);
        return intent;
    }
}
