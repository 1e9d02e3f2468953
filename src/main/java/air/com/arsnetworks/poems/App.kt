/*
 * Sets up process-wide services when the application starts. Hilt injects the preference field,
 * and notification channels are registered on Android 8 and later. The Parse SDK is then
 * initialized, the device installation is tagged and saved, and the daily poem alarm is scheduled.
 * MultiDex is installed from attachBaseContext, which runs before onCreate, so classes from
 * secondary dex files can load during startup.
 */
package air.com.arsnetworks.poems

import air.com.arsnetworks.poems.data.local.preference.AppPreference
import air.com.arsnetworks.poems.utils.DailyPoemAlarmManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import com.parse.Parse
import com.parse.ParseInstallation
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    /**
     * Hilt fills this field during super.onCreate(), so it must not be read before that call.
     */
    @Inject
    lateinit var appPreference: AppPreference

    override fun onCreate() {
        super.onCreate()

        // NotificationChannel exists only from API 26, so older devices skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerNotificationChannels()

        MultiDex.install(this)

        ///////////////parse needed codes
        Parse.initialize(Parse.Configuration.Builder(this)
            .applicationId("YOUR_PARSE_APPLICATION_ID")
            .clientKey("YOUR_PARSE_CLIENT_KEY")
            .server("http://push.example:3000/app")
            .build())
        ParseInstallation.getCurrentInstallation().saveInBackground()

        // The same current installation gets a sender id and the "poems" group, then is saved
        // again in the background.
        ParseInstallation.getCurrentInstallation().let {
            it.put("GCMSenderId", "default")
            it.put("group", "poems")
            it.saveInBackground()
        }

        DailyPoemAlarmManager.setAlarmManagerForDailyPoem(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    private fun registerNotificationChannels() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        listOf(
            NotificationChannel(
                /* id = */ "media_playback_channel",
                /* name = */ "media_playback_channel",
                /* importance = */ NotificationManager.IMPORTANCE_LOW
            ),
            NotificationChannel(
                /* id = */ "dailyPoems",
                /* name = */ "dailyPoems",
                /* importance = */ NotificationManager.IMPORTANCE_LOW
            ),  NotificationChannel(
                /* id = */ "alertNotification",
                /* name = */  "alertNotification",
                /* importance = */ NotificationManager.IMPORTANCE_LOW
            )
        )
            .forEach {
                // The check compares whole channel objects, so a registered channel with the same
                // id but other settings still reaches createNotificationChannel.
                if (!notificationManager.notificationChannels.contains(it)) {
                    notificationManager.createNotificationChannel(it)
                }
            }
    }
}
