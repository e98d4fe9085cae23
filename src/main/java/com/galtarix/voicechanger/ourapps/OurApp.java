/*
 * Plain data holder for one entry in the app list, built empty by the no-arg constructor and
 * filled through setters; every string starts as null and available starts as false.
 */
package com.galtarix.voicechanger.ourapps;

public class OurApp {
    private String title;
    private String iconUrl;
    private String description;
    private String packageName;
    /**
     * Picks the tap action in OurAppsAdapter: open the store page for packageName when true, show
     * the description as a toast when false.
     */
    private boolean available;

    public OurApp() {
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // Accepted but not stored
    public void setIndex(int index) {
    }

}
