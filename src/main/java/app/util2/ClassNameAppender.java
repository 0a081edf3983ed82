package app.util2;

/** 객체의 클래스 이름을 StringBuilder에 붙여 문자열로 돌려주는 유틸 클래스 */
public final class ClassNameAppender {
    /**
     * Throws NullPointerException for a null object. Returns everything in sb, not just the
     * appended name.
     */
    public static String appendClassName(Object object, StringBuilder sb) {
        sb.append(object.getClass().getName());
        return sb.toString();
    }
}
