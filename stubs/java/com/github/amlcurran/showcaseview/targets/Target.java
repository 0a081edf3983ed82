// Stand-in for ShowcaseView: the app uses a modified build of it (members a..h, b(), q) that no registry serves; a point on the screen to showcase.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {
    Point a();
}
