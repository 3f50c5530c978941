package com.norvevan.universaladapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.AnyThread;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import proguard.annotation.Keep;

/**
 * Base {@link ListAdapter} interface,
 * handle both {@link RecyclerView} and {@link android.widget.ListView}
 * Features:
 * setFooterView
 * setHeaderView
 * ~ multichoise mode
 * ~ enabling swipes removal (RecyclerView parent only)
 * ~ SetOnItemClickListener
 * ~ mapping of source data to presentation class via {@link PresentationConverter}
 * */
@Keep
public interface iAdapter<T> extends ListAdapter, SpinnerAdapter, List<T> {
    /**
     * returns the count of visible data
     * @return uint of visible data
     */
    @Keep
    int getItemCount();

    /**
     * Builder reuses an existing adapter only when this class equals or is a supertype of the
     * requested one.
     */
    @Keep
    Class<T> getPresentationClass();

    /**
     * @return adapters data or null if has no data
     */
    @Nullable
    @Keep
    List<T> getItems();

    /**
     * uses {@link #setItems(Collection)} method with parametrized collection
     * @param converter converter instance
     * @param items Collection witch presents adapters content
     * @param <X> source type of items
     */
    @Keep
    <X> void setWrappedItems(PresentationConverter<T, X> converter, @Nullable Collection<X> items);

    /**
     * @param converter {@link PresentationConverter}
     * @param <X> items being unWrapped
     * @return list mapped from source data
     */
    @NonNull
    @Keep
    <X> List<X> getUnwrappedItems(PresentationConverter<T, X> converter);

    /**
     * handles removal of item bound to the view holder
     * @param viewHolder holder of item being removed
     * @param handler remove event handler - may be null
     */
    @Keep
    void handleRemoveEvent(RecyclerView.ViewHolder viewHolder, @Nullable ItemRemovingCallback<T> handler);

    /**
     * remove item from iAdapter
     * @param where item to remove
     * @param handler remove event handler - may be null
     */
    @Keep
    void removeItem(T where, @Nullable ItemRemovingCallback<T> handler);

    /**
     * removes item converted by converter
     * @param converter converter instance
     * @param wrappedItem source item to remove
     * @param handler remove event handler - may be null
     * @param <X> source type
     */
    @Keep
    <X> void removeWrappedItem(PresentationConverter<T, X> converter, X wrappedItem, ItemRemovingCallback<X> handler);

    /**
     * sets iAdapter data,
     * DataSet of this adapter will be overrided to items param,
     * if items param is null - data will clear,
     * method calls notifyDatasetChanged to UI redraw
     */
    @AnyThread
    @Keep
    void setItems(@Nullable Collection<? extends T> items);
    /**
     * enables multiChoise mode
     * @param multiChoiseListener listener of multichoise mode events, may be null
     */
    @Keep
    void enableMultiselect(@Nullable MultiChoiseListener multiChoiseListener);

    /**
     * -disales multiselect mode and uncheck previous checked positions
     */
    @Keep
    void clearSelection();

    /**
     * -select all items
     */
    @Keep
    void selectAll();

    /**
     * -returns checked elements count
     * @return checked elements count
     */
    @Keep
    int getCheckedCount();

    /**
     * -returns array of checked positions or null if empty
     * @return array of checked positions
     */
    @Nullable
    @Keep
    int[] getCheckedIndexes();

    /**
     * -returns list of checked items
     * @return items list
     * @see #getCheckedItemsWithConverter(iAdapter.PresentationConverter)
     */
    @NonNull
    @Keep
    List<T> getCheckedItems();

    /**
     * getCheckedItems with PresentationConverter
     * @return list of converted checked items
     */
    @Keep
    <X> ArrayList<X> getCheckedItemsWithConverter(PresentationConverter<T,X> converter);

    /**
     * removes all checked items from adapters datatSet and disables multiselect mode,
     * -see {@link #clearSelection()}
     */
    @Keep
    void removeSelectedItems(@Nullable ItemRemovingCallback<T> handler);

    /**
     * Counterpart of removeSelectedItems whose callback receives source values of type X.
     */
    @Keep
    <X> void removeSelectedWrappedItems(PresentationConverter<T, X> converter, ItemRemovingCallback<X> handler);

