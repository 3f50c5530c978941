/*
 * Tab with two buttons that lead away from the info screen: iLike starts ShareActivity and
 * houstonWeHaveAProblem starts ProblemActivity. Both fields use setOnClick = true, so their taps
 * reach onClick, which dispatches on the view id.
 */
package com.norvevan.barcode.generator.ui.activities.info;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartFragment;
import com.norvevan.universaladapters.annotations.Title;

import proguard.annotation.Keep;

@RootView(R.layout.fragment_review)
@Title(textResID = R.string.fragment_review_title,
        iconResID = R.drawable.ic_favorite_white_48dp)
public class ReviewFragment extends SmartFragment {

    @Inject(value = R.id.iLike, setOnClick = true)
    @Keep
    Button likeButton;

    @Inject(value = R.id.houstonWeHaveAProblem, setOnClick = true)
    @Keep
    Button problebButton;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iLike:
                // These are explicit intents built from getContext(), so this code runs only while
                // the fragment is attached. Ids other than the two buttons fall through and do
                // nothing.
                startActivity(new Intent(getContext(), ShareActivity.class));
                break;
            case R.id.houstonWeHaveAProblem:
                startActivity(new Intent(getContext(), ProblemActivity.class));
                break;
        }
    }
}
