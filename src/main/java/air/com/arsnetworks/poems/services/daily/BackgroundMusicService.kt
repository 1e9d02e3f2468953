/*
 * Plays a bundled track on a loop while the service runs: a start command creates and starts the
 * player if none exists, and destroying the service stops and releases it.
 */
package air.com.arsnetworks.poems.services.daily

import air.com.arsnetworks.poems.R
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer

class BackgroundMusicService : Service() {

    private var player: MediaPlayer? = null

    /**
     * Binding is not supported; the service is only started and stopped.
     */
    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The elvis keeps repeated start commands from creating a second player.
        player = player ?: MediaPlayer.create(this, R.raw.background_music).apply {
            isLooping = true
            start()
        }
        return START_STICKY
    }

    override fun onDestroy() {
        player?.run {
            stop()
            release()
        }
        super.onDestroy()
    }
}
