/*
 * Given a BarcodeFormat, asks DataType.typesSupporting for the types that format can encode and
 * shows one row per type. A tap starts CreateBarcodeActivity with the format under
 * EXTRA_BARCODE_FORMAT and the tapped type under EXTRA_DATA_TYPE. This screen does not finish, so
 * it stays on the back stack and another type can be picked.
 */
package com.norvevan.barcode.generator.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.KeepState;
import com.norvevan.guiframework.RootView;
import com.norvevan.universaladapters.DividerItemDecoration;
import com.norvevan.universaladapters.OnItemClickListener;
import com.norvevan.universaladapters.annotations.Binder;
import com.norvevan.universaladapters.annotations.InjectView;
import com.norvevan.universaladapters.annotations.LayoutContainer;
import com.norvevan.universaladapters.iAdapter;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.Keep;

/**
 * Format-first path: lists the data types the chosen format can encode; a tap opens the form for
 * that format and type.
 */
@RootView(value = R.layout.activity_choice_list, title = R.string.data_type_activity_title)
public class DataTypeActivity extends AbsAdActivitiy {

    /**
     * Read under the key EXTRA_BARCODE_TYPE, which differs from EXTRA_BARCODE_FORMAT, the key
     * under which the same format is passed on below. Each key must match its own counterpart.
     */
    @KeepState("EXTRA_BARCODE_TYPE")
    BarcodeFormat barcodeFormat;

    @Inject(R.id.items_rv)
    RecyclerView itemList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<DataTypeItem> items = new ArrayList<>();
        // Rows keep the order typesSupporting returns. If it returns nothing, the list is empty
        // and there is nothing to tap.
        for (DataType dataType : DataType.typesSupporting(barcodeFormat)) {
            items.add(new DataTypeItem(dataType));
        }

        iAdapter.Builder.createBuilder(DataTypeItem.class, itemList)
                .withDecorations(new DividerItemDecoration(this))
                .withItems(items)
                .withOnItemClickLitener(new OnItemClickListener<DataTypeItem>() {
                    @Override
                    public void onItemClick(View view, DataTypeItem item, int position) {
                        Intent intent = new Intent(DataTypeActivity.this, CreateBarcodeActivity.class);
                        intent.putExtra("EXTRA_BARCODE_FORMAT", barcodeFormat);
                        // The tapped row's type is sent, while the format stays the one this
                        // screen received.
                        intent.putExtra("EXTRA_DATA_TYPE", item.dataType);
                        startActivity(intent);
                    }
                })
                .build();
    }

    @LayoutContainer(R.layout.item_choice)
    @Keep
    private class DataTypeItem {
        private DataType dataType;

        public DataTypeItem(DataType dataType) {
            this.dataType = dataType;
        }

        @Binder
        @Keep
        void bind(@InjectView(R.id.choice_name) TextView name,
                  @InjectView(R.id.choice_description) TextView description,
                  @InjectView(R.id.choice_icon) ImageView icon) {

            // The name, description and icon come from DataType's static lookups, keyed by this
            // row's type.
            name.setText(DataType.getNameResId(dataType));
            description.setText(DataType.getDescriptionResId(dataType));
            icon.setImageResource(DataType.getIconResId(dataType));
        }
    }
}
