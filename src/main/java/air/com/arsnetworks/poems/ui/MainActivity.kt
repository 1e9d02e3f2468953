/*
 * Hosts the app's single-activity navigation, with a toolbar, a bottom bar and a nav host whose
 * graph is forced to start at the single-poet menu, plus the app-wide hooks that fragments call.
 * onCreate sets things up in a fixed order: edge-to-edge insets, the permission prompt, the
 * toolbar, the graph swap, action-bar and bottom-bar binding, then intent actions, the change
 * list, and AdMob banner and interstitial setup. Ad pacing depends on MainViewModel: the view
 * model decides when to show an interstitial, and a remote Parse config value updates its
 * interval. The music toggle starts and stops BackgroundMusicService through the shared
 * musicIntent, which is also stopped in onDestroy.
 */
package air.com.arsnetworks.poems.ui

import air.com.arsnetworks.poems.R
import air.com.arsnetworks.poems.databinding.ActivityMainBinding
import air.com.arsnetworks.poems.services.daily.BackgroundMusicService
import air.com.arsnetworks.poems.ui.dialog.custom.ChangeListDialog
import air.com.arsnetworks.poems.utils.AppConfig
import air.com.arsnetworks.poems.utils.ViewUtils
import air.com.arsnetworks.poems.utils.getDrawableCompat
import air.com.arsnetworks.poems.utils.interfaces.CheckedChangeListener
import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration.MAX_AD_CONTENT_RATING_G
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.LoadAdError
import com.parse.ParseConfig
import com.permissionx.guolindev.PermissionX
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Tracks only what this activity last asked the music service to do. It is not read back from
     * the service, so it starts false after every recreation.
     */
    var isMusicPlaying = false
    private lateinit var musicIntent: Intent
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window draws behind the system bars;
        // setupWindowInsets then hands the bars' space back as padding.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setupWindowInsets(binding)
        setContentView(binding.root)

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // prompt.
        if (Build.VERSION.SDK_INT >= 33) {
            askForNotificationPermission()
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        // Runs before setupActionBar and setupBottomNavMenu, so both are bound to the replaced
        // graph and the single-poet bottom menu.
        changeToSinglePoet(navHostFragment)

        // Top-level destinations: no up arrow is shown for these
        val appBarItems = mutableSetOf(
            R.id.poets_dest,
            R.id.crambo_dest,
            R.id.favorite_dest,
            R.id.daily_poem_dest,
            R.id.notes_dest
        )
        // Added before the configuration is built, so menu_poet_dest counts as top-level and shows
        // no up arrow.
        appBarItems.add(R.id.menu_poet_dest)
        appBarConfiguration = AppBarConfiguration.Builder(appBarItems)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        setupActionBar(navController, appBarConfiguration)
        setupBottomNavMenu(navController)

        // Registered after setupActionBar, so on each destination change the back icon below is
        // set for any destination outside appBarItems. Arriving at the single-poet menu also
        // restores a bottom bar that a fragment may have hidden.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (appBarItems.contains(destination.id).not()) {
                binding.toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back)
            }
            if (destination.id == R.id.menu_poet_dest) {
                showBottomNavigation()
            }
        }

        // Reapplies the saved keep-screen-on choice on every creation, because window flags do not
        // survive recreation.
        configScreen(viewModel.isScreenOn())
        // Handles the launching intent here; intents delivered to an existing instance come
        // through onNewIntent instead.
        initActions(intent)
        musicIntent = Intent(this@MainActivity, BackgroundMusicService::class.java)
        initChangeListNewVersion()
        initAdmob()
        showAdBanner()
        checkToShowInterstitialAd()
        getAdInterval()
    }

    private fun askForNotificationPermission() {
        // The result is only logged, and denial changes no app behaviour here.
        PermissionX.init(this)
            .permissions(Manifest.permission.POST_NOTIFICATIONS)
            .request { allGranted, grantedList, deniedList ->
                Log.d("Permission", "askForNotificationPermission: allGranted: $allGranted, granted: $grantedList, notGranted: $deniedList")
            }
    }

    private fun initChangeListNewVersion() {
        viewModel.getChangeList()
        // Bound to this activity's lifecycle. Each value emitted while started opens a new dialog,
        // and ticking its checkbox is passed to setChangeListChecked.
        viewModel.changeListDialog.observe(this) {
            ChangeListDialog(
                this,
                it.title,
                it.body,
                object : CheckedChangeListener {
                    override fun onCheckedChanged(isChecked: Boolean) {
                        viewModel.setChangeListChecked(isChecked)
                    }
                },
            ).show()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initActions(intent)
    }

    /**
     * Does nothing for a null intent or action. For DAILY_POEM_ACTION, selecting the bottom-bar
     * item navigates through the binding made in setupBottomNavMenu, and AppConfig.inShowingDaily
     * is set for other screens to read.
     */
    private fun initActions(intent: Intent?) {
        intent?.action?.let {
            if (it == "DAILY_POEM_ACTION") {
                binding.bottomNavigation.selectedItemId = R.id.daily_poem_dest
                AppConfig.inShowingDaily = true
            }
        }
    }

    private fun getAdInterval() {
        // Runs asynchronously after checkToShowInterstitialAd, so a fetched interval affects only
        // later checks. A missing key yields 10, and a failed fetch leaves the view model's
        // interval unchanged.
        ParseConfig.getInBackground { config, e ->
            if (e == null) {
                val adInterval = config.getNumber("ad_interval", 10)
                viewModel.setAdInterval(adInterval.toInt())
            }
        }
    }

    private fun checkToShowInterstitialAd() {
        if (viewModel.checkShowInterstitialAd()) {
            showAdInterstitial()
        }
    }

    private fun showAdInterstitial() {

        val adRequest: AdRequest = AdRequest.Builder().build()
        // The ad is shown as soon as it loads, and only then is the counter reset. A failed load
        // just prints the message and leaves the counter as it was, so a later check can try
        // again.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAd.show(this@MainActivity)
                    viewModel.resetAdCounter()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    println(loadAdError.message)
                }
            })
    }

    private fun showAdBanner() {
        val adRequest = AdRequest.Builder()
            .build()
        // The listener is empty, so banner load events are ignored.
        binding.adView.adListener = object : AdListener() {}
        binding.adView.loadAd(adRequest)
    }

    /**
     * Called before showAdBanner and showAdInterstitial so that their requests use the
     * child-directed tag and the G content-rating cap set here.
     */
    private fun initAdmob() {

        MobileAds.initialize(this)

        val requestConfiguration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTagForChildDirectedTreatment(TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
            .setMaxAdContentRating(MAX_AD_CONTENT_RATING_G)
            .build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the music when the activity is destroyed. stopService on a service that is not
        // running simply does nothing.
        stopService(musicIntent)
    }

    private fun setupBottomNavMenu(navController: NavController) {
        val bottomNav = binding.bottomNavigation
        bottomNav.setupWithNavController(navController)
    }

    private fun setupActionBar(navController: NavController, appBarConfig: AppBarConfiguration) {
        setupActionBarWithNavController(navController, appBarConfig)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation goes through back handling rather than navigateUp, so the toolbar arrow
        // behaves like the system back button.
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_toolbar_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                navController.navigate(R.id.search_dest)
            }
            R.id.action_music -> {
                // The icon shows the action the next tap will take: a stop icon while playing, a
                // note while stopped.
                if (!isMusicPlaying) {
                    item.icon = getDrawableCompat(R.drawable.ic_tb_stop)
                    startBackgroundMusic()
                } else {
                    item.icon = getDrawableCompat(R.drawable.ic_musical_note)
                    stopBackgroundMusic()
                }
            }
            R.id.action_menu -> showSettings()
        }
        // Returns the superclass result rather than true, even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun startBackgroundMusic() {
        startService(musicIntent)
        isMusicPlaying = true
    }

    private fun stopBackgroundMusic() {
        stopService(musicIntent)
        isMusicPlaying = false
    }

    /**
     * Inflates main_navigation and replaces its start destination with menu_poet_dest before
     * assigning it, so the app opens on that screen. The bottom menu is then cleared and rebuilt
     * from the single-poet menu.
     */
    private fun changeToSinglePoet(navHost: NavHostFragment) {
        val inflater = navHost.navController.navInflater
        val graph = inflater.inflate(R.navigation.main_navigation)
        graph.setStartDestination(R.id.menu_poet_dest)
        navController.graph = graph
        binding.bottomNavigation.menu.clear()
        binding.bottomNavigation.inflateMenu(R.menu.bottom_nav_menu_single)
    }

    fun showSettings() {
        navController.navigate(R.id.settings_dest)
    }

    fun changeLanguage(locale: Locale) {
        updateLocale(locale)
    }

    fun hideBottomNavigation() {
        ViewUtils.hideView(binding.bottomNavigation)
    }

    fun showBottomNavigation() {
        ViewUtils.showView(binding.bottomNavigation)
    }

    fun hideToolbar() {
        ViewUtils.hideView(binding.toolbar, true)
    }

    fun showToolbar() {
        ViewUtils.showView(binding.toolbar)
    }

    fun selectHomeTab() {
        // Guarded so that tapping home while already on it does not trigger a second selection.
        if (binding.bottomNavigation.selectedItemId != R.id.menu_poet_dest) {
            binding.bottomNavigation.selectedItemId = R.id.menu_poet_dest
        }
    }

    fun changeTitle(title: String) {
        supportActionBar?.title = title
    }

    fun configScreen(screenOn: Boolean) {
        if (screenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * setDefaultNightMode applies to the whole app, not just this activity.
     */
    fun configTheme(lightModeOn: Boolean) {
        if (lightModeOn) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }

    fun changeTheme(isDark: Boolean) {
        viewModel.setTheme(isDark)
        setTheme(isDark)
    }

    fun setupWindowInsets(binding: ActivityMainBinding) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.displayCutout()
            )

            // Top padding is left off the root and given to the toolbar, so the toolbar's
            // background extends under the status bar while its content sits below it. Returning
            // CONSUMED stops child views from also applying these insets.
            view.setPadding(insets.left, 0, insets.right, insets.bottom)
            binding.toolbar.setPadding(0, insets.top, 0, 0)
            WindowInsetsCompat.CONSUMED
        }
    }



}
