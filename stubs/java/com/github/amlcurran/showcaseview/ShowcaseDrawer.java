// Stand-in for ShowcaseView: the app uses a modified build of it (members a..h, b(), q) that no registry serves; draws the highlight around the showcased point.
package com.github.amlcurran.showcaseview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface ShowcaseDrawer {
    // Color of the dimmed background.
    int a();

    // The showcase view was measured this wide.
    void b(int newMeasuredWidth);

    // Copies the prepared buffer onto the canvas.
    void c(Canvas canvas, Bitmap buffer);

    // Clears the buffer before a new frame.
    void d(Bitmap buffer);

    // Radius of the blocked area around the point.
    float e();

    // Width of the highlight.
    int f();

    // Draws the highlight at (x, y) into the buffer.
    void g(Bitmap buffer, float x, float y, float alpha);

    // Sets the highlight's radius.
    void h(int radius);
}
