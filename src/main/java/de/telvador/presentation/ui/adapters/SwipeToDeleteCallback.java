/*
 * Base class for swipe-to-delete in a RecyclerView: it allows left swipes only and no drags. While
 * a row moves left, it paints a red strip over the uncovered area. The close icon is drawn at the
 * strip's right end, centred vertically. The default drawing then moves the row.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;

/**
 * Swiping a row to the left deletes it: the row uncovers a red background with a delete mark at
 * its right end. What a finished swipe does is left to onSwiped; rows cannot be dragged.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final Drawable deleteIcon;
    private final Paint background = new Paint();

    public SwipeToDeleteCallback(Context context) {
        // The first argument, 0, turns dragging off; LEFT is the only swipe direction.
        super(0, ItemTouchHelper.LEFT);
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.close_white);
        background.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        // Only a leftward offset uncovers space, so a dX of zero or more draws nothing extra.
        if (dX < 0) {
            c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), background);
            if (deleteIcon != null) {
                int height = itemView.getBottom() - itemView.getTop();
                // The icon's side is its own width, or half the row height if it reports none,
                // capped at the row height. Example: a 120 px row and a 48 px icon give size 48
                // and margin 36, so the icon sits 36 px in from the right and top.
                int size = Math.min(deleteIcon.getIntrinsicWidth() > 0 ? deleteIcon.getIntrinsicWidth() : height / 2, height);
                int margin = (height - size) / 2;
                int top = itemView.getTop() + margin;
                deleteIcon.setBounds(itemView.getRight() - margin - size, top, itemView.getRight() - margin, top + size);
                deleteIcon.draw(c);
            }
        }
        // The row's movement by dX is left to the default implementation.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
