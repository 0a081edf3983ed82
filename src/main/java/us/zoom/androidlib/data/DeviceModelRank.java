package us.zoom.androidlib.data;

/**
 * How capable the device is, from its memory and cores.
 */
public enum DeviceModelRank {
    Low,
    Medium,
    High
}
