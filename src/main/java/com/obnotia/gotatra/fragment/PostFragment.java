/*
 * Lists the posts of one category vertically and opens a post's detail screen when one is tapped.
 * The category id comes from the arguments in onCreate. Every onCreateView inflates the layout,
 * shows the progress container and starts the download, and the success callback puts a new
 * adapter on the list. The instance is retained, so the category id survives a rotation while the
 * view, and with it the download, is redone.
 */
package com.obnotia.gotatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obnotia.gotatra.AppSettings;
import com.obnotia.gotatra.PostDetailActivity;
import com.obnotia.gotatra.R;
import com.obnotia.gotatra.adapter.PostRecyclerAdapter;
import com.obnotia.gotatra.api.PostInterface;
import com.obnotia.gotatra.dialog.AboutDialogFragment;
import com.obnotia.gotatra.model.Post;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostFragment extends TaskFragment implements PostRecyclerAdapter.PostViewHolder.OnItemClickListener {

    private int mCategoryId;
    private String mCategoryName;
    private RecyclerView mRecyclerView;
    private View mRootView;
    private ViewGroup mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // onCreate runs once for a retained fragment, so the arguments are read once even though
        // the view is rebuilt.
        setRetainInstance(true);

        Bundle bundle = getArguments();

        if (bundle != null) {
            handleArguments(bundle);
        }

    }

    private void handleArguments(Bundle bundle) {
        // The id is 0 when the key is missing, and the request then asks for category 0.
        mCategoryId = bundle.getInt("category_id");
        mCategoryName = bundle.getString("category_name");
        getActivity().setTitle(mCategoryName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        boolean consumed;
        switch (id) {




            case R.id.menu_about:
                // Create an instance of the dialog fragment and show it
                DialogFragment dialog = AboutDialogFragment.newInstance();
                // Making this fragment the target lets the dialog reach it.
                dialog.setTargetFragment(this,0);
                dialog.show(getFragmentManager(), "about");

                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }


        return consumed;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_post_list, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.post_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mProgress = (ViewGroup)mRootView.findViewById(R.id.container_progress);
        mProgress.setVisibility(View.VISIBLE);

        // This runs on every view creation, so a rebuilt view downloads the posts again.
        fetchData();


        return mRootView;
    }

    private void fetchData() {

        // A new RestAdapter is built for each call, so fetches share no state.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppSettings.SERVICE_URL).build();

        PostInterface postInterface = restAdapter.create(PostInterface.class);

        postInterface.getPostsByCategory(mCategoryId,new Callback<ArrayList<Post>>() {

            @Override
            public void success(ArrayList<Post> posts, Response response) {

                // Each success builds a new adapter that replaces the previous list completely.
                setListToAdapter(posts);
                Log.d("PostFragment","success");
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Błąd odpowiedzi serwera!",Toast.LENGTH_LONG).show();
                Log.d("PostFragment","failure");
                Log.d("PostFragment", String.valueOf(error.getUrl()));
                Log.d("PostFragment", String.valueOf(error.getMessage()));
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        // The clicked item's id is sent as a long extra named post_id.
        intent.putExtra("post_id",id );

        startActivity(intent);
    }


    /**
     * Ustawienie listy na adapterze.
     *
     * @param posts
     */
    public void setListToAdapter(ArrayList<Post> posts) {

        // A new adapter is created each time; nothing is added to the old one.
        PostRecyclerAdapter adapter = new PostRecyclerAdapter(getActivity(),posts, this);

        mRecyclerView.setAdapter(adapter);

    }
}
