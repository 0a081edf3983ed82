// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package us.belrozo.mdm;

public class MdmPolicy {
    public static boolean isBottomBarForced() { return false; }
    public static boolean isToolbarAlwaysShown() { return false; }
}
