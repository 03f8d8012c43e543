/*
 * Shows a category filter panel over a host view with a circular reveal that grows from the centre
 * of a toggle button, and hides it again with the reverse animation. The owner builds the wrapper,
 * sets the toggle button and optional listener, then calls show, which inflates the filter layout
 * into the parent container, binds its views and reads each category's checked state from the
 * shared FilterManager singleton. Category taps write their new state to FilterManager at once. A
 * tap on the reveal layout runs collapseFilter, whose animation end hides and empties the
 * container, calls FilterManager.apply and hands its result to the listener.
 */
package de.telvador.presentation.ui.widget;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.telvador.R;
import de.telvador.domain.FilterManager;
import de.telvador.presentation.ui.utils.Dp;
import de.telvador.presentation.ui.utils.Global;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

public class FilterDialogWrapper {

    private RevealFrameLayout revealLayout;
    private ViewGroup parent;

    private OnFilterCompletionListener completionListener;

    /**
     * Both reveal animations are centred on this button, so it has to be set before show runs; it
     * is hidden while the panel is open and shown again when collapsing starts.
     */
    private View toggleButton = null;

    /**
     * When true, initializeView adds top and bottom padding to the sheet container.
     */
    private final boolean fromMap;

    public FilterDialogWrapper(RevealFrameLayout revealLayout, ViewGroup parent, boolean fromMap) {
        this.revealLayout = revealLayout;
        this.parent = parent;
        this.fromMap = fromMap;
    }

