/*
 * Copies fields marked with KeepState into a Bundle and back, using each annotation's value as the
 * Bundle key. collectKeepStateFields builds the key-to-field map for a class, and saveState and
 * restoreState take that map together with the object whose fields are read or written. Static
 * fields are accessed with a null receiver, and non-public fields are opened with setAccessible
 * only around each access.
 */
package com.norvevan.guiframework;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import org.apache.commons.lang3.ClassUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility for saving and restoring fields annotated with KeepState in a Bundle.
 */

public class StateKeeper {

    /**
     * Walks from cls up through every superclass, scanning each level's declared fields. When two
     * levels use the same key, the later put wins, so a superclass field replaces a subclass
     * field: a subclass field and a superclass field both keyed "k" leave only the superclass
     * field in the map.
     */
    public static Map<String, Field> collectKeepStateFields(@NonNull Class<?> cls) {
        Map<String, Field> fields = new HashMap<>();
        Class<?> current = cls;
        Field[] tmpFields;
        while (current != null) {
            tmpFields = current.getDeclaredFields();
            if (tmpFields != null)
                for (Field field : tmpFields) {
                    if (field.isAnnotationPresent(KeepState.class))
                        fields.put(field.getAnnotation(KeepState.class).value(), field);
                }
            current = current.getSuperclass();
        }
        return fields;
    }

    static void saveState(@NonNull Object self,
                          @Nullable Bundle destination,
                          @Nullable Map<String, Field> trackedFields) {
        // A missing Bundle, a missing map or an empty map makes the call a no-op.
        if (destination == null || trackedFields == null || trackedFields.size() == 0)
            return;

        Class tmpCls;
        Object trackedValue;
        int modifiers;
        for (Map.Entry<String, Field> entry : trackedFields.entrySet()) {
            if (entry.getKey() == null || entry.getKey().isEmpty())
                continue;
            Field field = entry.getValue();
            tmpCls = field.getType();
            boolean deleteAccesible = false;
            if (!Modifier.isPublic((modifiers = field.getModifiers()))) {
                deleteAccesible = true;
                field.setAccessible(true);
            }
            try {
                trackedValue = Modifier.isStatic(modifiers) ? field.get(null) : field.get(self);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                trackedValue = null;
            }
            // Null values, and values that could not be read, are not written, so the Bundle keeps
            // whatever it already held under that key.
            if (trackedValue != null) {
                // Field.get boxes primitives, so an int field yields an Integer; every primitive
                // wrapper is Serializable, so primitives go through putSerializable.
                if (tmpCls.isPrimitive()) {
                    if (Serializable.class.isAssignableFrom(ClassUtils.primitiveToWrapper(tmpCls)))
                        destination.putSerializable(entry.getKey(), (Serializable) trackedValue);
                    else
                        throw new IllegalArgumentException("Attempt to serialize non serializable primitive class: " + tmpCls);
                } else if (Parcelable.class.isAssignableFrom(tmpCls)) {
                    // Parcelable is tested before Serializable, so a type implementing both is
                    // stored as a Parcelable. Any other type throws partway through the loop,
                    // after earlier entries were already written.
                    destination.putParcelable(entry.getKey(), (Parcelable) trackedValue);
                } else if (Serializable.class.isAssignableFrom(tmpCls))
                    destination.putSerializable(entry.getKey(), (Serializable) trackedValue);
                else
                    throw new IllegalArgumentException("Field, that annotated with KeepState must implement Parcelable or Serializable interface");
            }
            if (deleteAccesible)
                field.setAccessible(false);
        }
    }

    static void restoreState(@NonNull Object self, @Nullable Bundle source, @Nullable Map<String, Field> trackedFields) {
        if (source == null || trackedFields == null || trackedFields.size() == 0)
            return;
        Field tmpField;
        Class tmpCls;
        Object deserializedValue;
        for (Map.Entry<String, Field> entry : trackedFields.entrySet()) {
            if (entry.getKey() == null || entry.getKey().isEmpty())
                continue;
            tmpField = entry.getValue();
            tmpCls = tmpField.getType();
            if (tmpCls.isPrimitive()) {
                if (Serializable.class.isAssignableFrom(ClassUtils.primitiveToWrapper(tmpCls)))
                    deserializedValue = source.get(entry.getKey());
                else
                    throw new IllegalArgumentException("Attempt to deserialize non serializable primitive class: " + tmpCls.getSimpleName());
            } else if (Parcelable.class.isAssignableFrom(tmpCls)) {
                deserializedValue = source.getParcelable(entry.getKey());
            } else if (Serializable.class.isAssignableFrom(tmpCls))
                deserializedValue = source.get(entry.getKey());
            else
                throw new IllegalArgumentException("Field, than present KeepState annotation must implement Parcelable or Serializable interface");
            // primitiveToWrapper returns non-primitive classes unchanged, so this checks the
            // Bundle value against the field type or its wrapper: an int field accepts an Integer,
            // which Field.set unboxes, while a Long stored under that key fails the check and the
            // field keeps its current value.
            if (deserializedValue != null && ClassUtils.primitiveToWrapper(tmpCls).isAssignableFrom(deserializedValue.getClass())) {
                int modifiers;
                boolean deleteAccesible = false;
                if (!Modifier.isPublic((modifiers = tmpField.getModifiers()))) {
                    deleteAccesible = true;
                    tmpField.setAccessible(true);
                }
                try {
                    if (Modifier.isStatic(modifiers))
                        tmpField.set(null, deserializedValue);
                    else
                        tmpField.set(self, deserializedValue);
                } catch (IllegalAccessException e) {
                    // Access and cast failures are only printed, and the loop goes on with the
                    // next entry.
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                if (deleteAccesible)
                    tmpField.setAccessible(false);
                Log.d("KeepState", entry.getKey() + " was loaded with value: " + deserializedValue.toString());
            } else {
                Log.d("KeepState", entry.getKey() + " was not loaded, value is NULL or has not assignable type");
            }
        }
    }
}
