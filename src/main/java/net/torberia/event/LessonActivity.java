/*
 * Joins a lesson's online meeting through the Zoom SDK and reacts to that meeting's events on one
 * screen. onCreate reads the lesson from the intent and shows a launch overlay and spinner. It
 * then calls joinZoomMeeting, either directly or, for partner group members, only after an
 * asynchronous membership check passes. joinZoomMeeting registers this activity as meeting and
 * in-meeting listener, and onDestroy removes those registrations. Status callbacks hide the
 * overlay, report attendance through a Parse cloud function and close the screen when the meeting
 * disconnects or the host has not started it, while chat messages can be forwarded as HandShake
 * messages through another cloud function.
 */
package net.torberia.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.BaseActivity;
import net.torberia.common.OnCompleteListenerWithBoolean;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;

import us.zoom.sdk.FreeMeetingNeedUpgradeType;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class LessonActivity extends BaseActivity implements MeetingServiceListener, InMeetingServiceListener {

	public static final int DEFAULT_VALUE = 0;

	/**
	 * Lesson to join, deserialized from the "targetEvent" intent extra in onCreate; the other
	 * methods read its meeting number, passcode, webinar flag, chat setting and teacher identity
	 * from it.
	 */
	public HandShakeEventCellObject lessonEvent;
	/**
	 * Launch overlay made visible in onCreate and hidden by the first meeting status change.
	 */
	public ViewGroup launchingLabelBackground;
	public ProgressBar progressBar;

	/**
	 * Builds the name shown in the meeting. A teacher gets a "[Teacher] " prefix, so displayName
	 * "Tutor" becomes "[Teacher] Tutor", and a missing or empty displayName becomes "Not Set". For
	 * partner group members that result is replaced by the handle read from the nested
	 * externalServiceIds map, or by a single full-width space when it is absent.
	 */
	public final String getZoomDisplayName() {
		ParseUser currentUser = TorberiaUtils.getUserObject(this).getParseUser();
		boolean isTeacher = TorberiaUtils.isTeacher(currentUser, this);
		String displayName = "";
		if (currentUser.get("displayName") == null || currentUser.getString("displayName").equals("")) {
			displayName = "Not Set";
		} else {
			displayName = currentUser.getString("displayName");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("");
		if (isTeacher) {
			sb.append("[Teacher] ");
		}
		sb.append(displayName);
		displayName = sb.toString();
		if (TorberiaUtils.isPartnerGroupMember(this)) {
			// 外部サービスのハンドル名を表示名に使う。
			if ((currentUser.get("externalServiceIds") != null) &&
					(currentUser.getMap("externalServiceIds").get("worldfamily") != null) &&
					(((Map) currentUser.getMap("externalServiceIds").get("worldfamily")).get("c_handle") != null)) {
				displayName = (String) ((Map) currentUser.getMap("externalServiceIds").get("worldfamily")).get("c_handle");
			} else {
				displayName = "　";
			}
			// A handle stored as an empty string also falls back to the full-width space, so a
			// partner member never gets an empty name.
			if ((displayName == null) || (displayName.equals(""))) {
				displayName = "　";
			}
		}
		return displayName;
	}

	/**
	 * Checks the lesson number, registers listeners and starts the join. The outcome arrives later
	 * through onMeetingStatusChanged, not through this method.
	 */
	public final void joinZoomMeeting() {
		// A lesson number of 0 means none is set. The spinner is hidden and pressing OK in the
		// dialog leaves the screen.
		if (lessonEvent.getZoomLessonNumber() == 0) {
			// まずは、Eventにミーティング番号が設定されているかチェック。もし設定がない場合は、エラーとして返す。
			progressBar.setVisibility(View.GONE);
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage("レッスン番号が不正です。先生に確認してください。")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clickBackButton(null);
						}
					})
					.show();
		} else {
			ZoomSDK zoomSDK = ZoomSDK.getInstance();
			// Listeners are added before the join call so that the status callbacks it triggers
			// reach this activity; onDestroy removes them again.
			if (zoomSDK.isInitialized()) {
				MeetingService meetingService = zoomSDK.getMeetingService();
				if (meetingService != null) {
					meetingService.addListener(this);
				}
				MeetingSettingsHelper settingsHelper = zoomSDK.getMeetingSettingsHelper();
				if (settingsHelper != null) {
					// Turns off the video preview step when joining.
					settingsHelper.disableShowVideoPreviewWhenJoinMeeting(true);
				}
				InMeetingService inMeetingService = zoomSDK.getInMeetingService();
				if (inMeetingService != null) {
					inMeetingService.addListener(this);
				}
				JoinMeetingParams params = new JoinMeetingParams();
				params.displayName = getZoomDisplayName();

				// Sent as its decimal string, e.g. 123456789 becomes "123456789".
				params.meetingNo = String.valueOf(lessonEvent.getZoomLessonNumber());

				// Only a non-null, non-empty passcode is set; otherwise the params carry no
				// password.
				if ((lessonEvent.getZoomPasscode() != null) && (!lessonEvent.getZoomPasscode().equals(""))) {
					// パスワード付のパターン。
					params.password = lessonEvent.getZoomPasscode();
				}
				JoinMeetingOptions options = new JoinMeetingOptions();

				// ユーザーがWebinarのRegisterを行うかどうかの確認ダイアログ表示設定。ここでは非表示にする設定。
				if (lessonEvent.isZoomWebinar()) {
					options.no_webinar_register_dialog = true;
				}
				// ret is the SDK's immediate result code and is only logged; progress of the join
				// is handled in onMeetingStatusChanged.
				int ret = meetingService.joinMeetingWithParams(this, params, options);
				Log.i("[langapp]", "onClickBtnJoinMeeting, ret=" + ret);
			} else {
				// When the SDK is not initialized only a toast is shown; the spinner stays visible
				// and the screen stays open.
				Toast.makeText(this, "エラーが発生しました。アプリを再起動して、再度参加してみてください。", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Calls the "attendedEvent" cloud function with the event name and app type 1. It does so only
	 * when TorberiaUtils.isEventWithinMinutes accepts the event for 15 minutes. It runs both on
	 * entering and on leaving the meeting. The call is asynchronous and a failure is only logged,
	 * with no retry.
	 */
	public final void reportAttendance() {
		if (TorberiaUtils.isEventWithinMinutes(lessonEvent, 15)) {
			final HashMap<String, Object> functionParams = new HashMap<String, Object>();
			functionParams.put("eventName", lessonEvent.getName());
			functionParams.put("appType", 1);

			ParseCloud.callFunctionInBackground("attendedEvent", functionParams, new FunctionCallback<Object>() {
				public void done(Object result, ParseException e) {
					ParseObject pointObject = (ParseObject) result;
					if (e != null) {
						Log.e("[langapp]", "エラー発生", e);
					}
				}
			});
		}
	}

	/**
	 * Every status change first hides the overlay and spinner. Disconnecting reports attendance
	 * and closes the screen. Waiting for the host shows a toast chosen by the webinar and partner
	 * flags, leaves the meeting and closes the screen. Being in the meeting reports attendance.
	 * Any other status is only logged.
	 */
	@Override
	public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode,
									   int internalErrorCode) {
		launchingLabelBackground.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		Log.i("[langapp]", "onMeetingEvent, meetingStatus=" + meetingStatus.toString() + ", errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);

		if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
			// ＜＜MeetingStatus＞＞
			// MEETING_STATUS_DISCONNECTING	　　ホストは会議を終了し、ミーティング領域にいるユーザーを終了しました。または、退出しました。
			reportAttendance();
			clickBackButton(null);
		} else if (meetingStatus == MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
			// 先生がまだ開始ボタンを押していないタイミングで生徒がLesson Roomに来た場合。
			progressBar.setVisibility(View.GONE);
			Toast toast;
			if (lessonEvent.isZoomWebinar()) {
				if (TorberiaUtils.isPartnerGroupMember(this)) {
					toast = Toast.makeText(this, "先生が入室すると、参加者の皆さんも入室できます。開始時間までしばらくお待ちください。", Toast.LENGTH_LONG);
				} else {
					toast = Toast.makeText(this, "先生が準備中のため、このRoomをすることができません。開始時間までしばらくお待ちください。", Toast.LENGTH_LONG);
				}
			} else {
				toast = Toast.makeText(this, "先生が他のレッスンを開催中のため、このRoomを表示することができません。しばらく時間をおいてから、試してみてください。", Toast.LENGTH_LONG);
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			// Leaves the meeting the user is waiting in before the screen closes, so the
			// connection does not outlive it.
			ZoomSDK zoomSDK = ZoomSDK.getInstance();
			MeetingService meetingService = zoomSDK.getMeetingService();
			if (meetingService != null) {
				meetingService.leaveCurrentMeeting(false);
			}
			clickBackButton(null);
		} else if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {
			// ＜＜MeetingStatus＞＞
			// MEETING_STATUS_INMEETING ユーザーはミーティング領域へ入っています
			Log.i("[langapp]", "レッスンに参加しました。");
			// サーバー側に出席を報告
			reportAttendance();
		}
	}

	/**
	 * The listener callbacks below with empty bodies cause no action on this screen.
	 */
	@Override
	public void onWebinarNeedRegister(String string) {

	}

	@Override
	public void onMeetingUserJoin(List<Long> list) {

	}

	@Override
	public void onMeetingUserLeave(List<Long> list) {

	}

	@Override
	public void onMeetingUserUpdated(long l) {

	}

	@Override
	public void onMeetingHostChanged(long l) {

	}

	@Override
	public void onMeetingCoHostChanged(long l) {

	}

	@Override
	public void onMeetingActiveVideo(long l) {

	}

	@Override
	public void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

	}

	@Override
	public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {

	}

	/**
	 * Answers the webinar registration prompt with the same display name used for joining. The
	 * email is "webinar" plus the first ten characters of the username plus a fixed domain, e.g.
	 * username "abcdefghijkl" gives "webinarabcdefghij" before the domain.
	 */
	@Override
	public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler) {
		String displayName = getZoomDisplayName();

		ParseUser currentUser = TorberiaUtils.getUserObject(this).getParseUser();

		// 例）webinarXXXXXXXXXX@langapp.example
		StringBuilder sb = new StringBuilder();
		sb.append("webinar");
		sb.append(currentUser.getUsername().substring(0, 10));
		sb.append("@langapp.example");
		handler.setRegisterWebinarInfo(displayName, sb.toString(), false);
	}

	@Override
	public void onMeetingFail(int i, int i1) {

	}

	@Override
	public void onMeetingLeaveComplete(long l) {

	}

	@Override
	public void onRecordingStatus(RecordingStatus recordingStatus) {

	}

	@Override
	public void onLocalRecordingStatus(RecordingStatus recordingStatus) {

	}

	@Override
	public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {

	}

	@Override
	public void onClosedCaptionReceived(String s) {

	}

	@Override
	public void onInvalidReclaimHostkey() {

	}

	@Override
	public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

	}

	@Override
	public void onHostAskUnMute(long l) {

	}

	@Override
	public void onHostAskStartVideo(long l) {

	}

	@Override
	public void onUserAudioStatusChanged(long l, AudioStatus audioStatus) {

	}

	@Override
	public void onUserVideoStatusChanged(long l, VideoStatus videoStatus) {

	}

	@Override
	public void onUserNetworkQualityChanged(long l) {

	}

	@Override
	public void onUserNameChanged(long l, String s) {

	}

	@Override
	public void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s) {

	}

	@Override
	public void onFreeMeetingUpgradeToGiftFreeTrialStart() {

	}

	@Override
	public void onFreeMeetingUpgradeToGiftFreeTrialStop() {

	}

	@Override
	public void onFreeMeetingUpgradeToProMeeting() {

	}

	@Override
	public void onMyAudioSourceTypeChanged(int i) {

	}

	@Override
	public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

	}

	@Override
	public void onUserAudioTypeChanged(long l) {

	}

	@Override
	public void onSinkAttendeeChatPriviledgeChanged(int i) {

	}

	@Override
	public void onSinkAllowAttendeeChatNotification(int i) {

	}

	@Override
	public void onActiveVideoUserChanged(long l) {

	}

	@Override
	public void onActiveSpeakerVideoUserChanged(long l) {

	}

	@Override
	public void onSpotlightVideoChanged(boolean b) {

	}

	@Override
	public void onSilentModeChanged(boolean b) {

	}

	@Override
	public void onFollowHostVideoOrderChanged(boolean b) {

	}

	@Override
	public void onVideoOrderUpdated(List<Long> list) {

	}

	/**
	 * Forwards each lesson chat message as a HandShake message. This is skipped when the user is a
	 * partner group member, has a partner group, or the event disables chat forwarding.
	 */
	@Override
	public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {
		if (!TorberiaUtils.isPartnerGroupMember(this) && !TorberiaUtils.hasPartnerGroup(this) && (!lessonEvent.isDisableConnectingChat())) {
			// レッスン中のチャットを、HandShakeメッセージとしても送信する
			InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
			if (inMeetingService == null) {
				return;
			}
			try {
				// Direction comes from comparing the sender id with this user's meeting id. Own
				// messages go from the current user (app type 1) to the event's user and app type.
				// All other messages go from the event's user to the current user (app type 1).
				long myUserID = inMeetingService.getMyUserID();

				String username = "";
				int fromUserAppType = 1;
				String toUserName = "";
				int toUserAppType = 1;

				if (inMeetingChatMessage.getSenderUserId() == myUserID) {
					// 受講生のメッセージ
					username = TorberiaUtils.getUserObject(this).getParseUser().getUsername();
					toUserName = lessonEvent.getUsername();
					toUserAppType = lessonEvent.getAppType();
				} else {
					// 先生のメッセージ
					username = lessonEvent.getUsername();
					fromUserAppType = lessonEvent.getAppType();
					toUserName = TorberiaUtils.getUserObject(this).getParseUser().getUsername();
				}

				// A marker line is prepended, so content "Hello" is sent as "[Lesson Chat]", a
				// newline, then "Hello".
				StringBuilder messageBuilder = new StringBuilder();
				messageBuilder.append("[Lesson Chat]");
				messageBuilder.append("\n");
				messageBuilder.append(inMeetingChatMessage.getContent());
				String messageText = messageBuilder.toString();

				// The unused fields are sent as empty strings; version comes from
				// TorberiaUtils.getVersionName.
				final HashMap<String, Object> functionParams = new HashMap<String, Object>();
				functionParams.put("username", username);
				functionParams.put("toUserName", toUserName);
				functionParams.put("messageText", messageText);
				functionParams.put("fromUserAppType", fromUserAppType);
				functionParams.put("toUserAppType", toUserAppType);
				functionParams.put("additionalMessage", "");
				functionParams.put("messageName", "");
				functionParams.put("version", TorberiaUtils.getVersionName(this));
				functionParams.put("correctionMessageName", "");
				functionParams.put("email", "");

				ParseCloud.callFunctionInBackground("sendHandShakeMessage", functionParams, new FunctionCallback<Object>() {
					public void done(Object result, ParseException e) {
						Map<String, Object> stringObjMap = (Map<String, Object>) result;
						if (e != null) {
							Log.e("[langapp]", "sendHandShakeMessageでエラー発生", e);
						}
					}
				});
			} catch (Exception ex) {
				// Any exception while building or sending is logged, and that message is not
				// forwarded.
				Log.e("[langapp]", "onChatMessageReceived", ex);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson);

		lessonEvent = (HandShakeEventCellObject) getIntent().getSerializableExtra("targetEvent");

		launchingLabelBackground = findViewById(R.id.launchingLabelBackgroundView);
		launchingLabelBackground.setVisibility(View.VISIBLE);
		progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		((TorberiaApplication) this.getApplication()).teacherListLoaded = lessonEvent.isZoomWebinar();

		// Before this branch, the webinar flag is written into the application-wide
		// teacherListLoaded field. Partner group members join only if checkPartnerMemberStatus
		// reports membership. Otherwise the spinner is hidden and a dialog's OK button leaves the
		// screen.
		if (TorberiaUtils.isPartnerGroupMember(this)) {
			TorberiaUtils.checkPartnerMemberStatus(this, new OnCompleteListenerWithBoolean() {
				@Override
				public void onComplete(boolean isMember) {
					if (isMember) {
						joinZoomMeeting();
					} else {
						progressBar.setVisibility(View.GONE);
						new AlertDialog.Builder(LessonActivity.this)
								.setTitle("")
								.setMessage("SampleClubの会員の方のみ、SCのオンラインレッスンを利用できます。")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										clickBackButton(null);
									}
								})
								.show();
					}

				}
			});
		} else {
			joinZoomMeeting();
		}
	}

	/**
	 * Both listeners are removed only when the SDK is initialized, which matches joinZoomMeeting,
	 * the only place that adds them.
	 */
	@Override
	public void onDestroy() {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		if (zoomSDK.isInitialized()) {
			MeetingService meetingService = zoomSDK.getMeetingService();
			if (meetingService != null) {
				meetingService.removeListener(this);
			}
			InMeetingService inMeetingService = zoomSDK.getInMeetingService();
			if (inMeetingService != null) {
				inMeetingService.removeListener(this);
			}
		}
		super.onDestroy();
	}
}
