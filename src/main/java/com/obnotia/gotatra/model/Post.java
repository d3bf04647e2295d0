/*
 * Has getters only and no setters, so every value stays exactly as parsed from the service's JSON.
 * Unlike Ad, it has no fields set on the device and no ordering.
 */
package com.obnotia.gotatra.model;

import java.util.List;

/**
 * A post (an event or an article) as the REST service sends it; Gson fills the fields by name.
 */
public class Post {

    /**
     * A long id, whereas Ad uses an int.
     */
    private long id;
    private String name;
    private String category;
    private String city;
    private String startStopDate;
    /**
     * Returned as received; any markup is left for the caller to handle.
     */
    private String content;
    private String internalUrl;
    private String img;
    private double latitude;
    private double longitude;
    /**
     * Null when the JSON has no media. The getter returns this list itself, not a copy.
     */
    private List<String> media;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getCity() {
        return city;
    }

    /**
     * Kept as the service's text, with no parsing into dates.
     */
    public String getStartStopDate() {
        return startStopDate;
    }

    public String getContent() {
        return content;
    }

    public String getInternalUrl() {
        return internalUrl;
    }

    public String getImg() {
        return img;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<String> getMedia() {
        return media;
    }
}
