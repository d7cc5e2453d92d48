/*
 * Declares a single init() hook for activities to implement.
 */
package com.quavedex.ui;

public interface IBaseActivity {
    public void init();
}
