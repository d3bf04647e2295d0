// The start command's host: Robolectric stands in for the device. It starts the REST stand-in,
// opens the launcher as a user would and prints what the screen shows.
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.obnotia.gotatra.MainActivity;
import com.obnotia.gotatra.R;
import com.obnotia.gotatra.Screens;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import restservice.RestService;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        RestService.startForApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView categories = (ListView) activity.findViewById(R.id.category_list);
        RecyclerView ads = (RecyclerView) activity.findViewById(R.id.fragment_ad_list_recycler);
        Screens.waitFor(() -> categories.getAdapter() != null && ads.getAdapter() != null);

        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        System.out.println("Kategorie:");
        for (String row : Screens.rows(categories)) {
            System.out.println("  " + row);
        }
        System.out.println("Ogłoszenia:");
        for (String row : Screens.rows(ads)) {
            System.out.println("  " + row.replace('\n', ' '));
        }
    }
}
