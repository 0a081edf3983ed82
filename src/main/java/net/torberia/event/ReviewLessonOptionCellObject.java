/*
 * One review option. The title holds its "name" key and displayName holds the label shown in the
 * list. Both constructors create it unselected.
 */
package net.torberia.event;

import net.torberia.common.CellObject;

/**
 * レッスン・レビュー画面の良かった点の項目で使用します。
 */
public class ReviewLessonOptionCellObject extends CellObject {
    public String displayName;

    /**
     * コンストラクタ
     */
    public ReviewLessonOptionCellObject() {
        super("", "", false);
    }

    /**
     * コンストラクタ
     */
    public ReviewLessonOptionCellObject(String title, String subTitle) {
        super(title, subTitle, false);
    }

}
