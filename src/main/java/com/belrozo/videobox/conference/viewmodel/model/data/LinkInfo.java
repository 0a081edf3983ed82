/*
 * Mutable link entry with a title, a url and a selected flag. All three are set in the constructor
 * and can be changed later through setters or the public fields directly. No field is checked for
 * null.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

public class LinkInfo {
    public boolean selected;
    public String title;
    public String url;

    public LinkInfo(String title, String url, boolean selected) {
        this.title = title;
        this.url = url;
        this.selected = selected;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
