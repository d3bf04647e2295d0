/*
 * Plain holder for one favorites row: its id, the id of the favorited ad, and when it was added.
 * Only adId can be read back.
 */
package com.obnotia.gotatra.model;

import java.sql.Timestamp;

/**
 * One row of the favorites table.
 */
public class Favorite {

    private long id;
    private long adId;
    private Timestamp createdAt;

    public void setId(long id) {
        this.id = id;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }
}
