/*
 * Provides app-wide singletons for the data layer: two Room databases, the wrappers built on them,
 * and a preference store over the default SharedPreferences. Each binding is @Singleton in
 * SingletonComponent, so every injection site shares one instance per process.
 */
package air.com.arsnetworks.poems.di

import air.com.arsnetworks.poems.data.local.extra.ExtraDatabase
import air.com.arsnetworks.poems.data.local.extra.ExtraLocalDatabase
import air.com.arsnetworks.poems.data.local.main.MainDatabase
import air.com.arsnetworks.poems.data.local.main.MainLocalDatabase
import air.com.arsnetworks.poems.data.local.preference.AppPreference
import android.app.Application
import androidx.preference.PreferenceManager
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    /**
     * With destructive fallback, a schema version change that has no migration drops and recreates
     * this database's tables, losing stored data.
     */
    @Singleton
    @Provides
    fun provideExtraDatabase(application: Application): ExtraDatabase = Room
        .databaseBuilder(
            application,
            ExtraDatabase::class.java,
            "settings_database.db"
        )
        .fallbackToDestructiveMigration()
        .build()

    /**
     * Room copies the bundled database/Anvari.db asset into app_database.db when that file does
     * not exist yet, so the database starts prefilled.
     */
    @Singleton
    @Provides
    fun provideMainDatabase(application: Application): MainDatabase = Room
        .databaseBuilder(
            application,
            MainDatabase::class.java,
            "app_database.db"
        )
        .createFromAsset("database/Anvari.db")
        .fallbackToDestructiveMigration()
        .build()

    /**
     * The wrapper receives the singleton MainDatabase, so it and every other MainDatabase user
     * share one instance.
     */
    @Singleton
    @Provides
    fun provideAppLocalDatabase(mainDatabase: MainDatabase) = MainLocalDatabase(database = mainDatabase)

    @Singleton
    @Provides
    fun provideSettingsLocalDatabase(extraDatabase: ExtraDatabase) = ExtraLocalDatabase(database = extraDatabase)

    @Singleton
    @Provides
    fun provideAppPreference(application: Application) = AppPreference(
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
    )
}
