/*
 * Shows the detail screen for one ad: it reads the ad id from the arguments, loads the ad from the
 * REST service and fills a collapsing image header, contact rows, an address with map actions and
 * an HTML description. While the fragment is resumed, a main-thread handler starts a new
 * geolocation request every five seconds, and each fix is stored and triggers a fresh render so
 * the distance row can appear. setDataOnLayout is the single render path, called after a
 * successful fetch and after each fix, and it needs both mAd and mRootView set. As the content
 * scrolls, the header blends in the theme colour, slides the title and parallaxes the image. The
 * floating button toggles the ad as a favorite through a local data source and marks the activity
 * result.
 */
package com.obnotia.gotatra.fragment;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.melnykov.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnotia.gotatra.AdDetailActivity;
import com.obnotia.gotatra.AppSettings;
import com.obnotia.gotatra.MapActivity;
import com.obnotia.gotatra.R;
import com.obnotia.gotatra.api.AdInterface;
import com.obnotia.gotatra.database.FavoriteDataSource;
import com.obnotia.gotatra.dialog.AboutDialogFragment;
import com.obnotia.gotatra.geolocation.Geolocation;
import com.obnotia.gotatra.geolocation.GeolocationListener;
import com.obnotia.gotatra.listener.AnimateImageLoadingListener;
import com.obnotia.gotatra.model.Ad;
import com.obnotia.gotatra.utility.LocationUtility;
import com.obnotia.gotatra.utility.ResourcesHelper;
import com.obnotia.gotatra.view.ObservableStickyScrollView;

import java.sql.SQLException;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A retained fragment that also receives location fixes. mAd stays null until the fetch succeeds
 * and mLocation until the first fix, so render callers check them first.
 */
public class AdDetailFragment extends TaskFragment implements GeolocationListener {

    private View mRootView;


    /**
     * Stays 0 when the arguments lack "ad_id", and fetchAdData treats 0 as no id and sends no
     * request.
     */
    private long mAdId;
    private Ad mAd;

    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private ImageLoadingListener mImageLoadingListener;
    /**
     * Assigned and shown in onCreateView and hidden by either fetch callback, so the callbacks
     * rely on the view having been created.
     */
    private LinearLayout progresBar;

    /**
     * Recreated on each render and on each favorite tap, and opened and closed around a single
     * query or update each time.
     */
    private FavoriteDataSource favoriteDataSource;

    public AdDetailFragment() {

    }

    /**
     * Replaced by a new Geolocation on every timer tick, so onPause stops only the one held at
     * that moment.
     */
    private Geolocation mGeolocation = null;
    private Location mLocation = null;
    private Handler mTimerHandler;
    private Runnable mTimerRunnable;
    /**
     * Milliseconds between timer ticks, so a new location request starts every 5 s while resumed.
     */
    private static final long TIMER_DELAY = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining keeps this instance, with mAd and mLocation, across configuration changes.
        // onCreate does not run again, but onCreateView and onActivityCreated do, so the view is
        // rebuilt and the ad is fetched again.
        setRetainInstance(true);
        // getArguments() must be non-null here or containsKey throws. A missing key leaves mAdId
        // at 0.
        if (getArguments().containsKey("ad_id"))
            mAdId = getArguments().getLong("ad_id");
        Log.d("onCreate",mAdId+"");
        // Shared by every header image load: transparent while loading, a placeholder for an empty
        // address or a failure, and cached in memory and on disk.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(R.drawable.placeholder_photo)
                .showImageOnFail(R.drawable.placeholder_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        mImageLoadingListener = new AnimateImageLoadingListener();
        // A new detail starts as "unchanged"; only a tap on the favorite button sets it to true,
        // and a later render (e.g. for a location fix) keeps it.
        AdDetailActivity.setResult(false);
    }

