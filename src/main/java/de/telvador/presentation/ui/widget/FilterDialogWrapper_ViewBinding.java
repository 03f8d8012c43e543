/*
 * Connects FilterDialogWrapper's @BindView fields to views in an inflated filter layout, and
 * clears them again. ButterKnife.bind in FilterDialogWrapper.show finds this class by the target's
 * class name and calls the constructor, which looks up each field's id in the source view; unbind
 * resets every field the constructor set to null.
 */
package de.telvador.presentation.ui.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class FilterDialogWrapper_ViewBinding implements Unbinder {
    private FilterDialogWrapper target;

    public FilterDialogWrapper_ViewBinding(FilterDialogWrapper target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the source or the view has another type,
        // and the quoted field name goes into that error message, so a layout that drops one of
        // these ids fails at bind time rather than later.
        target.title = Utils.findRequiredViewAsType(source, R.id.filterTitleTv, "field 'title'", TextView.class);
        target.garden = Utils.findRequiredViewAsType(source, R.id.garden, "field 'garden'", CheckableImageView.class);
        target.drill = Utils.findRequiredViewAsType(source, R.id.drill, "field 'drill'", CheckableImageView.class);
        target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", CheckableImageView.class);
        target.study = Utils.findRequiredViewAsType(source, R.id.study, "field 'study'", CheckableImageView.class);
        target.row1 = Utils.findRequiredViewAsType(source, R.id.row1, "field 'row1'", LinearLayout.class);
        target.animals = Utils.findRequiredViewAsType(source, R.id.animals, "field 'animals'", CheckableImageView.class);
        target.cleaner = Utils.findRequiredViewAsType(source, R.id.cleaner, "field 'cleaner'", CheckableImageView.class);
        target.boxing = Utils.findRequiredViewAsType(source, R.id.boxing, "field 'boxing'", CheckableImageView.class);
        target.computer = Utils.findRequiredViewAsType(source, R.id.computer, "field 'computer'", CheckableImageView.class);
        target.row2 = Utils.findRequiredViewAsType(source, R.id.row2, "field 'row2'", LinearLayout.class);
        target.cars = Utils.findRequiredViewAsType(source, R.id.cars, "field 'cars'", CheckableImageView.class);
        target.kids = Utils.findRequiredViewAsType(source, R.id.kids, "field 'kids'", CheckableImageView.class);
        target.moving = Utils.findRequiredViewAsType(source, R.id.moving, "field 'moving'", CheckableImageView.class);
        target.seniors = Utils.findRequiredViewAsType(source, R.id.seniors, "field 'seniors'", CheckableImageView.class);
        target.row3 = Utils.findRequiredViewAsType(source, R.id.row3, "field 'row3'", LinearLayout.class);
        target.sheetFab = Utils.findRequiredViewAsType(source, R.id.sheet_fab, "field 'sheetFab'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FilterDialogWrapper target = this.target;
        // The binding can be cleared only once; target is nulled before the fields, so a second
        // unbind throws instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.garden = null;
        target.drill = null;
        target.photo = null;
        target.study = null;
        target.row1 = null;
        target.animals = null;
        target.cleaner = null;
        target.boxing = null;
        target.computer = null;
        target.row2 = null;
        target.cars = null;
        target.kids = null;
        target.moving = null;
        target.seniors = null;
        target.row3 = null;
        target.sheetFab = null;
    }
}
