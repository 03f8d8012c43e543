/*
 * Reacts only to the dialog-badge update broadcast by calling Global.enforceUpdateDialogBadge; it
 * ignores every other action.
 */
package de.telvador;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.telvador.presentation.ui.utils.Global;

public class MessageBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Global.BROADCAST_ACTION_update_dialog_badge.equals(intent.getAction())){
            Global.enforceUpdateDialogBadge(context);
        }
    }
}
