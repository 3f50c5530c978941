package com.norvevan.universaladapters.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import proguard.annotation.Keep;

/**
 * Row layout of a presentation class and its row backgrounds; -1 keeps the adapter's defaults.
 */
@Keep
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LayoutContainer {
    /** Layout resource of one row. */
    @Keep
    int value();

    /** Background resource of a checked row. */
    @Keep
    int checkedBackground() default -1;

    /** Background resource of an unchecked row. */
    @Keep
    int defaultBackground() default -1;
}
