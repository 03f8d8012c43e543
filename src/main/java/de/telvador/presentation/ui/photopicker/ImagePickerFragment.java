/*
 * Shows the images of one album in an auto-fitting grid and sends a tapped image to the cropper;
 * when the crop succeeds, the crop result becomes the hosting activity's result and the activity
 * finishes. If the album is not cached yet, the fragment registers a one-shot listener for event 7
 * and starts MediaStoreUtils.loadAlbums. The grid is then filled on the main thread from the album
 * list held by MainController's MediaStoreController. A photo taken with the camera is prepared on
 * the disk executor. It is then inserted on the main thread at the front of the camera and "all
 * photos" albums and added to the selection.
 */
package de.telvador.presentation.ui.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.model.ImageEntry;
import de.telvador.presentation.ui.holders.ImageViewHolder;
import de.telvador.presentation.ui.photopicker.events.NotificationCenter;
import de.telvador.presentation.ui.photopicker.events.NotificationListener;
import de.telvador.presentation.ui.utils.CameraUtils;
import de.telvador.presentation.ui.utils.Dp;
import de.telvador.presentation.ui.utils.Global;

import java.io.File;

public class ImagePickerFragment extends Fragment {
    private static final String INTENT_BUCKET_ID = "bucket_id";
    private static final String INTENT_SHOW_CAMERA = "show_camera";
    private static final String INTENT_SHOW_ALBUMS = "show_albums";

    private RecyclerView gridView;
    private TextView noImages;
    private ProgressBar progressBar;
    private AlbumEntry albumEntry;
    private int bucketId;
    private boolean showAlbums;
    private PhotoAdapter mergeAdapter;
    private OrientationLocker orientationLocker;

    /**
     * Static handler on the main looper, used to move work from loader and executor threads back
     * onto the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable onAlbumsClickRunnable;

    /**
     * Kept in a field only while a load is pending, so onDestroyView can unregister it if the
     * albums arrive after the view is gone.
     */
    private NotificationListener albumsLoadedListener;

    /**
     * The arguments go into the fragment's Bundle rather than fields, so they survive when the
     * system recreates the fragment.
     */
    public static ImagePickerFragment getInstance(int bucketId, boolean showCamera, boolean showAlbums) {
        Bundle b = new Bundle();
        b.putInt(INTENT_BUCKET_ID, bucketId);
        b.putBoolean(INTENT_SHOW_CAMERA, showCamera);
        b.putBoolean(INTENT_SHOW_ALBUMS, showAlbums);

        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is kept across configuration changes, so albumEntry and orientationLocker
        // can already be set when onCreate runs again; hence the null check below.
        setRetainInstance(true);

        if (orientationLocker == null) {
            orientationLocker = new OrientationLocker();
        }

        Bundle args = getArguments();
        if (args != null) {
            bucketId = args.getInt(INTENT_BUCKET_ID);
            // When the flag is absent, the album entry point is shown by default.
            showAlbums = args.getBoolean(INTENT_SHOW_ALBUMS, true);

            // This is null when albums have not been loaded yet; onCreateView then starts the load
            // and looks the bucket up again afterwards.
            albumEntry = MainController.getInstance().getMediaStoreController().getBucketById(bucketId);
        }
    }

    /**
     * Event 7 is fired from the loader's background thread, so the view update is posted to the
     * main thread unless it is already running there.
     */
    private void onAlbumsLoaded() {
        if (PhotoPickerUtils.isUiThread()) {
            onAlbumsLoadedInternal();
        } else {
            handler.post(this::onAlbumsLoadedInternal);
        }
    }

