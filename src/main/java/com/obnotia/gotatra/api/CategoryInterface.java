/*
 * Declares the single Retrofit call that fetches the full category list and hands it
 * asynchronously to a Callback.
 */
package com.obnotia.gotatra.api;

import com.obnotia.gotatra.model.Category;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;

public interface CategoryInterface {

    @GET("/category")
    public void getData(Callback<ArrayList<Category>> response);



}
