/*
 * Firebase messaging service that hands new tokens and data messages to every loaded SDK through
 * the SDKWrapper singleton. It keeps no state of its own.
 */
package com.raldanex.sdk.fcm;

import android.util.Log;

import com.raldanex.sdk.SDKWrapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * FCM消息服务，负责接收FCM推送的消息
 */
public class MessagingService extends FirebaseMessagingService {


    @Override
    public void onCreate() {
        super.onCreate();
    }


    private void forwardToken(String token) {
        SDKWrapper.getInstance().onFcmNewToken(token);
    }


    /**
     * token 更新时调用，转发给各 SDK
     *
     * @param token 新的token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("MessagingService", "Refreshed token");
        // Reaches only SDKs that are already loaded; if the service starts before the activity has
        // loaded them, no SDK receives the token.
        forwardToken(token);
    }


    /**
     * 接收服务器消息，含 data 时转发给各 SDK
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("MessagingService", "From: " + remoteMessage.getFrom());

        // Messages with an empty data map are not forwarded to the SDKs.
        if (remoteMessage.getData().size() > 0)
        {
            Log.d("MessagingService", "Message data payload: " + remoteMessage.getData());
            SDKWrapper.getInstance().onFcmMessage(remoteMessage.getData());
        }
    }
}