    private void onAlbumsLoadedInternal() {
        // Once the fragment is detached, it has no activity and its views must not be touched, so
        // the late callback is dropped.
        if (getActivity() == null) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        boolean emptyView = true;

        // With showAlbums true the grid counts as non-empty, so the "no images" message is not
        // shown even for an album without images.
        if (showAlbums) {
            AlbumsView albumsView = new AlbumsView(getActivity());
            albumsView.setOnClickListener(v -> {
                if (onAlbumsClickRunnable != null) {
                    onAlbumsClickRunnable.run();
                }

                NotificationCenter.getInstance().fireEvent(4);
            });

            emptyView = false;
        }

        // An adapter is only built for an album with at least one image. Otherwise mergeAdapter
        // keeps its previous value, which is null on the first call.
        if (albumEntry != null && albumEntry.getBucketImages() != null && albumEntry.getBucketImages().size() > 0) {
            mergeAdapter = new PhotoAdapter(albumEntry.getBucketImages(),  v -> {
                // PhotoAdapter stores each holder as its item view's tag, which is how the clicked
                // image is recovered here.
                ImageViewHolder imageViewHolder = (ImageViewHolder) v.getTag();
                if (imageViewHolder != null) {

                    // Passing this fragment to start makes the crop result arrive in this
                    // fragment's onActivityResult.
                    CropImage.activity(imageViewHolder.imageEntry.getPath())
                            .setGuidelines(Global.needGideLines() ? CropImageView.Guidelines.ON : CropImageView.Guidelines.OFF)
                            .setCropMenuCropButtonTitle(getString(R.string.crop_button))
                            .start(this.getContext(), this);
                }

            });
            // Stable ids come from ImageEntry ids through PhotoAdapter.getItemId.
            mergeAdapter.setHasStableIds(true);
            emptyView = false;
        }
        gridView.setAdapter(mergeAdapter);
        if (emptyView) {
            gridView.setVisibility(View.GONE);
            noImages.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            if (mergeAdapter != null) {
                mergeAdapter.notifyDataSetChanged();
            }
            noImages.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_image_pick, container, false);

        progressBar = mainView.findViewById(R.id.progress);
        gridView = mainView.findViewById(R.id.gv_images);
        // The column count adapts to the available width, using cells 106 dp wide converted to
        // pixels.
        gridView.setLayoutManager(new GridAutofitLayoutManager(getActivity(), Dp.toPx(106.0F)));

        noImages = mainView.findViewById(R.id.tv_no_images_message);

        // The album is already available, either from onCreate or from a retained instance, so the
        // grid is filled at once without a load.
        if (albumEntry != null) {
            onAlbumsLoadedInternal();
        } else {
            // event 7 is fired once the albums have been loaded
            albumsLoadedListener = new NotificationListener() {
                @Override
                public void onNotification(int id, int messages, Object[] args) {
                    // The listener removes itself on the first event, so a later reload does not
                    // run it a second time.
                    NotificationCenter.getInstance().removeListener(this);
                    albumsLoadedListener = null;
                    // The bucket is looked up again because the cache was just replaced. It can
                    // still be null if the load failed or the bucket no longer exists.
                    albumEntry = MainController.getInstance().getMediaStoreController().getBucketById(bucketId);
                    onAlbumsLoaded();
                }
            };
            NotificationCenter.getInstance().addListener(7, albumsLoadedListener);

            // If a load is already running, this call starts nothing new, and the listener is
            // notified when that running load ends.
            MediaStoreUtils.loadAlbums();
        }

        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Without this, a load finishing after the view is destroyed would call back into views
        // that no longer exist.
        if (albumsLoadedListener != null) {
            NotificationCenter.getInstance().removeListener(albumsLoadedListener);
            albumsLoadedListener = null;
        }
        super.onDestroyView();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        orientationLocker.unlockOrientation(getActivity());

        // handle result of the crop activity
        if (requestCode == 203) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(resultCode, data);
                getActivity().finish();
            }
        } else if (requestCode == 100) {
            // The camera capture did not succeed, so the photo file prepared for it is deleted.
            if (resultCode != Activity.RESULT_OK) {
                CameraUtils.deleteImage();
            } else {
                // File access and orientation reading run on the disk executor. The album lists,
                // which the adapter reads on the main thread, are only changed in the posted
                // runnable.
                MainController.getInstance().getDiskExecutorService().submit(() -> {

                    final File photoFile = CameraUtils.getCurrentPhotoFile();
                    if (photoFile != null) {
                        // The photo has no media store id yet, so a temporary id is used, and the
                        // current time stands in for the date taken.
                        final ImageEntry imageEntry = new ImageEntry(ImageEntry.getTempId(), Uri.fromFile(photoFile), 0, System.currentTimeMillis());
                        ImageManager.setOrientationByPath(imageEntry, photoFile.getAbsolutePath());

                        handler.post(() -> addNewImageToCameraAlbum(imageEntry));
                    }
                });
            }
        }
    }




    /**
     * Runs on the main thread. It creates the camera album (id -100) and the "all photos" album
     * (id -1) when they are missing, then puts the new photo first in both.
     */
    private void addNewImageToCameraAlbum(ImageEntry imageEntry) {
        AlbumEntry cameraBucket = MainController.getInstance().getMediaStoreController().getCameraBucket();
        if (cameraBucket == null) {
            cameraBucket = new AlbumEntry(-100, "Camera", imageEntry);
            cameraBucket.setCameraBucket(true);
            MainController.getInstance().getMediaStoreController().getAlbumEntries().add(cameraBucket);
        }

        // Putting the photo at the front keeps the newest-first order the loader produced.
        cameraBucket.addImageToBeginning(imageEntry);
        cameraBucket.setBucketPreview(imageEntry);

        // -1 is the id of the "all photos" album
        AlbumEntry allPhotosAlbum = MainController.getInstance().getMediaStoreController().getBucketById(-1);
        if (allPhotosAlbum == null) {
            allPhotosAlbum = new AlbumEntry(-1, getString(R.string.all_photos), imageEntry);
            MainController.getInstance().getMediaStoreController().getAlbumEntries().add(allPhotosAlbum);
        }

        allPhotosAlbum.addImageToBeginning(imageEntry);
        allPhotosAlbum.setBucketPreview(imageEntry);

        if (mergeAdapter != null) {
            // The adapter may hold one of these same lists, so it is told to redraw.
            mergeAdapter.notifyDataSetChanged();
        }

        // The new photo is preselected as well as listed.
        SelectionContext.getInstance().addToSelection(imageEntry);
    }

}
