package com.norvevan.guiframework;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Code base. Don't use this directly. Use {@link SmartActivity}
 */
abstract class SmartInternalActivity extends
        AppCompatActivity
        implements View.OnClickListener, ViewFinder {

    /* Base for root view */
    protected final int contentViewId;
    /* Preference key */
    protected final String langPrefKey;
    /* Id of root view menu from R.menu.* */
    protected final int menuRes;
    protected final int titleResId;
    protected final boolean displayHomeAsUp;

    /**
     * Throws when the subclass lacks RootView; the annotation supplies layout, title, menu and
     * home-as-up settings.
     */
    public SmartInternalActivity() {
        Class clazz = this.getClass();
        if (!clazz.isAnnotationPresent(RootView.class))
            throw new RuntimeException("Class is not present RootView annotation");

        RootView rootView = (RootView) clazz.getAnnotation(RootView.class);

        langPrefKey = rootView.prefLangKey();
        contentViewId = rootView.value();
        titleResId = rootView.title();
        displayHomeAsUp = rootView.displayHomeAsUpEnabled();
        menuRes = rootView.menuResource();
    }

    @Override
    @CallSuper
    @SuppressWarnings("deprecation")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before injection and the toolbar lookup, which both search
        // this window.
        setContentView(contentViewId);
        ViewInjector.injectViews(this);
        Toolbar toolbar = byId(R.id.toolbar);
        if (toolbar != null) {
            // A title of 0 leaves the toolbar title as the layout sets it; a missing string
            // resource gives an empty title.
            if (titleResId != 0) {
                String title = "";
                try {
                    title = getString(titleResId);
                } catch (Resources.NotFoundException e) { // title stays empty
                }

                toolbar.setTitle(title);
            }

            setSupportActionBar(toolbar);

            if (displayHomeAsUp) {
                // Not null here, since the toolbar was just installed as the action bar.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // Saved state wins over intent extras, which are read only when there is no saved state.
        if(savedInstanceState != null) {
            StateKeeper.restoreState(this, savedInstanceState, keepStateFields);
        } else {
            Bundle intenetExtras = getIntent().getExtras();
            if(intenetExtras != null) {
                StateKeeper.restoreState(this, intenetExtras, keepStateFields);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(menuRes != 0) {
            getMenuInflater().inflate(menuRes, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @CallSuper
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The home-as-up button acts like the back key and the event is consumed.
            case android.R.id.home:
                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateKeeper.saveState(this, outState, keepStateFields);
    }

    @Override
    @NonNull
    public Resources getResources() {
        // Runs on every resource access, so the preference is read each time; the configuration is
        // updated only when the language differs.
        Resources r = super.getResources();

        // The key is read through r rather than getString(), which would call back into this
        // method. It comes from def_lang_key, not from langPrefKey.
        String lang = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(r.getString(R.string.def_lang_key), "en");

        Configuration config = r.getConfiguration();
        if(!config.locale.getLanguage().equals(lang)){
            config.locale = new Locale(lang);
            r.updateConfiguration(config, r.getDisplayMetrics());
            Log.d("LOCALE", "locale was changed to " + lang + " in " + this.toString());
        }

        return r;
    }

    /**
     * Built per instance during construction from getClass(), so fields of the concrete subclass
     * are found.
     */
    private Map<String, Field> keepStateFields = StateKeeper.collectKeepStateFields(getClass());

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void startActivity(@NonNull Class<? extends Activity> clazz) {
        this.startActivity(new Intent(this, clazz));
    }

    protected void startActivityForResult(@NonNull Class<? extends Activity> clazz, int requestCode) {
        this.startActivityForResult(new Intent(this, clazz), requestCode);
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
        return PreferencesHelper.getPreference(this, id, def);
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
        return PreferencesHelper.getPreference(this, key, def);
    }

    /**
     * Save preference value by resource id
     *
     * @param id  Resource Id of string with preference key
     * @param val Value of preference
     * @param <T> Type of value
     */
    protected <T> void savePref(@StringRes int id, @NonNull T val) {
        PreferencesHelper.setPreference(this, id, val);
    }

    /**
     * Save preference value by key
     *
     * @param key Preference key
     * @param val Value of preference
     * @param <T> Type of value
     */
    protected <T> void savePref(@NonNull String key, @NonNull T val) {
        PreferencesHelper.setPreference(this, key, val);
    }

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
        // Returns null when no view in the window has the id.
        View v = findViewById(id);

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
