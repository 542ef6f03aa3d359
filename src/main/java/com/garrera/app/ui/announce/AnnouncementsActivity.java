/*
 * Sets up a list screen with a progress bar, an empty-state text and a vertically scrolling
 * RecyclerView backed by an AddressListAdapter. Its last step starts an API request whose
 * AnnouncementsCallback is given this activity. The items list, date format and views are public
 * fields, so code outside the class, such as that callback, can reach them. The static helpers
 * read a JSON string and fall back to an empty string instead of throwing.
 */
package com.garrera.app.ui.announce;

import app.ui.handlers.AddressListAdapter;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.FinishClickListener;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

import androidx.appcompat.app.AppCompatActivity;

import announcements.AnnouncementsCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AnnouncementsActivity extends AppCompatActivity {
    public final ArrayList items = new ArrayList<>();
    /**
     * The pattern gives a four-digit year, then month and day, separated by hyphens.
     * SimpleDateFormat is not thread-safe, so this shared instance should be used from one thread
     * at a time.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public AddressListAdapter adapter;
    public ProgressBar progressBar;
    public TextView emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427357);
        findViewById(R.id.view_slot_154).setOnClickListener(new FinishClickListener(5, this));
        progressBar = findViewById(R.id.view_slot_151);
        emptyView = findViewById(R.id.view_slot_188);
        RecyclerView recyclerView = findViewById(R.id.view_slot_145);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressListAdapter(this, 1);
        recyclerView.setAdapter(adapter);
        // Runs last, so that progressBar, emptyView and adapter are already assigned by the time
        // the callback receives this activity.
        Api.run(new ApiCallTask(6), new AnnouncementsCallback(this));
    }

    // Returns the string value of the key, or "" when it is missing, null or unreadable.
    public static String getJsonString(String key, JsonObject object) {
        try {
            // The has and isJsonNull checks cover missing keys and explicit nulls. A catch covers
            // arrays or objects, on which getAsString throws.
            if (object.has(key) && !object.get(key).isJsonNull()) {
                return object.get(key).getAsString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Delegates to getJsonString, so it gives the same empty-string fallback.
     */
    public static String jsonText(String key, JsonObject object) {
        return getJsonString(key, object);
    }

    public static final int DEFAULT_TYPE = 0;
}
