/*
 * Single-method callback contract; implementers react whenever onLoadMore is invoked.
 */
package com.aspsine.d8app;

public interface OnLoadMoreListener {
    void onLoadMore();
}
