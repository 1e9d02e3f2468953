/*
 * Schedules a repeating wake-up alarm that broadcasts to DailyPoemReceiver about once a day, with
 * the first one a day after the call.
 */
package air.com.arsnetworks.poems.utils

import air.com.arsnetworks.poems.services.daily.DailyPoemReceiver
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object DailyPoemAlarmManager {

    fun setAlarmManagerForDailyPoem(context: Context) {
        // The same request code and intent on every call yield the same pending intent, so a later
        // call replaces the earlier schedule instead of adding one.
        val intent = PendingIntent.getBroadcast(
            context, 0, Intent(context, DailyPoemReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setInexactRepeating(
            AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
            AlarmManager.INTERVAL_DAY, intent
        )
    }
}
