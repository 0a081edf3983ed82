/*
 * Holds string constants used as Intent actions for IntegrationActivity. Each value is that
 * activity's fully qualified class name followed by a fixed ".action." suffix, so the strings are
 * distinct from actions defined under other class names. These values can be set as the action of
 * the Intent that IntegrationIntent.launch builds, where the receiving activity compares against
 * the same constants.
 */
package com.belrozo.videobox.conference.model.integration;

import com.belrozo.videobox.IntegrationActivity;

public class IntegrationActions {
    
    /**
     * The prefix comes from getName at class initialisation, so renaming or moving
     * IntegrationActivity changes every value here; any code that compares against a literal copy
     * of the text would stop matching. Because the value is not a compile-time constant, it also
     * cannot appear as a case label in a switch on strings.
     */
    public static final String returnToConf = IntegrationActivity.class.getName() + ".action.RETURN_TO_CONF";

    public static final String showMainPage = IntegrationActivity.class.getName() + ".action.ACTION_SHOW_MAIN_PAGE";
    
    public static final String showUnreadMessageMm = IntegrationActivity.class.getName()
            + ".action.SHOW_UNREAD_MESSAGE_MM";

    /**
     * Some suffixes carry an extra "ACTION_" segment and some do not, so a match must use the
     * exact constant rather than a hand-built string.
     */
    public static final String newIncomingCall = IntegrationActivity.class.getName()
            + ".action.ACTION_NEW_INCOMING_CALL";

    /**
     * acceptCall and declineCall are different strings from returnToSipAccept and
     * returnToSipDecline, so each receiver must test its own constant.
     */
    public static final String acceptCall = IntegrationActivity.class.getName() + ".action.ACTION_ACCEPT_CALL";

    public static final String declineCall = IntegrationActivity.class.getName() + ".action.ACTION_DECLINE_CALL";

    public static final String inputProxyNamePass = IntegrationActivity.class.getName()
            + ".action.ACTION_INPUT_PROXY_NAME_PASS";

    public static final String showCallNotAnsweredMessage = IntegrationActivity.class.getName()
            + ".action.ACTION_SHOW_CALL_NOT_ANSWERED_MESSAGE";
    
    public static final String showCallTimeoutDeclineMessage = IntegrationActivity.class.getName()
            + ".action.ACTION_SHOW_CALL_TIMEOUT_DECLINE__MESSAGE";

    public static final String tokenExpired = IntegrationActivity.class.getName() + ".action.ACTION_TOKEN_EXPIRED";

    public static final String confirmVerifyCertFailure = IntegrationActivity.class.getName()
            + ".action.ACTION_CONFIRM_VERIFY_CERT_FAILURE";

    public static final String receiveImErrorMsg = IntegrationActivity.class.getName()
            + ".action.ACTION_RECEIVE_IM_ERROR_MSG";

    public static final String receiveImInformationBarriers = IntegrationActivity.class.getName()
            + ".action.ACTION_RECEIVE_IM_INFORMATION_BARRIES";

    public static final String receiveErrorConfirmMsg = IntegrationActivity.class.getName()
            + ".action.ACTION_RECEIVE_ERROR_CONFIRM_MSG";

    /**
     * returnToSipIncome, returnToSipAccept and returnToSipDecline all begin with this value's
     * text. An equals test tells them apart, while a startsWith test on returnToSip would match
     * all four.
     */
    public static final String returnToSip = IntegrationActivity.class.getName() + ".action.RETURN_TO_SIP";

    public static final String nosCall = IntegrationActivity.class.getName() + ".action.ACTION_NOS_CALL";

    public static final String sipCall = IntegrationActivity.class.getName() + ".action.ACTION_SIP_CALL";

    public static final String cancelSipCall = IntegrationActivity.class.getName() + ".action.ACTION_CANCEL_SIP_CALL";

    public static final String sipCallFromSchema = IntegrationActivity.class.getName()
            + ".action.ACTION_SIP_CALL_FROM_SCHEMA";

    public static final String sipCallMissed = IntegrationActivity.class.getName() + ".action.ACTION_SIP_CALL_MISSED";

    public static final String sipNewVoicemail = IntegrationActivity.class.getName()
            + ".action.ACTION_SIP_NEW_VOICEMAIL";

    public static final String returnToSipIncome = IntegrationActivity.class.getName()
            + ".action.RETURN_TO_SIP_INCOME";

    /**
     * The accept and decline variants extend the RETURN_TO_SIP text with a dot segment instead of
     * an underscore. For example, the text ends in ".action.RETURN_TO_SIP.ACCEPT" here and
     * ".action.RETURN_TO_SIP_INCOME" for returnToSipIncome.
     */
    public static final String returnToSipAccept = IntegrationActivity.class.getName()
            + ".action.RETURN_TO_SIP.ACCEPT";

    public static final String returnToSipDecline = IntegrationActivity.class.getName()
            + ".action.RETURN_TO_SIP.DECLINE";

    public static final String pbxShowUnreadMessage = IntegrationActivity.class.getName()
            + ".action.PBX_SHOW_UNREAD_MESSAGE";

    public static final String returnToPlist = IntegrationActivity.class.getName() + ".action.RETURN_TO_PLIST";

    public static final String captchaRequest = IntegrationActivity.class.getName() + ".action.CAPTCHA_REQUEST";

    public static final String dlpLogout = IntegrationActivity.class.getName() + ".action.DLP_LOGOUT";

    public static final String inviteToMeetingByZoomPhone = IntegrationActivity.class.getName()
            + ".action.INVITE_TO_MEETING_BY_ZOOM_PHONE";

    public static final String showUpgradeUserDlg = IntegrationActivity.class.getName()
            + ".action.ACTION_SHOW_UPGRADE_USER_DLG";

    /**
     * The four tablet actions share the ".action.ACTION_TABLET_" part and differ only in the final
     * segment, so receivers must compare the whole string.
     */
    public static final String tabletStartOneToOneChat = IntegrationActivity.class.getName()
            + ".action.ACTION_TABLET_START_ONE_TO_ONE_CHAT";

    public static final String tabletStartGroupChat = IntegrationActivity.class.getName()
            + ".action.ACTION_TABLET_START_GROUP_CHAT";

    public static final String tabletShareFileSelectSession = IntegrationActivity.class.getName()
            + ".action.ACTION_TABLET_SHARE_FILE_SELECT_SESSION";

    public static final String tabletSwitchToChatsList = IntegrationActivity.class.getName()
            + ".action.ACTION_TABLET_SWITCH_TO_CHATS_LIST";
}
