/*
 * Feeds a RecyclerView with a list of ads followed by a list of footer items, with ads at recycler
 * positions 0 to n-1 and footers after them. The constructor builds the image display options,
 * initializes the shared ImageLoader singleton and loads the favorites map once from
 * FavoriteDataSource. That same map goes to every ad holder, so each row can show a favorite
 * marker. onCreateViewHolder picks the holder from getItemViewType, and onBindViewHolder turns the
 * recycler position into an index in the matching list. Each newly reached row gets a one-time
 * scale-in animation, and refill swaps both lists and redraws everything.
 */
package com.obnotia.gotatra.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnotia.gotatra.AppSettings;
import com.obnotia.gotatra.GoTatraApplication;
import com.obnotia.gotatra.R;
import com.obnotia.gotatra.database.FavoriteDataSource;
import com.obnotia.gotatra.listener.AnimateImageLoadingListener;
import com.obnotia.gotatra.model.Ad;
import com.obnotia.gotatra.model.Favorite;
import com.obnotia.gotatra.utility.LocationUtility;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for POI recycler list containing POI RecyclerView items
 */
public class AdListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private static final int VIEW_TYPE_POI = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    private List<Ad> mAdList;
    private List<Object> mFooterList;
    private AdViewHolder.OnItemClickListener mListener;

    private boolean mAnimationEnabled = true;
    /**
     * Highest recycler position animated so far. It starts at -1 so that position 0 animates, and
     * it only grows, so scrolling back to earlier rows does not animate them again.
     */
    private int mAnimationPosition = -1;
    private int mGridSpanCount;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoadingListener mImageLoadingListener;

    /**
     * Favorites keyed by ad id, filled once in the constructor; refill does not reload it.
     */
    private Map<Integer, Favorite> mFavorites = new HashMap<>();


    /**
     * Constructor sets data holder for the adapter
     * @param adList contains AdListItems
     * @param footerList contains footer items
     * @param listener listener on holder items
     */
    public AdListAdapter(List<Ad> adList, List<Object> footerList, AdViewHolder.OnItemClickListener listener, int gridSpanCount, Context context) {
        mAdList = adList;
        mFooterList = footerList;
        mListener = listener;
        mGridSpanCount = gridSpanCount;

        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(R.drawable.placeholder_photo)
                .showImageOnFail(R.drawable.placeholder_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        mImageLoadingListener = new AnimateImageLoadingListener();
        // mImageLoader already refers to this same singleton, so configuring it here, before any
        // holder calls displayImage, covers the images of every row.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(config);

        FavoriteDataSource favoriteDataSource = new FavoriteDataSource(context);
        // If opening or reading throws SQLException, the stack trace is printed and mFavorites
        // stays the empty HashMap, so no row shows the favorite marker.
        try {
            favoriteDataSource.open();
            mFavorites = favoriteDataSource.getFavorites();
            favoriteDataSource.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder;

        // Inflate View, create the holder
        if (viewType == VIEW_TYPE_POI) {
            View view = inflater.inflate(R.layout.fragment_ad_list_item, parent, false);
            // The holder gets references to the adapter's shared loader, options, listener and
            // favorites map rather than its own copies.
            holder = new AdViewHolder(view, mListener, mImageLoader, mDisplayImageOptions, mImageLoadingListener, mFavorites);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.fragment_ad_list_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            // Reached for the -1 that getItemViewType returns for positions past both lists.
            throw new RuntimeException("There is no view type that matches the type " + viewType);
        }

        // Return the holder
        return holder;
    }


    /**
     * A null entry skips bindData, so a recycled holder keeps whatever it showed before; the
     * animation check still runs for every holder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Check the type of the holder
        if (viewHolder instanceof AdViewHolder) {
            // Get the ad item for this position
            Ad ad = mAdList.get(getAdPosition(position));
            // Exclude case that ad is null
            if (ad != null) {
                ((AdViewHolder) viewHolder).bindData(ad);
            }
        } else if (viewHolder instanceof FooterViewHolder) {
            // Get the footer item for this position
            Object object = mFooterList.get(getFooterPosition(position));
            // Exclude case that footer item is null
            if (object != null) {
                ((FooterViewHolder) viewHolder).bindData(object);
            }
        }

        // Set the view item animation
        setAnimation(viewHolder.itemView, position);
    }


    /**
     * Null lists count as empty here, while getItemViewType and onBindViewHolder call the lists
     * directly.
     */
    @Override
    public int getItemCount() {
        int count = 0;

        // Ad list
        if (mAdList != null) {
            count += mAdList.size();
        }

        // Footer list
        if (mFooterList != null) {
            count += mFooterList.size();
        }

        return count;
    }


    @Override
    public int getItemViewType(int position) {
        int ad = mAdList.size();
        int footer = mFooterList.size();
        // Example: with 10 ads and 1 footer, positions 0 to 9 are VIEW_TYPE_POI, 10 is
        // VIEW_TYPE_FOOTER, and 11 or more give -1.
        return position < ad ? VIEW_TYPE_POI : position < (ad + footer) ? VIEW_TYPE_FOOTER : -1;
    }


    public int getPoiCount() {
        return mAdList != null ? mAdList.size() : 0;
    }


    public int getFooterCount() {
        return mFooterList != null ? mFooterList.size() : 0;
    }


    /**
     * Ads occupy the start of the recycler, so an ad index equals the recycler position;
     * getRecyclerPositionByPoi is the inverse.
     */
    public int getAdPosition(int recyclerPosition) {
        return recyclerPosition;
    }


    /**
     * Example: with 10 ads, recycler position 10 maps to footer index 0, and
     * getRecyclerPositionByFooter(0) returns 10 again.
     */
    public int getFooterPosition(int recyclerPosition) {
        return recyclerPosition - getPoiCount();
    }


    public int getRecyclerPositionByPoi(int poiPosition) {
        return poiPosition;
    }


    public int getRecyclerPositionByFooter(int footerPosition) {
        return getPoiCount() + footerPosition;
    }


    /**
     * Holders created before this call keep the listener they were built with; only holders
     * created afterwards get the new one. Favorites and image options stay as the constructor set
     * them.
     */
    public void refill(List<Ad> adList, List<Object> footerList, AdViewHolder.OnItemClickListener listener, int gridSpanCount) {
        mAdList = adList;
        mFooterList = footerList;
        mListener = listener;
        mGridSpanCount = gridSpanCount;

        // Notify that changes have occurred
        notifyDataSetChanged();
    }


    public void stop() {
    }


    public void setAnimationEnabled(boolean animationEnabled) {
        mAnimationEnabled = animationEnabled;
    }


    /**
     * Called on every bind; a view is animated only the first time its position exceeds every
     * position animated before.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // Do animation if it's enabled and the view wasn't already animated
        if (mAnimationEnabled && position > mAnimationPosition) {
            // Start from zero scale
            viewToAnimate.setScaleX(0);
            // The view is reset to zero scale before animating, so a recycled view that was
            // mid-animation restarts from nothing.
            viewToAnimate.setScaleY(0);

            // Set the time and interpolator to the animation
            viewToAnimate.animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new DecelerateInterpolator());
            // Recording the position makes later binds of this or any lower position skip the
            // animation.
            mAnimationPosition = position;
        }
    }


    /**
     * Set the item size and top margin; items in the first row get extra space for the action bar
     *
     * @param view     item view to set layout parameters
     * @param position item position in recycler
     */
    private void setItemMargins(View view, int position) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int viewSize = (int) GoTatraApplication.getContext().getResources().getDimension(R.dimen.fragment_poi_list_recycler_item_size);
        int topMargin = 0;

        if (position < mGridSpanCount) {
            TypedArray actionbarTypedArray = GoTatraApplication.getContext().obtainStyledAttributes(null, new int[]{android.R.attr.actionBarSize}, 0, 0);
            topMargin = (int) actionbarTypedArray.getDimension(0, 0);
            actionbarTypedArray.recycle();

            viewSize += topMargin;
        }
        lp.setMargins(0, topMargin, 0, 0);

        view.getLayoutParams().height = viewSize;
    }


    /**
     * Static class that holds POI view item items
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Receives the clicked view, adapter position, item id and view type so the caller can
         * tell ad rows from footers.
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int position, long id, int type);
        }

        private OnItemClickListener mListener;
        private TextView favoriteTextView;
        private TextView nameTextView;
        private TextView distanceTextView;
        private ImageView imageView;

        private ImageLoader mImageLoader = ImageLoader.getInstance();
        private DisplayImageOptions mDisplayImageOptions;
        private ImageLoadingListener mImageLoadingListener;

        private Map<Integer, Favorite> mFavorites;

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the data change is not yet
            // laid out; that value is passed on unchanged.
            mListener.onItemClick(v, getAdapterPosition(), getItemId(), getItemViewType());
        }


        public AdViewHolder(View view, OnItemClickListener listener, ImageLoader imageLoader, DisplayImageOptions displayImageOptions, ImageLoadingListener imageLoadingListener, Map<Integer, Favorite> favorites) {
            super(view);

            mListener = listener;
            mImageLoader = imageLoader;
            mDisplayImageOptions = displayImageOptions;
            mImageLoadingListener = imageLoadingListener;
            mFavorites = favorites;

            view.setOnClickListener(this);

            // Get widget references
            favoriteTextView = (TextView) view.findViewById(R.id.fragment_ad_list_item_favorite);
            nameTextView = (TextView) view.findViewById(R.id.fragment_ad_list_item_name);
            distanceTextView = (TextView) view.findViewById(R.id.fragment_ad_list_item_distance);
            imageView = (ImageView) view.findViewById(R.id.fragment_ad_list_item_image);
        }


        public void bindData(Ad ad) {
            // Show favorite marker
            if (mFavorites.get(ad.getId()) != null) {
                favoriteTextView.setVisibility(View.VISIBLE);
            } else {
                favoriteTextView.setVisibility(View.GONE);
            }
            // The thumbnail URL is the image folder plus the thumb prefix plus the ad's image
            // name. A transparent image shows while it loads, and placeholder_photo shows for an
            // empty URI or a failed load.
            mImageLoader.displayImage(AppSettings.URL_IMAGE_FOLDER + AppSettings.IMAGE_THUMB + ad.getImg(), imageView, mDisplayImageOptions, mImageLoadingListener);

            // Set name text
            nameTextView.setText(ad.getName());

            // Set distance
            if (ad.getDistance() > 0) {
                Log.d("getDistance", "" + ad.getDistance());

                // The formatted string depends on LocationUtility.isMetricSystem, so the units
                // follow that setting at bind time.
                String distance = LocationUtility.getDistanceString(ad.getDistance(), LocationUtility.isMetricSystem());
                distanceTextView.setText(distance);
                distanceTextView.setVisibility(View.VISIBLE);
            } else {
                distanceTextView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Static class that holds footer items
     */
    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The footer row shows only its inflated layout; bindData ignores the item passed in.
         */
        public FooterViewHolder(View view) {
            super(view);
        }

        public void bindData(Object object) {
        }
    }
}
