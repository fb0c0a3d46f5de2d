/*
 * Single-method callback contract; implementers react whenever onRefresh is invoked.
 */
package com.aspsine.d8app;

public interface OnRefreshListener {
    void onRefresh();
}
