package com.garrera.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** App 全局持久化（含多账号 session）。 */
public class Prefs {
    private static Prefs instance;
    private final SharedPreferences sp;

    private Prefs(Context ctx) {
        sp = ctx.getSharedPreferences("wnb_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context ctx) {
        if (instance == null) instance = new Prefs(ctx.getApplicationContext());
    }

    public static Prefs get() { return instance; }

    public String getMode() { return sp.getString("mode", "user"); }
    public void setMode(String m) { sp.edit().putString("mode", m).apply(); }

    // --- 多账号 session ---
    /** 按账号 id 取 token；空表示未登录 */
    public String getToken(String userId) { return sp.getString("token_" + userId, ""); }
    public boolean hasSession(String userId) { String t = getToken(userId); return t != null && !t.isEmpty(); }
    public void setSession(String userId, String token, String profileJson) {
        sp.edit()
                .putString("token_" + userId, token == null ? "" : token)
                .putString("profile_" + userId, profileJson == null ? "" : profileJson)
                .apply();
    }
    public void clearSession(String userId) {
        sp.edit().remove("token_" + userId).remove("profile_" + userId).apply();
    }
    public String getProfileJson(String userId) { return sp.getString("profile_" + userId, ""); }

    public String getPopupDay() { return sp.getString("popup_day", ""); }
    public void setPopupDay(String v) { sp.edit().putString("popup_day", v).apply(); }

    public String getCity() { return sp.getString("city", "淮安"); }
    public void setCity(String city) { sp.edit().putString("city", city).apply(); }
    /** 是否手动选过城市 */
    public boolean isManualCity() { return sp.getBoolean("manual_city", false); }
    public void setManualCity(boolean v) { sp.edit().putBoolean("manual_city", v).apply(); }

    public boolean isLoginPromptShown() { return sp.getBoolean("login_prompt_shown", false); }
    public void setLoginPromptShown(boolean v) { sp.edit().putBoolean("login_prompt_shown", v).apply(); }

    public boolean isGuideDone() { return sp.getBoolean("guide_done", false); }
    public void setGuideDone(boolean v) { sp.edit().putBoolean("guide_done", v).apply(); }

    // 缓存的分类列表 JSON
    public String getCategoriesJson() { return sp.getString("categories_json", ""); }
    public void setCategoriesJson(String s) { sp.edit().putString("categories_json", s == null ? "" : s).apply(); }

    /**
     * 搜索历史：最多 {@value #MAX_HISTORY} 条，最新在前，用分隔符拼接。
     */
    private static final String SEP = "\u0001";
    private static final int MAX_HISTORY = 10;

    public List<String> getSearchHistory() {
        String raw = sp.getString("search_history", "");
        List<String> list = new ArrayList<>();
        if (raw == null || raw.isEmpty()) return list;
        String[] parts = raw.split(SEP);
        for (String p : parts) {
            if (!p.trim().isEmpty()) list.add(p);
        }
        return list;
    }

    /** 把关键词顶到最前面，去重 + 截断到 MAX_HISTORY */
    public void addSearchHistory(String kw) {
        if (kw == null) kw = "";
        kw = kw.trim();
        if (kw.isEmpty()) return;
        LinkedHashSet<String> set = new LinkedHashSet<>();
        set.add(kw);
        for (String s : getSearchHistory()) {
            set.add(s);
            if (set.size() >= MAX_HISTORY) break;
        }
        sp.edit().putString("search_history", join(set)).apply();
    }

    public void clearSearchHistory() {
        sp.edit().remove("search_history").apply();
    }

    private static String join(LinkedHashSet<String> set) {
        StringBuilder sb = new StringBuilder();
        for (String s : set) {
            if (sb.length() > 0) sb.append(SEP);
            sb.append(s);
        }
        return sb.toString();
    }

    // --- 抢单开关 + 偏好过滤 ---
    public boolean isGigAlertOn() { return sp.getBoolean("gig_alert_on", true); }
    public void setGigAlertOn(boolean v) { sp.edit().putBoolean("gig_alert_on", v).apply(); }
    public boolean isGigAlertSound() { return sp.getBoolean("gig_alert_sound", true); }
    public void setGigAlertSound(boolean v) { sp.edit().putBoolean("gig_alert_sound", v).apply(); }

    /** 抢单页筛选：选中的服务 id */
    public java.util.Set<String> getGrabCatIds() {
        java.util.Set<String> d = new java.util.HashSet<>();
        return new java.util.HashSet<>(sp.getStringSet("grab_cat_ids", d));
    }
    public void setGrabCatIds(java.util.Set<String> ids) {
        sp.edit().putStringSet("grab_cat_ids", ids == null ? new java.util.HashSet<>() : ids).apply();
    }

    /** 抢单页筛选：跑腿费下限（元） */
    public int getGrabMinReward() { return sp.getInt("grab_min_reward", 0); }
    public void setGrabMinReward(int v) { sp.edit().putInt("grab_min_reward", v).apply(); }

    /** 排序偏好，默认 "smart" */
    public String getGrabSort() { return sp.getString("grab_sort", "smart"); }
    public void setGrabSort(String v) { sp.edit().putString("grab_sort", v == null ? "smart" : v).apply(); }

    /** 抢单页筛选：最大距离（km） */
    public int getGrabMaxDistKm() { return sp.getInt("grab_max_dist_km", 0); }
    public void setGrabMaxDistKm(int v) { sp.edit().putInt("grab_max_dist_km", v).apply(); }

    /** 仅显示本人技能匹配的订单 */
    public boolean isGrabSkillOnly() { return sp.getBoolean("grab_skill_only", false); }
    public void setGrabSkillOnly(boolean v) { sp.edit().putBoolean("grab_skill_only", v).apply(); }
}
