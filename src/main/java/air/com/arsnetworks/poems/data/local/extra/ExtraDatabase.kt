/*
 * Declares a Room database at schema version 1 with one favorites table whose only column, the
 * poem id, is the primary key, so a poem can be a favorite at most once, plus a class that holds
 * the built database.
 */
package air.com.arsnetworks.poems.data.local.extra

import androidx.room.Database
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase

@Entity(tableName = "favorites")
data class Favorite(@PrimaryKey val poemId: Int)

@Database(entities = [Favorite::class], version = 1)
abstract class ExtraDatabase : RoomDatabase()

class ExtraLocalDatabase(val database: ExtraDatabase)
