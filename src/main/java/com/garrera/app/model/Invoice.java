/*
 * Serializable record of one invoice: amount and rate, seller and tax number, title, content and
 * the order it belongs to.
 */
package com.garrera.app.model;

import java.io.Serializable;

public class Invoice implements Serializable {
    public double amount;
    public String content;
    public String id;
    public String kind;
    public String no;
    public String orderId;
    public double rate;
    public String seller;
    public String taxNo;
    public String title;
    public long ts;
    public String type;
}
