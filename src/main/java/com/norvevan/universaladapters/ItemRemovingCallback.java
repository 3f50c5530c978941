package com.norvevan.universaladapters;

import proguard.annotation.Keep;

/**
 * X is the item type of the call this is passed to, so the wrapped-item removal methods hand it
 * source values.
 */
@Keep
public interface ItemRemovingCallback<X> {
    /**
     * Notify if one or more items will be removed from adapter
     * @param where position of removing
     * @param what object which will be removed from adapters dataSet
     * @return boolean true will allow removing selected item, false - deny
     */
    @Keep
    boolean doItemRemove(int where, X what);

    /**
     * Notification if one or more items was deleted
     * @param what object which was removed from adapter
     */
    @Keep
    void onItemWasRemoved(X what);
}
