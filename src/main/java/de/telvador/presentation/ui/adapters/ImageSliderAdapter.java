/*
 * Backs a ViewPager of photo pages, each built in code as a 220dp RelativeLayout with a
 * centre-cropped Glide image. It also gives the caller summaries of the list: its URLs, its
 * comma-joined ids and whether every photo is uploaded. Photos still to be uploaded get a progress
 * bar and a hidden replay button over the image. The upload request and these views are tracked in
 * two identity maps keyed by the photo object. Upload callbacks post their view changes to the
 * main thread and look the views up only at that moment, so a page rebuilt during an upload still
 * shows its progress.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.telvador.R;
import de.telvador.data.cache.image.GlideApp;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.utils.Dp;
import de.telvador.presentation.ui.utils.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager of photo pages. A page whose photo has need_upload set and is not yet uploaded starts an
 * upload when the page is instantiated and no upload of that photo is running, and keeps running
 * until the photo is marked uploaded.
 */
public class ImageSliderAdapter extends PagerAdapter {

    /**
     * Stays null when the list constructor is used, and page clicks are then ignored.
     */
    private ImageInteractionListener imageInteractionListener;
    private List<YMApiPhoto> photos;
    /**
     * Holds the in-flight request for each photo. An entry is removed by every upload callback and
     * put back by the replay button, so a page instantiated again while an upload runs reuses the
     * request instead of starting another.
     */
    private final Map<YMApiPhoto, YMRequest> uploads = new IdentityHashMap<>();
    /**
     * Index 0 is the progress bar and index 1 the replay button of the newest page built for that
     * photo. Each instantiateItem overwrites the entry, so callbacks of an older request update
     * whichever page is current.
     */
    private final Map<YMApiPhoto, View[]> uploadViews = new IdentityHashMap<>();

    public interface ImageInteractionListener {
        void onImageClick(int pos);
    }

    public ImageSliderAdapter(ImageInteractionListener imageInteractionListener) {
        super();
        this.photos = new ArrayList<>();
        this.imageInteractionListener = imageInteractionListener;
    }

    /**
     * Uses the given list itself, so addImage and clear change the caller's list; the click
     * listener stays null.
     */
    public ImageSliderAdapter(List<YMApiPhoto> photos) {
        super();
        this.photos = photos;
    }

    public void addImage(YMApiPhoto photo) {
        // Adds only while the list holds five or fewer, so this method can grow the list to six at
        // most. Further photos are dropped without notice.
        if (this.photos.size() <= 5) {
            this.photos.add(photo);
            notifyDataSetChanged();
        }
    }

