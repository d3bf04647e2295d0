/*
 * Sets up a screen with the toolbar as its action bar and an up arrow. On first creation it adds
 * an ad fragment and a post fragment, each in its own container. The up arrow closes the screen.
 */
package com.obnotia.gotatra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.obnotia.gotatra.fragment.AdFragment;
import com.obnotia.gotatra.fragment.PostFragment;

/**
 * One category: its ads and its posts. The intent's CATEGORY_ID and CATEGORY_NAME extras are
 * handed to both fragments as their arguments.
 */
public class CategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // This runs only on a fresh start. After recreation the fragment manager restores both
        // fragments itself, so adding them again would stack duplicates in the containers.
        if (savedInstanceState == null) {
            Fragment ads = new AdFragment();
            // Each fragment gets its own Bundle copy of the extras, so a change to one fragment's
            // arguments does not reach the other.
            ads.setArguments(new Bundle(getIntent().getExtras()));
            Fragment posts = new PostFragment();
            posts.setArguments(new Bundle(getIntent().getExtras()));
            // Both fragments are added in one transaction with a single commit.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_ad_container, ads)
                    .add(R.id.fragment_post_container, posts)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity, which uncovers whatever screen is below it on the
        // back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
