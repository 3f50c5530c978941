package com.norvevan.guiframework;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import proguard.annotation.Keep;

/**
 * Annotation to bind view to field.
 */
@Keep
@Target(ElementType.FIELD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {

    /**
     * Id of view for binding
     */
    @Keep
    @IdRes
    int value();

    /**
     * Whether enabled to use <code>View.OnClickListener</code> from your Activity or Fragment
     * for this View
     */
    @Keep
    boolean setOnClick() default false;
}
