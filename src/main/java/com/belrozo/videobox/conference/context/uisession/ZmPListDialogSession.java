/*
 * Routes two conference command types to the promote-panelist dialog of the participant list
 * screen. The constructor adds the types to the inherited uiCommandTypes set, which resume
 * registers with eventsNode and pause removes. handleUICommand acts only when the current activity
 * is a PListActivity. It queues a named EventAction on the activity's event task manager, which
 * later finds the dialog and hands it the result, and then delegates to the base class.
 */
package com.belrozo.videobox.conference.context.uisession;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.model.data.ConfCmdResult;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.model.node.EventsNode;
import com.belrozo.videobox.conference.model.observer.InnerMsgNode;
import com.belrozo.videobox.fragment.PromotePanelistDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ZmPListDialogSession extends DialogSessionBase {

	private final static String TAG = "ZMPListDialogSession";

	public ZmPListDialogSession(@Nullable EventsNode eventsNode, @Nullable InnerMsgNode innerMsgNode) {
		super(eventsNode, innerMsgNode);

		// These additions are the types passed to eventsNode on resume and pause.
		uiCommandTypes.add(ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED);
		uiCommandTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
	}

	@Override
	public void onActivityResume(@NonNull final ZMActivity activity, @NonNull ZmContextGroupSessionType groupSessionTypeInUse) {
		super.onActivityResume(activity, groupSessionTypeInUse);

		if (eventsNode != null) {
			eventsNode.addConfUICommands(this, uiCommandTypes);
		} else {
			// A missing node is reported through throwNullPointException with a label naming the
			// skipped call, rather than passed over silently.
			ZmExceptionDumpUtils.throwNullPointException("addConfUICommands");
		}
	}

	@Override
	public void onActivityPause(@NonNull final ZMActivity activity) {
		super.onActivityPause(activity);

		if (eventsNode != null) {
			eventsNode.removeConfUICommands(this, uiCommandTypes);
		} else {
			ZmExceptionDumpUtils.throwNullPointException("removeConfUICommands");
		}
	}

	@Override
	public <T> boolean handleUICommand(@NonNull final ConfUICommand<T> cmd) {
		ZMLog.d(TAG, "handleUICommand cmd=%s mActivity=" + activity, cmd.toString());

		// Any other activity, including null, returns false without reaching the base handler.
		if (!(activity instanceof PListActivity)) {
			return false;

		}
		final ZmConfUICmdType type = cmd.getCommand().getType();
		final T data = cmd.getData();

		if (type == ZmConfUICmdType.PROMOTE_CONFIRM_RECEIVE_FAILED) {
			// The data must be a Long; any other payload queues nothing and falls through to the
			// base handler.
			if (data instanceof Long) {
				final long id = (Long) data;
				// The action runs later with the activity as its target, so it casts that back and
				// checks that the dialog is still present before passing the id.
				activity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkPromotePanelistDeclined",
						new EventAction("sinkPromotePanelistDeclined") {

							@Override
							public void run(@NonNull IUIElement target) {
								final PListActivity pListActivity = (PListActivity) target;
								PromotePanelistDialog fragment = PromotePanelistDialog.find(pListActivity.getSupportFragmentManager());
								if (fragment != null) {
									fragment.onPromotePanelistDeclined(id);
								}
							}
						});
			}
		} else if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED
				&& data instanceof ConfCmdResult) {

			final ConfCmdResult confCmdResult = (ConfCmdResult) data;
			// Code 117 passes the result with true and code 118 with false; any other code queues
			// nothing.
			final int cmd0 = confCmdResult.getCmd();

			if (cmd0 == 117) {
				activity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkPromotePanelistResult",
						new EventAction("sinkPromotePanelistResult") {
							@Override
							public void run(@NonNull IUIElement target) {
								final PListActivity pListActivity = (PListActivity) target;
								PromotePanelistDialog fragment = PromotePanelistDialog.find(pListActivity.getSupportFragmentManager());
								if (fragment != null) {
									fragment.onPromotePanelistResult(confCmdResult, true);
								}
							}
						});
			} else if (cmd0 == 118) {
				activity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkDePromotePanelist",
						new EventAction("sinkDePromotePanelist") {
							@Override
							public void run(@NonNull IUIElement target) {
								final PListActivity pListActivity = (PListActivity) target;
								PromotePanelistDialog fragment = PromotePanelistDialog.find(pListActivity.getSupportFragmentManager());
								if (fragment != null) {
									fragment.onPromotePanelistResult(confCmdResult, false);
								}
							}
						});
			}
		}

		// Reached after any action is queued, so the base handler sees every command for a
		// PListActivity, and its result is returned.
		return super.handleUICommand(cmd);
	}
}
