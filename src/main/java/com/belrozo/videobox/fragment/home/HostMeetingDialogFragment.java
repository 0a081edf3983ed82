/*
 * A host-meeting dialog built on BaseHostDialogFragment. show creates it only when
 * ZMDialogFragment.shouldShow allows the TAG. The dialog comes from DialogUtils and the fragment's
 * view is placed into it. On submit, two check boxes decide how the meeting starts, either through
 * the ZR room dialog or by a direct join. A successful schedule is answered with a deferred
 * ScheduleSuccessDialog.
 */
package com.belrozo.videobox.fragment.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.helper.ConfIntentHelper;
import com.belrozo.videobox.conference.helper.MeetingListHelper;
import com.belrozo.videobox.fragment.ZoomRoomMeetingDialog;
import com.belrozo.videobox.ptapp.ZmZRMgr;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.util.TextLinkUtil;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.videomeetings.R;

public class HostMeetingDialogFragment extends BaseHostDialogFragment {
	private static final String TAG = "ZmHostMeetingDialogFragment_v2";

	public static void show(@Nullable FragmentManager fragmentManager) {
		if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
			new HostMeetingDialogFragment().showNow(fragmentManager, TAG);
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
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Adds bottom padding in every case, not only when the view is placed in a dialog.
		view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources()
				.getDimensionPixelSize(R.dimen.zm_padding_small_size));

		Dialog dialog = getDialog();
		// The view is moved into the dialog only when it is an AlertDialog and the fragment is
		// shown as a dialog.
		if (dialog instanceof AlertDialog && getShowsDialog()) {
			((AlertDialog) dialog).setView(view);
		}
	}

	@Override
	public void onMeetingScheduled(ScheduledMeetingItem item) {
		// Returns without doing anything when the activity or the item is null. Otherwise the
		// activity's task manager runs the action later, and it shows the success dialog on the
		// fragment manager from getFragmentManagerByType(2), or shows nothing when that is null.
		ZMActivity activity = (ZMActivity) getActivity();
		if (activity == null || item == null) {
			return;
		}
		activity.getNonNullEventTaskManagerOrThrowException().push(
				new EventAction("onScheduleSuccess") {
					@Override
					public void run(@NonNull IUIElement iuiElement) {
						FragmentManager fragmentManager = getFragmentManagerByType(2);
						if (fragmentManager != null) {
							ScheduleSuccessDialog.show(fragmentManager, item, true);
						}
					}
				});
	}

	@Override
	public void submitSelection() {
		CheckedTextView startCheckBox = this.startCheckBox;
		if (startCheckBox == null || optionCheckBox == null) {
			return;
		}

		// The activity is found from the check box view; without one, nothing starts.
		final FragmentActivity activity = TextLinkUtil.findActivity(startCheckBox);
		if (activity == null) {
			return;
		}

		boolean shouldStartVideo = this.startCheckBox.isChecked();
		// The option is only enabled when it is checked and MeetingListHelper.isE2eSupported(null)
		// is false; checked and supported gives false.
		boolean enableOption = optionCheckBox.isChecked()
				&& !MeetingListHelper.isE2eSupported(null);

		if (ZmZRMgr.getInstance().hasPairedZRInfo()) {
			ZoomRoomMeetingDialog.show(activity.getSupportFragmentManager(), shouldStartVideo, enableOption);
		} else {
			ConfIntentHelper.joinMeeting(activity, shouldStartVideo, enableOption);
		}
	}

}
