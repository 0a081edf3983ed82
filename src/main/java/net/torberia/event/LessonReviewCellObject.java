/*
 * Holds one review row: its star count, formatted date, text, and the reviewer's username and app
 * type.
 */
package net.torberia.event;

import net.torberia.common.CellObject;

public class LessonReviewCellObject extends CellObject {

    public int reviewStar;
    public String reviewDate;
    public String reviewDescription;
    public String reviewerUserName;
    public int reviewerAppType;

    public LessonReviewCellObject() {
        super("", "", false);
    }
}
