/*
 * Looks up eight child views of a dialog row by resource id and stores each one in the matching
 * field of a DialogsAdapter.DialogViewHolder. The constructor fills the fields and keeps a
 * reference to the holder. unbind() later nulls every field and drops the reference. A view that
 * is missing, or has the wrong type for its field, makes the lookup fail, and the quoted field
 * name is passed along with the lookup for that failure.
 */
package de.telvador.presentation.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;
import de.telvador.R;

public class DialogsAdapter$DialogViewHolder_ViewBinding implements Unbinder {
  private DialogsAdapter.DialogViewHolder target;

  @UiThread
  public DialogsAdapter$DialogViewHolder_ViewBinding(DialogsAdapter.DialogViewHolder target, View source) {
    this.target = target;

    target.dialogAvatar = Utils.findRequiredViewAsType(source, R.id.dialogItemAvatarIv, "field 'dialogAvatar'", CircleImageView.class);
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogItemTitleTv, "field 'dialogTitle'", TextView.class);
    target.dialogDate = Utils.findRequiredViewAsType(source, R.id.dialogItemDateTv, "field 'dialogDate'", TextView.class);
    target.myselfAvatar = Utils.findRequiredViewAsType(source, R.id.dialogItemMyselfAvatarIv, "field 'myselfAvatar'", ImageView.class);
    target.messageBody = Utils.findRequiredViewAsType(source, R.id.dialogItemMessageBodyTv, "field 'messageBody'", TextView.class);
    target.unreadCounter = Utils.findRequiredViewAsType(source, R.id.dialogItemUnreadCounterTv, "field 'unreadCounter'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.dialogItemRootContainer, "field 'root'", ConstraintLayout.class);
    // The check view is kept as a plain View, so no type check is done on it.
    target.dialogItemCheckView = Utils.findRequiredView(source, R.id.dialogItemCheckView, "field 'dialogItemCheckView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    DialogsAdapter.DialogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogAvatar = null;
    target.dialogTitle = null;
    target.dialogDate = null;
    target.myselfAvatar = null;
    target.messageBody = null;
    target.unreadCounter = null;
    target.root = null;
    target.dialogItemCheckView = null;
  }
}
