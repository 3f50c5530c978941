/*
 * Looks up views by resource id and receives clicks on injected views.
 */
package com.norvevan.guiframework;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

interface ViewFinder extends View.OnClickListener {
    @Nullable
    <T extends View> T byId(@IdRes int id);
}
