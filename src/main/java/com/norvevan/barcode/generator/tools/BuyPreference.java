/*
 * A settings row that offers an in-app purchase whose product id is the preference key. Its three
 * texts come from XML attributes. Binding the view chooses among three states: already purchased,
 * billing ready (spinner shown while an inventory query runs), or billing unavailable. The button
 * starts the purchase flow through the application's BillingHelper. The inventory and purchase
 * callbacks update the views and store the result as a boolean under the same key in
 * SharedPreferences.
 */
package com.norvevan.barcode.generator.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.Preference;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvevan.barcode.generator.App;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.billing.util.BillingHelper;
import com.norvevan.barcode.generator.billing.util.BillingResult;
import com.norvevan.barcode.generator.billing.util.Inventory;
import com.norvevan.barcode.generator.billing.util.Purchase;

public class BuyPreference extends Preference implements View.OnClickListener, BillingHelper.OnPurchaseFinishedListener, BillingHelper.OnInventoryQueryListener
{
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public BuyPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		loadAttributes(attrs);
	}

	public BuyPreference(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		loadAttributes(attrs);
	}

	public BuyPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		loadAttributes(attrs);
	}

	/**
	 * Reads the button label and the purchased and regular summaries; an attribute missing from
	 * XML leaves its field null.
	 */
	private void loadAttributes(AttributeSet attrs)
	{
		TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BuyPreference, 0, 0);

		buttonText = array.getString(R.styleable.BuyPreference_bpTextButton);
		purchasedSummary = array.getString(R.styleable.BuyPreference_bpSummaryPurchased);
		defaultSummary = array.getString(R.styleable.BuyPreference_bpSummaryRegular);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		View v = super.onCreateView(parent);
		ViewGroup widgetFrame = (ViewGroup) v.findViewById(android.R.id.widget_frame);
		if (widgetFrame != null)
		{
			widgetFrame.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			widgetFrame.addView(inflater.inflate(R.layout.buy_preference_widget_frame, (ViewGroup) v, false));
			widgetFrame.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public int getWidgetLayoutResource()
	{
		return R.layout.buy_preference_widget_frame;
	}

	/**
	 * Views are looked up afresh on every bind, so the callbacks below act on the most recently
	 * bound row. The icon and its parent frame are hidden so the title starts at the row's edge.
	 */
	@Override
	protected void onBindView(View itemView)
	{
		super.onBindView(itemView);
		boundView = itemView;
		buyButton = (Button) itemView.findViewById(R.id.buy_action);
		titleView = (TextView) itemView.findViewById(android.R.id.title);
		summaryView = (TextView) itemView.findViewById(android.R.id.summary);
		progressBar = (ProgressBar) itemView.findViewById(R.id.checkingProgress);
		View icon = itemView.findViewById(android.R.id.icon);
		// hide icon view
		icon.setVisibility(View.GONE);
		View iconFrame = (View) icon.getParent();
		iconFrame.setVisibility(View.GONE);

		titleView.setText(getTitle());
		buyButton.setText(buttonText);
		buyButton.setOnClickListener(this);
		Context context = getContext();
		// When App.isPurchased reports the purchase, only the purchased summary shows; no billing
		// call is made.
		if (App.isPurchased(context))
		{
			buyButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(purchasedSummary);
		}
		else
		{
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(defaultSummary);
			App app = (App) getActivity(getContext()).getApplication();
			BillingHelper disposedIabHelper = app.billingHelper;
			// Billing counts as ready only when the helper exists, has finished setup and is not
			// disposed. The spinner then shows until onInventoryQueried hides it.
			if (disposedIabHelper != null && disposedIabHelper.isSetupDone() && !disposedIabHelper.isDisposed())
			{
				progressBar.setVisibility(View.VISIBLE);
				// If another async operation is already running, no query is started here.
				if (!disposedIabHelper.isAsyncInProgress())
				{
					disposedIabHelper.queryInventoryAsync(this);
				}
			}
			else
			{
				// Without a usable helper, nothing can be bought. An empty regular summary is made
				// INVISIBLE rather than GONE, so the row's height still holds a summary line.
				progressBar.setVisibility(View.GONE);
				buyButton.setVisibility(View.GONE);
				if (defaultSummary == null || defaultSummary.isEmpty())
				{
					summaryView.setVisibility(View.INVISIBLE);

				}
				else
				{
					summaryView.setText(defaultSummary);
				}
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// The key doubles as the SKU, and 1337 is the request code passed to the purchase flow.
		// The button stays hidden while the flow runs and returns only if the purchase fails.
		switch (view.getId())
		{
			case R.id.buy_action:
				// launch payment
				Activity activity = getActivity(getContext());
				App app = (App) activity.getApplication();
				BillingHelper disposedIabHelper = app.billingHelper;
				if (disposedIabHelper != null && !disposedIabHelper.isDisposed())
				{
					buyButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					disposedIabHelper.launchPurchaseFlow(activity, getKey(), 1337, this);
				}
				else
				{
					buyButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					Log.d("IAbHelper", "helper is disposed, unable to launch purchase flow");
				}
				break;
		}
	}

	/**
	 * Get the activity from a context
	 *
	 * @param cont
	 * 		context to get activity from
	 *
	 * @return activity, or null if the context does not hold one
	 */
	public static Activity getActivity(Context cont)
	{
		if (cont instanceof Activity)
		{
			return (Activity) cont;
		}
		else if (cont instanceof ContextThemeWrapper &&
				((ContextThemeWrapper) cont).getBaseContext() instanceof Activity)
		{
			return (Activity) ((ContextThemeWrapper) cont).getBaseContext();
		}
		else
		{
			return null;
		}
	}

	/**
	 * On success, a purchase that is found but not yet stored as true is saved, and notifyChanged
	 * has the row bound again. In every other successful case, including a purchase already stored
	 * as true, the buy button is shown. On failure the button is left as it was.
	 */
	@Override
	public void onInventoryQueried(BillingResult result, Inventory inv)
	{
		progressBar.setVisibility(View.GONE);

		if (result.isFailure())
		{
			Log.d(BuyPreference.class.getSimpleName(), "result is failure");
		}
		else
		{
			Purchase purchase = inv.getPurchase(getKey());
			SharedPreferences sp = getSharedPreferences();
			if (!getPersistedBoolean(false) && purchase != null)
			{
				sp.edit().putBoolean(getKey(), true).apply();
				notifyChanged();
			}
			else
			{
				buyButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A successful purchase of this key is stored as true, but notifyChanged is not called, so the
	 * row keeps its hidden button until it is bound again. A failure shows the button again so the
	 * user can retry.
	 */
	@Override
	public void onPurchaseFinished(BillingResult result, Purchase info)
	{
		progressBar.setVisibility(View.GONE);

		if (result.isSuccess())
		{
			if (info.getSku().equals(getKey()))
				getSharedPreferences().edit().putBoolean(getKey(), true).apply();
		}
		else
		{
			buyButton.setVisibility(View.VISIBLE);
			Log.d(BuyPreference.class.getSimpleName(), result.toString());
		}
	}

	private Button buyButton;
	private ProgressBar progressBar;
	private TextView titleView;
	private TextView summaryView;
	private View boundView;
	private String buttonText;
	private String purchasedSummary;
	private String defaultSummary;
}
