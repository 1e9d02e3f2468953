/*
 * Declares the Room database for the poems table, with its schema version taken from the build
 * configuration, so raising DB_VERSION there is what tells Room the schema changed; a holder class
 * carries the built database.
 */
package air.com.arsnetworks.poems.data.local.main

import air.com.arsnetworks.poems.BuildConfig
import androidx.room.Database
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase

@Entity(tableName = "poems")
data class Poem(@PrimaryKey val id: Int, val title: String, val text: String)

@Database(entities = [Poem::class], version = BuildConfig.DB_VERSION)
abstract class MainDatabase : RoomDatabase()

class MainLocalDatabase(val database: MainDatabase)