    public ArrayList<String> getPhotoUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (YMApiPhoto item : photos) {
            urls.add(item.url);
        }
        return urls;
    }

    public String getPhotoUrl() {
        // Returns the first photo's URL; on an empty list List.get throws
        // IndexOutOfBoundsException.
        return photos.get(0).url;
    }

    public String getPhotoIds() {
        // A comma goes before every id and replaceFirst then drops the leading one: ids 7 and 9
        // give ",7,9" and then "7,9". An empty list gives an empty string.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < this.photos.size(); i++) {
            ids.append(",");
            ids.append(this.photos.get(i).id);
        }
        return ids.toString().replaceFirst(",", "");
    }

    public boolean isUploading() {
        return false;
    }

    public boolean isAllPhotoUploaded() {
        // An empty list counts as all uploaded.
        for (YMApiPhoto item: photos) {
            if (!item.uploaded) {
                return false;
            }
        }
        return true;
    }

    public void clear() {
        this.photos.clear();
        notifyDataSetChanged();
    }

    public YMApiPhoto getPhoto(int index) {
        return photos.get(index);
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and rebuild every page on notifyDataSetChanged.
     * Each rebuild calls instantiateItem again, which refreshes uploadViews.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The cast matches the RelativeLayout that instantiateItem returns as the page object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        YMApiPhoto photo = this.photos.get(position);

        // Upload callbacks post all view changes through this main-thread handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        Context context = YesmanApplication.context;
        RelativeLayout itemView = new RelativeLayout(context);

        // The page height and the Glide override below both use 220dp, so the image is decoded to
        // the page's size at full device width.
        RelativeLayout.LayoutParams itemViewLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Dp.toPx(220));
        itemView.setLayoutParams(itemViewLParams);

        ImageView imageView = new ImageView(context);

        // Загружаем фоновую картинку
        GlideApp.with(YesmanApplication.getAppContext())
                .load(photo.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(Dp.getDeviceWidth(), Dp.toPx(220))
                .into(imageView);
        itemView.addView(imageView);

        // Only photos flagged need_upload and not yet uploaded get the overlay and an upload; all
        // other pages show just the image.
        if (photo.need_upload && !photo.uploaded) {
                itemView.setLayoutParams(itemViewLParams);
                itemView.setBackgroundColor(ContextCompat.getColor(YesmanApplication.context, R.color.transparent_half));
                // A horizontal bar with range 0 to 100, matching the percentage computed in
                // onProgress.
                ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_states));
                progressBar.setMax(100);
                RelativeLayout.LayoutParams imageBtnParams = new RelativeLayout.LayoutParams(
                        Dp.toPx(60),
                        Dp.toPx(60));
                imageBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                itemView.addView(progressBar, imageBtnParams);

                ImageButton replayBtn = new ImageButton(context);
                RelativeLayout.LayoutParams replayBtnParams = new RelativeLayout.LayoutParams(
                        Dp.toPx(60),
                        Dp.toPx(60));
                replayBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                replayBtn.setLayoutParams(replayBtnParams);
                replayBtn.setBackgroundResource(R.drawable.btn_round_transparent);
                replayBtn.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.replay_white, null));
                replayBtn.setClickable(true);
                // Hidden until an upload fails or errors.
                replayBtn.setVisibility(View.INVISIBLE);
                itemView.addView(replayBtn);

                // The callbacks below read these views by index from the map, not from local
                // variables.
                uploadViews.put(photo, new View[]{progressBar, replayBtn});
                // For photos needing upload, url holds a local file path. A running upload of the
                // same photo is reused rather than started again.
                YMRequest running = uploads.get(photo);
                YMRequest request = running != null ? running : YMApi.photos().upload(new File(photo.url));

                // The listener is attached only when this call created the request. A reused
                // request keeps its earlier listener, which reaches this page's views through
                // uploadViews.
                if (running == null) {
                    uploads.put(photo, request);
                    request.executeWithListener(new YMRequest.YMRequestListener() {
                        @Override
                        public void onComplete(YMResponse response) {
                            super.onComplete(response);
    
                            // A true status marks the photo uploaded and copies the server id from
                            // data.id. Removing the map entry and hiding the bar are posted to the
                            // main thread. A missing or false status counts as failure: the replay
                            // button is shown and the bar hidden.
                            if (response.json.optBoolean("status", false)) {
                                handler.post(() -> {
                                    uploads.remove(photo);
                                    Global.setVisibilityAnimated(uploadViews.get(photo)[0], View.GONE);
                                });
                                photo.uploaded = true;
                                photo.id = response.json.optJSONObject("data").optInt("id");
                            }
                            else {
                                photo.uploaded = false;
                                handler.post(() -> {
                                    uploads.remove(photo);
                                    Global.setVisibilityAnimated(uploadViews.get(photo)[1], View.VISIBLE);
                                    Global.setVisibilityAnimated(uploadViews.get(photo)[0], View.GONE);
                                });
                            }
                        }
    
                        @Override
                        public void onError(YMError error) {
                            super.onError(error);
                            // Removing the entry means the next instantiateItem for this photo
                            // finds no running request and starts a fresh upload.
                            handler.post(() -> {
                                uploads.remove(photo);
                                Global.setVisibilityAnimated(uploadViews.get(photo)[1], View.VISIBLE);
                                Global.setVisibilityAnimated(uploadViews.get(photo)[0], View.GONE);
                            });
                        }
    
                        @Override
                        public void onProgress(YMRequest.YMProgressType progressType, long complete, long total) {
                            super.onProgress(progressType, complete, total);
                            // For example, complete 512 of total 2048 gives 0.25 × 100 = 25,
                            // rounded to the nearest integer for the bar.
                            handler.post(() -> ((ProgressBar) uploadViews.get(photo)[0]).setProgress((int) Math.round(complete / (double) total * 100)));
                        }
                    });
                }

                // Replay repeats the same request object and registers it again, so a page rebuilt
                // during the retry reuses it. The bar then reappears in place of the button.
                replayBtn.setOnClickListener(v -> {
                    request.repeat();
                    uploads.put(photo, request);
                    handler.post(() -> {
                        Global.setVisibilityAnimated(replayBtn, View.GONE);
                        Global.setVisibilityAnimated(progressBar, View.VISIBLE);
                    });
                });

        }
        // The click listener reads the position back from the tag and passes the page index to the
        // listener.
        itemView.setTag(position);
        itemView.setOnClickListener(v -> {
            int clickedPosition = (int) v.getTag();
            if (imageInteractionListener!=null) {
                imageInteractionListener.onImageClick(clickedPosition);
            }
        });
        container.addView(itemView, 0);
        return itemView;
    }

}
