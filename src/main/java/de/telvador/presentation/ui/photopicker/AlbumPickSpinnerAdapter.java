/*
 * Supplies a list of AlbumEntry objects to a Spinner that picks an album. The closed spinner face
 * (getView) and each drop-down row (getDropDownView) both go through a Holder. The Holder inflates
 * one shared row layout and restyles it by a type flag: 1 gives the compact title-only face, and 0
 * gives a full row with thumbnail, photo count and a selection colour. setSpinner must be called
 * before the drop-down can highlight the selected album; until then every row uses the plain item
 * colour.
 */
package de.telvador.presentation.ui.photopicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.telvador.R;
import de.telvador.presentation.ui.utils.Dp;

import java.util.ArrayList;

public class AlbumPickSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    /**
     * These pixel sizes are converted from dp once, when the class loads, and are then shared by
     * every row.
     */
    private static final int DP_1 = Dp.toPx(1);
    private static final int DP_10 = Dp.toPx(10);
    private static final int DP_18 = Dp.toPx(18);
    /**
     * The title colour for the closed spinner face.
     */
    private static final int COLOR_TITLE = Color.parseColor("#616569");
    /**
     * The title colour for drop-down rows that are not selected.
     */
    private static final int COLOR_TITLE_ITEM = Color.parseColor("#2E3033");
    /**
     * The title colour for the drop-down row at the spinner's selected position.
     */
    private static final int COLOR_TITLE_CURRENT = Color.parseColor("#5181B8");
    /**
     * The list is kept by reference, so albums added to the caller's list change getCount and
     * getItem directly.
     */
    private ArrayList<AlbumEntry> albumEntry;
    private Context context;
    private Spinner spinner;

    public AlbumPickSpinnerAdapter(Context context, ArrayList<AlbumEntry> albumEntry) {
        this.context = context;
        this.albumEntry = albumEntry;
    }

    @Override
    public int getCount() {
        return albumEntry.size();
    }

    @Override
    public AlbumEntry getItem(int i) {
        return albumEntry.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every album reports the same id 0, so the adapter tells albums apart only by position.
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view carries its Holder in its tag. A view with no tag, or no view at all,
        // gets a fresh Holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Passes type 0, the value that Holder.update styles as a full drop-down row.
        return holder.getView(context, convertView, position, 0, albumEntry.get(position));
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Passes type 1, the value that Holder.update styles as the closed, title-only spinner
        // face.
        return holder.getView(context, convertView, position, 1, albumEntry.get(position));
    }

    private class Holder extends ViewHolder<AlbumEntry> {

        private SpinnerItemRelativeLayout main;
        private ImageView thumbnailImageView;
        private TextView title;
        private TextView photosCount;
        private View viewPaddingTop;
        private View viewPaddingBottom;

        @Override
        public View initialize(Context context, int position) {
        	// The row is inflated without a parent, and every child view is looked up once here so
        	// that update can restyle them without further searches.
        	main = (SpinnerItemRelativeLayout) LayoutInflater.from(context).inflate(R.layout.adapter_album_spinner, null);
        	title = (TextView) main.findViewById(R.id.tv_title);
        	photosCount = (TextView) main.findViewById(R.id.tv_photos_count);
        	thumbnailImageView = (ImageView) main.findViewById(R.id.tiv_album_image);
        	viewPaddingTop = main.findViewById(R.id.view_padding_top);
        	viewPaddingBottom = main.findViewById(R.id.view_padding_bottom);
            return main;
        }

        @Override
        public void update(Context context, int position, int type, AlbumEntry entry) {
            // A null entry keeps the previous text and thumbnail, but the styling below is still
            // applied.
            if (entry != null) {
                title.setText(entry.getName());
                // The count is passed twice: once to choose the plural form and once to fill the
                // number into that form, so 1 and 5 images can read differently.
                photosCount.setText(context.getResources().getQuantityString(R.plurals.photo_plural,
                        entry.getImagesCount(), entry.getImagesCount()));
                // The preview is loaded asynchronously and center-cropped to a 48dp square. The
                // divider colour is shown until the image arrives.
                Picasso.get()
                        .load(entry.getPreview().getPath())
                        .placeholder(R.color.colorDevider)
                        .centerCrop()
                        .resize(Dp.toPx(48), Dp.toPx(48))
                        .into(thumbnailImageView);
            }

            // Each branch sets every property it touches, so a Holder that was last styled as the
            // other type keeps nothing from before.
            if (type == 0) {
                main.setPadding(DP_10, DP_10, DP_10, DP_10);
                main.setIsCustomMeasure(true);
                // The first row shows an extra top spacer and the last row a bottom spacer. With a
                // single album, position 0 matches first, so only the top spacer appears.
                if (position == 0) {
                    viewPaddingTop.setVisibility(View.VISIBLE);
                    viewPaddingBottom.setVisibility(View.GONE);
                } else if (position == AlbumPickSpinnerAdapter.this.getCount() - 1) {
                    viewPaddingTop.setVisibility(View.GONE);
                    viewPaddingBottom.setVisibility(View.VISIBLE);
                } else {
                    viewPaddingTop.setVisibility(View.GONE);
                    viewPaddingBottom.setVisibility(View.GONE);
                }
                title.setPadding(0, 0, 0, DP_1);
                title.setTextSize(16);
                // The row at the spinner's selected position gets the highlight colour. Without a
                // spinner, no row is highlighted.
                if (spinner != null && spinner.getSelectedItemPosition() == position) {
                    title.setTextColor(COLOR_TITLE_CURRENT);
                } else {
                    title.setTextColor(COLOR_TITLE_ITEM);
                }
                thumbnailImageView.setVisibility(View.VISIBLE);
                photosCount.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                // The closed face keeps only an 18dp right padding and a larger 20sp title. The
                // thumbnail and count are set to GONE so they take up no space.
                main.setPadding(0, 0, DP_18, 0);
                main.setIsCustomMeasure(false);
                viewPaddingTop.setVisibility(View.GONE);
                viewPaddingBottom.setVisibility(View.GONE);
                title.setPadding(0, 0, 0, 0);
                title.setTextSize(20);
                title.setTextColor(COLOR_TITLE);
                thumbnailImageView.setVisibility(View.GONE);
                photosCount.setVisibility(View.GONE);
            }
        }

        @Override
        public void clear() {
        }
    }
}
