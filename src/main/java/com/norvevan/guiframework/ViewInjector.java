/*
 * Fills View-typed fields marked with Inject on a ViewFinder. collectInjectableFields maps each
 * annotated view id to its field, and injectViews looks each id up through byId and assigns the
 * view to that field on the same finder. The finder also serves as click listener for views whose
 * annotation asks for one.
 */
package com.norvevan.guiframework;

import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewInjector {

    static void injectViews(ViewFinder finder) {
        Field field;
        View view;
        SparseArray<Field> injectableFields = collectInjectableFields(finder);
        for(int i=0;i<injectableFields.size();i++) {
            // SparseArray keeps its keys sorted, so fields are bound in ascending view id order.
            field = injectableFields.get(injectableFields.keyAt(i));
            if (field == null)
                continue;
            Inject injectView = field.getAnnotation(Inject.class);
            view = finder.byId(injectView.value());
            // An id with no matching view leaves the field unchanged and attaches no listener.
            if (view != null) {
                if (injectView.setOnClick())
                    view.setOnClickListener(finder);
                boolean deleteAccesible = false;
                if (!Modifier.isPublic(field.getModifiers())) {
                    deleteAccesible = true;
                    field.setAccessible(true);
                }
                try {
                    field.set(finder, view);
                } catch (IllegalAccessException e) {
                    // A failed assignment stops injection with an exception, leaving later fields
                    // unbound.
                    throw new RuntimeException(
                            "Unable to bind view to field " + field.getName(), e);
                }
                if (deleteAccesible)
                    field.setAccessible(false);
            }
        }
    }

    private static SparseArray<Field> collectInjectableFields(ViewFinder finder) {
        SparseArray<Field> injectableFields = new SparseArray<>();
        Field[] fields;
        Class targetClass = finder.getClass();
        Field checkedField;
        // Only classes that still implement ViewFinder are scanned, so fields of a plain base
        // class above them are ignored.
        while (ViewFinder.class.isAssignableFrom(targetClass)) {
            fields = targetClass.getDeclaredFields();
            if (fields != null) {
                for (int i = 0, len = fields.length; i < len; i++) {
                    checkedField = fields[i];
                    if (!View.class.isAssignableFrom(checkedField.getType()))
                        continue;
                    if (checkedField.isAnnotationPresent(Inject.class)) {
                        Inject inject = checkedField.getAnnotation(Inject.class);
                        // A view id may appear only once across the scanned hierarchy; a second
                        // field with the same id, at any level, throws.
                        Field afield = injectableFields.get(inject.value());
                        if (afield != null) {
                            throw new RuntimeException(
                                    "Unique identifier constraint failed: view id in annotation of field " +
                                            checkedField.getName() + " clashes with identifier of field " +
                                            afield.getName());
                        }
                        injectableFields.put(inject.value(), checkedField);
                    }
                }
            }
            targetClass = targetClass.getSuperclass();
            // getSuperclass returns null above Object; stopping here keeps null out of
            // isAssignableFrom, which would throw.
            if(targetClass==null)
                break;
        }
        return injectableFields;
    }
}
