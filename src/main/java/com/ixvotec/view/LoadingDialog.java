/*
 * Builds a dialog, without showing it, whose view holds an image that starts spinning at once.
 * Back and outside taps can't cancel it, so the caller must show it and dismiss it.
 */
package com.ixvotec.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixvotec.libloginbase.R;

// 授权跳转期间显示的转圈等待框
public class LoadingDialog {

	public static Dialog createLoadingDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.com_ixvotec_dialog_loading, null);
		ImageView imgLoading = view.findViewById(R.id.img_loading);
		imgLoading.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.com_ixvotec_loading_anim));
		Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return dialog;
	}
}
