/*
 * Shows one post fetched from the service by the id in the launching intent. onCreate binds the
 * views, shows a progress bar and, for a non-zero id, calls fetchData, whose asynchronous callback
 * hides the bar and on success hands the post to setDataToLayout. That method stores the post in
 * mPost, which the share button, map links and gallery handlers read later; since it attaches
 * those handlers only after storing it, none of them runs before a post has loaded. The activity
 * also serves as the slider's click and page-change listener.
 */
package com.obnotia.gotatra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.obnotia.gotatra.api.PostInterface;
import com.obnotia.gotatra.model.Post;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostDetailActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * 0 means no post id was given, in which case nothing is fetched.
     */
    private long mPostId;
    private WebView mPostContent;
    private TextView mPostDetailCategory;
    private TextView mPostDetailCity;
    private TextView mPostDetailStartStop;
    private Button mPostDetailMapExplore;
    private Button mPostDetailMapNavigate;
    private ImageView mPostMainImg;
    private LinearLayout mPostDetailProgressBar;
    private FloatingActionButton mFab;
    private SliderLayout mSlider;
    private CardView mPostDetailCardSlider;
    private CollapsingToolbarLayout mCollapsingToolbar;
    /**
     * Null until a fetch succeeds; every click handler that reads it is attached only after it is
     * set.
     */
    private Post mPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mFab = (FloatingActionButton) findViewById(R.id.fab);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mPostDetailCardSlider = (CardView) findViewById(R.id.postDetailCardSlider);
        mSlider = (SliderLayout) findViewById(R.id.slider);

        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mCollapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        mPostContent = (WebView) findViewById(R.id.postContent);
        mPostMainImg = (ImageView) findViewById(R.id.postMainImg);
        mPostDetailCategory = (TextView) findViewById(R.id.post_detail_category);
        mPostDetailCity = (TextView) findViewById(R.id.post_detail_city);
        mPostDetailStartStop = (TextView) findViewById(R.id.post_detail_start_stop);
        mPostDetailMapExplore = (Button) findViewById(R.id.post_detail_map_explore);
        mPostDetailMapNavigate = (Button) findViewById(R.id.post_detail_map_navigate);
        mPostDetailProgressBar = (LinearLayout) findViewById(R.id.postDetailProgressBar);
        // Shown from the start and hidden by both fetch callbacks; if no fetch starts because the
        // id is 0, it stays visible.
        mPostDetailProgressBar.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Requires the intent to carry extras; a missing key makes getLong return 0, which the
        // check below treats as no post.
        mPostId = intent.getExtras().getLong(AppSettings.EXTRA_POST_ID);

        if (mPostId != 0) {
            fetchData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superItem = false;

        if (item.getItemId() == android.R.id.home) {
            finish();
            superItem = true;

        } else {
            superItem = super.onOptionsItemSelected(item);
        }

        return superItem;
    }

    private void fetchData() {
        // A new adapter per fetch, pointed at SERVICE_URL, so every request path sits under the
        // language-specific base address.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppSettings.SERVICE_URL)
                .build();

        PostInterface postInterface = restAdapter.create(PostInterface.class);

        // Retrofit 1 runs this callback on the main thread on Android, which is why it can touch
        // views directly.
        postInterface.getPostById(mPostId, new Callback<Post>() {
            @Override
            public void success(Post post, Response response) {
                Log.d("sukces", response.getUrl());
                setDataToLayout(post);

                mPostDetailProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("błąd", error.getMessage());
                Log.d("url", error.getUrl());

                mPostDetailProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Offers the text to any app handling plain-text sends; if none is installed the exception is
     * caught and nothing happens.
     */
    private void startShareActivity(String title, String content) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(sendIntent);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * Builds the shared text in a fixed order (name, category, city, dates, content, internal
     * URL), skipping null or blank fields and separating the rest by a blank line. HTML in the
     * name and content is rendered to plain text. For example, a post with only name "A" and city
     * "B" yields "A\n\nB\n\n"; the URL, when present, ends the text with no separator after it.
     */
    private String getShareText() {
        StringBuilder shareText = new StringBuilder();

        shareText.append(Html.fromHtml(mPost.getName())).append("\n\n");
        if(mPost.getCategory() != null && !mPost.getCategory().trim().equals("")){
            shareText.append(mPost.getCategory()).append("\n\n");
        }

        if(mPost.getCity() != null && !mPost.getCity().trim().equals("")) {
            shareText.append(mPost.getCity()).append("\n\n");
        }

        if(mPost.getStartStopDate() != null && !mPost.getStartStopDate().trim().equals("")) {
            shareText.append(mPost.getStartStopDate()).append("\n\n");
        }

        if(mPost.getContent() != null && !mPost.getContent().trim().equals("")) {
            shareText.append(Html.fromHtml(mPost.getContent()).toString()).append("\n\n");
        }

        if(mPost.getInternalUrl() != null && !mPost.getInternalUrl().trim().equals("")) {
            shareText.append(mPost.getInternalUrl());
        }

        return shareText.toString();
    }

    private void setDataToLayout(Post post) {
        mPost = post;

        mFab.setVisibility(View.VISIBLE);
        mFab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Concatenating the rendered name into a String drops its markup, leaving a plain
                // subject such as "GoTatra - A".
                startShareActivity("GoTatra - " + Html.fromHtml(mPost.getName()), getShareText());
            }
        });

        // Post names may contain HTML markup, as in the list; it is rendered, not shown.
        mCollapsingToolbar.setTitle(Html.fromHtml(post.getName()));
        // Category and city are set as given, unlike the dates, which are shown only when
        // non-null.
        mPostDetailCategory.setText(post.getCategory());

        mPostDetailCity.setText(post.getCity());
        mPostDetailCity.setVisibility(View.VISIBLE);

        // Only a null date keeps this view in its layout state; an empty string is still made
        // visible.
        if(post.getStartStopDate() != null ) {
            mPostDetailStartStop.setText(post.getStartStopDate());
            mPostDetailStartStop.setVisibility(View.VISIBLE);
        }

        // A post counts as located only when both coordinates are non-zero, so a coordinate of
        // exactly 0 means no map links and a plain, untappable city.
        if(post.getLongitude() != 0 && post.getLatitude() != 0) {
            // Underlining marks the city as tappable and replaces the plain text set just above.
            SpannableString content = new SpannableString(post.getCity());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mPostDetailCity.setText(content);

            Log.d("getLatitudegetLongitude", post.getLatitude() + ", " + post.getLongitude());

            mPostDetailCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMapActivity(mPost);
                }
            });

            mPostDetailMapExplore.setVisibility(View.VISIBLE);
            mPostDetailMapExplore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMapActivity(mPost);
                }
            });

            mPostDetailMapNavigate.setVisibility(View.VISIBLE);
            mPostDetailMapNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNavigateActivity(mPost);
                }
            });
        }

        // Loads the mid-size variant by prefixing the filename, e.g. img "a.jpg" gives
        // URL_IMAGE_FOLDER + "mid_a.jpg".
        Picasso.with(getApplicationContext())
                .load(AppSettings.URL_IMAGE_FOLDER + AppSettings.IMAGE_MID + post.getImg())
                .into(mPostMainImg);

        WebSettings webSettings = mPostContent.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // The charset in the MIME type together with the utf-8 default lets non-ASCII text in the
        // content render correctly.
        mPostContent.loadData(post.getContent(), "text/html; charset=utf-8", null);

        mPostContent.setVerticalScrollBarEnabled(true);
        mPostContent.setHorizontalFadingEdgeEnabled(true);

        // A post with a single media item gets no slider; the card stays in its layout state.
        if (post.getMedia().size() > 1) {
            setGallery(post);
        }
    }

    private void startNavigateActivity(Post post) {
        try {
            // Formatting the doubles with Double.toString before %s keeps a dot as the decimal
            // separator whatever the locale, e.g. 49.2 and 19.95 give "daddr=49.2,19.95".
            String uri = String.format("http://maps.google.com/maps?daddr=%s,%s",
                    Double.toString(post.getLatitude()),
                    Double.toString(post.getLongitude()));

            Intent intentNavigate = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intentNavigate);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * Passes the raw name, so any HTML in it reaches MapActivity unrendered.
     */
    private void startMapActivity(Post post) {
        Intent intent = MapActivity.newIntent(
                PostDetailActivity.this,
                post.getId(),
                post.getLatitude(),
                post.getLongitude(),
                post.getName()
        );

        startActivity(intent);
    }

    /**
     * Adds one slide per media filename, using the full-size image path with no prefix, and stores
     * the filename in the slide's bundle under "extra" for onSliderClick. Auto-cycling is stopped
     * after setup, so the user changes slides by swiping and the 4000 duration takes effect only
     * if cycling is started again; the card is revealed once every slide is added.
     */
    private void setGallery(Post post) {
        for (final String imgName : post.getMedia()) {
            TextSliderView textSliderView = new TextSliderView(this);

            textSliderView
                    .image(AppSettings.URL_IMAGE_FOLDER + imgName)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(PostDetailActivity.this);

            // The bundle must be created before getBundle is used, or there is nothing to put the
            // filename into.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", imgName);

            mSlider.addSlider(textSliderView);
        }

        mSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(4000);
        mSlider.addOnPageChangeListener(this);
        mSlider.stopAutoCycle();

        mPostDetailCardSlider.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reads back the filename setGallery stored under "extra"; appending "" turns it into a String
     * for the toast.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        Toast.makeText(
                this,
                slider.getBundle().get("extra") + "",
                Toast.LENGTH_SHORT
        ).show();
    }
}