    public void setCompletionListener(OnFilterCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setToggleButton(View button) {
        toggleButton = button;
    }

    public void show() {

        // End radius of the opening reveal is the hypotenuse of the layout width and half its
        // height, with the half taken by integer division; e.g. a 1080 by 1920 layout gives
        // hypot(1080, 960), about 1445 px.
        float finalRadius = (float) Math.hypot(revealLayout.getWidth(), revealLayout.getHeight() / 2);

        // Passing parent as root attaches the inflated filter layout to it, so the views land
        // inside the container the reveal animates; collapse removes them again, so each show
        // inflates a fresh copy.
        View rootView = View.inflate(parent.getContext(), R.layout.map_filter, parent);
        // Fills the @BindView fields from the inflated views; initializeView reads those fields,
        // so it has to follow this call.
        ButterKnife.bind(this, rootView);

        initializeView();

        // The circle is centred on the middle of the toggle button (its x and y plus half its
        // width and height) and grows from radius 0 to finalRadius over 350 ms.
        Animator anim = ViewAnimationUtils.createCircularReveal(parent,
                (int) toggleButton.getX() + toggleButton.getWidth() / 2,
                (int) toggleButton.getY() + toggleButton.getHeight() / 2,
                0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(350);
        // A tap anywhere on the reveal layout closes the panel; collapseFilter clears this
        // listener again.
        revealLayout.setOnClickListener(v -> {
            collapseFilter();
        });

        // The container is made visible before the animation starts so the reveal has content to
        // uncover.
        parent.setVisibility(View.VISIBLE);
        anim.start();
        if (toggleButton != null) {
            toggleButton.setVisibility(View.GONE);
        }
    }

    private void collapseFilter() {
        // Mirrors the opening reveal around the same centre, shrinking from a radius equal to the
        // container width down to 0 over 250 ms.
        Animator anim = ViewAnimationUtils
                .createCircularReveal(parent,
                        (int) toggleButton.getX() + toggleButton.getWidth() / 2,
                        (int) toggleButton.getY() + toggleButton.getHeight() / 2,
                        parent.getWidth(), 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(250);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding and emptying the container only after the animation ends keeps the panel
                // drawn while it shrinks; removing the views lets the next show inflate and bind a
                // new layout.
                parent.setVisibility(View.GONE);
                parent.removeAllViewsInLayout();

                // Category changes written by the click handlers are committed here, and the
                // returned flag tells the listener whether anything changed.
                boolean modified = FilterManager.getInstance().apply();

                if (completionListener != null) {
                    completionListener.onFilterComplete(modified);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Dropping the listener keeps further taps from starting a second collapse;
        // setOnClickListener leaves the view clickable, so clickable is reset separately to let
        // touches reach the views below.
        revealLayout.setOnClickListener(null);
        revealLayout.setClickable(false);
        anim.start();
        // The toggle button reappears as soon as the collapse starts rather than after it ends.
        if (toggleButton != null) {
            toggleButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These fields are filled by ButterKnife.bind in show and hold null before it; each category
     * view carries a checked flag and a numID that setCheckFon uses to pick its artwork.
     */
    @BindView(R.id.filterTitleTv)
    TextView title;

    @BindView(R.id.seniors)
    CheckableImageView seniors;

    @BindView(R.id.animals)
    CheckableImageView animals;

    @BindView(R.id.photo)
    CheckableImageView photo;

    @BindView(R.id.study)
    CheckableImageView study;

    @BindView(R.id.cars)
    CheckableImageView cars;

    @BindView(R.id.garden)
    CheckableImageView garden;

    @BindView(R.id.boxing)
    CheckableImageView boxing;

    @BindView(R.id.drill)
    CheckableImageView drill;

    @BindView(R.id.computer)
    CheckableImageView computer;

    @BindView(R.id.moving)
    CheckableImageView moving;

    @BindView(R.id.kids)
    CheckableImageView kids;

    @BindView(R.id.cleaner)
    CheckableImageView cleaner;

    @BindView(R.id.row1)
    LinearLayout row1;
    @BindView(R.id.row2)
    LinearLayout row2;
    @BindView(R.id.row3)
    LinearLayout row3;
    @BindView(R.id.sheet_fab)
    LinearLayout sheetFab;

    /**
     * Draws a category in its current state: when checked, the white icon and the category's own
     * background looked up by numID; when unchecked, the plain icon for that numID over the shared
     * cat_drill_selector background.
     */
    private void setCheckFon(CheckableImageView imageView, int numID) {
        imageView.setImageDrawable(
                imageView.isChecked() ? Global.getDrawableCatIconTrueWhite(numID) :
                        Global.getDrawableCatIcon(numID));
        imageView.setBackgroundResource(imageView.isChecked()
                ? Global.getDrawableCatBackground(numID) : R.drawable.cat_drill_selector);
    }

    private void initializeView() {
        if (fromMap) {
            sheetFab.setPadding(0,
                    Dp.toPx(24),
                    0,
                    Dp.toPx(16));
        }

        // Each category uses two fixed numbers: the index passed to FilterManager for its enabled
        // state, and the numID used for its artwork. They differ per category, e.g. seniors reads
        // item 11 but draws with numID 73, so changing one leaves the other untouched.
        seniors.setChecked(FilterManager.getInstance().isItemEnabled(11));
        seniors.setNumID(73);
        setCheckFon(seniors, seniors.getNumID());

        animals.setChecked(FilterManager.getInstance().isItemEnabled(4));
        animals.setNumID(33);
        setCheckFon(animals, animals.getNumID());

        photo.setChecked(FilterManager.getInstance().isItemEnabled(2));
        photo.setNumID(8);
        setCheckFon(photo, photo.getNumID());

        study.setChecked(FilterManager.getInstance().isItemEnabled(3));
        study.setNumID(37);
        setCheckFon(study, study.getNumID());

        cars.setChecked(FilterManager.getInstance().isItemEnabled(9));
        cars.setNumID(38);
        setCheckFon(cars, cars.getNumID());

        garden.setChecked(FilterManager.getInstance().isItemEnabled(1));
        garden.setNumID(39);
        setCheckFon(garden, garden.getNumID());

        boxing.setChecked(FilterManager.getInstance().isItemEnabled(6));
        boxing.setNumID(6);
        setCheckFon(boxing, boxing.getNumID());

        drill.setChecked(FilterManager.getInstance().isItemEnabled(0));
        drill.setNumID(5);
        setCheckFon(drill, drill.getNumID());

        computer.setChecked(FilterManager.getInstance().isItemEnabled(7));
        computer.setNumID(10);
        setCheckFon(computer, computer.getNumID());

        moving.setChecked(FilterManager.getInstance().isItemEnabled(10));
        moving.setNumID(7);
        setCheckFon(moving, moving.getNumID());

        kids.setChecked(FilterManager.getInstance().isItemEnabled(8));
        kids.setNumID(9);
        setCheckFon(kids, kids.getNumID());

        cleaner.setChecked(FilterManager.getInstance().isItemEnabled(5));
        cleaner.setNumID(1);
        setCheckFon(cleaner, cleaner.getNumID());

        // Every click handler flips the view's checked flag, writes the new value to FilterManager
        // under the same index read during initialisation, and redraws the view; the change takes
        // effect only when apply runs at the end of the collapse.
        seniors.setOnClickListener(v -> {
            boolean checked = !seniors.isChecked();
            seniors.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(11, checked);
            setCheckFon(seniors, seniors.getNumID());
        });

        animals.setOnClickListener(v -> {
            boolean checked = !animals.isChecked();
            animals.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(4, checked);
            setCheckFon(animals, animals.getNumID());
        });
        photo.setOnClickListener(v -> {
            boolean checked = !photo.isChecked();
            photo.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(2, checked);
            setCheckFon(photo, photo.getNumID());
        });
        study.setOnClickListener(v -> {
            boolean checked = !study.isChecked();
            study.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(3, checked);
            setCheckFon(study, study.getNumID());
        });
        cars.setOnClickListener(v -> {
            boolean checked = !cars.isChecked();
            cars.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(9, checked);
            setCheckFon(cars, cars.getNumID());
        });
        garden.setOnClickListener(v -> {
            boolean checked = !garden.isChecked();
            garden.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(1, checked);
            setCheckFon(garden, garden.getNumID());
        });
        boxing.setOnClickListener(v -> {
            boolean checked = !boxing.isChecked();
            boxing.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(6, checked);
            setCheckFon(boxing, boxing.getNumID());
        });
        drill.setOnClickListener(v -> {
            boolean checked = !drill.isChecked();
            drill.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(0, checked);
            setCheckFon(drill, drill.getNumID());
        });
        computer.setOnClickListener(v -> {
            boolean checked = !computer.isChecked();
            computer.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(7, checked);
            setCheckFon(computer, computer.getNumID());
        });
        moving.setOnClickListener(v -> {
            boolean checked = !moving.isChecked();
            moving.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(10, checked);
            setCheckFon(moving, moving.getNumID());
        });
        kids.setOnClickListener(v -> {
            boolean checked = !kids.isChecked();
            kids.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(8, checked);
            setCheckFon(kids, kids.getNumID());
        });
        cleaner.setOnClickListener(v -> {
            boolean checked = !cleaner.isChecked();
            cleaner.setChecked(checked);
            FilterManager.getInstance().setItemEnabled(5, checked);
            setCheckFon(cleaner, cleaner.getNumID());
        });
    }

    /**
     * Receives the flag returned by FilterManager.apply once the collapse animation has finished
     * and the panel is gone.
     */
    public interface OnFilterCompletionListener {
        void onFilterComplete(boolean modified);
    }
}