    private void fetchAdData() {
        // A new adapter and service proxy are built on each call. The request runs asynchronously,
        // and Retrofit delivers its callbacks on the main thread, so they may touch views.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppSettings.SERVICE_URL)
                .build();

        AdInterface service = restAdapter.create(AdInterface.class);
        // 0 is the default when no id was passed, so it means there is nothing to load.
        if(0L != mAdId) {
            service.getAdById(mAdId, new Callback<Ad>() {
                @Override
                public void success(Ad ad, Response response) {
                    // The screen may have been left before the answer came; it has no views to fill.
                    if (getActivity() == null) return;
                    // The ad is stored before rendering because setDataOnLayout and later location
                    // fixes read mAd.
                    mAd = ad;
                    Log.d("fetchAdData","success");
                    setDataOnLayout();
                    Log.d("Progresbar","GONE");
                    progresBar.setVisibility(View.GONE);
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() == null) return;
                    Log.d("fetchAdData","failure");
                    Log.d("Progresbar","GONE");
                    progresBar.setVisibility(View.GONE);
                    // error.getUrl() may be null for some failures, and Android's Log.d rejects a
                    // null message.
                    Log.d("Ad_url",String.valueOf(error.getUrl()));
                    // mAd stays null on failure, so later location fixes skip re-rendering and the
                    // share item does nothing.
                    Toast.makeText(getActivity(), "Błąd pobierania danych", Toast.LENGTH_LONG).show();

                }
            });
        }else {
            Log.d("FetchData no mAdId",mAdId+"");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_ad_detail, container, false);
        Log.d("onCreateView","onCreateView");
        progresBar = (LinearLayout) mRootView.findViewById(R.id.container_progress);
        // The progress overlay is visible from the start and stays until a fetch callback hides
        // it.
        progresBar.setVisibility(View.VISIBLE);
        Log.d("Progresbar","Visiible");


        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so progresBar and mRootView exist by the time the fetch
        // callbacks read them.
        fetchAdData();
        // This only builds the handler and runnable; onResume posts it through startTimer.
        setupTimer();
        Log.d("onActivityCreated","onActivityCreated");

    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("onAttach","onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("onDetach","onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupTimer has already run in onActivityCreated, which precedes onResume, so the handler
        // and runnable exist here.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable stops new location requests while paused, and the current
        // Geolocation is stopped as well.
        stopTimer();
        if (mGeolocation != null) {
            mGeolocation.stop();
        }
    }

    private void startTimer() {
        // A zero delay asks for a location right away; the runnable then reposts itself.
        mTimerHandler.postDelayed(mTimerRunnable, 0);
    }

    private void stopTimer() {
        // This drops any pending post of this runnable, which ends the repeat chain because only
        // run reposts it.
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }

