package com.melnelin.myfood.ui;

/**
 * Visibility hooks, one for showing and one for hiding.
 */
public interface UiCallbacks {

    void onShown();

    void onHidden();
}
