/*
 * Shows one ad's details by hosting AdDetailFragment, passing it the ad id read from the launching
 * intent that newIntent builds. A static flag set from outside through setResult(Boolean), and
 * shared by every instance, decides whether leaving by the up button or back reports RESULT_OK to
 * the caller.
 */
package com.obnotia.gotatra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.obnotia.gotatra.fragment.AdDetailFragment;

public class AdDetailActivity extends AppCompatActivity {

    public static final String EXTRA_AD_ID = "ad_id";

    /**
     * Static, so it keeps its value across instances and launches; nothing here resets it to
     * false.
     */
    private static boolean mResult = false;

    /**
     * Launch through this so the id lands under the key reciveAdData reads; both use the string
     * "ad_id".
     */
    public static Intent newIntent(Context context, long adId) {
        Intent intent = new Intent(context, AdDetailActivity.class);
        intent.putExtra(EXTRA_AD_ID, adId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);

        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            AdDetailFragment detailFragment = new AdDetailFragment();
            Bundle arguments = new Bundle();

            arguments.putLong("ad_id", reciveAdData());
            detailFragment.setArguments(arguments);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_ad_detail_container, detailFragment)
                    .commit();
        }

        setupActionBar();
    }

    /**
     * Needs the intent to carry extras; if the id key is absent, getLong yields 0 and the fragment
     * gets 0.
     */
    private long reciveAdData() {
        Intent i = getIntent();
        return i.getExtras().getLong("ad_id");
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superItem = false;

        if (item.getItemId() == android.R.id.home) {
            setResultForActivity();
            finish();
            superItem = true;
        } else {
            superItem = super.onOptionsItemSelected(item);
        }

        return superItem;
    }

    /**
     * With the flag false no result is set, so the caller sees the default cancelled result.
     */
    private void setResultForActivity() {
        if (isResult()) {
            Log.d("isResult", "" + isResult());
            Intent returnIntent = this.getIntent();
            this.setResult(RESULT_OK, returnIntent);
            this.setResult(RESULT_OK);
        }
    }

    public static boolean isResult() {
        return mResult;
    }

    public static void setResult(Boolean result) {
        AdDetailActivity.mResult = result;
    }

    @Override
    public void onBackPressed() {
        setResultForActivity();
        super.onBackPressed();
    }
}
