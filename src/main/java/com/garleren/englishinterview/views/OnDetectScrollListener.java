/*
 * Callback interface with one method for each vertical scroll direction.
 */
package com.garleren.englishinterview.views;

public interface OnDetectScrollListener {
    public void onUpScrolling();
    public void onDownScrolling();
}
