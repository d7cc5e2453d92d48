/*
 * Callback with one method per vertical scroll direction, up or down.
 */
package com.quavedex.utils.scrolldirection;

public interface ScrollDirectionListener {
    void onScrollUp();
    void onScrollDown();
}
