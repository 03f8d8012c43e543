/*
 * Connects the fragment's annotated view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each id in the source view and casts it to the field's type.
 * unbind nulls every one of these fields, so the fragment holds no views after onDestroyView.
 */
package de.telvador.presentation.ui.fragments.newtask;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import de.telvador.R;
import de.telvador.presentation.ui.widget.XRelativeLayout;

public class ChooseLocationFragment_ViewBinding implements Unbinder {
    private ChooseLocationFragment target;

    /**
     * Throws if an id is missing from the layout or holds a view of another type; the quoted field
     * name appears in that error.
     */
    public ChooseLocationFragment_ViewBinding(ChooseLocationFragment target, View source) {
        this.target = target;

        target.btnNavigateTo = Utils.findRequiredViewAsType(source, R.id.btn_navigate_to, "field 'btnNavigateTo'", ImageView.class);
        target.inputAddress = Utils.findRequiredViewAsType(source, R.id.input_address, "field 'inputAddress'", AutoCompleteTextView.class);
        target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
        target.mapMarker = Utils.findRequiredViewAsType(source, R.id.map_marker, "field 'mapMarker'", ImageView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", TextView.class);
        target.btnNextWrapper = Utils.findRequiredViewAsType(source, R.id.btn_next_wrapper, "field 'btnNextWrapper'", FrameLayout.class);
        target.mapRoot = Utils.findRequiredViewAsType(source, R.id.map_root, "field 'mapRoot'", XRelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChooseLocationFragment target = this.target;
        // A second unbind call throws, since target is cleared on the first. onDestroyView calls
        // it once per onCreateView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnNavigateTo = null;
        target.inputAddress = null;
        target.map = null;
        target.mapMarker = null;
        target.btnNext = null;
        target.btnNextWrapper = null;
        target.mapRoot = null;
    }
}
