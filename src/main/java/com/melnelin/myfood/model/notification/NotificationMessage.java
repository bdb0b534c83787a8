/*
 * Builds a push message payload: registration_ids holds each user's FCM token in input order, and
 * data carries the body text with an openRequests flag that is always true.
 */
package com.melnelin.myfood.model.notification;

import android.content.Context;

import com.melnelin.myfood.model.FridgeUser;

import java.util.ArrayList;
import java.util.List;

public class NotificationMessage {

    /**
     * transient keeps the context out when the object's fields are serialized.
     */
    transient Context context;
    private List<String> registration_ids;
    private NotificationData data;

    public NotificationMessage(Context context,
                               List<FridgeUser> users,
                               String body) {
        this.context = context;
        registration_ids = new ArrayList<>();
        // A user with a null token adds a null entry, and duplicate tokens are kept.
        for (FridgeUser user : users) {
            registration_ids.add(user.getFcmToken());
        }
        data = new NotificationData(body);
    }

    public class NotificationData {
        private String body;
        private boolean openRequests = true;

        public NotificationData(String body) {
            this.body = body;
        }
    }
}
