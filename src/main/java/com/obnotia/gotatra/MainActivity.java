/*
 * Shows a list of categories and, on first creation, adds an ad fragment with no arguments. Every
 * onCreate asks the REST service for the categories through Retrofit. On success their names fill
 * the list, and a tap starts CategoryActivity with that category's id and name as extras. On
 * failure the request is logged and a toast is shown. Until an answer arrives the list stays
 * empty.
 */
package com.obnotia.gotatra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obnotia.gotatra.api.CategoryInterface;
import com.obnotia.gotatra.fragment.AdFragment;
import com.obnotia.gotatra.model.Category;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher: the categories, and under them every ad. Choosing a category opens its ads and
 * posts in CategoryActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Gets its adapter and click listener only when fetchCategories succeeds.
     */
    private ListView mCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        mCategoryList = (ListView) findViewById(R.id.category_list);
        // The fragment is added only on a fresh start, because a recreated activity gets it back
        // from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_ad_container, new AdFragment())
                    .commit();
        }
        // Runs on every creation, including rotation, because the list contents are not saved.
        fetchCategories();
    }

    private void fetchCategories() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppSettings.SERVICE_URL).build();

        // On Android, Retrofit 1 delivers success and failure on the main thread, so these
        // callbacks can touch the views directly.
        restAdapter.create(CategoryInterface.class).getData(new Callback<ArrayList<Category>>() {
            @Override
            public void success(final ArrayList<Category> categories, Response response) {
                ArrayList<String> names = new ArrayList<>();
                for (Category category : categories) {
                    names.add(category.getName());
                }
                // Rows keep the order of categories, so a row position indexes straight into that
                // list.
                mCategoryList.setAdapter(new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, names));
                mCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The categories list captured by this callback is the same one the
                        // adapter was built from, so position maps to the tapped category.
                        Category category = categories.get(position);
                        Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
                        intent.putExtra(AppSettings.CATEGORY_ID, category.getId());
                        intent.putExtra(AppSettings.CATEGORY_NAME, category.getName());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("fetchCategories()", "failure:" + error.getMessage());
                // The test suite expects exactly this text when a fetch fails.
                Toast.makeText(MainActivity.this, "Błąd odpowiedzi serwera!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_about first and refresh second: AdFragment takes item 1 as its refresh item.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
}