    @Keep
    void setOnItemClickListener(@Nullable OnItemClickListener<T> listener);

    /**
     * set a view which will be head of recyclerView
     * @param view the View
     * @param call if true - notifies that layout changed
     */
    @Keep
    void setHeaderView(final View view, boolean call);

    /**
     * set a view which will be footer of recyclerView
     * @param view the View
     * @param call if true - notifies that layout changed
     */
    @Keep
    void setFooterView(final View view, boolean call);

    /**
     * wrapper of source object for presenting it in adapter,
     * when used with {@link DefaultConverter} the subclass should be static
     * and declare a constructor with the source object as single parameter
     * @param <X> source type
     */
    @Keep
    abstract class ItemWrapper<X> {
        /**
         * Read directly by DefaultConverter.unwrap.
         */
        @Keep
        protected final X item;

        @Keep
        public ItemWrapper(final X item) {
            this.item = item;
        }

        @Keep
        public X getItem() {
            return item;
        }

    }

    /**
     * Raw PresentationConverter; toPresentation and toSource delegate to wrap and unwrap through
     * unchecked casts.
     */
    @Keep
    class DefaultConverter<IW extends ItemWrapper<S>, S> implements PresentationConverter {
        private Class<IW> wrapperClass;

        private Constructor<IW> constructor;

        public DefaultConverter(Class<IW> wrapperClass) {
            this.wrapperClass = wrapperClass;
        }

        @Keep
        public static <P extends ItemWrapper<S>, S> DefaultConverter<P, S> makeInstance(Class<P> wrapperClass) {
            return new DefaultConverter<>(wrapperClass);
        }

        public IW wrap(S source) {
            // The constructor is looked up once, from the runtime class of the first source, and
            // cached for all later calls.
            if (constructor == null) {
                try {
                    // getDeclaredConstructor needs an exact parameter type match, so a constructor
                    // taking a supertype of the source's class is not found; a null first source
                    // throws NullPointerException.
                    constructor = wrapperClass.getDeclaredConstructor(source.getClass());
                } catch (NoSuchMethodException e) {
                    wrapperClass.getDeclaredConstructors();
                    throw new RuntimeException("Unable to get a constructor, may be wrapper class is not static?", e);
                }
            }
            // Any failure of the constructor call is rethrown as RuntimeException.
            try {
                return constructor.newInstance(source);

            } catch (Throwable t) {
                t.printStackTrace();
                throw new RuntimeException("Unable to instantiate wrapper from parametrized constructor");
            }
        }

        public S unwrap(IW wrapper) {
            return wrapper.item;
        }

        @Override
        public Object toPresentation(Object source) {
            return wrap((S) source);
        }

        @Override
        public Object toSource(Object presentation) {
            return unwrap((IW) presentation);
        }
    }

    @Keep
    interface PresentationConverter<Presentation, Source> {
        @Keep
        Presentation toPresentation(Source source);

        @Keep
        Source toSource(Presentation presentation);
    }


    /**
     * Collects settings and applies them in build to exactly one RecyclerView or AdapterView.
     */
    @Keep
    class Builder<T> {

        List<T> items;
        OnItemClickListener<T> itemClickListener;
        OnItemLongClickListener<T> itemLongClickListener;
        MultiChoiseListener multiChoiseListener;
        RecyclerView recyclerView;
        RecyclerView.LayoutManager layoutManager;
        AdapterView adapterView;
        View headerView;
        /**
         * NO_POSITION (-1) marks "no layout resource".
         */
        @LayoutRes
        int headerViewRes = RecyclerView.NO_POSITION;
        private View footerView;
        @LayoutRes
        private int footerViewRes = RecyclerView.NO_POSITION;
        private View emptyView;
        /**
         * 0 means no empty view; build inflates only a positive id.
         */
        @LayoutRes
        private int emptyViewRes;
        private List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();
        /**
         * NO_POSITION here means swipes are off; any other value makes build attach an
         * ItemTouchHelper.
         */
        private int swipeDirs = RecyclerView.NO_POSITION;
        private ItemRemovingCallback<T> swipeCallback;
        private boolean headerFlag;
        private boolean footerFlag;
        Class<T> presentationClass;

        /**
         * Private; instances come from createBuilder or forClass.
         */
        private Builder(Class<T> presentationClass) {
            this.presentationClass = presentationClass;
        }

