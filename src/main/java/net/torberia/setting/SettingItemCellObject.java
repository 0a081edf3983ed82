package net.torberia.setting;

import net.torberia.common.CellObject;

/**
 * A settings row that carries its own view type.
 */
public class SettingItemCellObject extends CellObject {

    // Cell type
    public SettingItemViewType viewType;

    public enum SettingItemViewType {
        Section(0), General(1), Switch(2), SegmentedControl(3), Seekbar(4);

        public int code;

        SettingItemViewType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public SettingItemCellObject(String title, String id, boolean isNew, int section, int position, SettingItemViewType viewType) {
        super(title, id, isNew);
        setSection(section);
        setPosition(position);

        this.viewType = viewType;
        // A Section view type also marks the cell as a section header, so code checking
        // isTypeSection treats it as one.
        if (viewType == SettingItemViewType.Section) {
            setTypeSection(true);
        }
    }
}
