package com.valravan.droiduk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.auth.support.ValraVanServerAuthenticate_;
import com.valravan.droiduk.backend.Backend;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users start it: the backend stand-in up, the launcher activity from the
 * manifest's launcher intent, the main looper run until the app settles, each activity that the
 * app starts brought up in turn. Tests and the start command go through it.
 */
public class AppRun {

    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public final Backend backend;

    public AppRun() {
        if (!System.getProperty("app.log", "").isEmpty()) ShadowLog.stream = System.out;
        org.joda.time.DateTimeUtils.setCurrentMillisSystem();
        // The device's clock shows the real time (Robolectric's starts near 1970); settle() and
        // until() move it on with real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A member taps, so the phone is in touch mode (Robolectric's windows start out of it, as
        // on a D-pad device, where a list keeps a selected row fixed and can push its header away).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        backend = Backend.start(80);
    }

    /**
     * A device that a member logged in on in an earlier run: the member exists at the backend,
     * the app's own sign-in gave the token, and the account holds it as the app stores it; the
     * dashboard that the run showed has shown its guide and hints then.
     */
    public AppRun storedLogIn(String email, String password) throws Exception {
        backend.member(email, password, "Test", "Member");
        Application app = RuntimeEnvironment.getApplication();
        String token = ValraVanServerAuthenticate_.getInstance_(app).userSignIn(email, password, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        Account account = new Account(email, AccountGeneral.ACCOUNT_TYPE);
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        AccountManager.get(app).setAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, token);
        new ValraVanPreferences_(app).edit().hasOnboarded().put(true).hasSeenDashboardGuide().put(true).dashboardHinted().put(true).apply();
        return this;
    }

    /** The launcher intent that the manifest names, started and run until the app settles. */
    public Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controllers.add(Robolectric.buildActivity(type, intent).setup());
        return settle();
    }

    /**
     * Runs the main looper while background work goes on, and brings up every activity that the
     * app starts, until nothing changes for a while; returns the activity on top.
     */
    public Activity settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 60000;
        keepTestsClock();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 8000) {
            runLooper();
            if (answerPermissionRequests()) quietSince = System.currentTimeMillis();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                bringUp(next);
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        runLooper();
        return top();
    }

    /** How far a test moved the device's clock beyond the real time itself (idleFor). */
    private long ahead;

    private void keepTestsClock() {
        ahead = Math.max(ahead, SystemClock.uptimeMillis() - System.currentTimeMillis());
    }

    /** Moves the device's clock on to the real time (plus what a test moved it on), running what falls due. */
    private void runLooper() {
        long behind = System.currentTimeMillis() + ahead - SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind)));
    }

    /**
     * Brings up a started activity; one started for a result knows its caller (the screen on top),
     * as getCallingActivity() tells on a phone.
     */
    private void bringUp(Intent next) throws Exception {
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
        ShadowActivity.IntentForResult forResult = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent == next) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            shadowOf(controller.get()).setCallingActivity(top().getComponentName());
        }
        controllers.add(controller.setup());
    }

    /** The user allows each permission that an activity asks for, as the system dialog offers. */
    private boolean answerPermissionRequests() {
        boolean answered = false;
        for (ActivityController<? extends Activity> controller : controllers) {
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || answeredRequests.contains(request)) continue;
            answeredRequests.add(request);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            answered = true;
        }
        return answered;
    }

    private final List<ShadowActivity.PermissionsRequest> answeredRequests = new ArrayList<>();

    /** The newest activity that is not finishing. */
    public Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing()) return a;
        }
        return controllers.get(controllers.size() - 1).get();
    }

    /** The texts of the visible views of an activity's window, in order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private final List<Activity> resultsReturned = new ArrayList<>();

    /**
     * Hands the result of each screen that closed after being started for a result back to the
     * screen below it (onActivityResult, as the system does), then settles.
     */
    public Activity returnResults() throws Exception {
        for (int i = controllers.size() - 1; i > 0; i--) {
            Activity done = controllers.get(i).get();
            if (!done.isFinishing() || resultsReturned.contains(done)) continue;
            resultsReturned.add(done);
            for (int j = i - 1; j >= 0; j--) {
                Activity caller = controllers.get(j).get();
                if (caller.isFinishing()) continue;
                try {
                    shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // started with startActivity: nothing to hand back
                }
                break;
            }
        }
        return settle();
    }

    /**
     * Runs the main looper until done holds, at most a minute: for what arrives from the app's
     * background jobs (settle() waits only for started screens). Returns the activity on top.
     */
    public Activity until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        keepTestsClock();
        runLooper();
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            runLooper();
        }
        return top();
    }
}
