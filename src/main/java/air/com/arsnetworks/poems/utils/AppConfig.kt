/*
 * Holds one mutable process-wide flag for whether the daily poem is being shown.
 */
package air.com.arsnetworks.poems.utils

object AppConfig {
    var inShowingDaily = false
}
