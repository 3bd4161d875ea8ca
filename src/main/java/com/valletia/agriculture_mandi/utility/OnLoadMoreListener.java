/*
 * One no-argument callback, onLoadMore, that implementers supply and callers invoke.
 */
package com.valletia.agriculture_mandi.utility;

public interface OnLoadMoreListener {
    void onLoadMore();
}
