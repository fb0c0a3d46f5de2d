/*
 * No-argument onLoadMore hook that an implementing class supplies behaviour for.
 */
package com.aspsine.d8app;

public interface SwipeLoadMoreTrigger {

    void onLoadMore();
}
