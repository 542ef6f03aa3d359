/*
 * Lists the user's saved addresses and opens a bottom sheet to add or edit one. onCreate reads the
 * pick flag, wires the back and add buttons, binds an AddressListAdapter to this activity and
 * calls loadAddresses. loadAddresses shows the loading view and hands an API task's result to
 * AddressListCallback. The public addresses list, pickMode, adapter and the loading and empty
 * views are fields those collaborators can reach. showAddressDialog builds the sheet for a null
 * (new) or existing address, and keeps the chosen label in a one-element array that the chip
 * listeners and the save listener share.
 */
package com.garrera.app.ui.address;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

import app.data.request.DialogActionListener;
import app.data.request.ViewActionListener;
import app.ui.handlers.AddressActionListener;
import app.ui.handlers.AddressListAdapter;
import app.ui.handlers.AddressListCallback;
import app.ui.handlers.SaveAddressClickListener;

import java.util.ArrayList;
import java.util.List;

/** 地址簿：列表、新增、编辑、删除；pick 模式下点选后带回地址。 */
public class AddressesActivity extends AppCompatActivity {
    /**
     * The order matters: the first entry is the default label for a new address or one whose label
     * is empty, and the chips are laid out in this order.
     */
    public static final String[] TAGS = {"家", "公司", "学校", "其他"};
    public final ArrayList<JsonObject> addresses = new ArrayList<>();
    public boolean pickMode;
    public AddressListAdapter adapter;
    public View loadingView;
    public TextView emptyView;

    /**
     * Falls back to "" when the object is null, the key is missing, the value is JSON null, or
     * getAsString throws, as it does for a JSON object; a caller cannot tell any of these from a
     * real empty string.
     */
    public static String getJsonString(String key, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsString();
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Same fallbacks as getJsonString but yields 0.0; a non-numeric string makes getAsDouble throw
     * and also ends here, so a stored 0 and a bad or missing value look alike.
     */
    public static double getJsonDouble(String key, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsDouble();
        } catch (Exception ignored) {
        }
        return 0.0;
    }

    // Restyles the label chips so only the selected one is highlighted.
    public static void fillAreas(String selected, List chips) {
        // The list is raw, so every element must be a TextView or the cast fails; the match is on
        // exact chip text, so a selected value that equals no chip leaves every chip grey, and
        // each chip gets its own new drawable rather than a shared one.
        for (Object o : chips) {
            TextView chip = (TextView) o;
            boolean on = chip.getText().toString().equals(selected);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(40);
            bg.setColor(Color.parseColor(on ? "#6C5CE7" : "#F2F3F7"));
            chip.setBackground(bg);
            chip.setTextColor(on ? Color.WHITE : Color.parseColor("#5C6280"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);
        // A missing extra means normal browsing mode.
        pickMode = getIntent().getBooleanExtra("pick", false);
        findViewById(R.id.btn_back).setOnClickListener(new AddressActionListener(this, 0));
        findViewById(R.id.btn_add).setOnClickListener(new AddressActionListener(this, 1));
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.tv_empty);
        RecyclerView rv = findViewById(R.id.rv_addresses);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressListAdapter(this);
        rv.setAdapter(adapter);
        loadAddresses();
    }

    public void loadAddresses() {
        loadingView.setVisibility(View.VISIBLE);
        // Both views are reset before the request; hiding the loader and deciding whether the list
        // is empty is left to AddressListCallback.
        emptyView.setVisibility(View.GONE);
        Api.run(new ApiCallTask(5), new AddressListCallback(this));
    }

    public void showAddressDialog(JsonObject address) {
        boolean isEdit = address != null;
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View root = LayoutInflater.from(this).inflate(R.layout.sheet_address_edit, null);
        ((TextView) root.findViewById(R.id.tv_sheet_title)).setText(isEdit ? "编辑地址" : "新增地址");
        EditText name = root.findViewById(R.id.ed_name);
        EditText phone = root.findViewById(R.id.ed_phone);
        EditText detail = root.findViewById(R.id.ed_detail);
        // A one-element array lets the chip listeners created below replace the selection while
        // the save listener reads the latest value; for example, editing an address whose label is
        // "" starts on TAGS[0], "家".
        String[] sel = {isEdit && !getJsonString("label", address).isEmpty() ? getJsonString("label", address) : TAGS[0]};
        if (isEdit) {
            name.setText(getJsonString("name", address));
            phone.setText(getJsonString("phone", address));
            detail.setText(getJsonString("detail", address));
        }
        LinearLayout tagRow = root.findViewById(R.id.ll_tags);
        ArrayList<TextView> chips = new ArrayList<>();
        // Converts the dp sizes below to pixels; at density 3.0 the 14dp side padding becomes
        // 42px, and the (int) cast truncates any fraction.
        float d = getResources().getDisplayMetrics().density;
        for (String tag : TAGS) {
            TextView chip = new TextView(this);
            chip.setText(tag);
            chip.setPadding((int) (14 * d), (int) (6 * d), (int) (14 * d), (int) (6 * d));
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.rightMargin = (int) (8 * d);
            tagRow.addView(chip, lp);
            chips.add(chip);
        }
        for (TextView chip : chips) {
            // Each listener receives the shared selection holder, its own chip's text and the
            // whole chip list.
            chip.setOnClickListener(new ViewActionListener(this, sel, chip.getText().toString(), chips, 3));
        }
        // Styles the chips once up front so the preselected label is highlighted before any tap.
        fillAreas(sel[0], chips);
        TextView save = root.findViewById(R.id.btn_save);
        save.setOnClickListener(new SaveAddressClickListener(this, name, phone, detail, save, isEdit, address, sel, dialog));
        TextView delete = root.findViewById(R.id.btn_delete);
        delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // The delete button is wired only in edit mode; in add mode it is hidden and has no
        // listener.
        if (isEdit) delete.setOnClickListener(new DialogActionListener(this, dialog, address, 1));
        dialog.setContentView(root);
        dialog.show();
    }
}
