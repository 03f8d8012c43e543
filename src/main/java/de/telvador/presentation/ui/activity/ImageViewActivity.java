/*
 * Shows a swipeable pager of photos whose URL strings come from the launching intent, with a white
 * back arrow in the toolbar that closes the screen. On first creation onCreate reads the list and
 * starting index from the intent. After recreation it reads only the list from the saved bundle.
 * Either way it hands the list to the adapter and, if an index was given, jumps to it once the
 * pager can handle it.
 */
package de.telvador.presentation.ui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.telvador.R;
import de.telvador.presentation.ui.adapters.ImageViewAdapter;
import de.telvador.presentation.ui.widget.HackyViewPager;

import java.util.ArrayList;

public class ImageViewActivity extends AppCompatActivity
{
    public static final String PHOTO_URLS_EXTRA = "extra_photo_urls";
    public static final String CURRENT_PHOTO_EXTRA = "extra_current_photo";

    @BindView(R.id.main_toolbar)
    Toolbar mainToolbar;

    @BindView(R.id.pager)
    HackyViewPager pager;

    private ArrayList<String> photos;
    /**
     * -1 means no starting photo was requested. Only the list is saved, so after recreation this
     * stays -1 and the pager is not moved by this code.
     */
    private int currentPosition = -1;
    private ImageViewAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ButterKnife.bind(this);

        photoAdapter = new ImageViewAdapter();
        pager.setAdapter(photoAdapter);
        setSupportActionBar(mainToolbar);
        if(getSupportActionBar()!=null)
        {
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Both branches below replace this empty list, with the intent's list or the saved one.
        photos = new ArrayList<>();
        if (savedInstanceState == null)
        {
            photos = getIntent().getStringArrayListExtra(PHOTO_URLS_EXTRA);
            // Falls back to -1 when the caller sent no index, which skips the jump below.
            currentPosition = getIntent().getIntExtra(CURRENT_PHOTO_EXTRA, -1);
        }
        else
        {

            photos = savedInstanceState.getStringArrayList(PHOTO_URLS_EXTRA);
        }

        photoAdapter.swap(photos);

        if (currentPosition != -1)
        {
            // Posted to the pager's message queue so the jump runs after onCreate's work. By then
            // the adapter has its list. false skips the scroll animation.
            pager.post(() -> pager.setCurrentItem(currentPosition, false));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stored under the same key as the intent extra, so onCreate reads it back with that key
        // after recreation.
        outState.putStringArrayList(PHOTO_URLS_EXTRA, photos);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The home id is the up arrow enabled in onCreate, tinted white there.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
