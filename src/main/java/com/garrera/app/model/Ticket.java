/*
 * Serializable support ticket: creator, linked order details, the message thread, a last-message
 * summary, the unread count, and status and priority strings. The static statusText turns a status
 * into display text, and closed() and urgent() test the stored strings directly.
 */
package com.garrera.app.model;

import java.io.Serializable;
import java.util.List;

public class Ticket implements Serializable {
    public String closeRemark;
    public String content;
    public Creator creator;
    public Long closedAt;
    public String id;
    public String lastFrom;
    public String lastText;
    public long lastTs;
    public List<TMessage> messages;
    public String no;
    public String orderId;
    public String orderStatus;
    public String orderTitle;
    public String priority;
    public String status;     // open | processing | closed
    public String title;
    public long ts;
    public String type;
    public String typeText;
    public int unread;

    public static class Creator implements Serializable {
        public String nick;
        public String openid;
        public String role;
    }

    public static class TMessage implements Serializable {
        public String from;
        public String role;
        public String text;
        public long ts;
    }

    /**
     * Maps open, processing and closed to Chinese labels and null to "". Any other value is
     * returned unchanged.
     */
    public static String statusText(String s) {
        if (s == null) return "";
        switch (s) {
            case "open": return "待受理";
            case "processing": return "处理中";
            case "closed": return "已关闭";
            default: return s;
        }
    }

    /**
     * Looks only at status. A ticket whose status is "closed" counts as closed even when closedAt
     * is null.
     */
    public boolean closed() { return "closed".equals(status); }
    public boolean urgent() { return "urgent".equals(priority); }
}
