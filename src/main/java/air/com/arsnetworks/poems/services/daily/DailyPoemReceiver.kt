/*
 * Turns each broadcast it receives into a notification on the dailyPoems channel; tapping it opens
 * MainActivity with the DAILY_POEM_ACTION action.
 */
package air.com.arsnetworks.poems.services.daily

import air.com.arsnetworks.poems.R
import air.com.arsnetworks.poems.ui.MainActivity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat

class DailyPoemReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Request code 0 and no update flag, so a matching existing pending intent is reused;
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val open = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java).setAction("DAILY_POEM_ACTION"),
            PendingIntent.FLAG_IMMUTABLE
        )
        // On Android 8 and later the notification is shown only if a channel with this id has been
        // registered.
        val notification = NotificationCompat.Builder(context, "dailyPoems")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.daily_poem))
            .setContentText(context.getString(R.string.daily_poem_text))
            .setContentIntent(open)
            .build()
        // The fixed id 1 makes each new notification replace the previous one rather than stack.
        context.getSystemService(NotificationManager::class.java)?.notify(1, notification)
    }
}
