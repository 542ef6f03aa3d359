/*
 * Keeps the category list in a static in-memory cache, seeded from JSON stored in Prefs or from
 * built-in defaults and refreshed from the Api. refresh skips the network while the cache is fresh
 * or a fetch is running, and writes successful results back to Prefs. Every cached list passes
 * through sanitize, so the name lookups can rely on non-empty names and non-null children.
 */
package com.garrera.app.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrera.app.model.Category;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Categories {
    private static final Gson gson = new Gson();
    private static volatile List<Category> cache = null;
    private static volatile long fetchedAt = 0;
    private static volatile boolean fetching = false;
    private static final long TTL = 600_000;
    private Categories() {}
    /**
     * Never returns null: stored JSON wins, else the sanitized defaults; neither path sets
     * fetchedAt, so the next refresh still fetches.
     */
    public static List<Category> get() {
        if (cache != null) return cache;
        List<Category> fromLocal = fromLocal();
        if (fromLocal == null) { fromLocal = sanitize(DataStore.defaults()); }
        cache = fromLocal;
        return fromLocal;
    }
    private static List<Category> fromLocal() {
        String json = Prefs.get().getCategoriesJson();
        if (json == null || json.isEmpty()) return null;
        try {
            Type type = new TypeToken<List<Category>>(){}.getType();
            List<Category> list = gson.fromJson(json, type);
            // An empty or unparsable stored list counts as missing, which makes get fall back to
            // the defaults.
            return (list != null && !list.isEmpty()) ? sanitize(list) : null;
        } catch (Exception e) { return null; }
    }
    public static List<Category> fetchAll() throws Exception {
        return Api.categories();
    }
    public static void preload() {
        refresh(null);
    }
    public static void refresh(Api.Cb<List<Category>> cb) {
        // TTL is 600000 ms, so a cache fetched 9 minutes ago is reused and one fetched 11 minutes
        // ago is refetched.
        if (cache != null && System.currentTimeMillis() - fetchedAt < TTL) {
            if (cb != null) cb.ok(cache);
            return;
        }
        // A second call during a fetch starts no new request; it gets the current list at once.
        if (fetching) {
            if (cb != null) cb.ok(get());
            return;
        }
        fetching = true;
        Api.run(
                Categories::fetchAll,
                new Api.Cb<List<Category>>() {
                    @Override public void ok(List<Category> list) {
                        fetching = false;
                        if (list != null && !list.isEmpty()) {
                            cache = sanitize(list);
                            fetchedAt = System.currentTimeMillis();
                            Prefs.get().setCategoriesJson(gson.toJson(cache));
                            if (cb != null) cb.ok(cache);
                        } else {
                            if (cb != null) cb.ok(get());
                        }
                    }
                    @Override public void fail(String msg) {
                        fetching = false;
                        // Failures and empty results still answer through ok with whatever get
                        // returns, so callers never receive fail.
                        if (cb != null) cb.ok(get());
                    }
                });
    }
    private static List<Category> sanitize(List<Category> src) {
        List<Category> out = new ArrayList<>();
        for (Category c : src) {
            // Nameless entries are dropped; kept entries are filled in place.
            if (c == null || c.name == null || c.name.isEmpty()) continue;
            if (c.children == null) c.children = new ArrayList<>();
            if (c.icon == null || c.icon.isEmpty()) c.icon = "\uD83D\uDCCC";
            out.add(c);
        }
        return out;
    }
    public static String majorName(int id) {
        // Unknown ids yield an empty string rather than null.
        for (Category c : get()) if (c.id == id) return c.name;
        return "";
    }
    public static String subName(int majorId, int subId) {
        for (Category major : get()) {
            if (major.id != majorId) continue;
            for (Category.Sub s : major.children) if (s.id == subId) return s.name;
        }
        return "";
    }
}