    private void setupTimer() {
        Log.d("setupTimer","setupTimerDetail");

        // Handler() binds to the calling thread's looper, the main thread here, so run executes
        // there and can use the fragment's context and activity.
        mTimerHandler = new Handler();
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                // Each tick creates a new Geolocation with this fragment as listener, which
                // reports back through onGeolocationRespond or onGeolocationFail.
                Log.d("setupTimer","setupTimerRun");
           //start pobierania danych z gps
            mGeolocation = new Geolocation((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE),AdDetailFragment.this,getContext(), getActivity());

            // Reposting from inside run keeps one tick every TIMER_DELAY until stopTimer removes
            // it. For example, if the fragment resumes at 0 s, requests start at 0, 5 and 10 s.
            mTimerHandler.postDelayed(this, TIMER_DELAY);
            }
        };
    }


    @Override
    public void onGeolocationRespond(Geolocation geolocation, final Location location) {
        // The work is handed to runTaskCallback from the parent class rather than done inline.
        runTaskCallback(new Runnable() {
            @Override
            public void run() {

                // mRootView is null before onCreateView, so a fix that arrives then is dropped,
                // not stored.
                if(mRootView != null) {
                    Log.d("onGeolocationRespond", "Fragment.onGeolocationRespond(): " + location.getProvider() + " / " + location.getLatitude() + " / " + location.getLongitude() + " / " + new Date(location.getTime()).toString());

                    mLocation = location;

                    // Without a loaded ad there is nothing to measure from. The stored location is
                    // then picked up by the render that follows a successful fetch.
                    if(mAd != null)
                        setDataOnLayout();

                }
            }
        });
    }

    @Override
    public void onGeolocationFail(Geolocation geolocation) {
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                // A failed fix only logs. mLocation keeps any previous fix, and nothing is
                // re-rendered.
                if(mRootView != null) {
                    Log.d("onGeolocationFail", "Fragment.onGeolocationFail()");
                }

            }
        });
    }

    /**
     * Renders mAd into the view and rebuilds the header, so mAd and mRootView must be non-null. It
     * runs more than once, and each call sets the rows from the ad's current fields and replaces
     * their listeners.
     */
    public void setDataOnLayout() {
        Log.d("setDataOnLayout","setDataOnLayout");

        // The header comes first, and it also reads the favorite state from the data source on
        // every render.
        renderViewToolbar();

        TextView detailUrl = (TextView) mRootView.findViewById(R.id.fragment_ad_detail_info_link);
        TextView detailCategory= (TextView) mRootView.findViewById(R.id.fragment_ad_detail_category);
        TextView addressTextView = (TextView) mRootView.findViewById(R.id.fragment_ad_detail_info_address);
        TextView distanceTextView = (TextView) mRootView.findViewById(R.id.fragment_ad_detail_info_distance);
        TextView phoneTextView = (TextView) mRootView.findViewById(R.id.fragment_ad_detail_info_phone);
        WebView detailDescription = (WebView) mRootView.findViewById(R.id.fragment_ad_detail_description_text);
        Button adDetailMapExploreButton = (Button) mRootView.findViewById(R.id.ad_detail_map_explore);
        Button adDetailMapNavigatorButton = (Button) mRootView.findViewById(R.id.ad_detail_map_navigate);


        Log.d("Ad getName",mAd.getName());

        // The distance row appears only after a location fix and stays hidden until then.
        if(mLocation != null) {
            LatLng myLoc = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            LatLng poi = new LatLng(mAd.getLatitude(), mAd.getLongitude());
            // The distance runs from the device position to the ad's coordinates, and
            // getDistanceString formats it according to isMetricSystem.
            float distance = LocationUtility.getDistance(myLoc, poi);
            String text = LocationUtility.getDistanceString(distance, LocationUtility.isMetricSystem());
            distanceTextView.setText(text);
            distanceTextView.setVisibility(View.VISIBLE);
            distanceTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNavigateActivity(mAd.getLatitude(), mAd.getLongitude());
                }
            });

        } else {
            distanceTextView.setVisibility(View.GONE);
        }

        // Each optional field is shown only when it is non-null and not blank after trim, so a
        // value made only of spaces counts as empty.
        if (mAd.getCategory() != null && !mAd.getCategory().trim().equals("")) {
            detailCategory.setText(mAd.getCategory());
            detailCategory.setVisibility(View.VISIBLE);
            Log.d("getCategory",mAd.getCategory());

        } else {
            detailCategory.setVisibility(View.GONE);

        }

        if (mAd.getPhone() != null && !mAd.getPhone().trim().equals("")) {
            phoneTextView.setText(mAd.getPhone());
            // A tap opens the dialer with the ad's number filled in.
            phoneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCallActivity(mAd.getPhone());
                }
            });

            Log.d("getPhone",mAd.getPhone());

        } else {
            phoneTextView.setVisibility(View.GONE);

        }

        if (mAd.getUrl() != null && !mAd.getUrl().trim().equals("")) {
            detailUrl.setText(mAd.getUrl());
            // A tap opens the ad's web address in an external app.
            detailUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(mAd.getUrl());
                }
            });

            Log.d("getUrl",mAd.getUrl());

        } else {
            detailUrl.setVisibility(View.GONE);

        }


        if (mAd.getFullAddress() != null && !mAd.getFullAddress().trim().equals("")) {
            addressTextView.setText(mAd.getFullAddress());
            addressTextView.setVisibility(View.VISIBLE);
            Log.d("getFullAddress",mAd.getFullAddress());
            // An address whose latitude or longitude is exactly 0 is treated as having no
            // coordinates. It stays plain text, and the map buttons keep their layout visibility.
            if((mAd.getLongitude() != 0) && (mAd.getLatitude() != 0))
            {
                //podkreślenie adresu
                SpannableString spanString = new SpannableString(mAd.getFullAddress());
                // The underline spans the whole string and marks the address as tappable.
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                addressTextView.setText(spanString);

                Log.d("getLatitudegetLongitude", mAd.getLatitude()+", "+mAd.getLongitude());

                // The address and the explore button both open the in-app map, while the navigate
                // button hands the destination to an external maps app.
                addressTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMapActivity(mAd);
                    }
                });

                adDetailMapExploreButton.setVisibility(View.VISIBLE);
                adDetailMapExploreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMapActivity(mAd);
                    }
                });

                adDetailMapNavigatorButton.setVisibility(View.VISIBLE);
                adDetailMapNavigatorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startNavigateActivity(mAd);
                    }
                });
            }
        } else {
            addressTextView.setVisibility(View.GONE);

        }

        if (mAd.getDescription() != null && !mAd.getDescription().trim().equals("")) {
            // The MIME type also names the charset, so non-ASCII text in the HTML description is
            // decoded as UTF-8.
            detailDescription.getSettings().setDefaultTextEncodingName("utf-8");
            detailDescription.loadData(mAd.getDescription(),"text/html; charset=utf-8",null);
            detailDescription.setVerticalScrollBarEnabled(true);
            detailDescription.setHorizontalFadingEdgeEnabled(true);
            Log.d("getDescription", "getDescription");

        } else {
            Log.d("description_card", "ukrywam");
            // Hiding the whole card removes its header as well as the empty web view.
            CardView description_card = (CardView) mRootView.findViewById(R.id.description_card);
            description_card.setVisibility(View.GONE);
        }

    }

    /**
     * Double.toString always uses a dot, so the destination is well-formed in any locale; for
     * example, 49.3 and 19.95 give daddr=49.3,19.95. If no app can open the address, the caught
     * exception means nothing happens.
     */
    private void startNavigateActivity(Ad ad) {
        try {
            String uri = String.format("http://maps.google.com/maps?daddr=%s,%s",
                    Double.toString(ad.getLatitude()), Double.toString(ad.getLongitude()));
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            startActivity(intent);

        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Passes the ad's id, coordinates and name to MapActivity through its newIntent factory. The
     * log line only records the coordinates.
     */
    private void startMapActivity(Ad ad) {
        Intent intent = MapActivity.newIntent(getActivity(), ad.getId(), ad.getLatitude(), ad.getLongitude(), ad.getName());
        StringBuilder s = new StringBuilder();
        s.append("Lat: ");
        s.append(ad.getLatitude());
        s.append(" Long:");
        s.append(ad.getLongitude());
        Log.d("startMapActivity", s.toString());
        startActivity(intent);
    }

    /**
     * Opens the address in whichever app handles it. If none does, the exception is ignored and
     * the tap has no effect.
     */
    private void startWebActivity(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void startCallActivity(String number) {
        try {
            // ACTION_DIAL only fills in the dialer, so no call permission is needed; for example,
            // "123 456" becomes tel:123 456.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }



    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Sets up the collapsing header, the floating button's position and its favorite toggle. It
     * reads views from both the activity and the fragment, so it needs the activity attached and
     * mAd loaded.
     */
    @SuppressWarnings("deprecation")
    private void renderViewToolbar() {
        Log.d("renderViewToolbar","renderViewToolbar");
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // getColor with a theme exists only from API 23, so older versions use the deprecated
        // one-argument form, hence the suppressed warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent, getContext().getTheme()));
        }else {
            toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        toolbar.setVisibility(View.VISIBLE);
        final ObservableStickyScrollView observableStickyScrollView = (ObservableStickyScrollView) mRootView.findViewById(R.id.container_content);
        final FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.fab);

        // pobranie wszystkich widoków
        final View panelTopView = mRootView.findViewById(R.id.toolbar_image_panel_top);
        final View panelBottomView = mRootView.findViewById(R.id.toolbar_image_panel_bottom);
        final ImageView imageView = (ImageView) mRootView.findViewById(R.id.toolbar_image_imageview);
        final TextView titleTextView = (TextView) mRootView.findViewById(R.id.toolbar_image_title);

        // ustawienie tytułu i obrazka
        titleTextView.setText(mAd.getName());
        // The image address joins the image folder, the medium-size prefix and the ad's file name.
        mImageLoader.displayImage(AppSettings.URL_IMAGE_FOLDER + AppSettings.IMAGE_MID + mAd.getImg(), imageView, mDisplayImageOptions, mImageLoadingListener);

        // ustawienie Listener'a dla scrollowania
        final ObservableStickyScrollView.ScrollViewListener scrollViewListener = new ObservableStickyScrollView.ScrollViewListener() {
            private final int THRESHOLD
                    = getResources().getDimensionPixelSize(R.dimen.toolbar_image_gap_height); // Offset at which the padding and shadow are fixed
            private final int PADDING_LEFT
                    = getResources().getDimensionPixelSize(R.dimen.toolbar_image_title_padding_right); // Title padding initial left padding
            private final int PADDING_BOTTOM
                    = getResources().getDimensionPixelSize(R.dimen.global_spacing_xs); // Title padding initial bottom padding
            private final float SHADOW_RADIUS = 16; // Radius of the shadow used behind toolbar title
            // Holds the last y that triggered an update, so the first scroll past THRESHOLD still
            // runs one final update.
            private int mPreviousY = 0;
            private ColorDrawable mTopColorDrawable = new ColorDrawable();
            private ColorDrawable mBottomColorDrawable = new ColorDrawable();

            @Override
            public void onScrollChanged(ObservableStickyScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Above THRESHOLD a gone button is passed to showFloatingActionButton; at or below
                // it, a visible button goes through the same call. The isEnabled check skips this
                // while an animation runs, because the animation disables the button until it
                // ends.
                if (y > THRESHOLD) {
                    if (floatingActionButton.getVisibility() == View.GONE && floatingActionButton.isEnabled()) {
                        showFloatingActionButton(true);
                    }
                } else {
                    if (floatingActionButton.getVisibility() == View.VISIBLE && floatingActionButton.isEnabled()) {
                        showFloatingActionButton(true);
                    }
                }


                // Updates run while y is within the threshold, plus once more on the scroll that
                // first passes it, so alpha and padding reach their end values. After that
                // mPreviousY is above THRESHOLD, and updates stop until the user scrolls back.
                if (y <= THRESHOLD || mPreviousY <= THRESHOLD) {
                    // sprawdzenie czy aktualny Y nie został oskrollowany poniżej progurzywającego przewiniętego Y'ka
                    int alpha = (int) (y * (255f / THRESHOLD)); // obliczenie przezroczystości się nakładania

                    // Example: with a THRESHOLD of 200 px, y = 100 gives 100 * 1.275 = 127, about
                    // half opaque, and y = 300 gives 382, which is capped to 255.
                    if (alpha > 255) {
                        alpha = 255;
                    }

                    // Both panels get the theme's primary colour at the same alpha, so they fade
                    // together.
                    mTopColorDrawable.setColor(ResourcesHelper.getValueOfAttribute(getActivity(), R.attr.colorPrimary));
                    mTopColorDrawable.setAlpha(alpha);
                    mBottomColorDrawable.setColor(ResourcesHelper.getValueOfAttribute(getActivity(), R.attr.colorPrimary));
                    mBottomColorDrawable.setAlpha(alpha);
                    // setBackground exists only from API 16, so older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        panelTopView.setBackground(mTopColorDrawable);
                        panelBottomView.setBackground(mBottomColorDrawable);
                    } else {
                        panelTopView.setBackgroundDrawable(mTopColorDrawable);
                        panelBottomView.setBackgroundDrawable(mBottomColorDrawable);
                    }

                    // Translate image
                    imageView.setTranslationY(y / 2);

                    // Padding
                    int paddingLeft = (int) ((float) y * PADDING_LEFT / THRESHOLD);
                    // Left padding grows from 0 to PADDING_LEFT as y goes from 0 to THRESHOLD, and
                    // right padding takes the rest, so their sum stays PADDING_LEFT and the title
                    // slides right; for example, y = THRESHOLD / 2 gives half on each side.
                    if (paddingLeft > PADDING_LEFT) {
                        paddingLeft = PADDING_LEFT;
                    }
                    int paddingRight = PADDING_LEFT - paddingLeft;
                    // Bottom padding shrinks from PADDING_BOTTOM at the top to 0 at THRESHOLD and
                    // is clamped at 0 beyond it.
                    int paddingBottom = (int) ((float) (THRESHOLD - y) * PADDING_BOTTOM / THRESHOLD);
                    if (paddingBottom < 0) {
                        paddingBottom = 0;
                    }
                    titleTextView.setPadding(paddingLeft, 0, paddingRight, paddingBottom);

                    // Cień pod tekstem
                    float shadowRadius = (((float) THRESHOLD - y) * SHADOW_RADIUS / THRESHOLD);
                    // The shadow radius falls linearly from SHADOW_RADIUS at y = 0 to 0 at
                    // THRESHOLD. Both offsets stay 0, so the shadow sits centred behind the text.
                    float shadowOffsetX = 0;
                    float shadowOffsetY = 0;
                    titleTextView.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, getResources().getColor(android.R.color.black));

                    // Koniec ustawienia zachowań

                    mPreviousY = y;
                }
            }
        };
        // From here on, every scroll of the content view feeds the header updates above.
        observableStickyScrollView.setOnScrollViewListener(scrollViewListener);

        observableStickyScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout. Reporting the current position once sets the
                // header's initial alpha, padding and shadow before any user scroll.
                scrollViewListener.onScrollChanged(observableStickyScrollView, 0, observableStickyScrollView.getScrollY(), 0, observableStickyScrollView.getScrollY());
            }
        });

        // The cast assumes the button's parent gives it margin layout params.
        ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) floatingActionButton.getLayoutParams();

        // Uwzględnienie wysokości fab
        fabParams.topMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_image_collapsed_height)
                - getResources().getDimensionPixelSize(R.dimen.fab_mini_size) / 2;
        // The top margin is the collapsed header height minus half the mini button size, which
        // centres the button on the header's lower edge; for example, 56 px and 40 px give 36 px.
        floatingActionButton.setLayoutParams(fabParams);

        // wyswietlenie floatingButtona
        favoriteDataSource = new FavoriteDataSource(getContext());
        // The data source is opened and closed around one lookup. A SQLException only prints its
        // trace and leaves the favorite flag unchanged.
        try {
            favoriteDataSource.open();
            // The flag is only ever set to true here, never cleared, so it holds a true result
            // from the data source or the value mAd already carried.
            if ( favoriteDataSource.isFavorite(mAd) ) {
                mAd.setIsFavorite(true);
            }
            favoriteDataSource.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        floatingActionButton.setImageDrawable(mAd.isFavorite()
                ? ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_favorite_checked)
                : ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_favorite_unchecked));

        // A fresh data source is opened on each tap. Because the toast and icon read
        // mAd.isFavorite() after adToFavorite returns, they show whatever state that call leaves
        // on the ad.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteDataSource = new FavoriteDataSource(getContext());
                try {
                    favoriteDataSource.open();
                    favoriteDataSource.adToFavorite(mAd);
                    favoriteDataSource.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Set on every tap, after the update attempt, whether or not it succeeded.
                AdDetailActivity.setResult(true);
                Toast.makeText(getActivity(), (mAd.isFavorite()? R.string.added_to_favorites : R.string.removed_to_favorites), Toast.LENGTH_LONG).show();
                floatingActionButton.setImageDrawable(mAd.isFavorite()
                        ? ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_favorite_checked)
                        : ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_favorite_unchecked) );
            }
        });

    }

    /**
     * Animates the activity's floating button. The button stays disabled while either animation
     * runs, so scroll callbacks, which check isEnabled, do not start another one.
     */
    private void showFloatingActionButton(boolean show) {
        final FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        if (show) {
            // Showing scales the button to 1 over 300 ms. show(false) and VISIBLE at the start
            // make it visible while it grows from the zero scale the hide branch leaves.
            fab.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator anim) {
                    fab.show(false);
                    fab.setVisibility(View.VISIBLE);
                    fab.setEnabled(false);
                }

                public void onAnimationEnd(Animator anim) {
                    fab.setEnabled(true);
                }

                public void onAnimationCancel(Animator anim) {
                }

                public void onAnimationRepeat(Animator anim) {
                }

            });
        } else {
            // Hiding fades the button out in 50 ms, then sets its scale to 0 and its alpha back to
            // 1, so a later show starts small but fully opaque, and marks it GONE.
            fab.animate().alpha(0f).setDuration(50).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator anim) {
                    fab.setEnabled(false);
                }

                public void onAnimationEnd(Animator anim) {
                    fab.setScaleX(0);
                    fab.setScaleY(0);
                    fab.setAlpha(1f);
                    fab.hide(false);
                    fab.setVisibility(View.GONE);
                    fab.setEnabled(true);
                }

                public void onAnimationCancel(Animator anim) {
                }

                public void onAnimationRepeat(Animator anim) {
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        setUserVisibleHint(true);
        Log.d("onSaveInstanceState", "onSaveInstanceState");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_ad_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All three menu items count as handled, including the rate item, which does nothing; any
        // other item goes to the superclass.
        boolean handeled = true;
        switch (item.getItemId()) {
            case R.id.menu_about:
                showAboutDialog();
                break;
            case R.id.menu_share:
                // Sharing waits for a loaded ad, so before the fetch succeeds the item does
                // nothing. The subject is a fixed prefix plus the ad name.
                if (mAd != null) {
                    startShareActivity("GoTatra - " + mAd.getName() , this.getAdText());
                }

                break;
            case R.id.menu_rate:
                /*TODO dodać ocenę poi*/
                break;
            default:
                handeled = super.onOptionsItemSelected(item);
        }

        return handeled;
    }

    private void startShareActivity(String topic, String text) {
        try {
            // Sends a plain-text ACTION_SEND with a subject and a body. If no app can receive it,
            // the exception is ignored.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, topic);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Builds the share body from the name, then the address, the plain-text description and the
     * internal link, each added only when non-blank and followed by a blank line. For example, an
     * ad with only a name and a link gives the name, two newlines, then the link.
     */
    private String getAdText() {
        StringBuilder sb = new StringBuilder();
        sb.append(mAd.getName());
        sb.append("\n\n");
        if (mAd.getAddress() != null && !mAd.getAddress().trim().equals("")) {
            sb.append(mAd.getAddress());
            sb.append("\n\n");
        }
        if (mAd.getDescription() != null && !mAd.getDescription().trim().equals("")) {
            // Html.fromHtml strips the markup so the description reads as plain text.
            sb.append(Html.fromHtml(mAd.getDescription()).toString());
            sb.append("\n\n");
        }
        if (mAd.getInternalUrl() != null && !mAd.getInternalUrl().trim().equals("")) {
            sb.append(mAd.getInternalUrl());
        }
        return sb.toString();
    }

    private void showAboutDialog() {
        // Targeting this fragment lets the dialog reach it through getTargetFragment, and the
        // "about" tag identifies the dialog in the fragment manager.
        DialogFragment fragment = AboutDialogFragment.newInstance();
        fragment.setTargetFragment(this, 0);
        fragment.show(getFragmentManager(), "about");
    }

    /**
     * Builds the same destination address as the Ad overload, but from raw coordinates; the
     * distance row uses it.
     */
    private void startNavigateActivity(double latitude, double longitude) {
        try {
            String uri = String.format("http://maps.google.com/maps?daddr=%s,%s",
                    Double.toString(latitude), Double.toString(longitude));
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            startActivity(intent);

        } catch (ActivityNotFoundException ex) {
        }
    }






}
