/*
 * Serializable worker listing entry with a numeric distanceKm and a separate dist string.
 */
package com.garrera.app.model;

import java.io.Serializable;

public class Worker implements Serializable {
    public String avatarColor;
    public double distanceKm;
    public String dist;
    public int credit;
    public String id;
    public String nick;
    public boolean online;
    public String spot;
    public int done;

    public Worker() {}
    /**
     * Sets every field except distanceKm, which stays 0.0 for objects built this way.
     */
    public Worker(String id, String nick, String avatarColor, boolean online, int credit, String spot, String dist, int done) {
        this.id = id; this.nick = nick; this.avatarColor = avatarColor; this.online = online;
        this.credit = credit; this.spot = spot; this.dist = dist; this.done = done;
    }
}
