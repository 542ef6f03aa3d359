/*
 * Serializable user profile: identity, contact and real name, verification and password flags,
 * online state, work position, skill category ids, activity counters and a wallet.
 */
package com.garrera.app.model;

import java.io.Serializable;
import java.util.List;

public class Profile implements Serializable {
    public String avatarColor;
    public String avatarUrl;
    public int credit;
    public boolean hasPassword;
    public String id;
    public double lat, lng;       // 工作位置
    public boolean needPassword;
    public String nick;
    public boolean online;
    public String phone;
    public String realName;
    public String role;
    /**
     * Category ids, presumably matching Category.id, though nothing here enforces that.
     */
    public List<Integer> skillCats;
    public String spot;
    public Stats stats;
    public boolean verified;
    public long verifyTime;
    public Wallet wallet;

    public static class Stats implements Serializable {
        public int accept;
        public int block;
        public int done;
        public int publish;
        public int report;
    }

    /**
     * balance and frozen are ints, so any amount must fit in int units.
     */
    public static class Wallet implements Serializable {
        public int balance;
        public int frozen;
    }
}
