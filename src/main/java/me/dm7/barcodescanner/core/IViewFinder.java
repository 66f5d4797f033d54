/*
 * Methods a view finder provides: framing rectangle, size, setup, and stopping or restarting
 * finding.
 */
package me.dm7.barcodescanner.core;

import android.graphics.Rect;

public interface IViewFinder {
    Rect getFramingRect();

    void restartFind();

    int getHeight();

    int getWidth();

    void stopFind();

    void setupViewFinder();
}
