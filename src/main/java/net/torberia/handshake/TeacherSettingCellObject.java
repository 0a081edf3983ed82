/*
 * Adds a hasSwitch flag to the shared cell type and carries it through parceling and clone. The
 * settings adapter uses this flag to pick the switch layout.
 */
package net.torberia.handshake;

import android.os.Parcel;

import net.torberia.common.CellObject;

public class TeacherSettingCellObject extends CellObject {
    public boolean hasSwitch = false;

    public TeacherSettingCellObject(String title, String id, boolean selected, int section, int position, boolean isTypeSection) {
        super(title, id, selected, section, position, isTypeSection);
    }

    /**
     * Reads the flag after the superclass fields, matching the order in which writeToParcel writes
     * them.
     */
    public TeacherSettingCellObject(Parcel in) {
        super(in);
        this.hasSwitch = in.readByte() != 0;
    }

    @Override
    public Object clone() {
        TeacherSettingCellObject cell = new TeacherSettingCellObject(getTitle(), getId(), isSelected(), getSection(), getPosition(), isTypeSection());
        cell.hasSwitch = hasSwitch;
        return cell;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (hasSwitch ? 1 : 0));
    }
}
