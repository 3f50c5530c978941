package com.norvevan.universaladapters.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import proguard.annotation.Keep;

/**
 * Marks a row method that binds views. With every parameter marked by {@link InjectView} it binds
 * those views in order; otherwise it binds the single view with id {@link #value()}.
 */
@Keep
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Binder {
    /** Id of the bound view; unused when every parameter carries InjectView. */
    @Keep
    int value() default -1;
}
