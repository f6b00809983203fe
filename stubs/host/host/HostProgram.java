// The host program (a stand-in for Android and for the game's C# side; see README):
// under Robolectric it starts the stand-in servers, points plain http at them, then reads commands,
// one a line, and prints what comes back. It only calls, clicks and prints; it decides no result.
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostProgram {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("host.script", args[0]);
        org.junit.runner.Result r = JUnitCore.runClasses(HostProgram.class);
        r.getFailures().forEach(f -> System.out.println("! host failed: " + f.getTrace()));
        System.out.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    private final Map<String, Object> kept = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Activity, Object[]> forResult = new HashMap<>();
    private final Set<Dialog> seenDialogs = new HashSet<>();
    private final Map<String, String> seenNotifications = new HashMap<>();
    private int seenToasts, seenBroadcasts;
    private final Set<Intent> ownBroadcasts = new HashSet<>();
    private Application app;
    private Object[] systemPrompt;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        StubServer.start();
        Services.prepareBinders(app);
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((track, data, format) -> played(data, format.getSampleRate()));
        String script = System.getProperty("host.script");
        BufferedReader in = new BufferedReader(script == null
                ? new InputStreamReader(System.in) : new FileReader(script));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            StubServer.print("> " + line);
            try {
                command(Args.split(line));
            } catch (Throwable t) {
                Throwable c = t;
                while ((c instanceof InvocationTargetException || c instanceof ExceptionInInitializerError)
                        && c.getCause() != null) c = c.getCause();
                StubServer.print("! " + c.getClass().getName() + ": " + c.getMessage());
            }
            try {
                settleAndReport(0);
            } catch (Throwable t) {
                StubServer.print("! " + t);
            }
        }
        StubServer.stop();
    }

    private void command(List<String> w) throws Exception {
        String cmd = w.get(0);
        switch (cmd) {
            case "start": {
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (launch == null) {
                    StubServer.print("(no launcher activity in the manifest)");
                    return;
                }
                launch(launch, -1);
                break;
            }
            case "launch": // an activity started by name, as another app would start it
                launch(new Intent(app, Class.forName(w.get(1))), -1);
                break;
            case "static": {
                Class<?> c = Class.forName(w.get(1));
                result(invoke(c, null, w.get(2), w.subList(3, w.size())));
                break;
            }
            case "thread": { // a static call from the game's own thread (Unity's scripts); the main looper runs meanwhile
                Object[][] r = new Object[1][];
                Exception[] err = new Exception[1];
                Thread t = new Thread(() -> {
                    try {
                        r[0] = invoke(Class.forName(w.get(1)), null, w.get(2), w.subList(3, w.size()));
                    } catch (Exception e) {
                        err[0] = e;
                    }
                });
                t.start();
                while (t.isAlive()) {
                    // The main looper is drained on this thread while the game-thread call runs,
                    // so main-thread work the call posts runs before the call returns, much as
                    // Android's separate main thread would run it in parallel.
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                if (err[0] != null) throw err[0];
                result(r[0]);
                break;
            }
            case "keep": { // a static call whose result is kept, as CallStatic<AndroidJavaObject>
                Object[] r = invoke(Class.forName(w.get(2)), null, w.get(3), w.subList(4, w.size()));
                kept.put(w.get(1), r[1]);
                break;
            }
            case "new": {
                Class<?> c = Class.forName(w.get(2));
                List<String> a = w.subList(3, w.size());
                Object[] conv = new Object[a.size()];
                Constructor<?> k = (Constructor<?>) choose(c.getDeclaredConstructors(), a, conv);
                k.setAccessible(true); // as JNI's NewObject, which Unity uses, reaches any constructor
                kept.put(w.get(1), k.newInstance(conv));
                break;
            }
            case "call": {
                Object o = kept.get(w.get(1));
                result(invoke(o.getClass(), o, w.get(2), w.subList(3, w.size())));
                break;
            }
            case "proxy": {
                String name = w.get(1);
                Class<?> itf = Class.forName(w.get(2));
                kept.put(name, Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[]{itf}, (p, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        switch (m.getName()) {
                            case "hashCode": return System.identityHashCode(p);
                            case "equals": return p == a[0];
                            default: return name;
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    if (a != null) for (Object x : a) sb.append(sb.length() == 0 ? "" : ", ").append(Args.show(x));
                    StubServer.print(name + "." + m.getName() + "(" + sb + ")");
                    // Every call on the proxy only prints its arguments and returns the zero value
                    // of the return type; under Unity, an AndroidJavaProxy runs the C# method of
                    // that name and returns what that method returns.
                    return Args.zero(m.getReturnType());
                }));
                break;
            }
            case "mic": { // the microphone hears a tone of that pitch (0: silence), in real time
                double hz = Double.parseDouble(w.get(1));
                ShadowAudioRecord.setSourceProvider(rec -> new ShadowAudioRecord.AudioRecordSource() {
                    long n;

                    @Override
                    public int readInShortArray(short[] b, int off, int size, boolean blocking) {
                        // The blocking flag is ignored: each read sleeps for the time its samples
                        // span and always fills the whole request, whereas Android's AudioRecord
                        // returns at once with what it has for a non-blocking read.
                        for (int i = 0; i < size; i++, n++) b[off + i] = (short) (9000 * Math.sin(2 * Math.PI * hz * n / rec.getSampleRate()));
                        try {
                            Thread.sleep(size * 1000L / rec.getSampleRate());
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        return size;
                    }

                    @Override
                    public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                        short[] x = new short[size / 2];
                        readInShortArray(x, 0, x.length, blocking);
                        for (int i = 0; i < x.length; i++) { b[off + 2 * i] = (byte) x[i]; b[off + 2 * i + 1] = (byte) (x[i] >> 8); }
                        return x.length * 2;
                    }
                });
                break;
            }
            case "wait": // lets real time pass (talks, voice packets)
                Thread.sleep(Long.parseLong(w.get(1)));
                break;
            case "idle":
                settleAndReport(w.size() > 1 ? Long.parseLong(w.get(1)) : 0);
                break;
            case "screen":
                screen();
                break;
            case "click": {
                View v = find(String.join(" ", w.subList(1, w.size())));
                if (v == null && clickLink(String.join(" ", w.subList(1, w.size())))) break;
                if (v == null) throw new IllegalArgumentException("no such view: " + w.get(1));
                // performClick calls the click listener without the touch path, so a disabled
                // view's listener still runs; on Android a tap reaches only enabled views.
                v.performClick();
                break;
            }
            case "type": {
                View v = find(w.get(1));
                if (!(v instanceof TextView)) throw new IllegalArgumentException("no such field: " + w.get(1));
                ((TextView) v).setText(w.size() > 2 ? w.get(2) : "");
                break;
            }
            case "back": { // as on Android, a showing dialog gets it first (a non-cancelable one ignores it)
                Dialog d = topDialog();
                Activity top = top();
                if (d != null) d.onBackPressed();
                else if (top != null) top.onBackPressed();
                break;
            }
            case "broadcast": {
                Intent i = new Intent(w.get(1));
                for (String kv : w.subList(2, w.size())) {
                    int eq = kv.indexOf('=');
                    String v = kv.substring(eq + 1);
                    if (v.startsWith("int:")) i.putExtra(kv.substring(0, eq), Integer.parseInt(v.substring(4)));
                    else i.putExtra(kv.substring(0, eq), v);
                }
                ownBroadcasts.add(i);
                app.sendBroadcast(i);
                break;
            }
            case "qr":
                DeviceStand.showQr(top(), String.join(" ", w.subList(1, w.size())));
                break;
            case "gyro":
                DeviceStand.turn(app, Float.parseFloat(w.get(1)), Float.parseFloat(w.get(2)), Float.parseFloat(w.get(3)));
                break;
            case "grant":
            case "deny": {
                Activity top = top();
                ShadowActivity.PermissionsRequest req = shadowOf(top).getLastRequestedPermission();
                boolean grant = cmd.equals("grant");
                if (req == null && systemPrompt != null) { // the screen-capture consent: granted, it hands back the projection
                    Intent answer = new Intent();
                    if (grant) answer.putExtra(android.media.projection.MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projectionToken());
                    shadowOf((Activity) systemPrompt[0]).receiveResult((Intent) systemPrompt[1],
                            grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
                    systemPrompt = null;
                    break;
                }
                if (req == null) throw new IllegalStateException("no pending permission request");
                if (grant) shadowOf(app).grantPermissions(w.get(1));
                else shadowOf(app).denyPermissions(w.get(1));
                int[] res = new int[req.requestedPermissions.length];
                for (int i = 0; i < res.length; i++) {
                    boolean granted = app.checkSelfPermission(req.requestedPermissions[i]) == PackageManager.PERMISSION_GRANTED;
                    res[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                // Only the permission named in the command changes, and every other permission in
                // the request is reported as it already stands, where Android's dialog answers
                // each requested permission itself.
                top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, res);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command " + cmd);
        }
    }

    /** The system's screen-capture token: a binder whose interface is the projection (its calls do nothing here). */
    private static android.os.IBinder projectionToken() {
        android.os.Binder token = new android.os.Binder();
        Class<?> itf = android.media.projection.IMediaProjection.class;
        token.attachInterface((android.os.IInterface) Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[]{itf},
                (p, m, a) -> m.getName().equals("asBinder") ? token : Args.zero(m.getReturnType())), itf.getName());
        return token;
    }

    private void result(Object[] r) {
        if (r[0] == void.class) return;
        StubServer.print("= " + Args.show(r[1]));
        kept.put("result", r[1]);
    }

    /** Returns {returnType, value}. */
    private Object[] invoke(Class<?> c, Object target, String name, List<String> a) throws Exception {
        List<Method> ms = new ArrayList<>();
        for (Class<?> k = c; k != null; k = k.getSuperclass())
            for (Method m : k.getDeclaredMethods())
                if (m.getName().equals(name) && (target != null || Modifier.isStatic(m.getModifiers()))) ms.add(m);
        Object[] conv = new Object[a.size()];
        Method m = (Method) choose(ms.toArray(new Executable[0]), a, conv);
        m.setAccessible(true);
        return new Object[]{m.getReturnType(), m.invoke(target, conv)};
    }

    private Executable choose(Executable[] cands, List<String> a, Object[] conv) {
        Executable found = null;
        for (Executable e : cands) {
            if (e.getParameterCount() != a.size()) continue;
            Class<?>[] ps = e.getParameterTypes();
            try {
                for (int i = 0; i < ps.length; i++) conv[i] = convert(a.get(i), ps[i]);
                return e;
            } catch (RuntimeException ex) {
                if (found == null) found = e;
            }
        }
        if (found != null) throw new IllegalArgumentException("arguments do not convert for " + found);
        throw new IllegalArgumentException("no method taking " + a.size() + " arguments");
    }

    Object convert(String s, Class<?> t) {
        if (s.equals("null")) {
            if (t.isPrimitive()) throw new IllegalArgumentException();
            return null;
        }
        if (s.startsWith("$")) {
            Object o = s.equals("$activity") ? top() : s.equals("$context") ? app : kept.get(s.substring(1));
            if (o == null || !Args.box(t).isInstance(o)) throw new IllegalArgumentException(s);
            return o;
        }
        if (t.isArray() && s.startsWith("[") && s.endsWith("]")) {
            String body = s.substring(1, s.length() - 1).trim();
            List<String> items = body.isEmpty() ? List.of() : Args.splitList(body);
            Object arr = Array.newInstance(t.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) Array.set(arr, i, convert(items.get(i), t.getComponentType()));
            return arr;
        }
        return Args.scalar(s, t);
    }

    // ---- activities, services, dialogs and what the app shows ----

    Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    public Application app() {
        return app;
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        // An intent with no component starts nothing and is only printed; Android would resolve it
        // to a matching activity or throw ActivityNotFoundException when none matches.
        if (intent.getComponent() == null) {
            StubServer.print("activity started: " + intent);
            return;
        }
        Activity parent = top();
        Class<?> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) { // the system's own prompt: grant/deny answer it
            StubServer.print("activity started: " + intent);
            systemPrompt = new Object[]{parent, intent};
            return;
        }
        // Only the new intent is delivered to the running instance; activities above it stay in
        // the list, whereas Android's singleTask clears them and brings that instance to the
        // front.
        if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK)
            for (ActivityController<? extends Activity> c : activities)
                if (c.get().getClass() == cls && !c.get().isFinishing()) { // singleTask: the running one gets the intent
                    StubServer.print("new intent to " + cls.getName() + Args.extras(intent));
                    c.newIntent(intent);
                    return;
                }
        StubServer.print("activity started: " + cls.getName() + Args.extras(intent));
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> ctl =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        activities.add(ctl);
        if (requestCode >= 0 && parent != null) forResult.put(ctl.get(), new Object[]{parent, intent});
        // The parent activity is neither paused nor stopped when the new one comes up; on Android
        // the previous activity is paused before the new one resumes.
        ctl.setup();
    }

    /** Runs the app's queued work until it settles, then prints what happened. */
    void settleAndReport(long ms) throws Exception {
        boolean advance = ms > 0;
        for (int round = 0; round < 50; round++) {
            StubServer.settle();
            boolean ran = advance || !shadowOf(Looper.getMainLooper()).isIdle();
            try {
                if (advance) {
                    advance = false;
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                } else {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (RuntimeException | Error e) {
                if (Thread.getDefaultUncaughtExceptionHandler() == null) throw e;
                uncaught(e);
            }
            boolean more = report();
            if (!ran && !more && !StubServer.busy()) break;
        }
    }

    /** As Android does with any Throwable that escapes the main looper: the default handler gets it. */
    private static void uncaught(Throwable e) {
        StubServer.print("uncaught on the main thread: " + e);
        // The host goes on after the handler returns; on Android the runtime's own default handler
        // ends the process.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }

    private boolean report() throws Exception {
        boolean more = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            launch(next.intent, next.requestCode);
            more = true;
        }
        Intent svc;
        while ((svc = shadowOf(app).getNextStartedService()) != null) {
            StubServer.print("service started: " + svc.getComponent() + Args.extras(svc));
            Services.start(svc);
            more = true;
        }
        reportAudio();
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                StubServer.print("activity finished: " + a.getClass().getName());
                c.pause().stop().destroy();
                activities.remove(i);
                Object[] p = forResult.remove(a);
                if (p != null) {
                    ShadowActivity sa = shadowOf(a);
                    // The caller gets the result only after the finished activity has been paused,
                    // stopped and destroyed; on Android onActivityResult reaches the caller before
                    // the finished activity is stopped and destroyed.
                    shadowOf((Activity) p[0]).receiveResult((Intent) p[1], sa.getResultCode(), sa.getResultIntent());
                }
                Activity t = top();
                if (t != null && i == activities.size()) {
                    for (ActivityController<? extends Activity> o : activities) if (o.get() == t) o.resume();
                }
                more = true;
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (seenDialogs.add(d)) {
                StubServer.print("dialog shown: " + describe(d));
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; seenToasts < toasts.size(); seenToasts++) {
            View v = toasts.get(seenToasts).getView();
            String text = Toasts.textOf(toasts.get(seenToasts));
            StubServer.print("toast: " + (text != null ? text : v != null ? texts(v) : ""));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String key = String.valueOf(n.getChannelId()) + "/" + n.extras.getInt("host.id", System.identityHashCode(n));
            String s = "notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (n.extras.containsKey(Notification.EXTRA_PROGRESS_MAX)
                    ? " | progress " + n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) : "");
            if (!s.equals(seenNotifications.get(s))) {
                if (seenNotifications.put(s, s) == null) StubServer.print(s);
            }
        }
        List<Intent> bs = shadowOf(app).getBroadcastIntents();
        for (; seenBroadcasts < bs.size(); seenBroadcasts++) {
            Intent b = bs.get(seenBroadcasts);
            if (!ownBroadcasts.contains(b)) StubServer.print("broadcast sent: " + b.getAction() + Args.extras(b));
        }
        return more;
    }

    /** 16-bit audio written to a track, at the track's sample rate: ms written, ms loud, sign changes while loud. */
    private final long[] audio = new long[3];
    private short lastSample; // the previous write's last sample, so a sign change across two writes counts

    private synchronized void played(byte[] pcm, int rate) {
        audio[0] += pcm.length * 500L / rate;
        int peak = 0, changes = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            short b = (short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8);
            peak = Math.max(peak, Math.abs(b));
            if ((lastSample < 0) != (b < 0)) changes++;
            lastSample = b;
        }
        if (peak > 3000) {
            audio[1] += pcm.length * 500L / rate;
            audio[2] += changes;
        }
    }

    private synchronized void reportAudio() {
        if (audio[0] == 0) return;
        StubServer.print("audio track: " + audio[0] + " ms written, " + audio[1] + " ms loud"
                + (audio[1] > 0 ? " at ~" + audio[2] * 500 / audio[1] + " Hz" : ""));
        java.util.Arrays.fill(audio, 0);
    }

    private String describe(Dialog d) {
        StringBuilder sb = new StringBuilder(d.getClass().getName());
        if (d instanceof AlertDialog) {
            ShadowAlertDialog s = shadowOf((AlertDialog) d);
            if (s.getTitle() != null && s.getTitle().length() > 0) sb.append(" | title: ").append(s.getTitle());
            if (s.getMessage() != null) sb.append(" | message: ").append(s.getMessage());
            for (int b : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                View v = ((AlertDialog) d).getButton(b);
                if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
                    sb.append(" | button: ").append(((TextView) v).getText());
            }
        } else if (d.getWindow() != null) {
            sb.append(" | ").append(texts(d.getWindow().getDecorView()));
        }
        return sb.toString();
    }

    private String texts(View v) {
        StringBuilder sb = new StringBuilder();
        walk(v, x -> {
            if (x instanceof TextView && ((TextView) x).getText().length() > 0)
                sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) x).getText());
        });
        return sb.toString();
    }

    private Dialog topDialog() {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            Dialog d = ds.get(i);
            if (d.isShowing() || d.getWindow() != null && d.getWindow().getDecorView().isAttachedToWindow()) return d;
        }
        return null;
    }

    private void screen() {
        Activity a = top();
        StubServer.print("activity: " + (a == null ? "none" : a.getClass().getName()));
        if (a != null && a.getWindow() != null) printViews(a.getWindow().getDecorView());
        Dialog d = topDialog();
        if (d != null) {
            StubServer.print("dialog: " + describe(d));
            if (d.getWindow() != null) printViews(d.getWindow().getDecorView());
        }
    }

    private void printViews(View root) {
        walk(root, v -> {
            String id = idName(v);
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
            if (id == null && (text == null || text.isEmpty())) return;
            StubServer.print("  " + (id == null ? "-" : id) + " " + v.getClass().getSimpleName()
                    + (text != null ? " \"" + text + "\"" : ""));
        });
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private View find(String what) {
        Dialog d = topDialog();
        View found = null;
        if (d != null && d.getWindow() != null) found = find(d.getWindow().getDecorView(), what);
        Activity a = top();
        if (found == null && a != null && a.getWindow() != null) found = find(a.getWindow().getDecorView(), what);
        return found;
    }

    /** Clicks the link (a ClickableSpan) that covers exactly that text in the top dialog or activity. */
    private boolean clickLink(String what) {
        Dialog d = topDialog();
        Activity a = top();
        for (Object w : new Object[]{d == null ? null : d.getWindow(), a == null ? null : a.getWindow()}) {
            if (w == null) continue;
            Object[] hit = new Object[2];
            walk(((android.view.Window) w).getDecorView(), v -> {
                if (hit[0] != null || !(v instanceof TextView) || !(((TextView) v).getText() instanceof android.text.Spanned)) return;
                android.text.Spanned s = (android.text.Spanned) ((TextView) v).getText();
                for (android.text.style.ClickableSpan c : s.getSpans(0, s.length(), android.text.style.ClickableSpan.class))
                    if (hit[0] == null && what.contentEquals(s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)))) { hit[0] = c; hit[1] = v; }
            });
            if (hit[0] != null) {
                ((android.text.style.ClickableSpan) hit[0]).onClick((View) hit[1]);
                return true;
            }
        }
        return false;
    }

    private View find(View root, String what) {
        View[] hit = new View[2];
        walk(root, v -> {
            if (!v.isShown()) return;
            if (hit[0] == null && what.equals(idName(v))) hit[0] = v;
            if (hit[1] == null && v instanceof TextView && what.contentEquals(((TextView) v).getText())) hit[1] = v;
            if (hit[1] == null && what.equals(v.getClass().getSimpleName())) hit[1] = v;
        });
        return hit[0] != null ? hit[0] : hit[1];
    }

    private static void walk(View v, java.util.function.Consumer<View> f) {
        f.accept(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), f);
        }
    }

    /** Starts the services the app starts, as Android would. */
    static final class Services {
        static final Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> running = new HashMap<>();

        /** Creates each manifest service that has an onBind, so that bindService hands out its binder. */
        @SuppressWarnings("unchecked")
        static void prepareBinders(Application app) throws Exception {
            android.content.pm.ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (android.content.pm.ServiceInfo si : services == null ? new android.content.pm.ServiceInfo[0] : services) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(si.name);
                if (java.util.Arrays.stream(cls.getDeclaredMethods()).noneMatch(m -> m.getName().equals("onBind"))) continue;
                Intent intent = new Intent(app, cls);
                org.robolectric.android.controller.ServiceController<? extends Service> c = Robolectric.buildService(cls, intent);
                android.os.IBinder binder = null;
                try {
                    // onBind runs once, before the app asks to bind and with a plain intent naming
                    // only the class, and later bindService calls get that same binder; Android
                    // calls onBind when the first client binds, with that client's intent.
                    binder = c.create().get().onBind(intent);
                } catch (RuntimeException e) {
                    // not ready before the app starts, or refuses binding: created when started
                }
                if (binder == null) { // not kept: destroyed, so that only the app's own startService creates it
                    c.destroy();
                    continue;
                }
                running.put(si.name, c);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            }
        }

        @SuppressWarnings("unchecked")
        static void start(Intent intent) throws Exception {
            if (intent.getComponent() == null) return;
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends Service> c = running.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                running.put(name, c);
            }
            // The start id is the number of services in the map, so two starts of the same service
            // can share an id; Android gives each start request of a service its own increasing
            // id.
            c.withIntent(intent).startCommand(0, running.size());
        }
    }

    /** The text a toast was made with (Robolectric's shadow keeps it). */
    static final class Toasts {
        static String textOf(Toast t) {
            Object text = org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text");
            return text == null ? null : text.toString();
        }
    }
}
