package com.norvevan.universaladapters.annotations.async;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import proguard.annotation.Keep;

/**
 * Marks a row method called on the main thread with the view of id {@link #value()} and the result of
 * its {@link AsyncOperation}.
 */
@Keep
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AsyncPostCallback {
    @Keep
    int value();
}
