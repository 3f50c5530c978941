package com.norvevan.guiframework;

import android.support.annotation.LayoutRes;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import proguard.annotation.Keep;

/**
 * Annotation for class, which generate content view for your Activity or Fragment automatically.
 * Required on classes extending {@link SmartActivity}, {@link SmartFragment} or
 * {@link SmartDialogFragment}.
 */
@Keep
@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface RootView {
    /**
     * Layout resource id of your root view
     */
    @Keep
    @LayoutRes
    int value();
    /**
     * Menu resource id which content you want see in your action bar
     */
    @Keep
    @MenuRes
    int menuResource() default 0;

    /**
     * Title of your Activity if you use Toolbar. Parameter use only SmartActivity
     */
    @StringRes
    @Keep
    int title() default 0;

    /**
     * Whether the toolbar, if present, shows the home-as-up button, which calls
     * onBackPressed().
     */
    @Keep
    boolean displayHomeAsUpEnabled() default true;

    /**
     * Key for language changing related with SharedPreferences's preference
     */
    @Keep
    String prefLangKey() default "key_language";

    /**
     * Whether the dialog of a {@link SmartDialogFragment} gets a match_parent width.
     */
    @Keep
    boolean dialogMatchParent() default false;

    /**
     * Use new permission request system
     */
    @Keep
    boolean useNewPermissionSystem() default false;

}
