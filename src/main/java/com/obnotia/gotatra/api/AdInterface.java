/*
 * Declares the Retrofit calls that fetch ads from the service: every ad, one ad by id, or the ads
 * of one category. Each answer arrives asynchronously through its Callback.
 */
package com.obnotia.gotatra.api;

import com.obnotia.gotatra.model.Ad;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface AdInterface {

    @GET("/ad")
    public void getAds(Callback<ArrayList<Ad>> response);

    @GET("/ad/{ad_id}")
    public void getAdById(@Path("ad_id") long adId,Callback<Ad> response);

    @GET("/category/{category_id}/ads")
    public void getAdsByCategory(@Path("category_id") int categoryId,Callback<ArrayList<Ad>> response);
}
