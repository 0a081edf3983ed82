// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package us.belrozo.mdm;

public class MdmPolicy {
    public static boolean isBottomBarForced() { return false; }
    public static boolean isToolbarAlwaysShown() { return false; }
}
