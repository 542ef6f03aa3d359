/*
 * Serializable two-level category tree. Each Category carries an id, name and icon plus a list of
 * Sub entries, each with its own id and name.
 */
package com.garrera.app.model;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    public List<Sub> children;
    public int id;
    public String icon;
    public String name;

    public static class Sub implements Serializable {
        public int id;
        public String name;

        public Sub() {
        }

        public Sub(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public Category() {
    }

    public Category(int id, String name, String icon, List<Sub> children) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        // Stores the given list reference as is, so later changes to that list show through this
        // Category.
        this.children = children;
    }
}
