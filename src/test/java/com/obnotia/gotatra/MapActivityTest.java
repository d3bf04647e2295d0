/*
 * Builds the map screen from MapActivity.newIntent and checks two things: the map fragment, whose
 * view here is a TextView listing markers, shows one titled Gubałówka at the given point, and the
 * activity takes that name as its title.
 */
package com.obnotia.gotatra;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void showsAMarkerTitledWithTheNameAtThePoint() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class,
                MapActivity.newIntent(RuntimeEnvironment.getApplication(), 4, 49.2319, 19.9817, "Gubałówka"))
                .setup().get();

        TextView map = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertTrue(map.getText().toString().contains("Gubałówka @ 49.2319, 19.9817"));
        assertEquals("Gubałówka", activity.getTitle().toString());
    }
}
