/*
 * Album picker screen. onCreate hides the spinner and done button, registers a self-removing
 * listener for notification 7, and asks MediaStoreUtils to load albums. It also listens for
 * notification 6 to shake the done button. When albums arrive, the spinner is filled with album
 * entries, and choosing one replaces the container fragment with an ImagePickerFragment for that
 * album id; with no albums a no-images message is shown. Screen width in pixels is tracked
 * separately for portrait and landscape on configuration changes and kept across recreation.
 * onDestroy removes both listeners.
 */
package de.telvador.presentation.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.telvador.R;
import de.telvador.presentation.ui.photopicker.AlbumEntry;
import de.telvador.presentation.ui.photopicker.AlbumPickSpinnerAdapter;
import de.telvador.presentation.ui.photopicker.AnimUtils;
import de.telvador.presentation.ui.photopicker.CustomSpinner;
import de.telvador.presentation.ui.photopicker.ImagePickerFragment;
import de.telvador.presentation.ui.photopicker.MainController;
import de.telvador.presentation.ui.photopicker.MediaStoreUtils;
import de.telvador.presentation.ui.photopicker.events.NotificationCenter;
import de.telvador.presentation.ui.photopicker.events.NotificationListener;
import de.telvador.presentation.ui.utils.Dp;

import java.util.ArrayList;

public class InternalImagePickerActivity extends AppCompatActivity implements View.OnClickListener
{
    private final static  String WIDTH_PORT = "width_port";
    private final static  String WIDTH_LAND = "port_width";
    private CustomSpinner spinner;
    /**
     * Pixel widths last seen in each orientation. They stay 0 until onConfigurationChanged sets
     * one, and are read back from saved state in both onCreate and onRestoreInstanceState.
     */
    private int widthPort = 0;
    private int widthLand = 0;
    private View done;
    private AlbumPickSpinnerAdapter spinnerAdapter;
    private NotificationListener albumsLoadedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            widthPort = savedInstanceState.getInt(WIDTH_PORT);
            widthLand = savedInstanceState.getInt(WIDTH_LAND);
        }
        setContentView(R.layout.activity_image_picker);
        spinner = findViewById(R.id.spinner);
        // Kept invisible until onAlbumsLoaded has albums to show, so an empty spinner never
        // appears.
        spinner.setVisibility(View.INVISIBLE);

        done = findViewById(R.id.button_done);
        done.setOnClickListener(this);
        // Starts invisible. The limit-reached shake below still runs on this view whether it is
        // visible or not.
        done.setVisibility(View.INVISIBLE);

        findViewById(R.id.button_close).setOnClickListener(this);

        albumsLoadedListener = new NotificationListener()
        {
            @Override
            public void onNotification(int id, int account, Object[] args)
            {
                // Removes itself before handling, so a repeated notification 7 does not build the
                // spinner and listener a second time. The id and args are not used.
                NotificationCenter.getInstance().removeListener(this);
                onAlbumsLoaded();
            }
        };
        // Registered before loadAlbums starts, so a notification sent while loading is still
        // caught.
        NotificationCenter.getInstance().addListener(7, albumsLoadedListener);
        MediaStoreUtils.loadAlbums();
        // selectionLimitReached is a field initialised when the activity is constructed, so it is
        // non-null here and in onDestroy.
        NotificationCenter.getInstance().addListener(6, selectionLimitReached);
    }

    private void onAlbumsLoaded()
    {
        findViewById(R.id.progress).setVisibility(View.GONE);

        ArrayList<AlbumEntry> dirLkst = MainController.getInstance().getMediaStoreController().getAlbumEntries();

        // A null or empty album list takes the else branch: the message is shown and the spinner
        // is removed from layout.
        if (dirLkst != null && dirLkst.size() != 0)
        {
            spinnerAdapter = new AlbumPickSpinnerAdapter(this, dirLkst);
            spinnerAdapter.setSpinner(spinner);
            spinner.setAdapter(spinnerAdapter);
            spinner.setVisibility(View.VISIBLE);
            // Every selection, including the one the spinner reports for its first item once the
            // adapter is set, swaps in a new fragment for that album.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    try
                    {
                        Object o = adapterView.getAdapter().getItem(i);
                        // Items that are not AlbumEntry are ignored. Any exception while creating
                        // or showing the fragment is swallowed, leaving the current content in
                        // place.
                        if (o instanceof AlbumEntry)
                        {
                            ImagePickerFragment imagePickerFragment = ImagePickerFragment.getInstance(((AlbumEntry) o).getId(), false, false);
                            showFragment(imagePickerFragment, true);
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });
        }
        else
        {
            findViewById(R.id.tv_no_images_message).setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches replace whatever is in the container. commitAllowingStateLoss lets the commit
     * go through even after state was saved, at the cost of that change being lost if the activity
     * is later restored. Only the animated path catches exceptions.
     */
    private void showFragment(Fragment fragment, boolean animate)
    {
        if (animate)
        {
            try
            {
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.scale_in, R.anim.scale_out)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Reacts to notification 6 by shaking the done button. The null check guards a call that
     * arrives before onCreate has found the view.
     */
    private final NotificationListener selectionLimitReached = new NotificationListener()
    {
        @Override
        public void onNotification(int id, int account, Object[] args)
        {
            if (done != null)
            {
                AnimUtils.shakeBadge(done);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The adapter is null until albums have loaded, so a rotation before then skips the
        // refresh.
        if (spinnerAdapter != null)
        {
            spinnerAdapter.notifyDataSetChanged();
        }

        // Converts the new configuration's width from dp to pixels through Dp.toPx.
        int screenWidth = Dp.toPx(newConfig.screenWidthDp);

        // Stores the width under whichever orientation the resources report after the super call,
        // so each orientation keeps its own last value.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setWidthLand(screenWidth);
        }
        else
        {
            setWidthPort(screenWidth);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written after the super call under the two keys that onCreate and onRestoreInstanceState
        // read back.
        outState.putInt(WIDTH_PORT, widthPort);
        outState.putInt(WIDTH_LAND, widthLand);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        widthPort = savedInstanceState.getInt(WIDTH_PORT);
        widthLand = savedInstanceState.getInt(WIDTH_LAND);

    }

    @Override
    protected void onDestroy()
    {
        // The albums listener may already have removed itself; it is removed again here in case
        // albums never arrived before the screen closed.
        if (albumsLoadedListener != null)
        {
            NotificationCenter.getInstance().removeListener(albumsLoadedListener);
        }
        NotificationCenter.getInstance().removeListener(selectionLimitReached);
        super.onDestroy();
    }

    public int getWidthPort()
    {
        return widthPort;
    }

    public void setWidthPort(int widthPort)
    {
        this.widthPort = widthPort;
    }

    public int getWidthLand()
    {
        return widthLand;
    }

    public void setWidthLand(int widthLand)
    {
        this.widthLand = widthLand;
    }

    @Override
    public void onClick(View view)
    {
        // Only the close button has a case. A click on done matches nothing here and does nothing.
        switch (view.getId())
        {
            case R.id.button_close:
                finish();
                break;
        }
    }
}
