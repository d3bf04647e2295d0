/*
 * Checks under Robolectric that a second adToFavorite call on the same ad removes it again. After
 * each call the ad's own flag, the isFavorite lookup and the getFavorites map keyed by ad id must
 * agree. A fresh ad with the same id, ad(3), counts as the same favorite.
 */
package com.obnotia.gotatra;

import com.google.gson.Gson;
import com.obnotia.gotatra.database.FavoriteDataSource;
import com.obnotia.gotatra.model.Ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDataSourceTest {

    /**
     * Builds an ad by parsing JSON that holds only the id, so every other field keeps Gson's
     * default value.
     */
    private static Ad ad(int id) {
        return new Gson().fromJson("{\"id\":" + id + "}", Ad.class);
    }

    @Test
    public void adToFavoriteTogglesAndGetFavoritesIsKeyedByAdId() throws Exception {
        FavoriteDataSource source = new FavoriteDataSource(RuntimeEnvironment.getApplication());
        source.open();
        Ad first = ad(3);
        Ad other = ad(8);

        source.adToFavorite(first);
        assertTrue(first.isFavorite());
        assertTrue(source.isFavorite(ad(3)));
        assertFalse(source.isFavorite(other));
        assertEquals(1, source.getFavorites().size());
        assertEquals(3L, source.getFavorites().get(3).getAdId());

        source.adToFavorite(first);
        assertFalse(first.isFavorite());
        assertFalse(source.isFavorite(first));
        assertTrue(source.getFavorites().isEmpty());
        source.close();
    }
}
