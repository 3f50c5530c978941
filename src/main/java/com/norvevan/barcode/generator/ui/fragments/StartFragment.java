/*
 * Start screen that lets the user begin either from a barcode format or from a data type. A
 * RadioGroup selects the mode; the choice is stored under key_start_case and read back in
 * onViewCreated. Each mode fills itemList with its own wrapper rows, and a tap on a row opens the
 * matching next screen for a result. Each inner wrapper class holds one enum value and binds it
 * into the shared row layout.
 */
package com.norvevan.barcode.generator.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.formats.BarcodeFormatResources;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.activities.BarcodeTypeActivity;
import com.norvevan.barcode.generator.ui.activities.DataTypeActivity;
import com.norvevan.barcode.generator.ui.activities.WikiActivity;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartFragment;
import com.norvevan.universaladapters.DividerItemDecoration;
import com.norvevan.universaladapters.OnItemClickListener;
import com.norvevan.universaladapters.annotations.Binder;
import com.norvevan.universaladapters.annotations.InjectView;
import com.norvevan.universaladapters.annotations.LayoutContainer;
import com.norvevan.universaladapters.annotations.Title;
import com.norvevan.universaladapters.iAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import proguard.annotation.Keep;

/**
 * The fragment implements RadioGroup.OnCheckedChangeListener itself, so mode switches arrive in
 * onCheckedChanged.
 */
@RootView(R.layout.fragment_start)
@Title(textResID = R.string.fragment_start_title)
public class StartFragment extends SmartFragment implements RadioGroup.OnCheckedChangeListener {

    @Inject(R.id.items_rv)
    RecyclerView itemList;

    @Inject(R.id.variants)
    RadioGroup variantGroup;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemList.addItemDecoration(new DividerItemDecoration(getActivity()));
        // A missing preference falls back to barcode_selection. Any other stored string matches
        // neither case, which leaves the list without an adapter and no radio button checked.
        switch (getPref(R.string.key_start_case, "barcode_selection")) {
            case "barcode_selection":
                // check() runs before the listener is attached at the end of this method.
                // Restoring the saved mode therefore does not fire onCheckedChanged, which would
                // rebuild the list and rewrite the preference.
                variantGroup.check(R.id.start_from_barcode_selection);
                iAdapter.Builder.createBuilder(BarcodeTypeWrapper.class, itemList)
                        .withItems(getBarcodeTypeItems())
                        .withOnItemClickLitener(new OnItemClickListener<BarcodeTypeWrapper>() {
                            @Override
                            public void onItemClick(View view,
                                                    BarcodeTypeWrapper item,
                                                    int position) {

                                // In this mode a row holds a BarcodeFormat, so a tap leads to
                                // DataTypeActivity; data mode goes the other way, to
                                // BarcodeTypeActivity.
                                openDataTypeScreen(item.format);
                            }
                        })
                        .build();
                break;
            case "data_selection":
                variantGroup.check(R.id.start_from_data_selection);
                iAdapter.Builder.createBuilder(DataTypeWrapper.class, itemList)
                        .withItems(getDataTypeItems())
                        .withOnItemClickLitener(new OnItemClickListener<DataTypeWrapper>() {
                            @Override
                            public void onItemClick(View view, DataTypeWrapper item, int position) {
                                openBarcodeTypeScreen(item.dataType);
                            }
                        })
                        .build();
                break;
        }
        variantGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {

        // Each branch rebuilds the list exactly as the matching branch of onViewCreated does, then
        // saves the mode name. The strings saved here must equal the case labels read there, or
        // the next start shows no list.
        switch (checkedId) {
            case R.id.start_from_data_selection:
                iAdapter.Builder.createBuilder(DataTypeWrapper.class, itemList)
                        .withItems(getDataTypeItems())
                        .withOnItemClickLitener(new OnItemClickListener<DataTypeWrapper>() {
                            @Override
                            public void onItemClick(View view, DataTypeWrapper item, int position) {
                                openBarcodeTypeScreen(item.dataType);
                            }
                        })
                        .build();
                savePref(R.string.key_start_case, "data_selection");
                break;
            case R.id.start_from_barcode_selection:
                iAdapter.Builder.createBuilder(BarcodeTypeWrapper.class, itemList)
                        .withItems(getBarcodeTypeItems())
                        .withOnItemClickLitener(new OnItemClickListener<BarcodeTypeWrapper>() {
                            @Override
                            public void onItemClick(View view,
                                                    BarcodeTypeWrapper item,
                                                    int position) {

                                openDataTypeScreen(item.format);
                            }
                        })
                        .build();
                savePref(R.string.key_start_case, "barcode_selection");
                break;
        }
    }

