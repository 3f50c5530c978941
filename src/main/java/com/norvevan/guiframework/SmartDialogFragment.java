package com.norvevan.guiframework;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Keep;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base android.support.v4.app.DialogFragment, which implement
 * {@link android.view.View.OnClickListener} and {@link com.norvevan.guiframework.ViewFinder}.<br>
 * Use {@link Inject} on fields which you want to bind and implement <code>onClick(View)</code> to
 * receive callback from view which annotated <code>@Inject(setOnClick = true)</code>.
 */
@Keep
public abstract class SmartDialogFragment extends
        DialogFragment
        implements View.OnClickListener, ViewFinder {
    protected View rootView;
    /* Preference key */
    protected final String langPrefKey;
    protected final int contentViewId;
    protected boolean dialogMatchParent;

    /**
     * Throws when the subclass lacks RootView, so such a fragment fails as soon as it is
     * instantiated.
     */
    public SmartDialogFragment() {
        Class clazz = this.getClass();
        if (!clazz.isAnnotationPresent(RootView.class)) throw new RuntimeException("Class is not present RootView annotation");
        RootView rootView = (RootView) clazz.getAnnotation(RootView.class);

        langPrefKey = rootView.prefLangKey();
        contentViewId = rootView.value();
        dialogMatchParent = rootView.dialogMatchParent();
    }

    @Override
    public void onAttach(Context context) {
        // Wraps the attaching context so its resources follow the saved language.
        super.onAttach(new LocalizedContext(context));
    }

    @Override
    @NonNull
    public Context getContext() {
        // A context that is not already wrapped gets a new wrapper on each call, so two calls need
        // not return the same object.
        Context context = super.getContext();
        return (context instanceof LocalizedContext? context: new LocalizedContext(context));
    }

    /**
     * This method is executed in <code>onCreateView</code> after injection views completed.
     * @see ViewInjector#injectViews
     *
     * @param container
     * @param savedInstanceState
     */
    protected abstract void _onCreateView(ViewGroup container, Bundle savedInstanceState);

    /**
     * Returns 0 without RootView, but the constructor already requires the annotation, so this
     * matches contentViewId.
     */
    @LayoutRes
    protected int getRootViewId() {
        Class clazz = this.getClass();
        return clazz.isAnnotationPresent(RootView.class)
                ? ((RootView)clazz.getAnnotation(RootView.class)).value()
                : 0;
    }

    /**
     * Get preference value by resource id
     *
     * @param id  Resource Id of string with preference key
     * @param def Default value, if parameter doesn't exists
     * @param <T> Type of return value
     *
     * @return raw preference value
     */
    protected <T> T getPref(@StringRes int id, T def) {
        return PreferencesHelper.getPreference(getContext(), id, def);
    }

    /**
     * Get preference value by key
     *
     * @param key Preference key
     * @param def Default value, if parameter doesn't exists
     * @param <T> Type of return value
     *
     * @return raw preference value
     */
    protected <T> T getPref(@NonNull String key, T def) {
        return PreferencesHelper.getPreference(getContext(), key, def);
    }

    /**
     * Save preference value by resource id
     *
     * @param id  Resource Id of string with preference key
     * @param val Value of preference
     * @param <T> Type of value
     */
    protected <T> void savePref(@StringRes int id, @NonNull T val) {
        PreferencesHelper.setPreference(getContext(), id, val);
    }

    /**
     * Save preference value by key
     *
     * @param key Preference key
     * @param val Value of preference
     * @param <T> Type of value
     */
    protected <T> void savePref(@NonNull String key, @NonNull T val) {
        PreferencesHelper.setPreference(getContext(), key, val);
    }

    /**
     * Check permission for value. Supported only standard android permission.
     *
     * @param permission Value for checking
     *
     * @return If permission granted - <code>true</code>, else - <code>false</code>
     */
    protected boolean hasPermission(@NonNull String permission) {
        if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            Log.d("Permission", permission + " granted");
            return true;
        } else {
            Log.d("Permission", permission + " denied");
            return false;
        }
    }

    /**
     * Final; subclasses hook in through _onCreateView. rootView must be set before injection
     * because byId searches it. Saved state wins over arguments, which are read only when there is
     * no saved state.
     */
    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(getClass().getSimpleName(), "onCreate");

        rootView = inflater.inflate(getRootViewId(), container, false);
        ViewInjector.injectViews(this);
        if(savedInstanceState != null) {
            StateKeeper.restoreState(this, savedInstanceState, keepStateFields);
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                StateKeeper.restoreState(this, arguments, keepStateFields);
            }
        }
        _onCreateView(container, savedInstanceState);

        return rootView;
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();

        // Applied in onStart, when the dialog window exists; getDialog() is null when the fragment
        // is not shown as a dialog.
        if (dialogMatchParent) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        StateKeeper.saveState(this, outState, keepStateFields);
        super.onSaveInstanceState(outState);
    }

    /**
     * Built per instance during construction, before any lifecycle call, from getClass(), so
     * fields of the concrete subclass are found.
     */
    private Map<String, Field> keepStateFields = StateKeeper.collectKeepStateFields(getClass());

    /**
     * Find view with value's id and cast to type of expected variable
     *
     * @param id Id of view, which you want find
     *
     * @return the view with the specified id or null if not found
     */
    @Override
    public <T extends View> T byId(@IdRes int id) {
        // Throws NullPointerException if called before onCreateView sets rootView; returns null
        // when no view has the id.
        View v = rootView.findViewById(id);

        return v == null ? null : (T)v;
    }

    /**
     * The type only fixes T; no check is made, so a wrong type fails with ClassCastException where
     * the result is assigned.
     */
    public <T extends View> T byId(@IdRes int id, Class<T> type) {
        return byId(id);
    }

    /**
     * You can add custom behavior for view click.
     * Use <code>Inject</code> annotation and set parameter "setOnClick" for enable this funcional.
     *
     * @param v Clicked view
     *
     * @see com.norvevan.guiframework.Inject
     */
    @Override
    public void onClick(View v) {
    }
}
