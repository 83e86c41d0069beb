// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (Firebase is not
// served here): a message from the messaging server, which cannot be had here.
package com.google.firebase.messaging;

/**
 * Has no getData or getFrom here, unlike Firebase.
 */
public final class RemoteMessage {
}
