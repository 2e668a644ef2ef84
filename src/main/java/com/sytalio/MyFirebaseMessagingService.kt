package com.sytalio

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.ArrayMap
import androidx.core.app.NotificationCompat
import b3.NotificationChannels
import com.chelsi_bet.R
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Extraer título y mensaje de la notificación
        var notificationData = remoteMessage.notification
        
        // Si notification es null, construirla desde los extras
        val extras = remoteMessage.bundle
        if (notificationData == null && NotificationParams.isNotification(extras)) {
            notificationData = RemoteMessage.Notification(NotificationParams(extras))
            remoteMessage.notification = notificationData
        }

        // The title is read after the first rebuild, so a payload that carries its notification
        // only in the extras still supplies its own title instead of the default.
        val title = notificationData?.title ?: "Mi App"
        
        // Si sigue siendo null, se vuelve a construir desde los extras
        if (remoteMessage.notification == null && NotificationParams.isNotification(extras)) {
            remoteMessage.notification = RemoteMessage.Notification(NotificationParams(extras))
        }

        val body = remoteMessage.notification?.body ?: "Tienes una notificación"
        
        // Only string values are copied; keys with the "google." or "gcm." prefix and the "from",
        // "message_type" and "collapse_key" entries are left out of the map.
        if (remoteMessage.data == null) {
            val cleanData = ArrayMap<String, String>()
            extras.keySet().forEach { key ->
                val value = extras.get(key)
                if (value is String) {
                     // Copy data from extras to map
                     if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                          cleanData[key] = value
                     }
                }
            }
            remoteMessage.data = cleanData
        }
        
        val data = remoteMessage.data
        
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        // Crear canal si es necesario
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.prepare()
            val channel = NotificationChannels.channel()
            notificationManager.createNotificationChannel(channel)
        }
        
        // Intent al abrir notificación
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("from_notification", true)
            
            // A missing key yields a null extra rather than an absent one.
            putExtra("link", data.getOrDefault("link", null))
            putExtra("external", data.getOrDefault("external", null))
        }
        
        // The notification's ID is its PendingIntent's request code, so FLAG_UPDATE_CURRENT never
        // gives an older notification the newest link and external extras.
        val notificationId = System.currentTimeMillis().toInt()
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Crear notificación
        val builder = NotificationCompat.Builder(this, "sytalio_channel")
        builder.setContentTitle(title)
        builder.setContentText(body)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(true)
        val notification: Notification = builder.build()
        
        // The ID comes from the current time truncated to Int, so each message usually gets its
        // own notification; two within the same millisecond share an ID and the later replaces the
        // earlier.
        notificationManager.notify(notificationId, notification)
    }
    
    override fun onNewToken(token: String) {
        println("Nuevo token FCM: $token")
        // Guardar el token en las preferencias de la app
        getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
            .edit()
            .putString("fcmToken", token)
            .apply()
    }

    override fun onCreate() {
        super.onCreate()
        // The values are copied under the lock so the emptiness check sees a consistent snapshot.
        val ctxs = synchronized(FirebaseApp.LOCK) {
            ArrayList(FirebaseApp.INSTANCES.values)
        }
        // The service context is registered only when the tracker holds no entries, so it never
        // joins contexts that are already registered.
        if (ctxs.isEmpty()) {
            // Nada registrado todavía: se registra el contexto de este servicio
            FirebaseApp.initializeApp(this)
        }
    }
}
