// Stand-in for achartengine (not served by the registry): the shape drawn at each point.
package org.achartengine.chart;

public enum PointStyle {
    X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
