package com.norvevan.guiframework;

import android.support.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import proguard.annotation.Keep;

/**
 * Annotation for field which value you want keep after screen orientation change.
 */
@Keep
@Target(ElementType.FIELD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface KeepState {
    /**
     * Special key for prevent proguard minifying.
     * Tip: Use <code>getClass().getField("fieldName").getName()</code>
     */
    @Keep
    @NonNull
    String value();
}
