/*
 * Tab page with no code of its own: layout fragment_how_to_use holds all of its content, and
 * @Title supplies the tab text and icon.
 */
package com.norvevan.barcode.generator.ui.activities.info;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartFragment;
import com.norvevan.universaladapters.annotations.Title;

@RootView(R.layout.fragment_how_to_use)
@Title(textResID = R.string.fragment_title_how_to_use,
        iconResID = R.drawable.ic_info_outline_white_48dp)
public class HowToUseFragment extends SmartFragment {
}
