/*
 * Declares the Retrofit calls for posts: one post by id, or the posts of a category. The id fills
 * the path placeholder, and the result is delivered to the Callback.
 */
package com.obnotia.gotatra.api;

import com.obnotia.gotatra.model.Post;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface PostInterface {

    @GET("/post/{post_id}")
    public void getPostById(@Path("post_id") long postId,Callback<Post>response);

    @GET("/category/{category_id}/posts")
    public void getPostsByCategory(@Path("category_id") int categoryId,Callback<ArrayList<Post>> response);

}
