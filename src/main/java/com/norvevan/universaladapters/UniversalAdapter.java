/*
 * Shows a list of items of one annotated class as RecyclerView rows, and also answers list-widget
 * calls (getView, getCount, observers) and list-style edits through iAdapter. The constructor
 * reads the class's LayoutContainer annotation for the layout and the two backgrounds. It then
 * scans the declared methods for Binder, Unbinder and async annotations, files each method by view
 * id, and gathers every id into one set. Each item holder looks those ids up once in its inflated
 * row. Binding calls the matching methods on the item, sends async operations to a shared thread
 * pool and handles their results on the main looper. Row positions can include a header, a footer
 * and an empty row, while checked state is kept by list index, so most operations move indexes by
 * one when a header is shown.
 */
package com.norvevan.universaladapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;

import com.norvevan.universaladapters.annotations.Binder;
import com.norvevan.universaladapters.annotations.InjectView;
import com.norvevan.universaladapters.annotations.LayoutContainer;
import com.norvevan.universaladapters.annotations.Unbinder;
import com.norvevan.universaladapters.annotations.async.AsyncOperation;
import com.norvevan.universaladapters.annotations.async.AsyncPostCallback;
import com.norvevan.universaladapters.annotations.async.AsyncPreCallback;

import java.lang.annotation.Annotation;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import proguard.annotation.Keep;

/**
 * T is the presentation class given to the constructor; every item is bound through the annotated
 * methods declared on it.
 */
public class UniversalAdapter<T> extends RecyclerView.Adapter implements iAdapter<T> {

    /**
     * Row holder for one list item: it owns the id-to-view lookup of its inflated layout, runs the
     * reflective binders for each item, tracks that row's pending async tasks, and turns clicks
     * and long clicks into item events or selection toggles.
     */
    private class ItemViewHolder extends BaseViewHolder<T> implements Handler.Callback, View.OnClickListener, View.OnLongClickListener, Checkable {

        /**
         * Only ids that findViewById resolved are present, so callbacks for ids missing from the
         * layout are skipped in bind.
         */
        private SparseArray<View> views;
        /**
         * Soft, so the bound item can be collected under memory pressure; unbind and handleMessage
         * do nothing item-specific once get() returns null.
         */
        private SoftReference<T> itemRef;
        /**
         * Bound to the main looper so async results are handled on the UI thread. Each bind takes
         * a new one, so results of tasks from an earlier bind can be told apart and dropped.
         */
        private Handler handler = new Handler(Looper.getMainLooper(), this);

        /**
         * True from the end of bind until unbind; handleMessage ignores every message while it is
         * false.
         */
        private final AtomicBoolean bound = new AtomicBoolean(false);

        /**
         * Latest task per view id, so a rebind can cancel the task it replaces and unbind can
         * cancel all that are still running.
         */
        private SparseArray<Future> futures;

