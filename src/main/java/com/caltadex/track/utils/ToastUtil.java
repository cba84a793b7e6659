/*
 * Builds a long-duration Toast centred on screen with no offset and returns it without showing it,
 * so the caller must call show().
 */
package com.caltadex.track.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    // 创建样式统一，居中的toast
    public static Toast creatToast(Context context, String error) {
        Toast toast = Toast.makeText(context, error, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

}
