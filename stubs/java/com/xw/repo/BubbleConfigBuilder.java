// Replacement for BubbleSeekBar's config builder (com.xw.repo, not served by the registries): range and section count.
package com.xw.repo;

public class BubbleConfigBuilder {

    float min = 0.0f;
    float max = 100.0f;
    int sectionCount = 10;
    private final BubbleSeekBar seekBar;

    BubbleConfigBuilder(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public BubbleConfigBuilder sectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }

    public void build() {
        seekBar.config(this);
    }
}
