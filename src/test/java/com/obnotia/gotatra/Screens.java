package com.obnotia.gotatra;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reads what the screens show, and waits for the answers of the REST stand-in.
 */
public class Screens {

    /** Runs the main looper until the condition holds, for 15 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The answers come over HTTP outside the looper, so this polls against a wall-clock
        // deadline instead of idling once.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen");
            }
            try {
                // The pause gives other threads time to post their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the visible text views under the view, one line each. */
    public static String texts(View view) {
        StringBuilder text = new StringBuilder();
        // GONE and INVISIBLE views add nothing, and neither do their children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                text.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    text.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return text.toString();
    }

    /** Each row of the list as the list draws it. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh view per row, with no view to reuse, so rows are read even if they are not
            // on screen.
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /** Each item of the recycler as its adapter binds it. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView recycler) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Binds a fresh holder per item instead of reading laid-out children, so off-screen
            // items count too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView).trim());
        }
        return rows;
    }
}
