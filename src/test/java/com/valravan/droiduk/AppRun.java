package com.valravan.droiduk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users start it: the backend stand-in up, the launcher activity from the
 * manifest's launcher intent, the main looper run until the app settles, each activity that the
 * app starts brought up in turn. As the system does, the screen below pauses and stops, the one
 * below a closed screen resumes, closed screens and those of a cleared task are destroyed, the
 * app's started and bound services run, and the screen on top is drawn as the looper runs.
 * Tests and the start command go through it.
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
        BINDS.clear();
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
            // Robolectric hands the started screens back newest first: they come up oldest first.
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null) continue;
                ShadowActivity.IntentForResult asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult();
                if (asked != null && asked.intent == next) forResult.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent);
                started.add(0, next);
            }
            for (Intent next : started) bringUp(next);
            if (!started.isEmpty() || endFinished()) quietSince = System.currentTimeMillis();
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
    private void runLooper() throws Exception {
        long behind = System.currentTimeMillis() + ahead - SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind)));
        runServices();
        if (!controllers.isEmpty()) drawFrame(top());
    }

    /** The surfaces that frames draw on: one for each size of window, drawn over at each frame. */
    private final Map<String, Canvas> frames = new HashMap<>();

    /**
     * The screen on top drawn, as a phone draws a frame at the frame's time: what a view advances
     * as it draws (computeScroll, animations) goes on. The looper has laid the window out first,
     * as a phone's frame does (Robolectric's vsync comes at once, so a requested layout runs as the
     * looper idles). A destroyed screen (the member left the app from its last screen) has no
     * window to draw.
     */
    private void drawFrame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (activity.isDestroyed() || root.getWidth() <= 0 || root.getHeight() <= 0) return;
        draw(root, frames.computeIfAbsent(root.getWidth() + "x" + root.getHeight(),
                size -> new WindowCanvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888))));
    }

    /** Draws the window at the device's time, as its frame does (animations read the drawing time). */
    private static void draw(View root, Canvas on) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(on);
    }

    /**
     * A window's canvas: as a phone's, it leaves out a view that lies wholly outside the window,
     * such as a pager's page beside the one shown. Robolectric's legacy canvas, which the job tests
     * draw on, leaves out nothing (its native one, the start command's, does as a phone), so a
     * list on a page off the window, whose rows another page had changed, drew its old rows. It
     * follows the matrix of each save level to tell where a view lies.
     */
    private static final class WindowCanvas extends Canvas {
        private final RectF window;
        private final List<Matrix> levels = new ArrayList<>();

        WindowCanvas(Bitmap into) {
            super(into);
            window = new RectF(0, 0, into.getWidth(), into.getHeight());
            levels.add(new Matrix());
        }

        /** The matrix of the level now, after the saves and restores made since the last call. */
        private Matrix matrix() {
            while (levels.size() > getSaveCount()) levels.remove(levels.size() - 1);
            while (levels.size() < getSaveCount()) levels.add(new Matrix(levels.get(levels.size() - 1)));
            return levels.get(levels.size() - 1);
        }

        @Override public void restore() { super.restore(); matrix(); }
        @Override public void restoreToCount(int count) { super.restoreToCount(count); matrix(); }
        @Override public void restoreUnclippedLayer(int count, android.graphics.Paint paint) { super.restoreUnclippedLayer(count, paint); matrix(); }
        @Override public void translate(float dx, float dy) { super.translate(dx, dy); matrix().preTranslate(dx, dy); }
        @Override public void scale(float sx, float sy) { super.scale(sx, sy); matrix().preScale(sx, sy); }
        @Override public void rotate(float degrees) { super.rotate(degrees); matrix().preRotate(degrees); }
        @Override public void skew(float sx, float sy) { super.skew(sx, sy); matrix().preSkew(sx, sy); }
        @Override public void concat(Matrix m) { super.concat(m); if (m != null) matrix().preConcat(m); }
        @Override public void setMatrix(Matrix m) { super.setMatrix(m); matrix().set(m == null ? new Matrix() : m); }

        @Override
        public boolean quickReject(float left, float top, float right, float bottom) {
            RectF at = new RectF(left, top, right, bottom);
            matrix().mapRect(at);
            return super.quickReject(left, top, right, bottom) || (!at.isEmpty() && !RectF.intersects(at, window));
        }
    }

    /** The app's services that run: each with its controller, and whether a start holds it. */
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<ComponentName> startedServices = new HashSet<>(), boundServices = new HashSet<>();
    private int startId;

    /**
     * Runs the app's services as the system does: a started service is created (once) and given
     * each start; a bind connects once its service runs (BIND_AUTO_CREATE creates it); a service
     * is destroyed when no start holds it (stopService, stopSelf) and nothing is bound to it.
     */
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> starts = new ArrayList<>();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) starts.add(0, started);
        for (Intent started : starts) {
            service(started).withIntent(started).startCommand(0, ++startId);
            startedServices.add(started.getComponent());
        }
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; )
            startedServices.remove(stopped.getComponent());
        for (Map.Entry<ServiceConnection, Bind> bind : new ArrayList<>(BINDS.entrySet())) {
            ComponentName name = bind.getValue().intent.getComponent();
            if (bind.getValue().connected || (!services.containsKey(name) && (bind.getValue().flags & Context.BIND_AUTO_CREATE) == 0)) continue;
            bind.getValue().connected = true;
            boundServices.add(name);
            bind.getKey().onServiceConnected(name, service(bind.getValue().intent).get().onBind(bind.getValue().intent));
        }
        for (Map.Entry<ComponentName, ServiceController<? extends Service>> service : new ArrayList<>(services.entrySet())) {
            if (BINDS.values().stream().anyMatch(b -> b.connected && b.intent.getComponent().equals(service.getKey()))) continue;
            if (boundServices.remove(service.getKey())) service.getValue().unbind();
            if (shadowOf(service.getValue().get()).isStoppedBySelf()) startedServices.remove(service.getKey());
            if (!startedServices.contains(service.getKey())) services.remove(service.getKey()).destroy();
        }
    }

    private ServiceController<? extends Service> service(Intent intent) throws Exception {
        ServiceController<? extends Service> service = services.get(intent.getComponent());
        if (service == null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.put(intent.getComponent(), service = Robolectric.buildService(type, intent).create());
        }
        return service;
    }

    private static final class Bind {
        final Intent intent;
        final int flags;
        boolean connected;

        Bind(Intent intent, int flags) {
            this.intent = intent;
            this.flags = flags;
        }
    }

    /** The binds to the app's own services, kept until unbound. */
    private static final Map<ServiceConnection, Bind> BINDS = new LinkedHashMap<>();

    /**
     * The device's binding to the app's own services (robolectric.properties names it): a bind is
     * kept, as the system keeps it, and connects once its service runs (runServices); others go on
     * as Robolectric binds them.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class AppServiceBinding extends ShadowContextImpl {

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = intent.getComponent();
            if (name == null || !name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
                return super.bindService(intent, connection, flags);
            BINDS.put(connection, new Bind(intent, flags));
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            if (BINDS.remove(connection) == null) super.unbindService(connection);
        }
    }

    /**
     * Brings up a started activity; one started for a result knows its caller (the screen on top),
     * as getCallingActivity() tells on a phone.
     */
    private void bringUp(Intent next) throws Exception {
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
        if (forResult.remove(next)) {
            shadowOf(controller.get()).setCallingActivity(top().getComponentName());
            callers.put(controller.get(), top());
        }
        ActivityController<? extends Activity> below = controllers.isEmpty() ? null : controllerOf(top());
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            for (ActivityController<? extends Activity> cleared : controllers) cleared.get().finish();
        if (below != null && !stopped.contains(below.get())) below.pause();
        controllers.add(controller.setup());
        if (below != null && stopped.add(below.get())) below.stop();
    }

    /** Screens that are stopped (below another, or closed) and those destroyed, in the order destroyed. */
    private final Set<Activity> stopped = new HashSet<>(), destroyed = new LinkedHashSet<>();

    /** The intents started for a result, until their screen comes up. */
    private final List<Intent> forResult = new ArrayList<>();

    /** Each screen started for a result, and the screen that started it. */
    private final Map<Activity, Activity> callers = new HashMap<>();

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == activity) return c;
        return null;
    }

    /**
     * Closed screens pause, hand their result to the screen that started them for it, and are
     * destroyed; the screen now on top resumes, as the system does when the top finishes. settle
     * calls this in a step that starts nothing, after the looper ran: a screen that a new one
     * cleared (FLAG_ACTIVITY_CLEAR_TASK) is destroyed once the new one is up and idle, as on a phone.
     * Tells whether any screen ended.
     */
    private boolean endFinished() {
        List<ActivityController<? extends Activity>> ended = new ArrayList<>();
        for (ActivityController<? extends Activity> c : controllers) {
            Activity done = c.get();
            if (!done.isFinishing() || destroyed.contains(done)) continue;
            ended.add(c);
            if (!stopped.contains(done)) c.pause();
            Activity caller = callers.get(done);
            if (caller != null && !caller.isFinishing())
                shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        if (ended.isEmpty()) return false;
        ActivityController<? extends Activity> now = controllerOf(top());
        if (!now.get().isFinishing() && stopped.remove(now.get())) now.restart().resume();
        for (ActivityController<? extends Activity> c : ended) {
            if (stopped.add(c.get())) c.stop();
            destroyed.add(c.get());
            c.destroy();
        }
        return true;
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

    /**
     * The newest activity that is not finishing. When every screen is finishing (the member left
     * the app), the screen that was left: the newest not yet destroyed, or else the last destroyed.
     */
    public Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing()) return a;
        }
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!destroyed.contains(a)) return a;
        }
        Activity last = null;
        for (Activity a : destroyed) last = a;
        return last;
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

    /**
     * A finger's tap on the middle of a view that the member sees: a touch down and up at that
     * point, given to the view's window as the system gives it, so whatever the window shows there
     * takes it. settle() then runs what the tap posted (a list's item click comes a moment later).
     */
    public static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) throw new AssertionError(v + " not seen");
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        draw(root, new WindowCanvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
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
