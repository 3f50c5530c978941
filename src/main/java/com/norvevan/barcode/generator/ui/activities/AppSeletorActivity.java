/*
 * Builds its list once in onCreate: it asks the package manager for activities that answer
 * ACTION_MAIN with CATEGORY_LAUNCHER, sorts them by display name, keeps one row per package and
 * binds each row through AppItem. A tap puts the package name in the result intent with RESULT_OK
 * and finishes. Leaving without a tap sets no result, so the caller gets Android's default
 * RESULT_CANCELED.
 */
package com.norvevan.barcode.generator.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartActivity;
import com.norvevan.universaladapters.DividerItemDecoration;
import com.norvevan.universaladapters.OnItemClickListener;
import com.norvevan.universaladapters.annotations.Binder;
import com.norvevan.universaladapters.annotations.InjectView;
import com.norvevan.universaladapters.annotations.LayoutContainer;
import com.norvevan.universaladapters.iAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import proguard.annotation.Keep;

/**
 * Lists the installed apps that have a launcher entry; a tap returns the app's package name under
 * EXTRA_SELECTED_PKG_NAME, as AppSelectorFragment reads it.
 */
@RootView(value = R.layout.activity_app_selector, title = R.string.app_selector_activity_title)
public class AppSeletorActivity extends SmartActivity {

    @Inject(R.id.items_rv)
    RecyclerView itemList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> entries = packageManager.queryIntentActivities(launcherIntent, 0);
        // Sorting comes before the duplicate filter, so a package with several launcher entries
        // shows the label and icon of the entry that sorts first. For entries labelled "Camera"
        // and "Gallery" in one package, the row reads "Camera".
        Collections.sort(entries, new ResolveInfo.DisplayNameComparator(packageManager));

        // An app with several launcher entries is listed once.
        Set<String> packages = new HashSet<>();
        List<AppItem> items = new ArrayList<>();
        for (ResolveInfo entry : entries) {
            String packageName = entry.activityInfo.packageName;
            // HashSet.add returns false for a package already seen, which drops that package's
            // later entries.
            if (packages.add(packageName)) {
                // The label and icon of each kept entry are loaded here, inside onCreate, so the
                // list is complete before the adapter is built.
                items.add(new AppItem(entry.loadLabel(packageManager), packageName,
                        entry.loadIcon(packageManager)));
            }
        }

        iAdapter.Builder.createBuilder(AppItem.class, itemList)
                .withDecorations(new DividerItemDecoration(this))
                .withItems(items)
                .withOnItemClickLitener(new OnItemClickListener<AppItem>() {
                    @Override
                    public void onItemClick(View view, AppItem item, int position) {
                        Intent result = new Intent();
                        // The reader of this result must look up this same key string.
                        result.putExtra("EXTRA_SELECTED_PKG_NAME", item.packageName);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                })
                .build();
    }

    @LayoutContainer(R.layout.item_choice)
    @Keep
    private class AppItem {
        private CharSequence label;
        private String packageName;
        private Drawable icon;

        public AppItem(CharSequence label, String packageName, Drawable icon) {
            this.label = label;
            this.packageName = packageName;
            this.icon = icon;
        }

        @Binder
        @Keep
        void bind(@InjectView(R.id.choice_name) TextView nameView,
                  @InjectView(R.id.choice_description) TextView packageView,
                  @InjectView(R.id.choice_icon) ImageView iconView) {

            nameView.setText(label);
            packageView.setText(packageName);
            iconView.setImageDrawable(icon);
        }
    }
}
