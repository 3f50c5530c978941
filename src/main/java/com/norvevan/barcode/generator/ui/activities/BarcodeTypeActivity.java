/*
 * Receives a DataType, turns each BarcodeFormat in its formats into a row, and hands the rows to
 * an adapter over the injected RecyclerView. A tap starts CreateBarcodeActivity with the tapped
 * format and the same data type, under the extra names that activity's KeepState fields use. This
 * screen does not finish, so it stays on the back stack and the user can come back and pick
 * another format.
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
import com.norvevan.barcode.generator.tools.formats.BarcodeFormatResources;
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
 * Data-first path: lists the barcode formats able to encode the chosen data type; a tap opens the
 * form for that format and type.
 */
@RootView(value = R.layout.activity_choice_list, title = R.string.barcode_type_activity_title)
public class BarcodeTypeActivity extends AbsAdActivitiy {

    /**
     * The key is the same as the EXTRA_DATA_TYPE extra this screen passes on, so one value flows
     * from here into CreateBarcodeActivity.
     */
    @KeepState("EXTRA_DATA_TYPE")
    DataType dataType;

    @Inject(R.id.items_rv)
    RecyclerView itemList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<BarcodeFormatItem> items = new ArrayList<>();
        // Rows follow the order of dataType.formats. An empty array gives an empty list with
        // nothing to tap.
        for (BarcodeFormat format : dataType.formats) {
            items.add(new BarcodeFormatItem(format));
        }

        iAdapter.Builder.createBuilder(BarcodeFormatItem.class, itemList)
                .withDecorations(new DividerItemDecoration(this))
                .withItems(items)
                .withOnItemClickLitener(new OnItemClickListener<BarcodeFormatItem>() {
                    @Override
                    public void onItemClick(View view, BarcodeFormatItem item, int position) {
                        Intent intent = new Intent(BarcodeTypeActivity.this, CreateBarcodeActivity.class);
                        intent.putExtra("EXTRA_BARCODE_FORMAT", item.format);
                        // The data type is passed on unchanged, so the form built next matches the
                        // type chosen before this screen.
                        intent.putExtra("EXTRA_DATA_TYPE", dataType);
                        startActivity(intent);
                    }
                })
                .build();
    }

    @LayoutContainer(R.layout.item_choice)
    @Keep
    private class BarcodeFormatItem {
        private BarcodeFormat format;

        public BarcodeFormatItem(BarcodeFormat format) {
            this.format = format;
        }

        @Binder
        @Keep
        void bind(@InjectView(R.id.choice_name) TextView name,
                  @InjectView(R.id.choice_description) TextView label,
                  @InjectView(R.id.choice_icon) ImageView icon) {

            // The name, label and icon all come from BarcodeFormatResources, keyed by this row's
            // format, so the row shows whatever that class maps the format to.
            name.setText(BarcodeFormatResources.getFormatName(format));
            label.setText(BarcodeFormatResources.getFormatLabel(format));
            icon.setImageResource(BarcodeFormatResources.getFormatIcon(format));
        }
    }
}