        /**
         * The holder listens to clicks on the whole row; onClick ignores any view other than
         * itemView.
         */
        public ItemViewHolder(View itemView, SparseArray<View> views) {
            super(itemView);
            this.views = views;
            futures = new SparseArray<>();
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Looks up the method filed under id in the given map and does nothing when there is none.
         * A static method is called as (view, item), an instance method is called on the item with
         * the view. Access is widened only for the call and restored in finally, and exceptions
         * from the callback are printed and swallowed, so one failing callback does not stop the
         * others.
         */
        private void invokeCallback(T item, Object target, int id, SparseArray<Method> forMethods) {
            Method method = forMethods.get(id);
            if (method != null) {
                int modifiers = method.getModifiers();
                boolean isStatic = Modifier.isStatic(modifiers);
                boolean forceAccess = needsForcedAccess(method);
                try {
                    if (forceAccess) method.setAccessible(true);
                    if (isStatic)
                        method.invoke(null, target, item);
                    else method.invoke(item, target);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } finally {
                    if (forceAccess) method.setAccessible(false);
                }
            }
        }

        /**
         * Runs each Unbinder method with its cached view, which is null when that id is not in the
         * layout, then stops result handling and cancels pending tasks. RecyclerView reaches it
         * through onViewRecycled.
         */
        @Override
        void unbind() {
            if (itemRef!=null)
            {
                T item = itemRef.get();
                if (item != null) {
                    for (int i = 0; i < unbinders.size(); i++) {
                        int id = unbinders.keyAt(i);
                        View view = views.get(id);
                        invokeCallback(item, view, id, unbinders);
                    }
                }
            }

            // Cleared before cancelling, so a result that is already queued on the main looper is
            // dropped by handleMessage instead of being applied to a recycled row.
            bound.set(false);

            for (int i=0; i<futures.size();i++)
            {
                int key = futures.keyAt(i);
                Future future = futures.get(key);
                if (future != null && !future.isDone())
                {
                    // cancel(true) interrupts a running task; finished tasks are left alone.
                    future.cancel(true);
                    Log.d("Async","task cancelled");
                }
            }
        }

        /**
         * Binds one item: multi-view binders first, then for each cached view its single binder,
         * its async pre-callback, and finally its async operation. So the pre-callback runs on the
         * calling thread before its task is queued.
         */
        @Override
        void bind(T item) {
            // Header, footer, empty and out-of-range positions give a null item; the holder then
            // keeps whatever its views already show.
            if (item == null) return;
            itemRef = new SoftReference<>(item);
            // A fresh handler per bind: messages from tasks started by an earlier bind target the
            // old handler and fail the target check in handleMessage.
            handler = new Handler(Looper.getMainLooper(), this);

            for (BinderMethod<T> binder : multiBinders) {
                binder.bindViews(item, views);
            }

            for (int i = 0; i < views.size(); i++) {
                int id = views.keyAt(i);
                View view = views.get(id);
                if (view != null) {
                    invokeCallback(item, view, id, singleIdBinders);
                    invokeCallback(item, view, id, asyncPreCallbacks);

                    Method asyncMethod = asyncOperations.get(id);
                    if (asyncMethod != null) {
                        // Cancels the previous task for this id, so a holder never has two tasks
                        // for the same view in flight.
                        Future future = futures.get(id);
                        if (future != null && !future.isDone()) {
                            future.cancel(true);
                        }
                        // The invoker gets the method, the item, the view id and this bind's
                        // handler; handleMessage reads the id back from arg1 and the result from
                        // obj.
                        MethodInvoker<T> invoker = new MethodInvoker<T>(asyncMethod,item,id,handler);
                        future = executor.submit(invoker);
                        futures.put(id,future);
                    }
                }
            }
            bound.set(true);
            // Backgrounds are switched only when multiselect is enabled; otherwise the layout's
            // own background is left as it is.
            if (multiselectListener!=null)
            {
                if (isChecked()) itemView.setBackgroundResource(selectedBackground);
                else itemView.setBackgroundResource(defaultBackground);
            }
        }

        /**
         * Runs on the main thread because the handler uses the main looper. Messages are acted on
         * only while bound and only if they target the current handler; any other message returns
         * false.
         */
        @Override
        public boolean handleMessage(Message msg)
        {
            boolean res = false;
            if (bound.get() && msg.getTarget() == handler) {
                switch (msg.what) {
                    // async operation finished, its result is in msg.obj
                    case MethodInvoker.INVOKE_SUCCESSFULL: {
                        Object data = msg.obj;
                        T item = itemRef.get();
                        if (item != null) {
                            // arg1 is the view id the async operation was filed under, and it
                            // selects both the view and the post-callback.
                            View view = views.get(msg.arg1);
                            Method method = asyncPostCallbacks.get(msg.arg1);
                            if (method != null && view != null) {
                                int modifiers = method.getModifiers();
                                boolean forceAccess = needsForcedAccess(method);
                                if (forceAccess) method.setAccessible(true);
                                try {
                                    // Static post-callbacks get (view, data, item); instance ones
                                    // are called on the item with (view, data).
                                    if (Modifier.isStatic(modifiers))
                                        method.invoke(null,view, data, item);
                                    else method.invoke(item,view, data);

                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                                if (forceAccess) method.setAccessible(false);
                            }
                        }
                        // The success message counts as handled even when the item was collected
                        // or no post-callback exists.
                        res = true;
                    }
                    break;
                    // async operation failed
                    case MethodInvoker.INVOKE_UNSUCCESSFULL: {
                        Log.d("AsyncBinding", "task failed :(");
                        res = true;
                    }
                    break;
                    // Unknown message codes are logged and reported as not handled.
                    default: {
                        Log.d("AsyncBinding", "handled unknown message.");
                    }
                    break;
                }
            }
            return res;
        }

        /**
         * Converts the adapter position to a list index. A holder with no position (RecyclerView's
         * NO_POSITION, -1) reads index -1 or -2, which has no entry, so it reads as unchecked.
         */
        @Override
        public boolean isChecked() {
            int position = getAdapterPosition();
            if (hasHeaderItem()) position--;
            return checkedItems.get(position);
        }

        /**
         * While a selection is active (listener set and at least one item checked), a click
         * toggles the row. Otherwise the click listener gets the item, looked up by adapter
         * position, together with its list index, which is one less when a header is shown.
         */
        @Override
        public void onClick(View view) {
            if (view == itemView) {
                if (multiselectListener != null && getCheckedCount() > 0) {
                    toggle();
                } else if (itemClickListener != null) {
                    int globalPosition = getAdapterPosition();
                    T item = getItem(globalPosition);
                    int positionInList = (hasHeaderItem()) ? globalPosition - 1 : globalPosition;
                    itemClickListener.onItemClick(view, item, positionInList);
                }
            }
        }

        /**
         * With multiselect enabled a long click always toggles and is consumed, so a long click
         * while nothing is checked starts a selection. Otherwise the long-click listener decides
         * whether it is consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            boolean consumed;
            if (multiselectListener != null) {
                toggle();
                consumed = true;
            } else if (itemLongClickListener != null) {
                int globalPosition = getAdapterPosition();
                T item = getItem(globalPosition);
                int positionInList = (hasHeaderItem()) ? globalPosition - 1 : globalPosition;
                consumed = itemLongClickListener.onItemLongClick(view, item, positionInList);
            } else consumed = false;
            return consumed;
        }

        /**
         * Start and end are judged from the count before the change. Example: count 0 and checked
         * true gives onStartMultiselect; count 1 and checked false gives onStopMultiselect, and
         * the count callback is then skipped. Unchecking stores false rather than deleting the
         * key, which the counting methods ignore.
         */
        @Override
        public void setChecked(boolean checked) {
            boolean nowMultiSelect = false;
            boolean endMultiSelect = false;
            int checkedCount = getCheckedCount();
            if (checkedCount == 0 && checked) {
                nowMultiSelect = true;
            }
            // Checked state is keyed by list index: with a header, adapter position 3 is stored as
            // index 2.
            if (hasHeaderItem()) checkedItems.put(getAdapterPosition() - 1, checked);
            else checkedItems.put(getAdapterPosition(), checked);
            if (checkedCount == 1 && !checked) {
                endMultiSelect = true;
            }
            // Rebinding the row lets bind apply the selected or default background.
            notifyItemChanged(getAdapterPosition());
            if (multiselectListener != null) {
                if (nowMultiSelect) multiselectListener.onStartMultiselect();
                if (endMultiSelect) multiselectListener.onStopMultiselect();
            }
            if (!endMultiSelect) notifyMultiselectChanged();
        }

        @Override
        public void toggle() {
            setChecked(!isChecked());
        }
    }

    /**
     * A Binder method whose parameters each carry InjectView; viewIds holds their ids in parameter
     * order, and the access flags are computed once.
     */
    private static class BinderMethod<X> {
        Method method;
        int[] viewIds;
        boolean isStatic, forceAccess;

        public BinderMethod(Method method, int[] viewIds) {
            this.method = method;
            this.viewIds = viewIds;
            int modifiers = method.getModifiers();
            isStatic = Modifier.isStatic(modifiers);
            forceAccess = needsForcedAccess(method);
        }

        /**
         * Returns null when the method has no Binder or any parameter lacks InjectView; the
         * constructor then files it as a single-id binder under Binder.value(). A Binder method
         * without parameters throws instead.
         */
        @Nullable
        private static <X> BinderMethod<X> fromMethod(Method method) {
            if (method.isAnnotationPresent(Binder.class)) {
                Annotation[][] annotations = method.getParameterAnnotations();
                if (annotations == null || annotations.length <= 0)
                    throw new RuntimeException("Binder method has not any arguments");
                int[] ids = new int[annotations.length];
                for (int i = 0; i < annotations.length; i++) {
                    Annotation[] cur = annotations[i];
                    // The -1 start value doubles as the missing marker, so an InjectView whose
                    // value is -1 also makes the method fall back to single-id binding.
                    int id = -1;
                    if (cur != null && cur.length > 0) {
                        for (Annotation a : cur) {
                            if (a instanceof InjectView) {
                                id = ((InjectView) a).value();
                                ids[i] = id;
                                break;
                            }
                        }
                    }
                    // every parameter must be bound to a view id
                    if (id == -1) return null;
                }
                return new BinderMethod<>(method, ids);
            } else return null;
        }

        /**
         * Collects the views in parameter order; an id with no cached view throws a
         * RuntimeException before the call. Exceptions from the call itself are printed and
         * swallowed.
         */
        public void bindViews(X target, SparseArray<View> sparseArray) {
            if (forceAccess) method.setAccessible(true);
            if (!isStatic) {
                Object[] views = new Object[viewIds.length];
                for (int i = 0; i < viewIds.length; i++) {
                    View view = sparseArray.get(viewIds[i]);
                    if (view == null)
                        throw new RuntimeException("View with id " + viewIds[i] + " not found");
                    views[i] = view;
                }
                try {
                    // The Object array is spread over the method's parameters, one view per
                    // parameter.
                    method.invoke(target, views);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (forceAccess) method.setAccessible(false);
        }
    }

    /**
     * One method per id per kind; a second method with the same id and kind replaces the first in
     * the order getDeclaredMethods returns them.
     */
    private SparseArray<Method> singleIdBinders = new SparseArray<>(),
            unbinders = new SparseArray<>(),
            asyncPreCallbacks = new SparseArray<>(),
            asyncOperations = new SparseArray<>(),
            asyncPostCallbacks = new SparseArray<>();
    /**
     * Keyed by list index, not adapter position; entries may hold false after an item is
     * unchecked.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    /**
     * A method that is not public, or sits in a class that is not public, can only be invoked
     * after setAccessible(true).
     */
    static boolean needsForcedAccess(Method method) {
        return !Modifier.isPublic(method.getModifiers())
                || !Modifier.isPublic(method.getDeclaringClass().getModifiers());
    }

    /**
     * Every id named by any annotation; createItemViewHolder looks each one up once per inflated
     * row.
     */
    private Set<Integer> viewIds = new HashSet<>();


    /**
     * Holds observers registered through the list-widget observer methods.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    private Class<T> presentationClass;
    private List<BinderMethod<T>> multiBinders = new ArrayList<>();


    /**
     * May be the caller's own List, because List arguments are kept rather than copied, so outside
     * changes to it show up here without any change notification.
     */
    private List<T> items;

    /**
     * Shared by all holders for async operations; a cached pool starts threads as needed and
     * reuses idle ones.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Used by setItems to move a replacement made on another thread onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MultiChoiseListener multiselectListener;
    private OnItemClickListener<T> itemClickListener;
    private OnItemLongClickListener<T> itemLongClickListener;

    private View headerView;
    private View footerView;
    private View emptyView;

    private boolean headerShown, headerShownOnEmpty, footerShown, footerShownOnEmpty, emptyShown;

    /**
     * layoutResource is inflated for each item row; itemViewType is what viewTypeOf reports for
     * item holders.
     */
    private int layoutResource, itemViewType;
    /**
     * -1 marks an unset background; the constructor replaces it with a default.
     */
    private int selectedBackground = -1;
    private int defaultBackground = -1;

    public UniversalAdapter(@NonNull Class<T> presentationClass) {
        this(presentationClass, null);
    }


    /**
     * Requires LayoutContainer on the class, otherwise throws IllegalArgumentException. A null
     * collection gives a new empty list, a List is kept as it is, and any other collection is
     * copied. Each declared method is then filed under every annotation it carries, so one method
     * can appear in several maps.
     */
    public UniversalAdapter(@NonNull Class<T> presentationClass, @Nullable Collection<? extends T> collection) {
        if (!presentationClass.isAnnotationPresent(LayoutContainer.class))
            throw new IllegalArgumentException("Class " + presentationClass.getSimpleName() + " must present LayoutContainer annotation");

        this.presentationClass = presentationClass;
        LayoutContainer layout = presentationClass.getAnnotation(LayoutContainer.class);

        layoutResource = layout.value();
        selectedBackground = layout.checkedBackground();
        if (selectedBackground == -1) {
            selectedBackground = R.drawable.selected_background_drawable;
        }
        defaultBackground = layout.defaultBackground();
        if (defaultBackground == -1) {
            defaultBackground = android.R.color.transparent;
        }

        if (collection == null) {
            items = new ArrayList<>();
        } else {
            if (collection instanceof List) {
                items = ((List<T>) collection);
            } else {
                items = new ArrayList<>(collection.size());
                items.addAll(collection);
            }
        }

        // getDeclaredMethods returns only the methods declared on the class itself, so annotated
        // methods inherited from a superclass are not found.
        Method[] methods = presentationClass.getDeclaredMethods();
        if (methods == null || methods.length == 0)
            throw new RuntimeException("Methods for binding views is not found");
        for (Method m : methods) {
            if (m.isAnnotationPresent(Binder.class)) {
                Binder binder = m.getAnnotation(Binder.class);
                BinderMethod<T> multiBinder = BinderMethod.fromMethod(m);
                if (multiBinder != null) {
                    multiBinders.add(multiBinder);
                    for (int i = 0; i < multiBinder.viewIds.length; i++)
                        viewIds.add(multiBinder.viewIds[i]);
                } else {
                    // A Binder method that does not qualify as a multi-view binder is called with
                    // a single view, the one named by Binder.value().
                    int viewId = binder.value();
                    singleIdBinders.put(viewId, m);
                    viewIds.add(viewId);
                }
            }
            if (m.isAnnotationPresent(Unbinder.class)) {
                Unbinder unbinder = m.getAnnotation(Unbinder.class);
                int viewId = unbinder.value();
                unbinders.put(viewId, m);
                viewIds.add(viewId);
            }
            if (m.isAnnotationPresent(AsyncPreCallback.class)) {
                AsyncPreCallback preCallback = m.getAnnotation(AsyncPreCallback.class);
                int viewId = preCallback.value();
                asyncPreCallbacks.put(viewId, m);
                viewIds.add(viewId);
            }
            if (m.isAnnotationPresent(AsyncOperation.class)) {
                AsyncOperation operation = m.getAnnotation(AsyncOperation.class);
                int viewId = operation.value();
                asyncOperations.put(viewId, m);
                viewIds.add(viewId);
            }
            if (m.isAnnotationPresent(AsyncPostCallback.class)) {
                AsyncPostCallback postCallback = m.getAnnotation(AsyncPostCallback.class);
                int viewId = postCallback.value();
                asyncPostCallbacks.put(viewId, m);
                viewIds.add(viewId);
            }
        }
    }

    /**
     * No-op bind and unbind, so header, footer and empty holders accept the same calls as item
     * holders.
     */
    abstract static class BaseViewHolder<X> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void unbind() {
        }

        void bind(X item) {
        }
    }

    /**
     * Wraps the adapter's single header, footer or empty view; marking it not recyclable keeps
     * RecyclerView from pooling it.
     */
    private class HeaderFooterViewHolder extends BaseViewHolder<T> {

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }

    /**
     * Inflates against the parent for layout params without attaching, then caches only the
     * annotated ids that exist in the row.
     */
    private ItemViewHolder createItemViewHolder(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        LocaleHelper.applyStoredLanguage(context);
        View itemView = LayoutInflater.from(context)
                .inflate(layoutResource, viewGroup, false);
        SparseArray<View> views = new SparseArray<>();
        Iterator<Integer> iterator = viewIds.iterator();
        int viewId;
        View view;
        while (iterator.hasNext()) {
            viewId = iterator.next();
            view = itemView.findViewById(viewId);
            if (view != null) views.put(viewId, view);
        }
        return new ItemViewHolder(itemView, views);
    }

    /**
     * Maps list indexes to items; an index outside the list throws.
     */
    private List<T> getItemsAt(int[] locations) {
        List<T> res = new ArrayList<>(locations.length);
        for (int a = 0; a < locations.length; a++) res.add(items.get(locations[a]));
        return res;
    }

    /**
     * Clears the selection first, since old indexes would point into the new list, and then
     * refreshes every row.
     */
    private void replaceItems(@Nullable Collection<? extends T> items) {
        checkedItems.clear();
        if (items == null) {
            this.items = new ArrayList<>();
        } else if (items instanceof List) {
            this.items = (List<T>) items;
        } else {
            this.items = new ArrayList<>(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Shifts later checked indexes down by one, whether or not the removed index was itself
     * checked. Example: checked {2, 5, 6}, remove 2, result {4, 5}. Listeners hear of it only when
     * the removed index was checked.
     */
    private void unselectAndShift(int globalPos) {
        boolean wasChecked = checkedItems.get(globalPos);
        checkedItems.delete(globalPos);
        // Only true entries move down; entries holding false above globalPos stay at their keys.
        for (int a = 0; a < checkedItems.size(); a++) {
            int key = checkedItems.keyAt(a);
            boolean value = checkedItems.valueAt(a);
            if (key > globalPos && value) {
                checkedItems.delete(key);
                checkedItems.put(key - 1, true);
            }
        }
        if (wasChecked) notifyMultiselectChanged();

    }

    /**
     * A header row exists only when a header view is set and shown, and the list is non-empty or
     * the header is shown on empty. Example: 0 items without showOnEmpty means no header row and
     * no index shift.
     */
    private boolean hasHeaderItem() {
        boolean result = headerView != null && headerShown;
        if (result) {
            result = (items != null ? items.size() : 0) != 0 || headerShownOnEmpty;
        }
        return result;
    }

    /**
     * Same rule as hasHeaderItem, applied to the footer.
     */
    private boolean hasFooterItem() {
        boolean result = footerView != null && footerShown;
        if (result) {
            result = (items != null ? items.size() : 0) != 0 || footerShownOnEmpty;
        }
        return result;
    }

    /**
     * A count of zero ends the selection; any other count is reported as the new checked count.
     */
    private void notifyMultiselectChanged() {
        if (multiselectListener != null) {
            if (getCheckedCount() == 0) {
                multiselectListener.onStopMultiselect();
            } else {
                multiselectListener.onCheckedCountChanged(getCheckedCount());
            }
        }
    }

    /**
     * 0 for header, footer and empty holders, itemViewType for item rows.
     */
    public int viewTypeOf(RecyclerView.ViewHolder viewHolder) {
        int viewType;
        if (HeaderFooterViewHolder.class.isAssignableFrom(viewHolder.getClass())) {
            viewType = 0;
        } else {
            viewType = itemViewType;
        }
        return viewType;
    }

    /**
     * Builds a holder for the view types returned by getItemViewType; any other type throws.
     */
    public BaseViewHolder<T> createHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder<T> holder;
        switch (viewType) {
            // empty view
            case -3: {
                ViewGroup cont = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.empty_view_container, null, false);
                cont.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The empty view is removed from its earlier parent first, since Android refuses
                // to add a view that already has a parent.
                ViewParent cur = emptyView.getParent();
                if (cur instanceof ViewGroup) ((ViewGroup) cur).removeView(emptyView);
                cont.addView(emptyView);
                holder = new HeaderFooterViewHolder(cont);
            }
            break;
            // footer
            case -2: {
                holder = new HeaderFooterViewHolder(footerView);
            }
            break;
            // header
            case -1: {
                holder = new HeaderFooterViewHolder(headerView);
            }
            break;
            // regular item
            case 1: {
                holder = createItemViewHolder(viewGroup);
            }
            break;
            default:
                throw new RuntimeException("Unknown view type");
        }
        return holder;
    }

    /**
     * Changes only what viewTypeOf reports; createHolder still builds item rows for type 1.
     */
    void setItemViewType(int type) {
        this.itemViewType = type;
    }

    /**
     * Sets the view and shows it; the insert notice goes out only if the empty row was hidden
     * before.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        setEmptyShown(true);
    }

    public void setItemLongClickListener(@Nullable OnItemLongClickListener<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Unbinding before the base call cancels the row's async tasks and drops late results before
     * the holder goes back to the pool.
     */
    public void unbindViewHolder(BaseViewHolder<T> holder) {
        holder.unbind();
        super.onViewRecycled(holder);
    }

    /**
     * i is an adapter position; getItem gives null for header, footer and empty rows, which the
     * holders ignore.
     */
    public void bindViewHolder(BaseViewHolder<T> holder, int i) {
        holder.bind(getItem(i));
    }

    /**
     * Showing sets the flag before asking hasHeaderItem; hiding asks before clearing it. So a
     * notice is sent only when a header row really appears or disappears.
     */
    public void setHeaderShown(boolean shown) {
        if (shown) {
            if (headerView != null && !headerShown) {
                headerShown = true;
                if (hasHeaderItem()) notifyItemInserted(0);
            }
        } else {
            if (hasHeaderItem()) {
                notifyItemRemoved(0);
                headerShown = false;
            }
        }
    }

    /**
     * The empty row needs both a view and the shown flag.
     */
    public boolean hasEmptyView() {
        return emptyShown && emptyView != null;
    }

    /**
     * index is a list index. When the callback's doItemRemove returns false nothing changes and
     * false is returned. Otherwise the item is removed, the row notice is shifted for a header,
     * checked indexes are moved down, and onItemWasRemoved comes last.
     */
    public boolean removeItemAt(int index, @Nullable ItemRemovingCallback<T> callback) {
        boolean removed = true;
        T item = items.get(index);
        if (callback != null) {
            removed = callback.doItemRemove(index,item);
            if (removed) {
                items.remove(index);
                if (hasHeaderItem()) notifyItemRemoved(index + 1);
                else notifyItemRemoved(index);
                unselectAndShift(index);
                callback.onItemWasRemoved(item);
            }
        } else {
            items.remove(index);
            if (hasHeaderItem()) notifyItemRemoved(index + 1);
            else notifyItemRemoved(index);
            unselectAndShift(index);
        }
        return removed;
    }

    //iAdapter implementation

    @Override
    public void add(int i, T item) {
        // Creates the list when absent; the insert notice is at i + 1 when a header row is shown.
        if (items == null) items = new ArrayList<>();
        items.add(i, item);
        if (hasHeaderItem()) notifyItemInserted(i + 1);
        else notifyItemInserted(i);
    }

    /**
     * Appends and announces the new last row, one further down when a header is shown.
     */
    @Override
    public boolean add(T item) {
        if (items == null) items = new ArrayList<>();
        boolean res = items.add(item);
        if (res) {
            int tmpIndex = items.size() - 1;
            if (hasHeaderItem()) notifyItemInserted(tmpIndex + 1);
            else notifyItemInserted(tmpIndex);
        }
        return res;
    }

    /**
     * Inserts in the middle of the list and refreshes every row.
     */
    @Override
    public boolean addAll(int i, @NonNull Collection<? extends T> collection) {
        if (items == null) items = new ArrayList<>();
        boolean res = items.addAll(i, collection);
        notifyDataSetChanged();
        return res;
    }

    /**
     * With no list yet, a copy becomes the list, true is returned and no notice is sent; otherwise
     * it appends and refreshes every row.
     */
    @Override
    public boolean addAll(@NonNull Collection<? extends T> collection) {
        boolean res;
        if (items == null) {
            items = new ArrayList<>(collection);
            res = true;
        } else {
            res = items.addAll(collection);
            notifyDataSetChanged();
        }
        return res;
    }

    /**
     * Every row reports as enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Showing notifies only when the list is empty, since the empty row exists only then; hiding
     * notifies whenever the row was shown.
     */
    public void setEmptyShown(boolean shown) {
        if (shown) {
            if (emptyView != null && !emptyShown) {
                emptyShown = true;
                // The empty row sits at 0, or at 1 after a shown header, and only on an empty list.
                if (items.size() == 0) notifyItemInserted(!hasHeaderItem() ? 0 : 1);
            }
        } else {
            if (hasEmptyView()) {
                emptyShown = false;
                notifyItemRemoved(!hasHeaderItem() ? 0 : 1);
            }
        }
    }

    /**
     * The footer sits after all item rows: with a header and 3 items it is at position 4, without
     * a header at 3.
     */
    public void setFooterShown(boolean shown) {
        if (shown) {
            if (footerView != null && !footerShown) {
                footerShown = true;
                int pos = items.size();
                if (hasFooterItem()) notifyItemInserted(hasHeaderItem() ? pos + 1 : pos);
            }
        } else {
            if (hasFooterItem()) {
                footerShown = false;
                int pos = items.size();
                notifyItemRemoved(hasHeaderItem() ? pos + 1 : pos);
            }
        }
    }

    /**
     * Refreshes every row; nothing happens when there is no list.
     */
    @Override
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the indexes before clearing so each formerly checked row can be rebound with the
     * default background; onStopMultiselect is sent even when nothing was checked.
     */
    @Override
    public void clearSelection() {
        int[] checked = getCheckedIndexes();
        checkedItems.clear();
        if (checked != null) {
            for (int a = checked.length - 1; a >= 0; a--) {
                int pos = checked[a];
                if (hasHeaderItem()) {
                    pos += 1;
                    notifyItemChanged(pos);
                } else {
                    notifyItemChanged(pos);
                }
            }
        }
        if (multiselectListener != null) multiselectListener.onStopMultiselect();
    }

    /**
     * Objects that are not instances of the presentation class are reported as absent without
     * searching.
     */
    @Override
    public boolean contains(Object object) {
        boolean result = false;
        if (object != null && presentationClass.isAssignableFrom(object.getClass())) {
            if (items != null) result = items.contains(object);
        }
        return result;
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        return items != null && items.containsAll(collection);
    }

    /**
     * Resets the selection and rebinds every row so backgrounds match the mode; a null listener
     * turns multiselect off.
     */
    @Override
    public void enableMultiselect(@Nullable MultiChoiseListener listener) {
        multiselectListener = listener;
        checkedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes a list index, not an adapter position.
     */
    @Override
    public T get(int i) {
        return items == null ? null : items.get(i);
    }

    /**
     * Counts only entries holding true, walking every entry on each call.
     */
    @Override
    @Keep
    public int getCheckedCount() {
        int res = 0;
        for (int a = 0; a < checkedItems.size(); a++) {
            int postition = checkedItems.keyAt(a);
            if (checkedItems.get(postition)) res++;

        }
        return res;
    }

    /**
     * SparseBooleanArray keeps keys in ascending order, so the list indexes come back ascending.
     */
    @Override
    @Keep
    public int[] getCheckedIndexes() {
        int[] indexes = new int[getCheckedCount()];
        for (int a = 0, i = 0; a < checkedItems.size(); a++) {
            if (checkedItems.valueAt(a)) indexes[i++] = checkedItems.keyAt(a);
        }
        return indexes;
    }

    /**
     * A list of the checked items in index order; empty when none are checked.
     */
    @Override
    @Keep
    @NonNull
    public List<T> getCheckedItems() {
        int[] pos = getCheckedIndexes();
        return pos != null && pos.length > 0 ? getItemsAt(pos) : new ArrayList<T>(0);
    }

    /**
     * Converts each checked item with toSource, keeping index order.
     */
    @Override
    public <X> ArrayList<X> getCheckedItemsWithConverter(iAdapter.PresentationConverter<T, X> converter) {
        ArrayList<X> res = new ArrayList<>(getCheckedCount());
        List<T> checked = getCheckedItems();
        Iterator<T> it = checked.iterator();
        T item;
        while (it.hasNext()) {
            item = it.next();
            res.add(converter.toSource(item));
        }
        return res;
    }

    /**
     * Takes a holder, for example one swiped away, and converts its adapter position to a list
     * index. If doItemRemove returns false, the row is rebound so it is drawn again.
     * onItemWasRemoved is called whenever a callback is given.
     */
    @Override
    public void handleRemoveEvent(RecyclerView.ViewHolder viewHolder, @Nullable ItemRemovingCallback<T> callback) {
        int globalPos = viewHolder.getAdapterPosition();
        int itemListPosition = globalPos;
        if (hasHeaderItem()) itemListPosition -= 1;
        if (items.size() > 0) {
            T item = items.get(itemListPosition);
            boolean remove = true;
            if (callback != null) {
                remove = callback.doItemRemove(itemListPosition, item);
            }
            if (remove) {
                // The removal notice uses the adapter position, the list removal uses the list
                // index.
                notifyItemRemoved(globalPos);
                items.remove(itemListPosition);
                unselectAndShift(itemListPosition);
            } else notifyItemChanged(globalPos);
            if (callback != null) callback.onItemWasRemoved(item);
        }
    }

    /**
     * Counts header, footer and empty rows as well as items.
     */
    @Override
    public int getCount() {
        return getItemCount();
    }

    /**
     * Drop-down rows are built the same way as normal rows.
     */
    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return getView(i, view, viewGroup);
    }

    /**
     * Maps an adapter position to an item, or null. Example with a header, 3 items and a footer:
     * positions 1 to 3 give items 0 to 2, positions 0 and 4 give null. Without a header only the
     * last position is skipped, and only when a footer row is shown.
     */
    @Override
    public T getItem(int i) {
        T item = null;
        int itemsCount = items.size();
        if (itemsCount != 0) {
            if (hasHeaderItem()) {
                if (i != 0) {
                    if (i <= itemsCount) {
                        item = items.get(i - 1);
                    }
                }
            } else {
                if (i != getCount() - 1 || !hasFooterItem()) {
                    item = items.get(i);
                }
            }
        }
        return item;
    }

    /**
     * Example: an empty list with an empty view and a header shown on empty gives 2. The empty row
     * is counted whenever an empty view is set.
     */
    @Override
    public int getItemCount() {
        int c = 0;
        if (items == null) c = 0;
        else c = items.size();
        if (c == 0 && emptyView != null) c++;
        if (hasHeaderItem()) c++;
        if (hasFooterItem()) c++;
        return c;
    }

    // -1: header, -2: footer, -3: empty view, 1: regular item
    @Override
    public int getItemViewType(int i) {
        // Checked in order header, footer, empty, item. Example: an empty list with an empty view
        // and a header shown on empty gives -1 at 0 and -3 at 1.
        return i == 0 && hasHeaderItem()
                ? -1 : (i == getCount() - 1 && hasFooterItem())
                ? -2 : (items.size() == 0 && emptyView != null)
                ? -3 : 1;
    }

    /**
     * The live list, not a copy; changing it sends no notices.
     */
    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public Class<T> getPresentationClass() {
        return presentationClass;
    }

    /**
     * Converts every item with toSource, in list order.
     */
    @Override
    @NonNull
    public <X> List<X> getUnwrappedItems(PresentationConverter<T, X> converter) {
        List<X> res = new ArrayList<>(size());
        for (T item : this) {
            res.add(converter.toSource(item));
        }
        return res;
    }

    /**
     * View-based path for list widgets. The holder is cached in the view's tag; without a passed
     * view, or one without a holder, a new holder's view is bound and returned.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocaleHelper.applyStoredLanguage(viewGroup.getContext());

        BaseViewHolder<T> holder;

        Object holderObj = view != null ? view.getTag() : null;
        if (holderObj != null && BaseViewHolder.class.isAssignableFrom(holderObj.getClass())) {
            holder = (BaseViewHolder<T>) holderObj;
        } else {
            int viewType = getItemViewType(i);
            holder = createHolder(viewGroup, viewType);
            view = holder.itemView;
            view.setTag(holder);
        }
        // Bound on every call, whether the holder is new or reused.
        holder.bind(getItem(i));
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Same type check as contains; returns -1 for other types and when there is no list.
     */
    @Override
    public int indexOf(Object object) {
        int result = -1;
        if (object != null && presentationClass.isAssignableFrom(object.getClass())) {
            if (items != null) result = items.indexOf(object);
        }
        return result;
    }

    /**
     * Counts extra rows too, so an empty list with an empty view set is not empty.
     */
    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    /**
     * With no list, an iterator that has no elements.
     */
    @Override
    @NonNull
    public Iterator<T> iterator() {
        return items == null ? new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public T next() {
                return null;
            }
        } : items.iterator();
    }

    /**
     * Same type check as indexOf, searching from the end.
     */
    @Override
    public int lastIndexOf(Object object) {
        int result = -1;
        if (object != null && presentationClass.isAssignableFrom(object.getClass())) {
            if (items != null) result = items.lastIndexOf(object);
        }
        return result;
    }

    @Override
    public ListIterator<T> listIterator() {
        return items == null ? null : items.listIterator();
    }

    /**
     * Creates the list when absent so an iterator can always be returned.
     */
    @Override
    @NonNull
    public ListIterator<T> listIterator(int i) {
        if (items == null) items = new ArrayList<>();
        return items.listIterator(i);
    }

    /**
     * The cast holds for every holder built by createHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((BaseViewHolder<T>) viewHolder, i);
    }

    /**
     * The type from getItemViewType selects the holder built.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * Goes through unbindViewHolder so async tasks are cancelled when RecyclerView recycles a row.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        unbindViewHolder((BaseViewHolder<T>) holder);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    /**
     * i is a list index; the removal notice is shifted by one when a header is shown.
     */
    @Override
    public T remove(int i) {
        T res = items != null ? items.remove(i) : null;
        notifyItemRemoved(hasHeaderItem() ? i + 1 : i);
        return res;
    }

    /**
     * Removes the first item found by equals after the type check, and announces that row.
     */
    @Override
    public boolean remove(Object item) {
        boolean result = false;
        if (items != null && item != null) {
            if (presentationClass.isAssignableFrom(item.getClass())) {
                int pos = indexOf(item);
                if (pos >= 0) {
                    items.remove(pos);
                    if (hasHeaderItem()) notifyItemRemoved(pos + 1);
                    else notifyItemRemoved(pos);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Refreshes every row after removing.
     */
    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        boolean res;
        if (items == null) {
            res = false;
        } else {
            res = items.removeAll(collection);
            notifyDataSetChanged();
        }
        return res;
    }

    /**
     * Finds the first equal item and removes it through removeItemAt, so the callback may veto.
     */
    @Override
    public void removeItem(T item, @Nullable ItemRemovingCallback<T> callback) {
        if (item != null) {
            int index = items.indexOf(item);
            if (index >= 0) removeItemAt(index, callback);
        }
    }

    /**
     * Walks the checked indexes from highest to lowest so earlier indexes stay valid: with {1, 3}
     * it removes 3, then 1. Afterwards the selection is cleared and onStopMultiselect is sent.
     */
    @Override
    @Keep
    public void removeSelectedItems(@Nullable ItemRemovingCallback<T> callback) {
        int[] positions = getCheckedIndexes();
        T item;
        if (positions != null) {
            for (int a = positions.length - 1; a >= 0; a--) {
                int pos = positions[a];
                item = items.get(pos);
                items.remove(pos);
                if (callback != null) {
                    callback.doItemRemove(pos, item);
                    callback.onItemWasRemoved(item);
                }
                if (hasHeaderItem()) {
                    pos += 1;
                    notifyItemRemoved(pos);
                } else notifyItemRemoved(pos);
            }
            checkedItems.clear();
            if (multiselectListener != null) multiselectListener.onStopMultiselect();
        }
    }

    /**
     * Adapts an X callback to presentation items by converting with toSource; with no callback
     * every removal is allowed.
     */
    @Override
    public <X> void removeSelectedWrappedItems(final PresentationConverter<T, X> converter, @Nullable final ItemRemovingCallback<X> callback) {
        ItemRemovingCallback<T> presentationCallback = new ItemRemovingCallback<T>() {
            @Override
            public boolean doItemRemove(int position, T item) {
                return callback == null || callback.doItemRemove(position, converter.toSource(item));
            }

            @Override
            public void onItemWasRemoved(T item) {
                if (callback != null) callback.onItemWasRemoved(converter.toSource(item));
            }
        };
        removeSelectedItems(presentationCallback);
    }

    /**
     * Converts the X item to a presentation item and finds it by equals; nothing happens when it
     * is absent or either argument is null.
     */
    @Override
    public <X> void removeWrappedItem(final PresentationConverter<T, X> converter, X item, @Nullable final ItemRemovingCallback<X> callback) {
        if (converter!=null && item!=null) {
            T pres = converter.toPresentation(item);
            int position = items.indexOf(pres);
            ItemRemovingCallback<T> presentationCallback = new ItemRemovingCallback<T>() {
                @Override
                public boolean doItemRemove(int position, T item) {
                    return callback == null || callback.doItemRemove(position, converter.toSource(item));
                }

                @Override
                public void onItemWasRemoved(T item) {
                    if (callback != null) callback.onItemWasRemoved(converter.toSource(item));
                }
            };
            if (position >= 0) removeItemAt(position, presentationCallback);
        }
    }

    /**
     * Refreshes every row after keeping only the given items.
     */
    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        boolean res;
        if (items == null) {
            res = false;
        } else {
            res = items.retainAll(collection);
            notifyDataSetChanged();
        }
        return res;
    }

    /**
     * Checks and rebinds only rows not yet checked, then reports the full list size as the count.
     */
    @Override
    public void selectAll() {
        if (items != null) {
            // When every item is already checked, this acts as a toggle and clears the selection.
            if (getCheckedCount() != items.size()) {
                for (int pos = 0; pos < items.size(); pos++) {
                    if (!checkedItems.get(pos)) {
                        checkedItems.put(pos, true);
                        if (hasHeaderItem()) {
                            notifyItemChanged(pos + 1);
                        } else {
                            notifyItemChanged(pos);
                        }
                    }
                }
                if (multiselectListener != null) {
                    multiselectListener.onCheckedCountChanged(items.size());
                }
            } else {
                clearSelection();
            }
        }
    }

    /**
     * Replaces the item at a list index and rebinds its row.
     */
    @Override
    public T set(int i, T item) {
        if (items == null) items = new ArrayList<>();
        T res = items.set(i, item);
        if (hasHeaderItem()) notifyItemChanged(i + 1);
        else notifyItemChanged(i);
        return res;
    }

    /**
     * Stores the view and shows it; the insert notice goes out only if the footer was hidden
     * before.
     */
    @Override
    public void setFooterView(View view, boolean showOnEmpty) {
        footerView = view;
        footerShownOnEmpty = showOnEmpty;
        setFooterShown(true);
    }

    /**
     * Stores the view and shows it; the insert notice goes out only if the header was hidden
     * before.
     */
    @Override
    public void setHeaderView(View view, boolean showOnEmpty) {
        headerView = view;
        headerShownOnEmpty = showOnEmpty;
        setHeaderShown(true);
    }

    /**
     * Can be called from any thread; off the main thread the replacement is posted and happens
     * after this call returns.
     */
    @Override
    @AnyThread
    public void setItems(@Nullable final Collection<? extends T> items) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            replaceItems(items);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    replaceItems(items);
                }
            });
        }
    }

