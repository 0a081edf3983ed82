/*
 * Mutable pair of a label and an int value. The label starts null and the value starts at 0 until
 * set.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

public class LabelledValue {
    private String label;
    private int value = 0;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
