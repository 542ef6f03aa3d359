/*
 * Serializable wallet transaction. balance is boxed, so it may be null when the record carries no
 * running balance.
 */
package com.garrera.app.model;

import java.io.Serializable;

public class Tx implements Serializable {
    public double amount;
    public Double balance;
    public String dir;
    public String id;
    public String note;
    public String ref;
    public long ts;
    public String type;
}
