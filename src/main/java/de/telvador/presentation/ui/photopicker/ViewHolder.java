package de.telvador.presentation.ui.photopicker;

import android.content.Context;
import android.view.View;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public abstract class ViewHolder<T> {

    public int type;
    public int position;

    /**
     * Update and bind data to view
     *
     * @param context  Context
     * @param position adapter position of this item
     * @param type     type of the view
     * @param t        the bound item
     */
    public abstract void update(Context context, int position, int type, T t);

    /**
     * View initialize
     *
     * @param context Context
     * @param type    type of the view
     * @return Layout of this holder
     */
    public abstract View initialize(Context context, int type);

    public abstract void clear();

    /**
     * Gives Layout for this view with data.
     *
     * @param context     Context
     * @param convertView ConvertView
     * @param adapter     Position of Item in adapter
     * @param type        type of the view
     * @param t           the bound item
     * @return Layout for this view.
     */
    public View getView(Context context, View convertView, int adapter, int type, T t) {
        View view;
        // The convertView is reused only when this holder last built a view of the same type.
        // Otherwise a new view is built and tagged.
        if (convertView == null || this.type != type) {
            // not recycled
            view = initialize(context, type);
            view.setTag(this);
            this.type = type;
        } else {
            // recycled
            view = convertView;
        }
        // Position is set before update so update sees the current adapter position.
        position = adapter;
        update(context, adapter, type, t);
        return view;
    }
}
