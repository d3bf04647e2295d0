/*
 * Exercises the post detail screen against the local REST service. It reaches the screen from a
 * category's post list and checks posts with several or one image and with or without coordinates.
 * It also checks the share intent and the map and navigation buttons. openPost builds the activity
 * and waits for loading to end. text reads a TextView, and click presses a view and returns the
 * intent Robolectric recorded instead of launching it.
 */
package com.obnotia.gotatra;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import restservice.RestService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    @Before
    public void startService() throws Exception {
        RestService.startForApp();
    }

    private static PostDetailActivity openPost(Intent intent) {
        final PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        // The progress bar turning GONE marks the post as loaded; waitFor idles the main looper
        // until then and fails the test after 15 seconds.
        Screens.waitFor(() -> activity.findViewById(R.id.postDetailProgressBar).getVisibility() == View.GONE);
        return activity;
    }

    private static PostDetailActivity openPost(long id) {
        return openPost(new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra(AppSettings.EXTRA_POST_ID, id));
    }

    private static String text(PostDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the listener at once; getNextStartedActivity then pops the intent it
     * started, or gives null when nothing was started.
     */
    private static Intent click(PostDetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingAPostShowsItsDetailWithAGalleryOfItsMedia() {
        Intent category = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra(AppSettings.CATEGORY_ID, 3).putExtra(AppSettings.CATEGORY_NAME, "Atrakcje");
        CategoryActivity list = Robolectric.buildActivity(CategoryActivity.class, category).setup().get();
        final RecyclerView posts = (RecyclerView) list.findViewById(R.id.post_recycler_view);
        // Waits for laid-out children, not just an adapter, because
        // findViewHolderForAdapterPosition(0) returns null until row 0 exists.
        Screens.waitFor(() -> posts.getChildCount() > 0);
        posts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The first post of category 3 must carry post id 1 as a long extra; 0 is only the
        // fallback for a missing extra.
        assertEquals(1L, intent.getLongExtra(AppSettings.EXTRA_POST_ID, 0));

        PostDetailActivity post = openPost(intent);
        assertEquals("Festiwal Folkloru Ziem Górskich",
                ((CollapsingToolbarLayout) post.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertEquals("Atrakcje", text(post, R.id.post_detail_category));
        assertEquals("Zakopane", text(post, R.id.post_detail_city));
        assertEquals("2027-08-20 - 2027-08-27", text(post, R.id.post_detail_start_stop));
        assertTrue(shadowOf((android.webkit.WebView) post.findViewById(R.id.postContent))
                .getLastLoadData().data.contains("<i>Równi Krupowej</i>"));
        // The gallery card is visible here, while the next test expects it GONE for post 3, which
        // has a single image.
        assertEquals(View.VISIBLE, post.findViewById(R.id.postDetailCardSlider).getVisibility());
        assertEquals(3, ((SliderLayout) post.findViewById(R.id.slider)).getPagerIndicator().getChildCount());
        assertEquals(View.VISIBLE, post.findViewById(R.id.post_detail_map_navigate).getVisibility());
    }

    @Test
    public void aPostWithOneImageHasNoGalleryAndOneWithoutCoordinatesNoMap() {
        // Post 3 has one image and no coordinates, so the gallery, explore and navigate views must
        // all be hidden.
        PostDetailActivity post = openPost(3);
        assertEquals("Kiermasz serów", ((CollapsingToolbarLayout) post.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertEquals(View.GONE, post.findViewById(R.id.postDetailCardSlider).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.post_detail_map_explore).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.post_detail_map_navigate).getVisibility());
    }

    @Test
    public void theShareButtonSendsThePostAsText() {
        PostDetailActivity post = openPost(1);
        Intent share = click(post, R.id.fab);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The last part is the post's web address, AppSettings.HOST followed by post/1.
        for (String part : new String[]{"Festiwal Folkloru Ziem Górskich", "Atrakcje", "Zakopane", "2027-08-20 - 2027-08-27",
                "Zespoły góralskie z całego świata na Równi Krupowej.", AppSettings.HOST + "post/1"}) {
            // Passing the whole text as the message shows it whenever a part is missing.
            assertTrue(text, text.contains(part));
        }
        // The WebView body holds <i>Równi Krupowej</i>, but the shared text must carry the same
        // sentence with every tag removed.
        assertFalse(text, text.contains("<"));
    }

    @Test
    public void theCityAndExploreOpenTheMapWithAMarkerAndNavigateOpensTheMapsUrl() {
        PostDetailActivity post = openPost(1);
        // Both the city label and the explore button must open MapActivity with a marker titled
        // with the post's name at 49.2952, 19.9535.
        for (int id : new int[]{R.id.post_detail_city, R.id.post_detail_map_explore}) {
            Intent intent = click(post, id);
            MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
            TextView view = (TextView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
            assertTrue(view.getText().toString().contains("Festiwal Folkloru Ziem Górskich @ 49.2952, 19.9535"));
            assertEquals("Festiwal Folkloru Ziem Górskich", map.getTitle().toString());
        }
        // Navigate opens a maps URL with the coordinates as daddr instead of MapActivity.
        assertEquals("http://maps.google.com/maps?daddr=49.2952,19.9535",
                click(post, R.id.post_detail_map_navigate).getData().toString());
    }
}
