package com.norvevan.guiframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Map;

import proguard.annotation.Keep;

@Keep
public abstract class SmartFragment extends
        Fragment
        implements View.OnClickListener, ViewFinder {

    protected View rootView;
    /* Preference key */
    protected final String langPrefKey;
    protected final int contentViewId;
    protected final boolean useNewPermissionSystem;
    protected int menuRes;

    /**
     * Throws when the subclass lacks RootView. The options menu is requested only when
     * menuResource is nonzero.
     */
    public SmartFragment() {
        Class clazz = this.getClass();
        if (!clazz.isAnnotationPresent(RootView.class)) throw new RuntimeException("Class is not present RootView annotation");
        RootView rootView = (RootView) clazz.getAnnotation(RootView.class);

        langPrefKey = rootView.prefLangKey();
        contentViewId = rootView.value();
        menuRes = rootView.menuResource();
        useNewPermissionSystem = rootView.useNewPermissionSystem();
        this.setHasOptionsMenu(menuRes != 0);
        // A retained instance is not destroyed and re-created on configuration changes, so
        // onCreate and its state restore run only on first creation or after the process is
        // re-created.
        this.setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(new LocalizedContext(context));
    }

    @Override
    @NonNull
    public Context getContext() {
        Context context = super.getContext();
        return (context instanceof LocalizedContext? context: new LocalizedContext(context));
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments; arguments are read only when there is no saved state.
        if(savedInstanceState != null) {
            StateKeeper.restoreState(this, savedInstanceState, keepStateFields);
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                StateKeeper.restoreState(this, arguments, keepStateFields);
            }
        }
    }

    @Override
    @CallSuper
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The menu hidden when the last view was torn down shows again, unless a pager keeps
        // this page out of sight.
        setMenuVisibility(getUserVisibleHint());
        // rootView must be set before injection because byId searches it.
        rootView = inflater.inflate(contentViewId, container, false);
        ViewInjector.injectViews(this);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d("MENU", "onCreateOptionsMenu in " + this.getClass().getSimpleName());
        if(menuRes != 0) {
            inflater.inflate(menuRes, menu);
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        // Also called from onDestroyView, so the menu is hidden whenever the view is torn down;
        // onCreateView shows it again.
        setMenuVisibility(false);
        Log.d("MENU", "onDestroyOptionsMenu in " + this.getClass().getSimpleName());
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        onDestroyOptionsMenu();
        Log.d("MENU", "onDestroyView in " + this.getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        StateKeeper.saveState(this, outState, keepStateFields);
        super.onSaveInstanceState(outState);
    }

    /**
     * Built per instance during construction from getClass(), so fields of the concrete subclass
     * are found.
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
    @Keep
    @Nullable
    public <T extends View> T byId(@IdRes int id) {
        // Throws NullPointerException before onCreateView sets rootView; returns null when no view
        // has the id.
        View v = rootView.findViewById(id);

        return v == null ? null : (T)v;
    }

    @Keep
    public <T extends View> T byId(@IdRes int id, Class<T> type) {
        // The type only fixes T; no check is made, so a wrong type fails with ClassCastException
        // at the assignment.
        return byId(id);
    }

    /**
     * You can add custom behavior for view click.
     * Use <code>Inject</code> annotation and set parameter "setOnClick" for enable this functional.
     *
     * @param v Clicked view
     *
     * @see com.norvevan.guiframework.Inject
     */
    @Override
    @Keep
    public void onClick(View v) {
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
    @Keep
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
    @Keep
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
    @Keep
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
    @Keep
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
    @Keep
    protected boolean hasPermission(@NonNull String permission) {
        if(ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            Log.d("Permission", permission + " granted");
            return true;
        } else {
            Log.d("Permission", permission + " denied");
            return false;
        }
    }

    @Keep
    protected void requestPermissions(int requestCode, String... permissions) {
        // A null or empty list returns without a request, so no result callback follows.
        if(permissions == null || permissions.length == 0) return;

        // Calls the Fragment overload that takes the array first; results arrive in
        // onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }

    /**
     * Start new activity
     *
     * @param clazz Type of new activity
     */
    @Keep
    protected void startActivity(@NonNull Class<? extends Activity> clazz) {
        this.startActivity(new Intent(getContext(), clazz));
    }

    @SuppressWarnings("unchecked")
    @Keep
    protected <T> T getSystemService(String name) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller.
        return (T)getContext().getSystemService(name);
    }
}
