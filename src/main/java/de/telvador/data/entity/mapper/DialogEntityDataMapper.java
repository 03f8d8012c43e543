/*
 * Converts dialogs between Realm entities and API models, delegating the last message to
 * MessageEntityDataMapper and the owner to UserEntityDataMapper. Writing a model copies its
 * message into the Realm first and then upserts the dialog, so both steps must run inside one
 * write transaction.
 */
package de.telvador.data.entity.mapper;

import android.util.Log;

import de.telvador.data.entity.DialogEntity;
import de.telvador.data.net.sdk.api.model.YMApiDialog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DialogEntityDataMapper {

    /**
     * Exceptions are logged and swallowed. For example, a null owner makes toModel throw, so the
     * result keeps id and message but leaves owner and unreadCount at their defaults.
     */
    public static YMApiDialog transform(DialogEntity dialogEntity) {
        YMApiDialog dialog = new YMApiDialog();
        try {
            if(dialogEntity!=null) {
                dialog.id = dialogEntity.getId();
                dialog.message = MessageEntityDataMapper.transform(dialogEntity.getMessage());
                dialog.owner = UserEntityDataMapper.toModel(dialogEntity.getOwner());
                dialog.unreadCount = dialogEntity.getUnreadCount();
            }
        }catch (Exception e){
            Log.e("Exception", "3");
        }
        return dialog;
    }

    /**
     * A null dialog still upserts an entity with default fields. A null owner makes toEntity throw
     * after the message has already been copied into the Realm.
     */
    public static DialogEntity transform(YMApiDialog dialog, Realm realm) {
        DialogEntity dialogEntity = new DialogEntity();

        if(dialog!=null) {
            dialogEntity.setId(dialog.id);
            dialogEntity.setMessage(MessageEntityDataMapper.transform(dialog.message, realm));
            dialogEntity.setOwner(UserEntityDataMapper.toEntity(dialog.owner));
            dialogEntity.setUnreadCount(dialog.unreadCount);
        }
        realm.insertOrUpdate(dialogEntity);
        return dialogEntity;
    }

    /**
     * Each entity yields one model in iteration order; 20 is only the initial capacity.
     */
    public static List<YMApiDialog> transform(Collection<DialogEntity> dialogEntityCollection) {
        List<YMApiDialog> dialogList = new ArrayList<>(20);
        YMApiDialog dialog;
        for (DialogEntity dialogEntity : dialogEntityCollection) {
            dialog = transform(dialogEntity);
            if (dialog != null) {
                dialogList.add(dialog);
            }
        }
        return dialogList;
    }
}