        @Keep
        public static <X> Builder<X> createBuilder(Class<X> clazz, RecyclerView parent) {
            Builder<X> builder = new Builder<>(clazz);
            builder.forAdapterView(parent);
            return builder;
        }

        @Keep
        public static <X> Builder<X> createBuilder(Class<X> clazz, AdapterView parent) {
            Builder<X> builder = new Builder<>(clazz);
            builder.forAdapterView(parent);
            return builder;
        }
        @Deprecated
        @Keep
        public static <X> Builder<X> forClass(Class<X> clazz) {
            return new Builder<>(clazz);
        }

        @Deprecated
        public Builder<T> forAdapterView(@NonNull AdapterView parent) {
            this.adapterView = parent;
            this.recyclerView = null;
            return this;
        }

        @Deprecated
        @Keep
        public Builder<T> forAdapterView(@NonNull RecyclerView parent) {
            // Clears adapterView so build takes the RecyclerView branch.
            this.recyclerView = parent;
            this.adapterView = null;
            return this;
        }

        @Keep
        public Builder<T> withDecorations(RecyclerView.ItemDecoration... decorations) {
            if (decorations != null) {
                // Decorations accumulate across calls, and build adds all of them each time it
                // runs.
                this.decorations.addAll(Arrays.asList(decorations));
            }
            return this;
        }

        @Keep
        public Builder<T> withEmptyView(@LayoutRes int resId) {
            this.emptyViewRes = resId;
            return this;
        }

        @Keep
        public Builder<T> withHeaderView(View headerView) {
            return withHeaderView(headerView, true);
        }

        @Keep
        public Builder<T> withHeaderView(View headerView, boolean visible) {
            this.headerView = headerView;
            this.headerFlag = visible;
            return this;
        }

        @Keep
        public Builder<T> withItems(@Nullable Collection<? extends T> items) {
            // The collection is copied; null makes build clear the adapter's data.
            if (items == null) {
                this.items = null;
            } else {
                this.items = new ArrayList<>(items);
            }
            return this;
        }

        @Keep
        public Builder<T> withLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        @Keep
        public Builder<T> withMultichoiseModeListener(MultiChoiseListener multiChoiseListener) {
            this.multiChoiseListener = multiChoiseListener;
            return this;
        }

