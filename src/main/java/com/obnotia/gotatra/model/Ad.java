package com.obnotia.gotatra.model;

/**
 * An ad (a place or a business) as the REST service sends it; Gson fills the fields by name.
 * Distance and favorite are set on the device. The natural order is by distance, nearest first.
 */
public class Ad implements Comparable<Ad> {

    private int id;
    private String name;
    private String category;
    private String address;
    private String city;
    private String phone;
    private String url;
    private String description;
    private String internalUrl;
    private String img;
    private double latitude;
    private double longitude;
    /**
     * Transient fields are skipped by Gson, so the service can neither set nor overwrite these
     * two.
     */
    private transient int distance;
    private transient boolean isFavorite;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The street address followed by the city, e.g. "ul. Krupówki 12, Zakopane".
     */
    public String getFullAddress() {
        // A blank or whitespace-only part counts as missing. With city blank the address is
        // returned as is, null included.
        if (city == null || city.trim().equals("")) {
            return address;
        }
        // With the address blank, only the city is returned, e.g. "Bukowina Tatrzańska".
        return address == null || address.trim().equals("") ? city : address + ", " + city;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public int compareTo(Ad another) {
        // Integer.compare avoids the overflow a subtraction could hit. Ads whose distance was
        // never set stay at 0 and sort first.
        return Integer.compare(distance, another.distance);
    }
}
