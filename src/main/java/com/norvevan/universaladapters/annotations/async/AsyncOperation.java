package com.norvevan.universaladapters.annotations.async;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import proguard.annotation.Keep;

/**
 * Marks a row method run off the main thread for the view of id {@link #value()}; its result goes to
 * the matching {@link AsyncPostCallback}.
 */
@Keep
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AsyncOperation {
    @Keep
    int value();
}
