/*
 * No-argument onRefresh hook that an implementing class supplies behaviour for.
 */
package com.aspsine.d8app;

public interface SwipeRefreshTrigger {

    void onRefresh();

}
