/*
 * Converts chat messages between Realm entities and API models field by field. Writing a model
 * upserts it with copyToRealmOrUpdate and returns the managed copy, which DialogEntityDataMapper
 * links into a dialog, so the call must run inside a write transaction. Reading accepts null and
 * logs any exception, and the collection overload maps each entity through that single-item read.
 */
package de.telvador.data.entity.mapper;

import android.util.Log;

import de.telvador.data.entity.MessageEntity;
import de.telvador.data.net.sdk.api.model.YMApiMessage;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageEntityDataMapper {

    /**
     * A null entity gives an empty model. An exception is logged with a fixed tag, and the partly
     * filled model is still returned.
     */
    public static YMApiMessage transform(MessageEntity messageEntity) {
        YMApiMessage message = new YMApiMessage();
        try {
            if(messageEntity!=null) {
                message.id = messageEntity.getId();
                message.owner_id = messageEntity.getOwner_id();
                message.read = messageEntity.isRead();
                message.longitude = messageEntity.getLongitude();
                message.latitude = messageEntity.getLatitude();
                message.body = messageEntity.getBody();
                message.type = messageEntity.getType();
                message.actions = messageEntity.getActions();
                message.date = messageEntity.getDate();
                message.sendTime = messageEntity.getSendTime();
                message.out = messageEntity.isOut();
                message.on_server = messageEntity.isOnServer();
                message.taskId = messageEntity.getTask_id();
                message.answerNeeded = messageEntity.isAnswerNeeded();
                message.executerName = messageEntity.getExecuterName();
                message.taskInfo = messageEntity.getTaskInfo();
            }
        }catch (Exception e){
            Log.e("Exception", "3");
        }
        return message;
    }

    public static MessageEntity transform(YMApiMessage message, Realm realm) {
        MessageEntity messageEntity = new MessageEntity();
        if(message!=null) {
            messageEntity.setId(message.id);
            // The model's id is stored in both id and mid.
            messageEntity.setMid(message.id);
            messageEntity.setOwner_id(message.owner_id);
            messageEntity.setDate(message.date);
            messageEntity.setSendTime(message.sendTime);
            messageEntity.setRead(message.read);
            messageEntity.setLatitude(message.latitude);
            messageEntity.setLongitude(message.longitude);
            messageEntity.setBody(message.body);
            messageEntity.setType(message.type);
            messageEntity.setActions(message.actions);
            messageEntity.setOut(message.out);
            messageEntity.setOnServer(message.on_server);
            messageEntity.setTask_id(message.taskId);
            messageEntity.setAnswerNeeded(message.answerNeeded);
            messageEntity.setTaskInfo(message.taskInfo);
            messageEntity.setExecuterName(message.executerName);
        }
        // Returns the managed object from copyToRealmOrUpdate rather than the local instance, so
        // the caller holds the stored row. A null model still writes an entity with default
        // fields.
        return realm.copyToRealmOrUpdate(messageEntity);
    }

    /**
     * Each entity yields one model in iteration order; 20 is only the starting capacity.
     */
    public static List<YMApiMessage> transform(Collection<MessageEntity> messageEntityCollection) {
        List<YMApiMessage> messageList = new ArrayList<>(20);
        YMApiMessage message;
        for (MessageEntity messageEntity : messageEntityCollection) {
            message = transform(messageEntity);
            if (message != null) {
                messageList.add(message);
            }
        }
        return messageList;
    }


}
