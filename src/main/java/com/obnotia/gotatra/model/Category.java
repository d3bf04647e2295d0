package com.obnotia.gotatra.model;

/**
 * A category of ads and posts, as the REST service sends it.
 */
public class Category {

    /**
     * Gson fills these fields by name; the name is both the list label and the CATEGORY_NAME
     * extra.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
