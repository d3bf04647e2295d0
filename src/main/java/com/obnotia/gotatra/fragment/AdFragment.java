/*
 * Shows ads, either all of them or those of one category, in a grid, and can reorder them by
 * distance from the device. onActivityCreated starts the download and a timer. Each timer tick
 * creates a Geolocation, whose answer comes back through onGeolocationRespond; that method only
 * stores the location and shows the refresh menu item. Pressing refresh computes each ad's
 * distance and sorts the list in place. The instance is retained, so mAdList and mLocation survive
 * a rotation while the views are rebuilt. onPause stops the timer, the adapter and the
 * geolocation, and onResume starts the timer again.
 */
package com.obnotia.gotatra.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.obnotia.gotatra.AdDetailActivity;
import com.obnotia.gotatra.AppSettings;
import com.obnotia.gotatra.R;
import com.obnotia.gotatra.adapter.AdListAdapter;
import com.obnotia.gotatra.api.AdInterface;
import com.obnotia.gotatra.dialog.AboutDialogFragment;
import com.obnotia.gotatra.geolocation.Geolocation;
import com.obnotia.gotatra.geolocation.GeolocationListener;
import com.obnotia.gotatra.model.Ad;
import com.obnotia.gotatra.utility.LocationUtility;
import com.obnotia.gotatra.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdFragment extends TaskFragment
        implements AdListAdapter.AdViewHolder.OnItemClickListener, GeolocationListener
{


    /**
     * onActivityResult reloads the list only when this request code returns with RESULT_OK.
     */
    public static final int START_DETAIL_ACTIVITY_CODE = 111;
    private int mCategoryId;
    private String mCategoryName;
    private View mRootView;
    private RecyclerView mRecyclerView;

    private AdListAdapter mAdapter;

    private List<Object> mFooterList = new ArrayList<>();
    private List<Ad> mAdList = new ArrayList<Ad>();

    private String mLatitude = "";
    private String mLongitude = "";
    private int mCounter = 5;

    private Handler mTimerHandler;
    private Runnable mTimerRunnable;
    private Context mContext;
    private Geolocation mGeolocation = null;

    /**
     * Holds the last fix from the geolocation callback. It stays null until the first fix, which
     * keeps the refresh item hidden and makes the distance steps skip their work.
     */
    private Location mLocation;
    private Boolean mDecorationAdded = true;
    private RecyclerView.ItemDecoration mItemDecoration;

    private MaterialDialog mProgressBar;
    private ViewGroup containerProgress;
    private MenuItem menuItemRefresh;
    private com.google.android.gms.maps.model.LatLng myLocation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_ad_list, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.fragment_ad_list_recycler);

        // setupRecyclerView reaches the view through getRecyclerView, which reads mRootView, so it
        // has to run after the inflate.
        setupRecyclerView();


        containerProgress = (ViewGroup)mRootView.findViewById(R.id.container_progress);
        // The progress container stays visible until one of the fetch callbacks hides it.
        containerProgress.setVisibility(View.VISIBLE);

        return mRootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item is taken by its position, the second one, not by id, so this depends on the
        // order of the menu's items.
        menuItemRefresh = menu.getItem(1);
        // The item stays hidden until a location is known, because reSortData reads mLocation
        // without a null check.
        menuItemRefresh.setVisible(mLocation != null);
        Log.d("onPrepareOptionsMenu",menuItemRefresh + " ");
        menuItemRefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
               reSortData();
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after this.
                return false;
            }
        });
    }

    /**
     * Metoda sortująca listę, po poprawieniu i ustalniu szerokości i długości geogrfaicznej
     */
    private void reSortData(){
        // Assumes mLocation is set. Only the refresh item calls this method, and that item is
        // shown only after a location has arrived.
        myLocation = new com.google.android.gms.maps.model.LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        // Both steps change the Ad objects in mAdList in place. The adapter was built from this
        // list, so notifyDataSetChanged redraws it.
        calculateAdDistances();
        sortAdByDistance();
        /**
         * Aktualizacja listy POI na interfejsie graficznym
         */
        if (mAdapter != null && mLocation != null && mAdList != null && mAdList.size() > 0) {
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);



    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // A retained fragment runs this again after a rotation, so the list is fetched anew and
        // the timer is restarted.
        fetchAdData();
        setupTimer();
        startTimer();

    }

    /**
     * Only builds the runnable; nothing runs until startTimer posts it.
     */
    private void setupTimer(){
        Log.d("setupTimer","setupTimer");
        mTimerHandler = new Handler();
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("setupTimer","Fragment.timerRunnable()");

                // Each tick creates a new Geolocation and replaces the previous reference, so
                // onPause stops only the latest one.
                mGeolocation = new Geolocation((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE), AdFragment.this, mContext, getActivity());
                // Reschedules itself, so the poll repeats every TIMER_DELAY ms until stopTimer
                // removes it.
                mTimerHandler.postDelayed(this, AppSettings.TIMER_DELAY);
            }
        };
    }

    private void startTimer(){
        // Posts the first run at once; onActivityCreated and onResume both call this, so a run
        // still queued is dropped first and only one polling chain runs.
        stopTimer();
        mTimerHandler.postDelayed(mTimerRunnable, 0L);


    }

    private void stopTimer(){
        // removeCallbacks drops only the pending posts of this exact runnable object.
        mTimerHandler.removeCallbacks(mTimerRunnable);

    }
    private void fetchAdData() {

        // A new RestAdapter and proxy are built on every call, and the results come back through
        // the callbacks below.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppSettings.SERVICE_URL).build();

        AdInterface adInterface = restAdapter.create(AdInterface.class);

        // mCategoryId stays 0 when the arguments lack the key, since Bundle.getInt defaults to 0,
        // and 0 selects all ads.
        if (mCategoryId != 0) {
            adInterface.getAdsByCategory(mCategoryId,new Callback<ArrayList<Ad>>() {

                @Override
                public void success(ArrayList<Ad> adLists, Response response) {
                    Log.d("fetchAdData()","success, categoryId: " + mCategoryId + ", url: " + response.getUrl());
                    // The downloaded list replaces mAdList and gets a new adapter, so earlier
                    // distances and ordering are gone until refresh is pressed again.
                    setListToAdapter(adLists);
                    containerProgress.setVisibility(View.GONE);

                }

                @Override
                public void failure(RetrofitError error) {
                    // The screen may have been left before the answer came.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Błąd odpowiedzi serwera!",Toast.LENGTH_LONG).show();
                    Log.d("fetchAdData()","failure:" + error.getMessage() + ", url:" + error.getUrl());
                    containerProgress.setVisibility(View.GONE);

                }
            });

        } else {
            adInterface.getAds(new Callback<ArrayList<Ad>>() {

                @Override
                public void success(ArrayList<Ad> adLists, Response response) {
                    Log.d("fetchAdData()","success, url: " + response.getUrl());
                    setListToAdapter(adLists);
                    containerProgress.setVisibility(View.GONE);

                }

                @Override
                public void failure(RetrofitError error) {
                    // The screen may have been left before the answer came.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Błąd odpowiedzi serwera!",Toast.LENGTH_LONG).show();
                    Log.d("fetchAdData()","failure:" + error.getMessage() + ", url:" + error.getUrl());
                    containerProgress.setVisibility(View.GONE);


                }
            });
        }
    }

    /**
     * Setup RecyclerView
     */
    private void setupRecyclerView() {
        // The column count depends on the screen width; see getGridSpanCount.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getGridSpanCount());
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        RecyclerView rcv = getRecyclerView();
        rcv.setLayoutManager(gridLayoutManager);
    }

    /**
     * Looks the view up again instead of using mRecyclerView. It returns null after onDestroyView,
     * and then setListToAdapter does nothing.
     */
    private RecyclerView getRecyclerView() {
        if (mRootView != null) {
            return (RecyclerView) mRootView.findViewById(R.id.fragment_ad_list_recycler);
        }

        return null;
    }



    private int getGridSpanCount() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float screenWidth  = outMetrics.widthPixels;
        float cellWidth = getResources().getDimension(R.dimen.fragment_poi_list_recycler_item_size);
        // Example: a screen 1080 px wide with a 360 px cell gives 3 columns, and a 1000 px screen
        // gives 2.78, which rounds to 3.
        int columnCount = Math.round(screenWidth / cellWidth);

        return columnCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The retained fragment keeps its fields across configuration changes and does not run
        // onCreate again, so the arguments are read only once.
        setRetainInstance(true);


        Bundle bundle = getArguments();

        if (bundle != null) {
            handleArguments(bundle);
        }


    }

    private void handleArguments(Bundle bundle) {
        // getInt returns 0 when the key is absent, and fetchAdData treats 0 as all ads.
        mCategoryId = bundle.getInt("category_id");
        mCategoryName = bundle.getString("category_name");
        getActivity().setTitle(mCategoryName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        boolean consumed;
        switch (id) {
            case R.id.menu_about:


                showAboutDialog();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }


        return consumed;
    }

    @Override
    public void onItemClick(View itemView, int position, long itemId, int viewType) {

        /**
         * Pozycja w adapterze przeliczana na pozycję na liście ogłoszeń.
         */
        int realPosition = mAdapter.getAdPosition(position);

        // mAdList has to be the same list the adapter shows; setListToAdapter keeps this true by
        // setting both together.
        Ad ad = mAdList.get(realPosition);
        startAdDetailActivity(itemView, ad.getId());



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == START_DETAIL_ACTIVITY_CODE && resultCode == Activity.RESULT_OK){
            // A successful return from the detail screen reloads the whole list from the server.
            fetchAdData();
        }
    }

    private void startAdDetailActivity(final  View thumbNailView,final  long  adId) {
        Intent intent = new Intent(getActivity(), AdDetailActivity.class);
        intent.putExtra("ad_id",adId);





        // Starting the activity from the fragment sends the result to this fragment's
        // onActivityResult.
        startActivityForResult(intent, START_DETAIL_ACTIVITY_CODE);
    }


    /**
     * Not called; the scale-up animation requires API 16, hence the version check.
     */
    private void startAdDetailActivityWithAnimation(final  View thumbNailView,final  long  adId) {
        final Intent intent = AdDetailActivity.newIntent(getContext(),adId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(thumbNailView, 0, 0,
                    thumbNailView.getWidth(), thumbNailView.getHeight());
            getActivity().startActivityForResult(intent,START_DETAIL_ACTIVITY_CODE, options.toBundle());
        } else {
            startActivityForResult(intent, START_DETAIL_ACTIVITY_CODE);
        }
    }

    /**
     * Ustawienie listy na adapterze.
     *
     * @param adLists
     */
    public void setListToAdapter(List<Ad> adLists) {
        this.mAdList = adLists;

        final RecyclerView rcv = getRecyclerView();
        if (rcv != null) {

            rcv.setHasFixedSize(false);

            // The previous call's decoration (none on the first call) is removed first, so the
            // spacing stays the same after each refresh or rotation.
            rcv.removeItemDecoration(mItemDecoration);
            mItemDecoration = new GridSpacingItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.fragment_poi_list_recycler_item_padding));
            rcv.addItemDecoration(mItemDecoration);
            rcv.setAdapter(null);
            rcv.setItemAnimator(new DefaultItemAnimator());
            // The span count is recomputed here, so the adapter matches the current column count
            // after a rotation.
            mAdapter = new AdListAdapter(adLists, mFooterList, this, getGridSpanCount(), getContext());
            rcv.setAdapter(mAdapter);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the adapter from the current list so the column count fits the new width;
        // nothing is downloaded again.
        setListToAdapter(mAdList);

    }


    @Override
    public void onGeolocationRespond(Geolocation geolocation, final Location location) {
        Log.d("","Fragment.onGeolocationRespond()");
        // Lokalizacja nadesłana, wykonujemy callback do main thread
        runTaskCallback(new Runnable() {
            public void run() {
                // Najpierw sprawdzamy czy fragment nadal jest utworzony
                if (mRootView != null) {
                    // The location is only stored here; the list is re-sorted when the user
                    // presses refresh.
                    mLocation = location;
                    // menuItemRefresh stays null until the menu has been prepared, hence this
                    // check.
                    if(menuItemRefresh != null)
                    {
                        menuItemRefresh.setVisible(true);

                    }
                    Log.d("","Fragment.onGeolocationRespond runnable(): " + location.getProvider() + " / " + location.getLatitude() + " / " + location.getLongitude() + " / " + new Date(location.getTime()).toString());




                }
            }
        });
    }

    @Override
    public void onGeolocationFail(Geolocation geolocation) {
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                // Najpierw sprawdzamy czy fragment nadal jest utworzony
                if (mRootView != null) {
                    Log.d("","Fragment.onGeolocationFail()");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this is null, the geolocation callbacks and getRecyclerView skip all view work.
        mRootView = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the polling that onPause stopped.
        startTimer();

    }

    @Override
    public void onPause() {
        super.onPause();

        stopTimer();
        if (mAdapter != null) {
            mAdapter.stop();
        }
        if (mGeolocation != null) {
            mGeolocation.stop();
        }
    }



    private  void calculateAdDistances(){
        if(mLocation != null && mAdList != null && mAdList.size() > 0)
        {
            for(int i=0; i< mAdList.size(); i++){
                Ad ad = mAdList.get(i);
                com.google.android.gms.maps.model.LatLng myLocation = new com.google.android.gms.maps.model.LatLng(mLocation.getLatitude(),mLocation.getLongitude());
                com.google.android.gms.maps.model.LatLng adLocation = new com.google.android.gms.maps.model.LatLng(ad.getLatitude(),ad.getLongitude());
                // The cast drops the fraction, so 1534.8 becomes 1534.
                int distance = (int) LocationUtility.getDistance(myLocation,adLocation);
                ad.setDistance(distance);

            }


        }
    }


    /* Sortowanie ogłoszeń według odległości.
     */
    private  void sortAdByDistance(){


        if(mLocation != null && mAdList != null && mAdList.size() > 0)
        {
            // Sorts in place by Ad's natural ordering, which Collections.sort requires Ad to
            // provide through Comparable.
            Collections.sort(mAdList);
        }
    }






    public void showAboutDialog() {
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = AboutDialogFragment.newInstance();
        // Making this fragment the target lets the dialog reach it.
        dialog.setTargetFragment(this,0);
        dialog.show(getFragmentManager(), "about");
    }

}
