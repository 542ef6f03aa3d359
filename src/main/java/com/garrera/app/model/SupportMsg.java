/*
 * Plain support-chat message, not Serializable. isSystem is true only when role is exactly
 * "system", so a null role gives false.
 */
package com.garrera.app.model;

public class SupportMsg {
    public String from;
    public boolean mine;
    public String role;
    public String text;
    public long ts;

    public boolean isSystem() { return "system".equals(role); }
}
