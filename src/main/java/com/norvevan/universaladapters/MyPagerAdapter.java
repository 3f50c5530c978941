package com.norvevan.universaladapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.norvevan.universaladapters.annotations.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import proguard.annotation.Keep;

/**
 * One page per Fragment class, keyed by its canonical name; pageKeys order is the tab order and
 * the other maps share the same keys.
 */
@Keep
public class MyPagerAdapter extends FragmentStatePagerAdapter {
	private final ArrayList<String> pageKeys;
	private final Map<String, Bundle> bundles; //bundles for deferred creation
	private final Map<String, Fragment> fragments;
	private final Map<String, String> titles;
	private final Map<String, Integer> iconResIds; //icon resources IDs
	private final Activity activity;

	@Keep
	public MyPagerAdapter(AppCompatActivity parentActivity) {
		super(parentActivity.getSupportFragmentManager());
		this.activity = parentActivity;
		this.pageKeys = new ArrayList<>();
		this.bundles = new HashMap<>();
		this.titles = new HashMap<>();
		this.fragments = new HashMap<>();
		this.iconResIds = new HashMap<>();
	}

	/**
	 * Returns -1 when the page class had no positive iconResID.
	 */
	public int getIconResId(int position) {
		String key = pageKeys.get(position);
		Integer resId = iconResIds.get(key);
		if (resId != null) {
			return resId;
		} else {
			return -1;
		}
	}

	@Override
    public int getCount() {
        return pageKeys.size();
    }

	/**
	 * Creates a new instance on every call and keeps only the latest one per key, so back-press
	 * handling reaches the most recently created fragment.
	 */
	@Override
    public Fragment getItem(int position) {

		Fragment result = null;
		if (position >= 0 && position < pageKeys.size()) {
			String fragmentKey = pageKeys.get(position);
			result = Fragment.instantiate(activity, fragmentKey, bundles.get(fragmentKey));
			fragments.put(fragmentKey, result);
		}
        return result;
    }

	/**
	 * POSITION_NONE makes the pager drop and recreate all pages on every notifyDataSetChanged, so
	 * changed bundles reach the new instances.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
    public CharSequence getPageTitle(int position) {
		return titles.get(pageKeys.get(position));
    }

	/**
	 * call method {@link BackPressHandler#handleBackPress()} on fragments witch instances of this interface
	 * @return true if at least one fragment hundles pressed Back button event
	 * */
	@Keep
	public boolean handleBackPressedEvent() {
		// Every handler is called, even after one has already returned true.
		boolean result = false;
		for (Fragment fragment :
				fragments.values()) {
			if (fragment instanceof BackPressHandler) {
				boolean r = ((BackPressHandler) fragment).handleBackPress();
				if (!result) {
					result = r;
				}
			}
		}
		return result;
	}

	/**
	 * removes fragment with specified PageName
	 * @param pageKey page name link to fragment
	 */
	@Keep
	public void removeFragment(@Nullable String pageKey) {
		if (pageKey != null && !pageKey.isEmpty()) {
			int i = pageKeys.indexOf(pageKey);
			if (i >= 0) {
				pageKeys.remove(i);
				bundles.remove(pageKey);
				fragments.remove(pageKey);
				titles.remove(pageKey);
				iconResIds.remove(pageKey);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * sets args parameters for fragment on defined position
	 * if fragment does'nt exists - nothing happend
	 * @param position ordinar position of fragment to place args
	 * @param args parameters bundle to set
	 */
	@Keep
	public void setBundle(int position, @Nullable Bundle args) {
		if (position >= 0 && position < pageKeys.size()) {
			String pageKey = pageKeys.get(position);
			bundles.put(pageKey, args);
			notifyDataSetChanged();
		}
	}

	/**
	 * sets fragment to top of tabBar, if page will be called firstly default onCreate is called
	 * @param clazz class object
	 * @return true if new fragment was added, false if it was already present
	 */
	@Keep
	public boolean setFragment(Class<? extends Fragment> clazz) {
		return setFragment(clazz, null);
	}

	/**
	 * sets fragment to top of tabBar, if page will be called firstly default onCreate is called
	 * @param clazz class object
	 * @param args arguments bundle for the fragment
	 * @return true if new fragment was added, false if it was already present
	 */
	@Keep
	public boolean setFragment(Class<? extends Fragment> clazz, @Nullable Bundle args) {
		return setFragment(clazz, args, true);
	}

	/**
	 * sets fragment to top of tabBar, if page will be called firstly default onCreate is called
	 * @param clazz class object
	 * @param args arguments bundle for the fragment
	 * @param afterAddNotify if true force call {@link #notifyDataSetChanged()} after new fragment added
	 * @return true if new fragment was added, false if it was already present
	 */
	@Keep
	public boolean setFragment(Class<? extends Fragment> clazz, @Nullable Bundle args, boolean afterAddNotify) {
		String fragmentKey = clazz.getCanonicalName();
		// Adding a class that is already present never duplicates it; only non-null args replace
		// its bundle, and only then is notify called.
		boolean isNewPage = !pageKeys.contains(fragmentKey);
		if (isNewPage) {
			if (args != null) {
				bundles.put(fragmentKey, args);
			}
			pageKeys.add(fragmentKey);
			// Default title is the page index, e.g. "2" for the third page; an annotation with a
			// non-positive textResID gives an empty title.
			String title = String.valueOf(pageKeys.indexOf(fragmentKey));
			if (clazz.isAnnotationPresent(Title.class)) {
				Title titleAnnotation = clazz.getAnnotation(Title.class);
				if (titleAnnotation.textResID() > 0) {
					title = activity.getString(titleAnnotation.textResID());
				} else {
					title = "";
				}
				if (titleAnnotation.iconResID() > 0) {
					iconResIds.put(fragmentKey, titleAnnotation.iconResID());
				}
			}
			titles.put(fragmentKey, title);
			if (afterAddNotify) {
				notifyDataSetChanged();
			}
		} else {
			if (args != null) {
				bundles.put(fragmentKey, args);
				if (afterAddNotify) {
					notifyDataSetChanged();
				}

			}

		}

		return isNewPage;
	}

	@Keep
	public void setupTabIcons(TabLayout tabLayout) {
		// Only tabs with an icon get icon and text set here; tab indexes must match pageKeys
		// order.
		for (int i = 0; i < pageKeys.size(); i++) {
			int iconResId = getIconResId(i);
			if (iconResId != -1) {
				TabLayout.Tab tab = tabLayout.getTabAt(i);
				if (tab != null) {
					tab.setIcon(iconResId);
					tab.setText(getPageTitle(i));
				}
			}
		}
	}

	public interface BackPressHandler {
		boolean handleBackPress();
	}
}
