// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.view.video;

public interface VideoRenderSurface {
}
