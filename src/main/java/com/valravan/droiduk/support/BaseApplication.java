/*
 * Application class that initialises crash reporting, analytics, image loading, remote logging,
 * the Facebook SDK, a connectivity receiver and a notification channel in onCreate, after
 * attachBaseContext has installed MultiDex. It also picks the API base URL, key and secret for the
 * build from the R.string.environment resource; the auth hash and the versioned root URLs are
 * built on top of those. Preferences are read through a new ValraVanPreferences_ wrapper on each
 * call. The static analytics and tracker fields are shared process-wide and stay null until
 * onCreate has run. The download manager and job manager are created on first request and reused
 * afterwards.
 */
package com.valravan.droiduk.support;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase_;
import com.valravan.droiduk.googlefit.StepCountSyncReceiver;
import com.valravan.droiduk.locale.LocaleHelper;
import com.valravan.droiduk.pushnotification.PushNotificationHelper;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.github.johnkil.print.PrintConfig;
import com.github.tony19.timber.loggly.LogglyTree;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.localytics.android.Localytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import com.squareup.leakcanary.RefWatcher;
import com.thin.downloadmanager.ThinDownloadManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class BaseApplication extends MultiDexApplication {
    /**
     * Assigned by setupAnalytics during onCreate; null before that.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    /**
     * Holds the process-wide ImageLoader singleton, reassigned on every setupImageLoader call.
     */
    private ImageLoader imageLoader;
    /**
     * Null until getJobManager first calls setupJobManager.
     */
    private JobManager jobManager;

    private ValraVanPreferences_ preferences;

    /**
     * Set in onCreate from installLeakCanary, so getRefWatcher returns null before onCreate.
     */
    private RefWatcher refWatcher;

    /**
     * Created by getDownloadManager on first use.
     */
    private ThinDownloadManager downloadManager;

    /**
     * The application context must be a ValraVanApplication, or the cast throws
     * ClassCastException. Returns null until onCreate has assigned refWatcher.
     */
    public static RefWatcher getRefWatcher(Context context) {
        BaseApplication application = (ValraVanApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * onCreate stores whatever this returns, so a subclass can override it to supply an active
     * watcher; here it returns the disabled watcher.
     */
    protected RefWatcher installLeakCanary(){
        return RefWatcher.DISABLED;
    }

    /**
     * Gets the Locale
     */
    public String getLocale() {
        ValraVanPreferences_ preferences = new ValraVanPreferences_(this);

        // Joins the stored language and country code with a hyphen, e.g. language "en" and country
        // "GB" give "en-GB".
        return LocaleHelper.getLocalLanguageFromPreferences(preferences) + "-" +preferences.countryCode().get();
    }

    /*
    Check that the environment is set-up to open to a mp4 URL - check that the
    activity list is more than 0.
     */
    public boolean checkCanOpenVideoMP4Url(String videoUrl) {

        // Asks the package manager for activities that can view this URL as video/mp4, with no
        // query flags.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent,0);

        // True when at least one activity resolves the intent, false for an empty list.
        if(resolveInfo.size () > 0) {
            return true;
        }

        return false;
    }

    /*
        Returns a system code with matching id
     */
    public SystemCode getSystemCode(int value, String type){
        // Looks up the code through the generated database singleton's getGoal, matching both the
        // numeric value and the type string.
        SystemCodeDatabase db = SystemCodeDatabase_.getInstance_(this);

        return db.getGoal(value, type);
    }

    /*
        Returns the current country setting
     */
    public String getCountry(){
        ValraVanPreferences_ preferences = new ValraVanPreferences_(this);

        return preferences.countryCode().get();
    }

    /*
        Returns the preferences
     */
    public ValraVanPreferences_ getPreferences(){
        // Each call builds a new wrapper, so callers do not share one instance with the field
        // assigned in onCreate.
        return new ValraVanPreferences_(this);
    }

    /*
        Returns a Base64 encoded version of the api key and secret
     */
    public String getApiAuthenticationHash(){
        // Key and secret are joined with a colon before encoding, e.g. key "k" and secret "s" give
        // "k:s", which encodes to "azpz".
        String apiKey = getApiKey() + ":" + getApiSecret();
        String encodedApi = "";

        try {
            // Base64 output is plain ASCII, so reading it back as UTF-8 reproduces the encoded
            // text exactly.
            byte[] encodeBase64 = org.apache.commons.codec.binary.Base64.encodeBase64(apiKey.getBytes());

            encodedApi = new String(encodeBase64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If decoding fails, the method returns the empty string it started with.
            e.printStackTrace();
        }

        return encodedApi;
    }

    /*
    Returns the download manager
 */
    public ThinDownloadManager getDownloadManager(){
        // Built with argument 1 on the first call; later calls return the same instance.
        if (downloadManager == null) {
            downloadManager = new ThinDownloadManager(1);
        }
        return downloadManager;
    }

    /*
        Returns a full url to the api root
     */
    public String getApiRootUrl(){
        // Appends the versioned path, with a trailing slash, to the environment base URL so
        // relative endpoint paths can be added directly.
        return getOauthApiUrl() + "/api/v2/";
    }

    /*
        Returns a full url to the api root
     */
    public String getv3ApiRootUrl(){
        return getOauthApiUrl() + "/api/v3/";
    }


    /*
        Returns a full url to the api root
     */
    public String getv1ApiRootUrl(){
        return getOauthApiUrl() + "/api/v1/";
    }

    /**
     * Returns the first external cache directory that is both readable and writable, or null when
     * none qualifies.
     */
    public File getFileCacheLocation() {
        File cacheLocation = null;
        File[] cachedirs = ContextCompat.getExternalCacheDirs(this);
        // The first entry must be non-null for any directory to be checked, so a missing primary
        // directory yields null even if a secondary one exists.
        if (cachedirs != null && cachedirs.length >= 1 && cachedirs[0] != null) {
            for (File cachedir  : cachedirs) {
                if (cachedir != null && cachedir.canWrite() && cachedir.canRead()) {
                    cacheLocation = new File(cachedir.toString());
                    break;
                }
            }
        }

        return cacheLocation;
    }

    public String getOauthApiUrl(){
        // Compares the environment resource case-insensitively against six names in order; the
        // first match wins and any other value falls through to the final URL.
        return getResources().getString(R.string.environment).equalsIgnoreCase("dev")?
                "http://alpha.example" :
                getResources().getString(R.string.environment).equalsIgnoreCase("cfltest")?
                        "http://beta.example" :
                        getResources().getString(R.string.environment).equalsIgnoreCase("devcfl")?
                                "http://gamma.example" :
                                getResources().getString(R.string.environment).equalsIgnoreCase("testing")?
                                "https://delta.example" :
                                getResources().getString(R.string.environment).equalsIgnoreCase("testinggerman")?
                                "http://epsilon.example" :
                                getResources().getString(R.string.environment).equalsIgnoreCase("staging")?
                                    "https://zeta.example" :
                                    "https://eta.example";

    }

    /*
        Returns the correct api key to use for the build
     */
    public String getApiKey() {
        // Uses the same environment order as getOauthApiUrl; dev and devcfl share a key, testing
        // and testinggerman share a key, and staging shares a key with the fallback.
        return getResources().getString(R.string.environment).equalsIgnoreCase("dev")?
                "<API_KEY_1>" :
                getResources().getString(R.string.environment).equalsIgnoreCase("cfltest")?
                        "<API_KEY_2>" :
                        getResources().getString(R.string.environment).equalsIgnoreCase("devcfl")?
                                "<API_KEY_1>" :
                                getResources().getString(R.string.environment).equalsIgnoreCase("testing")?
                                        "<API_KEY_3>" :
                                        getResources().getString(R.string.environment).equalsIgnoreCase("testinggerman")?
                                                "<API_KEY_3>" :
                                                getResources().getString(R.string.environment).equalsIgnoreCase("staging")?
                                                        "<API_KEY_4>" :
                                                        "<API_KEY_4>";
    }

    /*
        Return the correct secret to use for the build
     */
    public String getApiSecret(){
        // Mirrors getApiKey's environment mapping, including the same shared entries, so each key
        // is paired with its secret in getApiAuthenticationHash.
        return getResources().getString(R.string.environment).equalsIgnoreCase("dev")?
                "<API_SECRET_1>" :
                getResources().getString(R.string.environment).equalsIgnoreCase("cfltest")?
                        "<API_SECRET_2>" :
                        getResources().getString(R.string.environment).equalsIgnoreCase("devcfl")?
                                "<API_SECRET_1>" :
                                getResources().getString(R.string.environment).equalsIgnoreCase("testing")?
                                        "<API_SECRET_3>" :
                                        getResources().getString(R.string.environment).equalsIgnoreCase("testinggerman")?
                                                "<API_SECRET_3>" :
                                                getResources().getString(R.string.environment).equalsIgnoreCase("staging")?
                                                        "<API_SECRET_4>" :
                                                        "<API_SECRET_4>";
    }

    /**
     * Returns the cached token for the first account of type com.valravan.droid. Returns null
     * if there is no such account or no token is cached. peekAuthToken reads only the cache and
     * never prompts.
     */
    public String getAccessToken() {
        AccountManager mAccountManager = AccountManager.get(this);
        JodaTimeAndroid.init(this);

        // Get an array of all accounts registered with this account type
        Account[] list = mAccountManager.getAccountsByType("com.valravan.droid");

        if (list.length > 0) {
            // Reads the "Full access" token type from the first matching account only; other
            // accounts of the type are ignored.
            return mAccountManager.peekAuthToken(list[0], "Full access");
        }

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Applies the stored locale before the SDK and resource setup below runs.
        LocaleHelper.onCreate(this, getPreferences());

        Fabric.with(this, new Crashlytics());
        Localytics.setLoggingEnabled(true);
        Localytics.autoIntegrate(this);

        preferences = new ValraVanPreferences_(this);

        PrintConfig.initDefault(getAssets(), "fonts/material-icon-font.ttf");

        // From here on getRefWatcher returns the watcher chosen by installLeakCanary.
        refWatcher = installLeakCanary();

        // Must run before any caller uses getTracker, which otherwise returns null.
        setupAnalytics();
        setupImageLoader();

        // Plants a Loggly tree keyed by the string resource, so Timber calls from here on are sent
        // to it.
        String LOGGLY_TOKEN = this.getResources().getString(R.string.loggly_key);
        Timber.plant(new LogglyTree(LOGGLY_TOKEN));

        // Sets up Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Log basic events such as a user opening your app.
        AppEventsLogger.activateApp(this);

        //Registers broadcast receiver to sync steps to Fitness First when
        //   internet connection is available
        IntentFilter intentFilter = new IntentFilter();
        // Registered on the application context for the life of the process, so
        // StepCountSyncReceiver hears every connectivity change while the app runs.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(new StepCountSyncReceiver(), intentFilter);

        // Channel name and description come from string resources, so they follow the locale
        // applied at the start of onCreate.
        PushNotificationHelper.createNotificationChannel(this,
                getString(R.string.default_notification_channel_name_android),
                getString(R.string.default_notification_channel_description_android));
    }

    private void setupAnalytics() {
        // Initialize Analytics and Tracker
        analytics = GoogleAnalytics.getInstance(this);
        // Level 0 is passed straight to the analytics logger.
        analytics.getLogger().setLogLevel(0);
        tracker = analytics.newTracker("UA-XXXXXXX-X");
        tracker.enableExceptionReporting(true);
        // 1800 seconds, so a session ends after 30 minutes of inactivity.
        tracker.setSessionTimeout(1800);
    }

    public static Tracker getTracker() {
        return tracker;
    }

    private void setupImageLoader() {
        imageLoader = ImageLoader.getInstance();

        // The isInited guard makes repeated calls from getImageLoader configure the loader only
        // once; images are not cached in memory, go to a 52,428,800-byte (50 × 1024 × 1024) disk
        // cache, use RGB_565 at 2 bytes per pixel and fade in over 250 ms.
        if (!imageLoader.isInited()) {
            ValraVanApplication application = ValraVanApplication.getInstance();

            //Sets the image cache to not persist in memory by default
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(250))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            //Set up loader with the cache directory and a 50MB disk cache size
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                    .defaultDisplayImageOptions(imageOptions)
                    .diskCacheSize(50 * 1024 * 1024)
                    .build();

            imageLoader.init(config);
        }
    }

    /**
     * Builds the job queue with a logger tagged JOBS that always reports debug as enabled and
     * formats messages with String.format, and sets consumer keep-alive to 120. The result is
     * stored in the field so getJobManager reuses it.
     */
    private JobManager setupJobManager() {
        Configuration.Builder configurationBuilder = new Configuration.Builder(this);
        configurationBuilder.customLogger(new CustomLogger() {
            private static final String TAG = "JOBS";
            @Override
            public boolean isDebugEnabled() {
                return true;
            }

            @Override
            public void d(String text, Object... args) {
                Log.d(TAG, String.format(text, args));
            }

            @Override
            public void e(Throwable t, String text, Object... args) {
                Log.e(TAG, String.format(text, args), t);
            }

            @Override
            public void e(String text, Object... args) {
                Log.e(TAG, String.format(text, args));
            }
        }).consumerKeepAlive(120);

        Configuration configuration = configurationBuilder.build();
        jobManager = new JobManager(this, configuration);
        return jobManager;
    }

    public JobManager getJobManager() {

        // Lazily creates the manager on the first call; later calls return the same instance.
        return jobManager != null ? jobManager : setupJobManager();
    }

    public ImageLoader getImageLoader() {
        // Running setup on every call guarantees the singleton is configured even if onCreate has
        // not reached setupImageLoader yet.
        setupImageLoader();
        return imageLoader;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files are loadable by the time
        // onCreate starts.
        MultiDex.install(this);
    }

    public boolean isUserLoggedIn(){
        // True only when a cached token exists and is non-empty; no account, or no cached token,
        // gives false.
        return (getAccessToken() != null && ! getAccessToken().isEmpty()) ? true : false;
    }
}
