// Stand-in for the meeting SDK's free-meeting upgrade type.
package us.zoom.sdk;

public enum FreeMeetingNeedUpgradeType {
    FreeMeetingNeedUpgradeType_NONE
}
