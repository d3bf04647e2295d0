/*
 * Drives the launcher and a category screen under Robolectric against the local REST service. Each
 * test builds the activity and waits until its lists have adapters. Only then does it read the
 * rows as the adapters draw them. The second test takes the intent that a category click starts
 * and builds CategoryActivity from it by hand.
 */
package com.obnotia.gotatra;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import restservice.RestService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * The screens load from the service, so it must be running first; startForApp starts it only
     * once per JVM, so repeating it before each test is harmless.
     */
    @Before
    public void startService() throws Exception {
        RestService.startForApp();
    }

    @Test
    public void startShowsTheCategoriesAndEveryAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView categories = (ListView) activity.findViewById(R.id.category_list);
        final RecyclerView ads = (RecyclerView) activity.findViewById(R.id.fragment_ad_list_recycler);
        // waitFor idles the main looper until both lists have adapters, or fails after 15 seconds;
        // rows() would otherwise dereference a null ListView adapter.
        Screens.waitFor(() -> categories.getAdapter() != null && ads.getAdapter() != null);

        assertEquals(Arrays.asList("Noclegi", "Gastronomia", "Atrakcje"), Screens.rows(categories));
        assertEquals(Arrays.asList("Pensjonat Pod Reglami", "Schronisko na Hali Gąsienicowej", "Karczma Juhas",
                "Kolej na Kasprowy Wierch", "Przewodnik tatrzański"), Screens.rows(ads));
        // The progress container must be hidden once both lists are filled.
        assertEquals(View.GONE, activity.findViewById(R.id.container_progress).getVisibility());
    }

    @Test
    public void choosingACategoryShowsItsAdsAndPostsUnderItsName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView categories = (ListView) main.findViewById(R.id.category_list);
        Screens.waitFor(() -> categories.getAdapter() != null);
        // Position 2 is the third category, Atrakcje, in the order the first test asserts.
        // Robolectric only records the started intent, so the test replays it below.
        shadowOf(categories).performItemClick(2);
        Intent intent = shadowOf(main).getNextStartedActivity();

        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        final RecyclerView ads = (RecyclerView) activity.findViewById(R.id.fragment_ad_list_recycler);
        final RecyclerView posts = (RecyclerView) activity.findViewById(R.id.post_recycler_view);
        Screens.waitFor(() -> ads.getAdapter() != null && posts.getAdapter() != null);

        assertEquals("Atrakcje", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Kolej na Kasprowy Wierch", "Przewodnik tatrzański"), Screens.rows(ads));
        assertEquals(Arrays.asList("Festiwal Folkloru Ziem Górskich\nZakopane", "Otwarcie szlaku na Giewont\nKuźnice"),
                Screens.rows(posts));
    }
}
