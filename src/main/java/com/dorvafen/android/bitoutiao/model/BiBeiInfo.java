/*
 * Read-only entry with a logo, name, description, website and a list of named links, plus an open
 * flag.
 */
package com.dorvafen.android.bitoutiao.model;

import java.util.List;

public class BiBeiInfo {
    private String logo;
    private String name;
    private String description;
    private String website;
    private List<Link> links;
    /**
     * open is the only field with a setter; every other field has no writer in this class.
     */
    private boolean open;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public List<Link> getLinks() {
        return links;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * A named link that pairs a display name with its link string.
     */
    public static class Link {
        private String name;
        private String link;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }
}
