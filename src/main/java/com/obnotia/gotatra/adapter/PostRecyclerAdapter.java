/*
 * Shows posts in a RecyclerView, one row per post with a thumbnail, an HTML-rendered title and the
 * city. Each bind stores the post's id in its holder before filling the views, so a click can
 * report that id together with the position to the OnItemClickListener. Thumbnails load through
 * Picasso from the image folder URL.
 */
package com.obnotia.gotatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotia.gotatra.AppSettings;
import com.obnotia.gotatra.R;
import com.obnotia.gotatra.model.Post;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PostRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount returns 0.
     */
    private final List<Post> postList;
    private PostViewHolder.OnItemClickListener mListener;
    private final Context mContext;


    public PostRecyclerAdapter(Context context, List<Post> postList, PostViewHolder.OnItemClickListener listener) {
        this.mListener = listener;
        this.postList = postList;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the list, so the row's own layout_ params from XML are applied.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.post_list_row, viewGroup, false);

        // Every holder gets the same listener and context given to the adapter.
        return new PostViewHolder(view, mListener, mContext);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder postRowHolder, int i) {


        // For a null post nothing is bound, so a recycled holder keeps the previous post's views
        // and id, and a click reports that old id.
        Post post = postList.get(i);

        if (post != null) {
            // Save post id in view holder
            ((PostViewHolder) postRowHolder).setPostId(post.getId());

            // Bind data to the holder (UI)
            ((PostViewHolder) postRowHolder).bindData(post);
        }
    }


    @Override
    public int getItemCount() {
        return (null != postList ? postList.size() : 0);
    }


    /**
     * Static class that holds post view items
     */
    public static final class PostViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {


        private final ImageView imageView;
        private final TextView textView;
        private final TextView textViewCity;
        /**
         * Set in onBindViewHolder before bindData, and read by onClick.
         */
        private long mPostId;
        private OnItemClickListener mListener;
        private Context mContext;


        public PostViewHolder(View view, OnItemClickListener listener, Context context) {
            super(view);

            mListener = listener;
            view.setOnClickListener(this);

            // Get widget references
            imageView = (ImageView) view.findViewById(R.id.thumbnail);
            textView = (TextView) view.findViewById(R.id.title);
            textViewCity = (TextView) view.findViewById(R.id.city);
            mContext = context;
        }


        public long getPostId() {
            return mPostId;
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while a data change is pending;
            // the listener gets it unchanged.
            mListener.onItemClick(view, getAdapterPosition(), getPostId());
        }


        public void setPostId(long mPostId) {
            this.mPostId = mPostId;
        }


        public void bindData(Post post) {

            // The placeholder shows while the thumbnail loads and stays if it fails. Loading into
            // the same ImageView replaces that view's earlier request, so recycled rows don't show
            // the wrong image.
            Picasso.with(mContext)
                    .load(AppSettings.URL_IMAGE_FOLDER + AppSettings.IMAGE_THUMB + post.getImg())
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(imageView);


            // The name is parsed as HTML, so tags and entities in it render as styled text rather
            // than raw markup.
            textView.setText(Html.fromHtml(post.getName()));
            textViewCity.setText(post.getCity());
        }


        /**
         * The id is the post id stored by setPostId, not the RecyclerView item id.
         */
        public interface OnItemClickListener {
            public void onItemClick(View view, int position, long id);
        }
    }
}
