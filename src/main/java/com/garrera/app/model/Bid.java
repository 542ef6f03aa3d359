/*
 * Serializable record of one bid on an order: bidder id, nick and credit, price, message and the
 * order id.
 */
package com.garrera.app.model;

import java.io.Serializable;

public class Bid implements Serializable {
    public String avatarColor;
    public int credit;
    public String id;
    public String message;
    public String orderId;
    public double price;
    public long ts; // 出价时间
    public String workerId;
    public String workerNick;
}
