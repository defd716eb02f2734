package com.miletor.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * The app's dialogs and toasts.
 */
public class DialogUtils {

	/** Told which dialog's button was pressed. */
	public interface OnDialogButtonClickListener {
		void onClick(Dialog dialog);
	}

	/** A dialog that shows only a spinning progress bar. */
	public static class SpinnerProgressDialog extends Dialog {

		public SpinnerProgressDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(new ProgressBar(context));
			setCancelable(false);
		}
	}

	public static SpinnerProgressDialog getProgressDialog(Context context) {
		return new SpinnerProgressDialog(context);
	}

	/**
	 * Shows the message with one OK button, whose click is handed to the listener.
	 */
	public static void showAlertMessage(Context context, String message,
			final OnDialogButtonClickListener listener) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(StringUtils.getStringOK(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick((Dialog) dialog);
					}
				}).show();
	}

	public static void showToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
