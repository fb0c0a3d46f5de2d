/*
 * Five lifecycle callbacks; only onMove carries data, a y value and two flags.
 */
package com.aspsine.d8app;

public interface SwipeTrigger {

    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
