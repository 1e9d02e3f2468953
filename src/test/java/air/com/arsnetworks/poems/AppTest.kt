/*
 * Exercises the app end to end under Robolectric: tests start MainActivity or a service through
 * its lifecycle and assert on shadows of system services, on the navigation controller and on
 * stored preferences. Two tests also call a local HTTP server, and waitFor polls for the result
 * while running queued main-looper work. AppConfig is a Kotlin object, so its flag outlives a
 * single test unless a test clears it.
 */
package air.com.arsnetworks.poems

import air.com.arsnetworks.poems.di.DataModule
import air.com.arsnetworks.poems.services.daily.BackgroundMusicService
import air.com.arsnetworks.poems.ui.MainActivity
import air.com.arsnetworks.poems.ui.dialog.custom.ChangeListDialog
import air.com.arsnetworks.poems.utils.AppConfig
import android.app.*
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.*
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.parse.ParseInstallation
import java.net.*
import java.util.Locale
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class AppTest {

    // Robolectric provides a fresh application per test; the cast gives access to its
    // appPreference.
    private val app = RuntimeEnvironment.getApplication() as App
    // setup() runs create, start, postCreate, resume and visible, so each launch counts as a full
    // app start.
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()
    // Fails with a NullPointerException if navigation has no current destination yet.
    private val MainActivity.destination get() = findNavController(R.id.main_nav_host_fragment).currentDestination!!.id
    private val MainActivity.toolbar get() = requireViewById<Toolbar>(R.id.toolbar)
    private val MainActivity.bottomNavigation get() = requireViewById<BottomNavigationView>(R.id.bottom_navigation)

    // Sends a GET to the given path, or a PUT with the JSON body when one is given, with
    // application and master key headers, and returns the response text; an error status makes
    // reading inputStream throw.
    private fun pushServer(path: String, body: String? = null) =
        (URL("http://127.0.0.1:3000/app/$path").openConnection() as HttpURLConnection).run {
            setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID")
            setRequestProperty("X-Parse-Master-Key", "anvari-master-key")
            body?.let { requestMethod = "PUT"; doOutput = true; outputStream.write(it.toByteArray()) }
            inputStream.reader().readText()
        }

    // Checks up to 200 times, running queued main-looper work and sleeping 50 ms between checks,
    // so background work gets about 10 seconds before the test fails.
    private fun waitFor(condition: () -> Boolean) {
        for (i in 1..200) if (condition()) return else shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(50) }
        fail()
    }

    @Test
    fun startRegistersChannelsAndInstallation() {
        // Startup must register exactly these three channel ids, no more and no fewer.
        val channels = app.getSystemService(NotificationManager::class.java)!!.notificationChannels.map { it.id }
        assertEquals(setOf("media_playback_channel", "dailyPoems", "alertNotification"), channels.toSet())
        // The current installation must appear on the server with the default sender id and the
        // poems group; the where clause is URL-encoded JSON, and the wait covers the asynchronous
        // save.
        val id = ParseInstallation.getCurrentInstallation().installationId
        val where = URLEncoder.encode("{\"installationId\":\"$id\",\"GCMSenderId\":\"default\",\"group\":\"poems\"}", "UTF-8")
        waitFor { id in pushServer("installations?where=$where") }
    }

    @Test
    fun databasesOpen() {
        // Reads the bundled poems table directly through Room's open helper and expects the first
        // row's text to contain a fixed word; the favorites table must start empty.
        val poems = DataModule.provideMainDatabase(app).openHelper.readableDatabase.query("SELECT text FROM poems")
        assertTrue(poems.moveToFirst() && "انوری" in poems.getString(0))
        assertEquals(0, DataModule.provideExtraDatabase(app).openHelper.readableDatabase.query("SELECT * FROM favorites").count)
    }

    @Test
    fun dailyAlarmNotifiesAndOpensDailyPoemTab() {
        // Fires the next scheduled alarm by hand, which requires startup to have scheduled one;
        // idling the looper lets the receiver run.
        shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("dailyPoems", notification.channelId)
        // The saved intent is the one inside the notification's pending intent, so launching with
        // it acts like a tap.
        val intent = shadowOf(notification.contentIntent).savedIntent
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(R.id.daily_poem_dest, controller.get().bottomNavigation.selectedItemId)
        assertTrue(AppConfig.inShowingDaily)
        // Clearing the flag and sending the same intent again checks that a running activity
        // handles the daily action in onNewIntent as well as at creation.
        AppConfig.inShowingDaily = false
        controller.newIntent(intent)
        assertTrue(AppConfig.inShowingDaily)
    }

    @Test
    fun mainScreenAsksForNotificationsAndTabsNavigate() {
        val activity = launch().get()
        assertEquals("Anvari", activity.supportActionBar!!.title)
        assertEquals(R.id.menu_poet_dest, activity.destination)
        // Robolectric records permission requests, so this shows startup asks for the notification
        // permission.
        assertTrue("android.permission.POST_NOTIFICATIONS" in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Each bottom tab must navigate to the destination with the same id and leave the toolbar
        // without an up icon.
        for (item in activity.bottomNavigation.menu.children) {
            activity.bottomNavigation.selectedItemId = item.itemId
            assertEquals(item.itemId, activity.destination)
            assertNull(activity.toolbar.navigationIcon)
        }
        // Settings shows an up icon, and selecting the home tab returns to the first tab.
        activity.showSettings()
        assertNotNull(activity.toolbar.navigationIcon)
        activity.selectHomeTab()
        assertEquals(R.id.menu_poet_dest, activity.destination)
        // A new activity is launched so the stored flag is read again at start and keep-screen-on
        // shows in the window flags.
        app.appPreference.isScreenOn = true
        assertTrue(launch().get().window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun changeListShowsUntilChecked() {
        // Each launch returns the latest dialog; pressing OK without checking keeps it coming
        // back, and once it is checked no new dialog appears, so getLatestDialog returns the
        // dismissed one and isShowing is false.
        fun launchedDialog() = launch().let { ShadowDialog.getLatestDialog() as ChangeListDialog }
        launchedDialog().getButton(BUTTON_POSITIVE).performClick()
        // The checkbox is the first child of AppCompat's custom view container, where setView
        // places it.
        val dialog = launchedDialog()
        assertTrue(dialog.isShowing)
        (dialog.requireViewById<ViewGroup>(androidx.appcompat.R.id.custom).getChildAt(0) as CheckBox).isChecked = true
        dialog.getButton(BUTTON_POSITIVE).performClick()
        assertFalse(launchedDialog().isShowing)
    }

    @Test
    fun toolbarActionsOpenScreensAndPlayMusic() {
        val controller = launch()
        val activity = controller.get()
        val menu = activity.toolbar.menu
        // Menu items are dispatched directly; the search and menu actions each navigate to their
        // screens.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_search))
        assertEquals(R.id.search_dest, activity.destination)
        activity.onOptionsItemSelected(menu.findItem(R.id.action_menu))
        assertEquals(R.id.settings_dest, activity.destination)
        val music = menu.findItem(R.id.action_music)
        // The first tap starts the music service and swaps the icon to stop; the second restores
        // the note icon and stops the service, and destroying the activity stops it again.
        activity.onOptionsItemSelected(music)
        assertNotNull(shadowOf(app).nextStartedService)
        assertEquals(R.drawable.ic_tb_stop, shadowOf(music.icon).createdFromResId)
        activity.onOptionsItemSelected(music)
        assertEquals(R.drawable.ic_musical_note, shadowOf(music.icon).createdFromResId)
        assertNotNull(shadowOf(app).nextStoppedService)
        controller.destroy()
        assertNotNull(shadowOf(app).nextStoppedService)

        // The shadow media player needs media info for the resource, here a 1000 ms duration and
        // no preparation delay, and the create listener captures the new player.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        lateinit var player: android.media.MediaPlayer
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        // After a start command the service's player must be playing and looping, and after
        // destroy its shadow state must be END, which release sets.
        Robolectric.buildService(BackgroundMusicService::class.java).create().startCommand(0, 1).also {
            assertTrue(player.isPlaying && player.isLooping)
        }.destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun interstitialEveryAdIntervalLaunchesFromServer() {
        // Stores ad_interval 3 in the server config; the first launch fetches it asynchronously,
        // which the wait covers.
        pushServer("config", "{\"params\":{\"ad_interval\":3}}")
        launch()
        waitFor { app.appPreference.adInterval == 3 }
        // The counter reads 1, 2 and 3 over three launches; at 3 it reaches the interval, the
        // interstitial shows and the counter resets to 0.
        launch()
        assertEquals(2, app.appPreference.adCounter)
        launch()
        assertEquals(0, app.appPreference.adCounter)
    }

    @Test
    fun screenControlsChangeLanguageThemeAndBars() {
        val activity = launch().get()
        // The language change must be in the application locales, the toolbar hidden with its
        // space kept, and the theme change both stored and applied as night mode.
        activity.changeLanguage(Locale("fa"))
        assertEquals("fa", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        activity.hideToolbar()
        assertEquals(View.INVISIBLE, activity.toolbar.visibility)
        activity.changeTheme(true)
        assertTrue(app.appPreference.isDarkTheme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
