package androidx.appcompat.view;

public final class a_2 {
    /**
     * Joins two strings.
     */
    public static String a(String first, String second) {
        return first + second;
    }
}
