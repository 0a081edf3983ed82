// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.nydus;

public class VideoSize {
    public VideoSize(int a0, int a1) { }
    public VideoSize() { }
}
