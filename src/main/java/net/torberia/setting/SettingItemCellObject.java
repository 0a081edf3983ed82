/*
 * Describes one row of a settings list: it records which of five row forms the row takes and maps
 * that form to the layout its view is inflated from, and a Section form also sets the CellObject
 * section flag.
 */
package net.torberia.setting;

import net.torberia.R;

import net.torberia.common.CellObject;

public class SettingItemCellObject extends CellObject {

    // Cell type
    public SettingItemViewType viewType;

    /**
     * Each form carries a numeric code, from 0 for Section to 4 for Seekbar.
     */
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
        // Only the Section form sets the section flag here.
        if (viewType == SettingItemViewType.Section) {
            setTypeSection(true);
        }
    }

    /**
     * The layout a row of this type is inflated from.
     */
    public int getCellLayout() {
        switch (viewType) {
            case Section:
                return R.layout.general_section_cell;
            case Switch:
                return R.layout.general_setting_switch_cell;
            case SegmentedControl:
                return R.layout.word_setting_segmented_cell;
            case Seekbar:
                return R.layout.word_setting_seekbar_cell;
            // General and any other form not listed above use the plain cell layout.
            default:
                return R.layout.general_cell;
        }
    }
}
