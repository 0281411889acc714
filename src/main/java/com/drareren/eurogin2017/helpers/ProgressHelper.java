/*
 * Holds a context and builds an indeterminate loading dialog and an alert dialog when created, so
 * the context must be able to host dialogs at creation time. The one loading dialog is reused
 * across calls. Text set by showLoadingMessage stays for later showLoading calls. showSnackbar
 * works independently of the dialogs.
 */
package com.drareren.eurogin2017.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.drareren.eurogin2017.R;

public class ProgressHelper {
	private Context context;
	private ProgressDialog loadingDialog;
	private AlertDialog alertDialog;

	private ProgressHelper(Context aContext) {
		context = aContext;
		loadingDialog = createLoadingDialog();
		alertDialog = createAlertDialog();
	}

	public static ProgressHelper create(Context aContext) {
		return new ProgressHelper(aContext);
	}

	/*
		Methods used to show and hide a loading dialog
	 */
	public void showLoadingMessage(int resId) {
		loadingDialog.setMessage(context.getString(resId));
		loadingDialog.show();
	}

	public void hideLoading() {
		// Dismisses only when showing, so calling hideLoading twice, or before any show, does
		// nothing.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/*
		Method used to show a loading dialog
	 */
	public void showLoading() {
		loadingDialog.show();
	}

	/*
	   Shows an indefinite snackbar with a message and an OK action that dismisses it
	*/
	public void showSnackbar(View view, String message) {
		// LENGTH_INDEFINITE keeps the bar on screen until the OK action dismisses it. The variable
		// is final so the listener below can capture it.
		final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
		snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.primary_dark))
				.setAction(android.R.string.ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						snackbar.dismiss();
					}
				}).show();
	}

	/*
		A loadingDialog used to show loading progress indefinitely
	 */

	private ProgressDialog createLoadingDialog() {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the back key cannot close it; it stays up until hideLoading runs.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(context.getString(R.string.loading));
		return progressDialog;
	}

	/*
		Alert dialog
	 */
	private AlertDialog createAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setCancelable(true);
		// A null listener means the close button just dismisses the dialog.
		builder.setPositiveButton(R.string.close, null);
		return builder.create();
	}

}
