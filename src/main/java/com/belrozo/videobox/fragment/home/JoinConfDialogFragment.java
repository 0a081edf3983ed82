/*
 * A join-meeting dialog built on BaseJoinDialogFragment. show stores the given id and pwd in the
 * fragment arguments under the keys hangoutNumber and screenName. It then shows the dialog only
 * when ZMDialogFragment.shouldShow allows the TAG. On resume it focuses the conference number
 * field, and on dismiss it asks the activity window to keep the soft keyboard hidden.
 */
package com.belrozo.videobox.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class JoinConfDialogFragment extends BaseJoinDialogFragment {
	private static final String TAG = "ZmJoinConfDialogFragment";

	public static void show(@Nullable FragmentManager fragmentManager, @Nullable String id, @Nullable String pwd) {
		if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
			JoinConfDialogFragment joinConfDialogFragment = new JoinConfDialogFragment();
			Bundle args = new Bundle();
			args.putString("hangoutNumber", id);
			args.putString("screenName", pwd);
			joinConfDialogFragment.setArguments(args);
			joinConfDialogFragment.showNow(fragmentManager, TAG);
		}
	}

	@Override
	public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// 0.7f is passed through to DialogUtils.createDialog, and touches outside the dialog do
		// not cancel it.
		Dialog dialog = DialogUtils.createDialog(requireContext(), 0.7f);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Window window = activity.getWindow();
		if (window == null) {
			return;
		}
		// After the dialog closes, the activity window is set to keep the soft keyboard hidden
		// when it regains focus.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a dialog, nothing is focused.
		if (getDialog() == null) {
			return;
		}
		View view = getView();
		if (view != null) {
			View viewById = view.findViewById(R.id.edtConfNumber);
			if (viewById instanceof EditText) {
				// Focus is requested only when the field is an EditText; otherwise nothing is
				// focused.
				viewById.requestFocus();
			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Dialog dialog = getDialog();
		// Padding and moving the view into the dialog happen only when it is an AlertDialog and
		// the fragment is shown as a dialog.
		if (dialog instanceof AlertDialog && getShowsDialog()) {
			view.setPadding(0, 0, 0,
					requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
			((AlertDialog) dialog).setView(view);
		}
	}

}