    /**
     * Replaces any earlier click listener.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Converts each X with toPresentation into a new list; null ends up as an empty list in
     * replaceItems.
     */
    @Override
    public <X> void setWrappedItems(PresentationConverter<T, X> converter, @Nullable Collection<X> items) {
        List<T> pres;
        if (items == null) {
            pres = null;
        } else {
            pres = new ArrayList<>(items.size());
            for (X i : items) pres.add(converter.toPresentation(i));
        }
        setItems(pres);
    }

    /**
     * Counts list items only, unlike getCount.
     */
    @Override
    public int size() {
        return items == null ? 0 : items.size();
    }

    /**
     * A view backed by the list, or a new empty list when there is none.
     */
    @Override
    @NonNull
    public List<T> subList(int i, int i1) {
        return items == null ? new ArrayList<T>() : items.subList(i, i1);
    }

    /**
     * An empty array when there is no list.
     */
    @Override
    @NonNull
    public Object[] toArray() {
        return items == null ? new Object[0] : items.toArray();
    }

    /**
     * Returns the given array unchanged when there is no list.
     */
    @Override
    @NonNull
    public <X> X[] toArray(@NonNull X[] xes) {
        return items != null ? items.toArray(xes) : xes;
    }

    /**
     * Drops an observer added through registerDataSetObserver.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
