/*
 * Serializable chat-thread summary: the peer, the linked order, the last message text and time,
 * the unread count and the full Msg list.
 */
package com.garrera.app.model;

import java.io.Serializable;
import java.util.List;

public class Conversation implements Serializable {
    public String id;
    public String lastText;
    public long lastTs;
    public List<Msg> msgs;
    public String orderId;
    public Peer peer;
    public int unread;

    public static class Peer implements Serializable {
        public String avatarColor;
        public String id;
        public String nick;
        public String role;
    }
}