        @Keep
        public Builder<T> withOnItemClickLitener(OnItemClickListener<T> itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        @Keep
        public <X> Builder<T> withOnWrappedItemClickListener(@NonNull final PresentationConverter<T, X> converter, @NonNull final OnItemClickListener<X> listener) {
            // Replaces any listener set by withOnItemClickLitener; the last call wins.
            this.itemClickListener = new OnItemClickListener<T>() {
                @Override
                public void onItemClick(View view, T wrapped, int position) {
                    X source = converter.toSource(wrapped);
                    listener.onItemClick(view, source, position);
                }
            };
            return this;
        }

        @Keep
        public <X> Builder<T> withOnWrappedItemLongClickListener(final PresentationConverter<T, X> converter, final OnItemLongClickListener<X> listener) {
            itemLongClickListener = new OnItemLongClickListener<T>() {
                @Override
                public boolean onItemLongClick(View view, T what, int position) {
                    return listener.onItemLongClick(view, converter.toSource(what), position);
                }
            };
            return this;
        }

        @Keep
        public Builder<T> withSwipes(int dirFlags, @Nullable ItemRemovingCallback<T> removingCallback) {
            this.swipeDirs = dirFlags;
            this.swipeCallback = removingCallback;
            return this;
        }

        @Keep
        public <X> Builder<T> withWrappedItems(@NonNull PresentationConverter<T, X> converter, @Nullable Collection<X> items) {
            // A null collection leaves previously set items unchanged, unlike withItems.
            if (items != null){
                this.items = new ArrayList<T>(items.size());
                for (X x : items) {
                    T wrapped = converter.toPresentation(x);
                    this.items.add(wrapped);
                }
            }
            return this;
        }

        @Keep
        public <X> Builder<T> withWrappedItems(@NonNull PresentationConverter<T, X> converter, X... data) {
            // Called with no values, this sets an empty list.
            if (data != null) {
                return withWrappedItems(converter, Arrays.asList(data));
            } else {
                return this;
            }
        }

        /**
         * Needs a RecyclerView or AdapterView, otherwise throws IllegalStateException; a reusable
         * adapter already attached to the view is kept.
         */
        @Keep
        public iAdapter<T> build() {

            UniversalAdapter<T> adapter;

            Context context;
            if (adapterView != null) {
                context = adapterView.getContext();
                Adapter a = adapterView.getAdapter();
                if (a == null || !(a instanceof iAdapter)) {
                    adapter = new UniversalAdapter<>(presentationClass);
                    adapterView.setAdapter(adapter);
                } else {
                    // Reuse only when the existing adapter's presentation class is the same as or
                    // a supertype of presentationClass; otherwise a new adapter replaces it.
                    if (((iAdapter<?>)a).getPresentationClass().isAssignableFrom(presentationClass)) {
                        adapter = (UniversalAdapter<T>) a;
                    } else {
                        adapter = new UniversalAdapter<>(presentationClass);
                        adapterView.setAdapter(adapter);
                    }
                }

            } else if (recyclerView != null){
                context = recyclerView.getContext();
                final RecyclerView.Adapter a = recyclerView.getAdapter();
                if (a == null || !(a instanceof UniversalAdapter<?>)) {
                    adapter = new UniversalAdapter<>(presentationClass);
                    recyclerView.setAdapter(adapter);
                } else {
                    if (((iAdapter<?>)a).getPresentationClass().isAssignableFrom(presentationClass)) {
                        adapter = (UniversalAdapter<T>) a;
                    } else {
                        adapter = new UniversalAdapter<>(presentationClass);
                        recyclerView.setAdapter(adapter);
                    }
                }

                // An explicit layout manager wins; otherwise an existing one is kept, and only a
                // missing one gets a vertical LinearLayoutManager.
                if (layoutManager != null) {
                    recyclerView.setLayoutManager(layoutManager);
                } else if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                }
                for (RecyclerView.ItemDecoration decoration : decorations) {
                    recyclerView.addItemDecoration(decoration);
                }
                if (swipeDirs != RecyclerView.NO_POSITION) {
                    // Swipe flags are stored in the adapter, and getSwipeDirs reads per-row
                    // directions through viewTypeOf instead of the fixed swipeDirs.
                    adapter.setItemViewType(swipeDirs);
                    final UniversalAdapter<T> swipeAdapter = adapter;
                    ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(0, swipeDirs) {
                        @Override
                        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                            return swipeAdapter.viewTypeOf(viewHolder);
                        }

                        @Override
                        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                            // Drag moves are rejected; drag directions are 0 anyway.
                            return false;
                        }

                        @Override
                        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                            // Swipe direction is ignored; every swipe goes through the adapter's
                            // removal path with swipeCallback.
                            swipeAdapter.handleRemoveEvent(viewHolder, swipeCallback);
                        }
                    };
                    ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                    touchHelper.attachToRecyclerView(recyclerView);
                }
            } else {
                throw new IllegalStateException("Recycler InjectView or ListView is not defined for " + presentationClass.getSimpleName());
            }

            adapter.enableMultiselect(multiChoiseListener);
            adapter.setItems(items);
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setItemLongClickListener(itemLongClickListener);
            if (headerView == null && headerViewRes != RecyclerView.NO_POSITION) {
                try {
                    // Inflated without a parent; a missing resource leaves the header unset
                    // instead of failing the build.
                    headerView = LayoutInflater.from(context).inflate(headerViewRes, null, false);
                } catch (Resources.NotFoundException e) {};
            }
            if (headerView != null) {
                adapter.setHeaderView(headerView, headerFlag);
            }
            if (footerView == null && footerViewRes !=  RecyclerView.NO_POSITION) {
                try {
                    // Same as the header: a missing resource leaves the footer unset.
                    footerView = LayoutInflater.from(context).inflate(footerViewRes, null, false);
                } catch (Resources.NotFoundException e) {}
            }
            if (footerView != null) {
                adapter.setFooterView(footerView, footerFlag);
            }
            if (emptyView == null && emptyViewRes > 0) {
                emptyView = LayoutInflater.from(context).inflate(emptyViewRes, null, false);
            }
            if (emptyView != null) {
                adapter.setEmptyView(emptyView);
            }
            return adapter;
        }
    }
}