    /**
     * The comparator calls getString, so this method works only while the fragment is attached.
     */
    public List<DataTypeWrapper> getDataTypeItems() {
        // There is one row per DataType constant, so a new enum value appears in the list without
        // further changes.
        final DataType[] values = DataType.values();

        List<DataTypeWrapper> items = new ArrayList<>();

        for (DataType value : values) {
            items.add(new DataTypeWrapper(value));
        }
        // Collator uses the device's default locale, so the order follows local alphabet rules.
        // Collections.sort is stable, so entries with equal names keep their enum order.
        final Collator collator = Collator.getInstance();

        Collections.sort(items, new Comparator<DataTypeWrapper>() {
            @Override
            public int compare(DataTypeWrapper item1, DataTypeWrapper item2) {

                // getNameResId() gives a string resource id; the comparison uses the resolved text,
                // not the enum name.
                final String typeString1 = getString(DataType.getNameResId(item1.dataType));
                final String typeString2 = getString(DataType.getNameResId(item2.dataType));

                return collator.compare(typeString1, typeString2);
            }
        });
        return items;
    }

    public List<BarcodeTypeWrapper> getBarcodeTypeItems() {
        // Only these eleven formats are offered; other BarcodeFormat constants never appear in the
        // list.
        final BarcodeFormat[] formats = {BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_8,
                BarcodeFormat.EAN_13, BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_128, BarcodeFormat.ITF,
                BarcodeFormat.PDF_417, BarcodeFormat.CODABAR,
                BarcodeFormat.UPC_A};


        // Formats are sorted by enum constant name, not by the displayed label: AZTEC, CODABAR,
        // CODE_128, CODE_39, DATA_MATRIX, EAN_13, EAN_8, ITF, PDF_417, QR_CODE, UPC_A. CODE_128
        // comes before CODE_39 because 1 sorts before 3 at the first differing character.
        final Collator collator = Collator.getInstance();
        Arrays.sort(formats, new Comparator<BarcodeFormat>() {
            @Override
            public int compare(BarcodeFormat item1, BarcodeFormat item2) {
                return collator.compare(item1.name(), item2.name());
            }
        });

        List<BarcodeTypeWrapper> barcodes = new ArrayList<>(formats.length);

        for (BarcodeFormat format : formats) {
            barcodes.add(new BarcodeTypeWrapper(format));
        }

        return barcodes;
    }

    /**
     * Reached only from the wiki button that BarcodeTypeWrapper binds. The format enum travels as
     * a Serializable extra under EXTRA_BARCODE_FORMAT.
     */
    private void openWikiPage(BarcodeFormat format) {
        Intent intent = new Intent(getContext(), WikiActivity.class);
        intent.putExtra("EXTRA_BARCODE_FORMAT", format);
        startActivity(intent);
    }

    private void openBarcodeTypeScreen(DataType dataType) {
        Intent intent = new Intent(getContext(), BarcodeTypeActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", dataType);
        // Request codes 2 and 3 differ so that results from BarcodeTypeActivity and
        // DataTypeActivity can be told apart.
        startActivityForResult(intent, 2);
    }

    private void openDataTypeScreen(BarcodeFormat barcodeFormat) {
        Intent intent = new Intent(getContext(), DataTypeActivity.class);
        // The extra key here is EXTRA_BARCODE_TYPE, unlike EXTRA_BARCODE_FORMAT in openWikiPage,
        // so each receiving activity must read its own key.
        intent.putExtra("EXTRA_BARCODE_TYPE", barcodeFormat);
        startActivityForResult(intent, 3);
    }

    /**
     * A non-static inner class, so that bind can call the fragment's openWikiPage. DataTypeWrapper
     * uses the same row layout.
     */
    @LayoutContainer(R.layout.start_fragment_list_item)
    @Keep
    private class BarcodeTypeWrapper {
        private BarcodeFormat format;

        public BarcodeTypeWrapper(BarcodeFormat format) {
            this.format = format;
        }

        @Binder
        @Keep
        void bind(@InjectView(R.id.name_tv) TextView name,
                  @InjectView(R.id.label_tv) TextView label,
                  @InjectView(R.id.icon) ImageView icon,
                  @InjectView(R.id.wiki_btn) View wikiBtn) {

            name.setText(BarcodeFormatResources.getFormatName(format));
            label.setText(BarcodeFormatResources.getFormatLabel(format));
            icon.setImageResource(BarcodeFormatResources.getFormatIcon(format));

            // The wiki button is set visible on every bind, because DataTypeWrapper hides this
            // same view in the same layout. Each bind sets a new listener in place of the old one,
            // so a reused row opens the wiki for its current format.
            wikiBtn.setVisibility(View.VISIBLE);
            wikiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWikiPage(format);
                }
            });
        }
    }

    /**
     * Shows only the localized name and description of one DataType. setText receives resource
     * ids, so the text follows the current locale.
     */
    @LayoutContainer(R.layout.start_fragment_list_item)
    private class DataTypeWrapper {
        private DataType dataType;

        public DataTypeWrapper(DataType dataType) {
            this.dataType = dataType;
        }

        @Binder
        @Keep
        void bind(@InjectView(R.id.name_tv) TextView name,
                  @InjectView(R.id.label_tv) TextView label,
                  @InjectView(R.id.icon) ImageView icon,
                  @InjectView(R.id.wiki_btn) View wikiBtn) {

            name.setText(DataType.getNameResId(dataType));
            label.setText(DataType.getDescriptionResId(dataType));

            // GONE rather than INVISIBLE, so the icon and wiki button take no space and the text
            // fills the row.
            icon.setVisibility(View.GONE);
            wikiBtn.setVisibility(View.GONE);
        }
    }
}
