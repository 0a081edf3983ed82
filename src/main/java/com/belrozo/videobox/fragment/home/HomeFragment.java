/*
 * Drives the home screen: a toolbar of meeting actions, a clock and date that only tick in
 * landscape, and one list that shows transfer meetings above scheduled meetings. Work starts from
 * onResume, orientation changes, meeting-list loads and the listeners that onCreateView registers
 * and onDestroyView removes. All of these lead to refreshAll, or to single list or transfer
 * updates. The one Handler carries the clock tick and the delayed full refreshes that are timed
 * from the scheduled meetings. Callbacks that may come at an unsafe moment push an EventAction to
 * the event task manager, which later runs it against the fragment as an IUIElement.
 */
package com.belrozo.videobox.fragment.home;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.helper.ConfIntentHelper;
import com.belrozo.videobox.conference.helper.MeetingListHelper;
import com.belrozo.videobox.dialogs.SipStartMeetingDialog;
import com.belrozo.videobox.fragment.MessageDialogFragment;
import com.belrozo.videobox.fragment.ZoomRoomMeetingDialog;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZMPTIMeetingMgr;
import com.belrozo.videobox.ptapp.ZmZRMgr;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.util.FileTypeUtil;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.adapter.HeaderMeetingAdapter;
import com.belrozo.videobox.view.adapter.ScheduledMeetingAdapter;
import com.belrozo.videobox.view.schedule.ZmTabletMeetingToolbar;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmDialogUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class HomeFragment extends ZMDialogFragment implements ZMPTIMeetingMgr.IMeetingStatusListener,
		VideoBoxApplication.ConfProcessListener, PTUI.IPTMeetingListener {
	private static final String TAG = "ZmHomeFragment";
	/**
	 * Period in milliseconds, 30 000 ms; here it sets how often timerRunnable repaints the clock
	 * and date.
	 */
	public static final int REFRESH_INTERVAL = 30 * 1000;

	@Nullable
	private View upComingMeetingsView;
	@Nullable
	private ZmTabletMeetingToolbar meetingToolbar;
	@Nullable
	private ConstraintLayout constraintLayout;
	@Nullable
	private RecyclerView listView;
	@Nullable
	private ScheduledMeetingAdapter scheduledMeetingAdapter;
	@Nullable
	private HeaderMeetingAdapter headerAdapter;
	@Nullable
	private TextView noUpcomingText;
	@Nullable
	private TextView timerText;
	@Nullable
	private TextView dateText;

	/**
	 * Every delayed task in this class is posted here, so onPause and onDestroyView can cancel
	 * them all through this one object.
	 */
	@NonNull
	private Handler handler = new Handler();
	/**
	 * Set in onCreateView and onConfigurationChanged; refreshAll reads it to decide whether the
	 * clock should tick.
	 */
	private boolean isLandscape = false;

	@NonNull
	private PTUI.IPTUIListener ptUiListener = new PTUI.SimplePTUIListener() {
		@Override
		public void onPTAppEvent(int eventType, long param) {
			// Only event type 22 is acted on, and only when PTApp reports no active call; every
			// other type is ignored.
			switch (eventType) {
				case 22:
					if (!PTApp.getInstance().hasActiveCall()) {
						refreshTransferMeeting();
					}
					break;
			}
		}

	};

	@NonNull
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			ZMLog.d(TAG, "run: refreshView");
			refreshAll();
		}
	};

	@NonNull
	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			final long millis = System.currentTimeMillis();
			// The views are null until onCreateView binds them; the tick still reposts itself, so
			// the clock catches up once they exist.
			if (timerText != null && dateText != null) {
				timerText.setText(ZmTimeUtils.formatTime12(millis));
				dateText.setText(ZmTimeUtils.meetingListFormatDate(getContext(), millis));
			}

			// Reposting itself keeps a loop going, for example a tick at 10:00:15 and the next at
			// 10:00:45, until refreshAll, onPause or onDestroyView removes it.
			handler.postDelayed(timerRunnable, REFRESH_INTERVAL);
		}
	};

	@NonNull
	private ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
		@Override
		public void Notify_MyDeviceListInfoReady() {
			refreshTransferMeeting();
		}

		@Override
		public void Notify_MyDeviceListPresenceChange() {
			refreshTransferMeeting();
		}
	};

	// check the upcoming meeting again and again.
	private void scheduleRefreshDelays(List<Long> intervals) {
		// Earlier pending refreshes are cleared first, so a new list of delays replaces the old
		// schedule instead of adding to it; a null or empty list therefore only cancels.
		handler.removeCallbacks(refreshRunnable);

		if (ZmCollectionsUtils.isListEmpty(intervals)) {
			return;
		}

		ZMLog.d(TAG, "refreshUpcomingMeetingsDelay");

		for (Long interval : intervals) {
			if (interval != null) {
				ZMLog.d(TAG, "refreshUpcomingMeetingsDelay interval=" + interval);
				// Each delay gets 2000 ms added, so an interval of 60 000 posts a refresh at 62
				// 000 ms. Null entries are skipped, and equal intervals post duplicate refreshes.
				handler.postDelayed(refreshRunnable, 2000L + interval);
			}
		}
	}
	
	/**
	 * Returns early, leaving the old list on screen, when the views or adapter are not bound or
	 * FileTypeUtil.getScheduledMeetings returns null; otherwise it swaps the adapter data, updates
	 * it against the SDK list and reschedules the timed refreshes.
	 */
	private void refreshScheduledMeetings() {
		if (listView == null || noUpcomingText == null || scheduledMeetingAdapter == null) {
			return;
		}

		final List<ScheduledMeetingItem> scheduledMeetingItems = FileTypeUtil.getScheduledMeetings();
		if (scheduledMeetingItems == null) {
			return;
		}

		ZMLog.d(TAG, "scheduledMeetingItems==" + scheduledMeetingItems.size());

		boolean isEmpty = ZmCollectionsUtils.isCollectionEmpty(scheduledMeetingItems);
		// In landscape these visibilities can be overridden by refreshTransferMeetingView, which
		// runs next in refreshAll and also counts transfer meetings.
		listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		noUpcomingText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

		scheduledMeetingAdapter.setMeetingItems(scheduledMeetingItems);

		//check sdk list
		updateDirectUpComingMeeting(false);

		// With an empty adapter, no new delays are scheduled and any pending ones are left as they
		// were.
		if (scheduledMeetingAdapter.getItemCount() > 0) {
			List<Long> intervals = FileTypeUtil.getRefreshDelays(scheduledMeetingItems);
			scheduleRefreshDelays(intervals);
		}
	}

	/**
	 * Clones the current constraints so that only the toolbar's end anchor and percent width
	 * change. Landscape shows the upcoming panel and stops the toolbar at the middle guideline at
	 * half width. Portrait hides the panel and stretches the toolbar to the layout's end, with a
	 * 20 px margin, at full width.
	 */
	private void applyOrientationLayout(boolean isLandscape) {
		if (upComingMeetingsView == null || constraintLayout == null) {
			return;
		}
		upComingMeetingsView.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(constraintLayout);
		if (isLandscape) {
			constraintSet.connect(R.id.meetingTools, ConstraintSet.END, R.id.guidlineMiddle, ConstraintSet.START);
			constraintSet.constrainPercentWidth(R.id.meetingTools, 0.5f);
		} else {
			constraintSet.connect(R.id.meetingTools, ConstraintSet.END, R.id.constraintLayout,
					ConstraintSet.END, 20);
			constraintSet.constrainPercentWidth(R.id.meetingTools, 1f);
		}
		constraintSet.applyTo(constraintLayout);

		// Orientation decides whether the clock runs and whether the transfer list is filled, so
		// everything is refreshed after the layout changes.
		refreshAll();
	}

	private void refreshAll() {
		// Scheduled meetings are loaded first because refreshTransferMeetingView reads the
		// adapter's items when it decides whether the list has data.
		refreshScheduledMeetings();
		refreshTransferMeetingView();

		// The clock is removed before it is posted again, so repeated refreshAll calls never stack
		// two clock loops; in portrait the clock simply stays stopped.
		handler.removeCallbacks(timerRunnable);
		if (isLandscape) {
			handler.post(timerRunnable);
		}
	}

	private void refreshTransferMeeting() {
		ZMLog.d(TAG, "sinkFreshTransferMeeting: ");
		// Returns when the fragment is not added, before dismissWaitingDialog and the task manager
		// are reached.
		if (!isAdded()) {
			return;
		}
		dismissWaitingDialog();
		getNonNullEventTaskManagerOrThrowException().push(
				new EventAction("sinkTrandferMeeting") {
					@Override
					public void run(@NonNull IUIElement iuiElement) {
						if (!(iuiElement instanceof HomeFragment)) {
							return;
						}
						// The action may run against whatever UI element the task manager gives
						// it, so anything that is not a HomeFragment is ignored.
						refreshTransferViewOf((HomeFragment) iuiElement);
					}
				});

	}

	private static void refreshUpComingMeetingsOf(HomeFragment homeFragment, boolean isRefreashByTimer) {
		homeFragment.updateDirectUpComingMeeting(isRefreashByTimer);
	}

	//refresh directly when there's data return from sdk api
	private void updateDirectUpComingMeeting(boolean refreshByTimer) {
		// Passes the list the adapter already holds to MeetingListHelper.updateMeetingList and
		// redraws the whole adapter only when that call returns true. The flag is true for event
		// 36 and false when called from refreshScheduledMeetings.
		if (scheduledMeetingAdapter == null) {
			return;
		}
		List<ScheduledMeetingItem> scheduledMeetingItems = scheduledMeetingAdapter.getMeetingItems();
		if (scheduledMeetingItems == null) {
			return;
		}
		ZMLog.d(TAG, "updateDirectUpComingMeeting scheduledMeetingItems.size==" + scheduledMeetingItems.size()
				+ " byBuff==" + refreshByTimer);

		if (MeetingListHelper.updateMeetingList(scheduledMeetingItems, refreshByTimer)) {
			scheduledMeetingAdapter.notifyDataSetChanged();
		}
	}

	private void showTransferTimeout() {
		ZMLog.d(TAG, "transferTimeOut==");
		if (!isAdded()) {
			return;
		}

		// Closes the waiting dialog with this tag before showing the timeout message; showNow adds
		// the message dialog at once instead of waiting for a later commit.
		ZmDialogUtils.dismissWaitingDialog(getChildFragmentManager(), "join_onzoom_waiting_dialog");
		MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(
				VideoBoxApplication.getNonNullInstance().getString(R.string.zm_transfer_meeting_timeout_msg_273688),
				VideoBoxApplication.getNonNullInstance().getString(R.string.zm_transfer_meeting_timeout_title_273688));
		messageDialog.showNow(getChildFragmentManager(), MessageDialogFragment.class.getName());
	}

	@Override
	public void onMeetingListLoadDone(ZMPTIMeetingMgr.SourceMeetingList meetingLlist){
		refreshAll();
	}

	@Override
	public void onConfProcessStarted() {
		ZMLog.d(TAG, "onConfProcessStarted==");
		refreshTransferMeeting();
	}

	@Override
	public void onConfProcessStopped() {
		ZMLog.d(TAG, "onConfProcessStopped==");
		refreshTransferMeeting();
	}

	@Override
	public void onPTMeetingEvent(int event, long result) {
		// Event 36 defers an upcoming-meeting update with refreshByTimer true, and event 37 defers
		// the transfer-timeout dialog; every other event is ignored.
		switch (event) {
			case 36: {
				if (!isAdded()) {
					return;
				}

				getNonNullEventTaskManagerOrThrowException().push(
						new EventAction("sinkOnZoomUpComingMeeting") {
							@Override
							public void run(@NonNull IUIElement iuiElement) {
								if (!(iuiElement instanceof HomeFragment)) {
									return;
								}
								refreshUpComingMeetingsOf((HomeFragment) iuiElement, true);
							}
						});
				break;
			}

			case 37: {
				if (!isAdded()) {
					return;
				}
				getNonNullEventTaskManagerOrThrowException().push(
						new EventAction("sinkTrandferMeeting") {
							@Override
							public void run(@NonNull IUIElement iuiElement) {
								if (!(iuiElement instanceof HomeFragment)) {
									return;
								}
								showTransferTimeoutOf((HomeFragment) iuiElement);
							}
						});
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation comes from the new configuration here, while refreshTransferMeetingView
		// checks portrait through ZmUIUtils.
		this.isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		applyOrientationLayout(this.isLandscape);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		// With a null root, the layout params declared on the root element are not applied from a
		// parent.
		View view = inflater.inflate(R.layout.zm_fragment_home, null);

		this.constraintLayout = view.findViewById(R.id.constraintLayout);
		this.meetingToolbar = view.findViewById(R.id.meetingTools);
		this.upComingMeetingsView = view.findViewById(R.id.upCommingMeetings);
		this.listView = view.findViewById(R.id.transferAndUpComingListView);

		this.noUpcomingText = view.findViewById(R.id.txtNoUpcoming);
		this.timerText = view.findViewById(R.id.txtTimer);
		this.dateText = view.findViewById(R.id.txtDate);

		Context context = getContext();
		if (context != null) {
			// Without a context, isLandscape keeps its previous value, which is false on first
			// creation.
			this.isLandscape = ZmUIUtils.isLandscapeMode(context);
		}

		// Registered with each new view and removed in onDestroyView, so the listener lifetime
		// matches the view's.
		ZoomMessengerUI.getInstance().addListener(messengerListener);
		PTUI.getInstance().addPTMeetingListener(this);
		PTUI.getInstance().addPTUIListener(ptUiListener);

		// Adapters must exist before applyOrientationLayout, because that call ends in refreshAll,
		// which fills them.
		setupListAdapters(requireContext());
		applyOrientationLayout(this.isLandscape);

		if (this.meetingToolbar != null) {
			this.meetingToolbar.setHomeFragment(this);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ZoomMessengerUI.getInstance().removeListener(messengerListener);
		// Passing null drops every pending runnable and message on this handler, both timed
		// refreshes and clock ticks.
		handler.removeCallbacksAndMessages(null);
		PTUI.getInstance().removePTMeetingListener(this);
		PTUI.getInstance().removePTUIListener(ptUiListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only these two tasks are stopped; onResume restarts both through refreshAll.
		handler.removeCallbacks(refreshRunnable);
		handler.removeCallbacks(timerRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAll();
	}

	public void onMeetingScheduled(ScheduledMeetingItem item) {
		if (!isAdded()) {
			return;
		}
		// The success dialog is shown later, on the parent fragment manager, when the task manager
		// runs this action.
		getNonNullEventTaskManagerOrThrowException().push(new EventAction("onScheduleSuccess") {
			@Override
			public void run(@NonNull IUIElement iuiElement) {
				if (!(iuiElement instanceof HomeFragment)) {
					return;
				}
				ScheduleSuccessDialog.show(((HomeFragment) iuiElement).getParentFragmentManager(), item, true);
			}
		});
	}

	private void setupListAdapters(@NonNull Context context) {
		if (listView == null) {
			return;
		}
		scheduledMeetingAdapter = new ScheduledMeetingAdapter(context, view -> {
			// The meeting comes from the clicked row's tag; a row without a tag does nothing.
			ScheduledMeetingItem item = (ScheduledMeetingItem) view.getTag();
			if (item != null) {
				showJoinOptions(item);
			}
		});

		// When spoken feedback is on, item animations are turned off and the header adapter
		// reports stable ids.
		final boolean shouldDisableAnimator = ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext());
		headerAdapter = new HeaderMeetingAdapter(shouldDisableAnimator, (id, pwd) -> {
			// A click can arrive after the fragment is detached, so the join dialog is opened only
			// while it is still added.
			if (isAdded()) {
				ConfIntentHelper.showJoinConfDialog(id, pwd, getChildFragmentManager());
			}
		});

		if(shouldDisableAnimator) {
			listView.setItemAnimator(null);
			headerAdapter.setHasStableIds(true);
		}

		// concat two adapters together, and display transfer items first, and schedule items later.
		ConcatAdapter adapter = new ConcatAdapter(headerAdapter, scheduledMeetingAdapter);

		listView.setLayoutManager(new LinearLayoutManager(context));
		listView.setAdapter(adapter);
	}

	/**
	 * Dismissing the waiting dialog and refreshing the toolbar happen in any orientation. The list
	 * work below only happens in landscape with bound views, and the list shows when either source
	 * has items: for example, 0 scheduled and 2 transfer meetings still shows the list.
	 */
	private void refreshTransferMeetingView() {
		dismissWaitingDialog();
		if (this.meetingToolbar != null) {
			this.meetingToolbar.refresh();
		}
		Context context = getContext();
		if (context == null || ZmUIUtils.isPortraitMode(context)
				|| listView == null || noUpcomingText == null) {
			return;
		}

		MeetingInfoProtos.arrTransferMeeting arrTransferMeeting = PTApp.getInstance().getTransferMeeting();
		boolean hasData = scheduledMeetingAdapter != null
				&& !ZmCollectionsUtils.isCollectionEmpty(scheduledMeetingAdapter.getMeetingItems());
		ZMLog.d(TAG, "refreshTransferMeetingView==");
		if (arrTransferMeeting != null) {
			// The transfer info list is copied into an ArrayList only to test whether it is empty.
			hasData |= !ZmCollectionsUtils.isCollectionEmpty(
					new ArrayList<>(arrTransferMeeting.getTransferMeetingInfoList()));
			ZMLog.d(TAG, "arrTransferMeeting==" + arrTransferMeeting.toString());
		}
		listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
		noUpcomingText.setVisibility(hasData ? View.GONE : View.VISIBLE);

		if (headerAdapter != null) {
			// The header adapter receives the transfer array even when it is null.
			headerAdapter.setTransferMeetings(arrTransferMeeting);
		}
	}

	private void dismissWaitingDialog() {
		// getChildFragmentManager needs an attached fragment, so this is a no-op once the fragment
		// is detached.
		if (!isAdded()) {
			return;
		}
		ZMLog.d(TAG, "dismissWaitingDialog==");
		ConfIntentHelper.dismissWaitingDialog(getChildFragmentManager());
	}

	private void showJoinOptions(@NonNull final ScheduledMeetingItem item) {
		// SipStartMeetingDialog.checkAndShow decides whether the continue callback runs. Continue
		// opens the ZoomRoomMeetingDialog when ZmZRMgr reports paired ZR info, and otherwise joins
		// directly.
		SipStartMeetingDialog.checkAndShow(requireContext(), new SipStartMeetingDialog.CallActionAdapter() {
			@Override
			public void onContinueClicked() {
				// Relies on the host context being a ZMActivity; it is null once the fragment is
				// detached.
				ZMActivity activity = (ZMActivity) getContext();
				if (activity == null) {
					return;
				}
				if (ZmZRMgr.getInstance().hasPairedZRInfo()) {
					ZoomRoomMeetingDialog.show(activity.getSupportFragmentManager(), item);
				} else {
					openMeetingFor(activity, item);
				}
			}
		});
	}

	private static void openMeetingFor(@NonNull ZMActivity activity, @NonNull ScheduledMeetingItem item) {
		showScheduledMeeting(activity, item);
	}

	private static void showTransferTimeoutOf(HomeFragment homeFragment) {
		homeFragment.showTransferTimeout();
	}

	private static void refreshTransferViewOf(@NonNull HomeFragment fragment) {
		fragment.refreshTransferMeetingView();
	}

	private static void showScheduledMeeting(@NonNull ZMActivity activity, @NonNull ScheduledMeetingItem item) {
		// Joins the chosen scheduled meeting through ConfIntentHelper, passing false as its third
		// argument.
		ConfIntentHelper.joinMeeting(activity, item, false);
	}
}
