/*
 * Robolectric tests that drive the app's screens against the REST service set up by
 * RestService.startForApp before each test. They cover the ad grid, ad details and their actions,
 * favourites, distances and nearest-first sorting after a location fix, sharing, the about dialog
 * and error handling. The helpers build activities with Robolectric and use Screens.waitFor until
 * asynchronous answers are on screen. They read started intents from the activity shadows and fake
 * location through the shadowed LocationManager.
 */
package com.obnotia.gotatra;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotia.gotatra.dialog.AboutDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import restservice.RestService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /**
     * Runs before every test method, so each test starts with startForApp having just been called.
     */
    @Before
    public void startService() throws Exception {
        RestService.startForApp();
    }

    /**
     * setup drives the activity through create, start and resume. The wait then blocks until the
     * ad grid has an adapter and at least one row laid out, meaning the ads have arrived.
     */
    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView ads = grid(activity);
        Screens.waitFor(() -> ads.getAdapter() != null && ads.getChildCount() > 0);
        return activity;
    }

    /**
     * Looked up through the activity's view tree, so it finds the grid of the ad fragment wherever
     * that fragment was added.
     */
    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.fragment_ad_list_recycler);
    }

    /**
     * A detail counts as loaded once its progress container is GONE, whether its request succeeded
     * or failed.
     */
    private static AdDetailActivity openDetail(Intent intent) {
        final AdDetailActivity activity = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
        Screens.waitFor(() -> activity.findViewById(R.id.container_progress).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Uses the app's own newIntent, so the extra names match the real ones.
     */
    private static AdDetailActivity openDetail(long id) {
        return openDetail(AdDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next started activity recorded by the shadow, which is null if the click started
     * none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The permission is granted first, because Geolocation reports a failure without it. GPS is
     * then enabled, so Geolocation picks it over the network provider.
     */
    private static void locateAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // the screens' timers ask for a new fix every 5 or 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(manager).simulateLocation(location);
        // Runs the main-looper work the fix triggers; Geolocation asks for its single update on
        // the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailingServiceShowsTheToastAndHidesTheProgress() {
        // Category id 99 is expected to make both the ad and the post requests fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra(AppSettings.CATEGORY_ID, 99).putExtra(AppSettings.CATEGORY_NAME, "Brak");
        // a screen left before its answers arrive shows nothing
        Robolectric.buildActivity(CategoryActivity.class, intent).create().start().resume().pause().stop().destroy();
        final CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // the ads and the posts each tell of the error
        Screens.waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Only the latest toast's text is checked; it is the same text MainActivity shows when its
        // category fetch fails.
        assertEquals("Błąd odpowiedzi serwera!", ShadowToast.getTextOfLatestToast());
        // Each fragment's progress view is looked up inside its own container, because both
        // layouts use the same container_progress id.
        for (int container : new int[]{R.id.fragment_ad_container, R.id.fragment_post_container}) {
            assertEquals(View.GONE, activity.findViewById(container).findViewById(R.id.container_progress).getVisibility());
        }
    }

    @Test
    public void tappingAnAdShowsItsDetailAndItsActions() {
        MainActivity main = startMain();
        // Taps the first ad in the grid's default order. The detail is started for a result, which
        // the favourite test uses to report changes back.
        grid(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The ad id travels as a long under the extra key ad_id.
        assertEquals(1L, intent.getLongExtra("ad_id", 0));

        AdDetailActivity detail = openDetail(intent);
        assertEquals("Pensjonat Pod Reglami", text(detail, R.id.toolbar_image_title));
        assertEquals("Noclegi", text(detail, R.id.fragment_ad_detail_category));
        assertEquals("+48 18 000 01 01", text(detail, R.id.fragment_ad_detail_info_phone));
        assertEquals("http://pensjonat-pod-reglami.example/", text(detail, R.id.fragment_ad_detail_info_link));
        TextView address = (TextView) detail.findViewById(R.id.fragment_ad_detail_info_address);
        assertEquals("ul. Kościeliska 15, Zakopane", address.getText().toString());
        // The address carries exactly one underline span, marking it as a tappable link to the
        // map.
        assertEquals(1, ((Spanned) address.getText()).getSpans(0, address.length(), UnderlineSpan.class).length);
        // The description is rendered as HTML in a WebView, so the check reads the data last
        // loaded into it.
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.fragment_ad_detail_description_text))
                .getLastLoadData().data.contains("Giewont"));

        Intent dial = click(detail, R.id.fragment_ad_detail_info_phone);
        // Action and data are joined into one string, so a failing assertion shows both.
        assertEquals(Intent.ACTION_DIAL + " tel:+48 18 000 01 01", dial.getAction() + " " + dial.getData());
        Intent link = click(detail, R.id.fragment_ad_detail_info_link);
        assertEquals(Intent.ACTION_VIEW + " http://pensjonat-pod-reglami.example/", link.getAction() + " " + link.getData());
        // Both the explore button and a tap on the address must open MapActivity with the same
        // coordinates and name.
        for (int id : new int[]{R.id.ad_detail_map_explore, R.id.fragment_ad_detail_info_address}) {
            Intent map = click(detail, id);
            assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
            assertEquals(49.2963, map.getDoubleExtra("latitude", 0), 1e-9);
            assertEquals(19.9419, map.getDoubleExtra("longitude", 0), 1e-9);
            assertEquals("Pensjonat Pod Reglami", map.getStringExtra("name"));
        }
        // Navigation passes the coordinates as the destination of a Google Maps URL.
        assertEquals("http://maps.google.com/maps?daddr=49.2963,19.9419",
                click(detail, R.id.ad_detail_map_navigate).getData().toString());
    }

    @Test
    public void anAdWithoutCoordinatesShowsNoMapAndAnUnknownIdShowsTheError() {
        // details left before their answers arrive; the answers come while the next one opens
        for (long id : new long[]{1, 404}) {
            // Creating and destroying these details at once means their late answers must be
            // ignored rather than touch screens already gone.
            Robolectric.buildActivity(AdDetailActivity.class, AdDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id))
                    .create().start().resume().pause().stop().destroy();
        }
        // Ad 5 has a city but no street. getFullAddress then returns the city alone, giving
        // Bukowina Tatrzańska.
        AdDetailActivity detail = openDetail(5);
        assertEquals("Bukowina Tatrzańska", text(detail, R.id.fragment_ad_detail_info_address));
        // Without coordinates, the address is plain text with no spans, and the map buttons and
        // the link are hidden.
        assertFalse(((TextView) detail.findViewById(R.id.fragment_ad_detail_info_address)).getText() instanceof Spanned);
        assertEquals(View.GONE, detail.findViewById(R.id.ad_detail_map_explore).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ad_detail_map_navigate).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.fragment_ad_detail_info_link).getVisibility());

        // An unknown id still ends the progress, so openDetail returns, and the download error
        // toast is shown.
        openDetail(404);
        assertEquals("Błąd pobierania danych", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFavouriteButtonTogglesAndTheGridShowsTheMarkerAfterReturning() {
        MainActivity main = startMain();
        // Two rounds: the first marks the ad at position 0 as a favourite, and the second removes
        // it again.
        for (boolean favourite : new boolean[]{true, false}) {
            grid(main).findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
            AdDetailActivity detail = openDetail(intent);
            ImageView fab = (ImageView) detail.findViewById(R.id.fab);
            fab.performClick();
            assertEquals(RuntimeEnvironment.getApplication().getString(favourite ? R.string.added_to_favorites : R.string.removed_to_favorites),
                    ShadowToast.getTextOfLatestToast());
            // The shadow records which drawable resource the FAB image was created from.
            assertEquals(favourite ? R.drawable.ic_menu_favorite_checked : R.drawable.ic_menu_favorite_unchecked,
                    shadowOf(fab.getDrawable()).getCreatedFromResId());
            // a location fix re-renders the detail; the change must still be reported
            locateAt(49.25, 20.0);

            detail.onBackPressed();
            // RESULT_OK is how the detail tells the grid to reload. It is passed to main by hand
            // with receiveResult.
            assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
            shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
            final RecyclerView ads = grid(main);
            // Waits until the reloaded first row shows the Ulubione marker exactly when the ad is
            // a favourite.
            Screens.waitFor(() -> ads.getChildCount() > 0 && Screens.rows(ads).get(0).contains("Ulubione") == favourite);
            // the reloaded grid keeps one spacing around its items
            assertEquals(main.getResources().getDimensionPixelSize(R.dimen.fragment_poi_list_recycler_item_padding),
                    ads.getLayoutManager().getLeftDecorationWidth(ads.getChildAt(0)));
        }
    }

    @Test
    public void theShareItemSendsTheAdAsText() {
        // The shared text must hold the ad's name, street, description and its public link built
        // from AppSettings.HOST.
        AdDetailActivity detail = openDetail(1);
        shadowOf(detail).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[]{"Pensjonat Pod Reglami", "ul. Kościeliska 15",
                "Pokoje z widokiem na Giewont, śniadania regionalne.", AppSettings.HOST + "ad/1"}) {
            assertTrue(text, text.contains(part));
        }
        // No HTML tags may leak into the plain-text share.
        assertFalse(text.contains("<b>"));
    }

    @Test
    @Config(qualifiers = "pl-rPL")
    public void aLocationFixShowsDistancesAndTheRefreshItemSortsNearestFirst() {
        // The pl-PL locale keeps the metric system, so distances read in metres and kilometres.
        // With the fix at 49.25, 20.0, ad 2 lies 854 m away; that is under 1000, so it shows as
        // whole metres.
        AdDetailActivity detail = openDetail(2);
        locateAt(49.25, 20.0);
        assertEquals("854 m", text(detail, R.id.fragment_ad_detail_info_distance));

        MainActivity main = startMain();
        // one polling chain: one location request at a time
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // The menu is rebuilt before the fix arrives; the refresh item must be visible once a fix
        // is known.
        main.invalidateOptionsMenu();
        locateAt(49.25, 20.0);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        MenuItem refresh = toolbar.getMenu().findItem(R.id.menu_refresh);
        assertTrue(refresh.isVisible());
        // Fires the refresh item as a toolbar tap would. The rows that follow are expected in
        // nearest-first order.
        toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0);
        List<String> rows = Screens.rows(grid(main));
        // Under 1000 m a distance shows whole metres. Above that it shows kilometres with one
        // decimal and a dot, even under pl-PL.
        assertEquals(Arrays.asList("Schronisko na Hali Gąsienicowej\n853 m", "Kolej na Kasprowy Wierch\n2.6 km"), rows.subList(0, 2));
        // Only the start of row 4 is checked, the name and a newline, so its distance text may be
        // anything.
        assertTrue(rows.get(4).startsWith("Przewodnik tatrzański\n"));
    }

    @Test
    public void theAboutItemOpensTheAboutDialogFromTheGridAndTheDetail() {
        // The about item must work from both the grid screen and the detail screen.
        for (Activity activity : new Activity[]{startMain(), openDetail(1)}) {
            shadowOf(activity).clickMenuItem(R.id.menu_about);
            // Idling runs the pending dialog transaction, so the lookup by the tag about can find
            // the fragment.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("about") instanceof AboutDialogFragment);
        }
    }
}
