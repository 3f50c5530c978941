/*
 * Turns a tap on a small view into a full-window overlay of a stored bitmap that fades in, and
 * fades it out on the next tap. Clicks on the small view go through onClick, which calls
 * showBitmap and then showDrawable to add an ImageView to the activity's decor view, or calls
 * hideImage, whose fade ends in removeImage restoring the small view. The imageShown flag and the
 * one tracked animator are shared by all of these, and a new fade cancels the running one.
 * setBitmap has to be called before a tap, because showBitmap ignores a null bitmap.
 */
package com.norvevan.barcode.generator.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * helper class to work with images
 */
public class ImageExpander implements View.OnClickListener {
    /**
     * Window-level container the overlay is added to; showDrawable returns early while it is null.
     */
    private ViewGroup rootView;
    private View smallView;
    private int duration;
    /**
     * True from the moment an overlay is added until removeImage runs, including during the
     * fade-out; onClick uses it to choose between show and hide.
     */
    private boolean imageShown = false;
    /**
     * The fade currently running, or null; kept so a new fade can cancel it, and cleared by the
     * fade's own listeners or by removeImage.
     */
    private AnimatorSet animator;
    private ImageView imageView;
    private Bitmap bitmap;

    public ImageExpander(View smallView, int duration) {
        if (smallView == null) {
            throw new IllegalArgumentException("small view is null");
        }
        // A non-positive duration falls back to the platform's short animation time, so the
        // one-argument constructor, which passes -1, always gets that default.
        if (duration <= 0) {
            duration = smallView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        }
        smallView.setOnClickListener(this);
        this.smallView = smallView;
        this.duration = duration;
        rootView = (ViewGroup) findRootView(smallView.getRootView());
        if (rootView == null) {
            Log.d("ERR", "unable to get rootView");
        }

    }

    public ImageExpander(View smallView) {
        this(smallView, -1);
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap is null");
        }
        this.bitmap = bitmap;
    }

    /**
     * Prefers the hosting activity's decor view so the overlay covers the whole window; without a
     * reachable activity it falls back to the view's own root.
     */
    private static View findRootView(View view) {
        Activity activity = findActivity(view.getContext());
        if (activity != null) {
            view = activity.getWindow().getDecorView().getRootView();
            return view;
        }
        return view.getRootView();
    }

    /**
     * Unwraps one level of ContextThemeWrapper, since a view built with a themed context reports
     * the wrapper rather than the activity; deeper wrapping yields null.
     */
    private static Activity findActivity(Context context) {
        if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getBaseContext() instanceof Activity)
            return (Activity) ((ContextThemeWrapper) context).getBaseContext();
        return null;
    }


    public void showDrawable(Drawable drawable) {
        if (rootView == null) {
            return;
        }

        if (drawable == null) {
            Log.d("BigImage", "Drawable is null, nothing to set as image");
            return;
        }

        imageShown = true;
        imageView = new ImageView(rootView.getContext());
        imageView.setOnClickListener(this);
        ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 20dp converted to pixels for the screen density, e.g. 40px at density 2.0, and used as
        // the overlay margin on every side.
        int px20 = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, rootView.getContext().getResources().getDisplayMetrics());
        ((ViewGroup.MarginLayoutParams) lp).setMargins(px20, px20, px20, px20);
        rootView.addView(imageView, lp);

        if (animator != null) {
            animator.cancel();
        }
        final AnimatorSet set;
        imageView.setImageDrawable(drawable);
        // The small view is made transparent rather than removed so the layout keeps its space;
        // removeImage sets its alpha back to 1.
        smallView.setAlpha(0f);
        imageView.setVisibility(View.VISIBLE);
        imageView.setPivotX(0f);
        imageView.setPivotY(0f);

        set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f, 1f));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animator = null;
            }
        });
        set.start();
        // Stored so that hideImage can cancel this fade-in when the user taps before it finishes.
        animator = set;
        // Replaces the listener set above; either way a tap on the overlay hides it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideImage();
            }
        });
    }

    public void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            Resources res = smallView.getContext().getResources();
            showDrawable(new BitmapDrawable(res, bitmap));
        }
    }

    public void hideImage() {
        if (!imageShown) {
            return;
        }
        // Fade the expanded image out, then remove it.
        if (animator != null) {
            animator.cancel();
        }
        final AnimatorSet set = new AnimatorSet();
        // Starts from full opacity even if a cancelled fade-in had not got there yet.
        set.play(ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, 0f));

        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        // Both end and cancel remove the overlay, so an interrupted fade-out still leaves no
        // ImageView behind.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeImage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeImage();
            }
        });
        set.start();
        animator = set;
    }

    private void removeImage() {
        // A cancelled animator also reports its end, so removeImage can be called twice; this
        // guard makes the second call do nothing.
        if (!imageShown) {
            return;
        }
        smallView.setAlpha(1f);
        imageView.setVisibility(View.GONE);
        animator = null;
        imageShown = false;
        rootView.removeView(imageView);
    }

    public boolean isImageShown() {
        return imageShown;
    }

    @Override
    public void onClick(View view) {
        // Taps on the small view toggle the overlay; any other view reaching this listener is the
        // overlay, which only hides.
        if (view == smallView) {
            if (isImageShown()) {
                hideImage();
            } else {
                showBitmap(bitmap);
            }
        } else {
            hideImage();
        }
    }

}
