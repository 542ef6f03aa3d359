/*
 * Serializable chat message. mine is transient, so Java deserialization resets it to false and it
 * must be derived again.
 */
package com.garrera.app.model;

import java.io.Serializable;

public class Msg implements Serializable {
    public String from;       // 发送者显示名
    public transient boolean mine; // 本地推导：是否我发的（不参与序列化）
    public String role;
    public String text;
    public long ts;
}
