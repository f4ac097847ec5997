/*
 * A service that can be bound and started. On each start command it promotes itself to a
 * foreground service typed for location and connected-device use, with a tappable notification.
 * Binding returns a member-less LocalBinder. The other lifecycle callbacks only log and defer to
 * the superclass.
 */
package com.elsadex.x_half

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import com.elsadex.x_half.shared.utils.FFLog

class ConnectService : Service() {
    // バインダーの作成（バインダーはサービス接続時にクライアントへ返却されるインスタンス）
    private val binder = LocalBinder()

    /**
     * Declares no members, so a bound client gets only the connection, with no methods to call
     * through it.
     */
    inner class LocalBinder : Binder()

    // サービスバインド時に呼び出されるコールバックメソッド
    override fun onBind(intent: Intent?): IBinder {
        FFLog.d("ConnectService", "onBind")
        return binder
    }

    override fun onCreate() {
        FFLog.d("ConnectService", "onCreate")
        super.onCreate()
    }

    // サービス起動時に呼び出されるコールバックメソッド
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        FFLog.d("ConnectService", "onStartCommand")
        // Runs on every start command, so repeated starts rebuild and repost the same notification
        // id 100. START_NOT_STICKY means the system does not recreate the service after killing
        // it.
        startForeground()
        // NOTE onStartCommandの戻りのパラメータは用途毎に変更すること
        // START_STICKY        : OSによってサービスが停止された後再作成される際にインテントにnullが渡される。
        // START_NOT_STICKY    : サービスを再作成せず、システムが終了する。
        // START_REDELIVER_INTENT : 再作成される際にインテントに最後に渡されたリクエストと同じ内容が渡される。
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        FFLog.d("ConnectService", "onDestroy")
        super.onDestroy()
    }

    // 全てのクライアントのサービスへのバインドが解除された時に呼び出されるコールバックメソッド
    override fun onUnbind(intent: Intent?): Boolean {
        FFLog.d("ConnectService", "onUnbind")
        return super.onUnbind(intent)
    }

    // onUnbindの後に新しいクライアントが接続された時に呼び出されるコールバックメソッド
    override fun onRebind(intent: Intent?) {
        FFLog.d("ConnectService", "onRebind")
        super.onRebind(intent)
    }

    /**
     * If promotion fails, the exception is only logged and the service keeps running without
     * foreground status. On newer Android versions this can happen when the manifest lacks these
     * service types or the matching permissions are missing.
     */
    private fun startForeground() {
        val notificationIntent = Intent(this, NotificationActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        try {
            val notification =
                NotificationCompat.Builder(this, "X-Half_RunInBackground")
                    .setContentText(resources.getString(R.string.notification_lock_screen_android_background))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build()
            // ServiceCompat passes the type flags only on API levels that support them. Id 100
            // differs from the location-sync id 313, so both notifications can be shown at the
            // same time.
            ServiceCompat.startForeground(
                this,
                100,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION or ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } catch (e: Exception) {
            FFLog.e("ConnectService", e.toString())
        }
    }
}
