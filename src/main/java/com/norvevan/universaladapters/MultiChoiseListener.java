package com.norvevan.universaladapters;

import proguard.annotation.Keep;

/**
 * Passed to enableMultiselect; Builder.build passes it on even when it is null.
 */
@Keep
public interface MultiChoiseListener {
    /**
     * Notification about multichoise mode starts to work
     */
    @Keep
    void onStartMultiselect();

    /**
     * Notification about multicohise mode stops to work
     */
    @Keep
    void onStopMultiselect();



    /**
     * Notification about checked positions count
     * @param count uint checked positions count
     */
    @Keep
    void onCheckedCountChanged(int count);
}
