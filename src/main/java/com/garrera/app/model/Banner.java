/*
 * Serializable data holder for one banner: display text, image, link target, audience and
 * position, an active flag, a sort key and start/end times.
 */
package com.garrera.app.model;

import java.io.Serializable;

public class Banner implements Serializable {
    public boolean active;
    public String audience;
    public long endAt;
    public String id;
    public String image;
    public String linkType;
    public String linkValue;
    public String position;
    public int sort;
    public long startAt;
    public String subtitle;
    public String theme;
    public String title;
}
