package start;

import android.app.Activity;
import android.app.Application;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: plays the device and the person. It launches the manifest's LAUNCHER activity
 * under Robolectric with the stand-ins, follows the commands of the file named by -Dstart.file (one a line) and
 * prints what the screen shows after each. Run through ./start, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.MediaDurations.class)
public class StartDriver {
    /**
     * Index 0 is the first activity opened and the last entry is the one on screen; top() reads
     * that entry, so commands that need it cannot work while the stack is empty.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * ShadowToast's count at the last print: with 2 seen and 3 shown now, the newest toast's text
     * is printed once and this becomes 3.
     */
    private int toastsSeen;
    /**
     * Starts as null, so the first ringtone setting found is reported; after that a line appears
     * only when the setting changes.
     */
    private String ringtoneSeen;

    public static void main(String[] args) {
        // An optional first argument overrides the command file given as a system property.
        if (args.length > 0) System.setProperty("start.file", args[0]);
        // The exit code is 0 only if JUnit reports success; a failing command is caught inside
        // start(), so it does not make the exit code 1.
        System.exit(JUnitCore.runClasses(StartDriver.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // each run is a new install: the app's data folder starts empty, as its storage does
        new FreshDataDir().testStarted(null);
        // This runs before the launch activity is built, so whatever that activity reaches already
        // sees the local theme server URL, the signing certificate and the content providers.
        Device.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        // Takes one queued started-activity intent off the application, if there is one, so that
        // settle() does not open it beside the launch activity built below.
        shadowOf(app).getNextStartedActivity();
        open(launch);
        // Gives the launch activity's posted work and background answers 300 ms to finish before
        // the first screen is printed.
        settle(300);
        print("start");
        String file = System.getProperty("start.file", "");
        if (file.isEmpty()) return;
        for (String line : Files.readAllLines(new File(file).toPath())) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                run(line);
            } catch (Throwable t) {
                // An error is printed as "!! line: error" and the script goes on; the screen is
                // still settled and printed after it.
                System.out.println("!! " + line + ": " + t);
            }
            settle(200);
            print(line);
        }
    }

    private void run(String line) throws Exception {
        // Splits the line into the command word and the rest, keeping the rest's inner spaces:
        // "type name Hello world" gives "type" and "name Hello world".
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "click": {
                View v = find(rest);
                if (v == null) throw new IllegalArgumentException("nothing shown is called " + rest);
                // as a touch there: the view, else the first ancestor that takes clicks (a custom tab's TabView)
                if (!v.performClick()) {
                    // When the view itself did not handle the click, this walks up the parents
                    // until one is clickable or the root is passed, and then stops without
                    // clicking.
                    do v = v.getParent() instanceof View ? (View) v.getParent() : null; while (v != null && !v.isClickable());
                    if (v != null) v.performClick();
                }
                break;
            }
            case "type": {
                // "type volume 40" sets a seek bar's progress to 40; a text view named with no
                // value after it has its text cleared.
                String[] a = rest.split("\\s+", 2);
                View v = find(a[0]);
                // a seek bar is moved to that value
                if (v instanceof ProgressBar) ((ProgressBar) v).setProgress(Integer.parseInt(a[1]));
                else ((TextView) v).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "back": {
                Dialog d = topDialog();
                // A showing dialog takes Back before the activity does, as it would on screen.
                if (d != null) d.onBackPressed(); else top().onBackPressed();
                break;
            }
            case "wait": settle(Long.parseLong(rest)); break;
            case "shot": shot(rest); break;
            case "unity": unity(rest); break;
            case "media": {
                String[] a = rest.split("\\s+", 2);
                // Without a target path the folder's own name is used: "media /tmp/Music" stores
                // the copies under "Music".
                Device.media(new File(a[0]), a.length > 1 ? a[1] : new File(a[0]).getName());
                break;
            }
            // The app counts as in front exactly when some activity is on the stack.
            case "push": Device.push(rest, !stack.isEmpty()); break;
            case "allow": {
                // the system dialog's Allow, for the permissions the app asked for last
                org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(top()).getLastRequestedPermission();
                if (r == null) throw new IllegalStateException("no permission was asked for");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
                // The grant results array is all zeros, and PERMISSION_GRANTED is 0, so every
                // requested permission is reported as granted.
                top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                break;
            }
            case "tap": tap(); break;
            case "token": {
                Device.token(rest);
                // Lets work posted by the messaging service run before the subscribed topics are
                // printed.
                settle(200);
                System.out.println("topics: " + com.google.firebase.messaging.FirebaseMessaging.getInstance().topics);
                break;
            }
            case "onesignal": {
                com.onesignal.OSNotificationReceivedEvent event = com.onesignal.OneSignal.notificationReceived(
                        RuntimeEnvironment.getApplication(), new org.json.JSONObject(rest));
                // The event's shown field is null when the notification was dropped.
                System.out.println("onesignal: " + (event.shown != null ? "shown" : "dropped"));
                break;
            }
            case "account": {
                // the account chooser's answer (RESULT_OK, the account's name) to the activity that asked for it last
                org.robolectric.shadows.ShadowActivity.IntentForResult asked;
                // Takes started-for-result requests off the top activity until one with the
                // chooser action appears; any other requests taken off on the way are lost.
                do asked = shadowOf(top()).getNextStartedActivityForResult();
                while (asked != null && !"com.google.android.gms.common.account.CHOOSE_ACCOUNT".equals(asked.intent.getAction()));
                if (asked == null) throw new IllegalStateException("no account chooser was asked for");
                shadowOf(top()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(AccountManager.KEY_ACCOUNT_NAME, rest).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
                break;
            }
            default: throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    /** Calls what Unity's scripts call: a static AndroidPluginClass method, with the current activity as context. */
    private void unity(String rest) throws Exception {
        String[] a = rest.split("\\s+", 2);
        String args = a.length > 1 ? a[1] : "";
        // Tries each public method with the given name in the order getMethods returns them; the
        // first overload whose parameter count fits the arguments is called.
        for (Method m : Class.forName("com.evvario.bridge.AndroidPluginClass").getMethods()) {
            if (!m.getName().equals(a[0])) continue;
            Class<?>[] p = m.getParameterTypes();
            // When the first parameter is a Context, the top activity is passed in it and the
            // remaining parameters come from the text.
            int first = p.length > 0 && android.content.Context.class.isAssignableFrom(p[0]) ? 1 : 0;
            int n = p.length - first;
            // With one parameter or fewer, the whole text is one argument, so it may contain
            // spaces. Otherwise it is split into at most n parts, and an overload is skipped when
            // the count differs: "clip.mp3 3" fits (String, int). A method with no parameters left
            // is called whatever text follows.
            String[] v = n <= 1 ? new String[]{args} : args.split("\\s+", n);
            if (n > 0 && v.length != n) continue;
            Object[] call = new Object[p.length];
            if (first == 1) call[0] = top();
            for (int i = 0; i < n; i++) {
                Class<?> t = p[first + i];
                // float, int and File parameters are converted; any other type gets the raw
                // string.
                call[first + i] = t == float.class ? (Object) Float.parseFloat(v[i]) : t == int.class
                        ? (Object) Integer.parseInt(v[i]) : t == File.class ? new File(v[i]) : v[i];
            }
            m.invoke(null, call);
            return;
        }
        throw new IllegalArgumentException("no AndroidPluginClass." + a[0] + " taking " + args);
    }

    /** Taps the newest notification: the system cancels an auto-cancel one and sends its PendingIntent. */
    private void tap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        StatusBarNotification newest = null;
        // Picks the latest post time; >= lets the later of two equal times in the list win.
        for (StatusBarNotification n : manager.getActiveNotifications()) if (newest == null || n.getPostTime() >= newest.getPostTime()) newest = n;
        if (newest == null || newest.getNotification().contentIntent == null) throw new IllegalStateException("no notification to tap");
        // An auto-cancel notification is removed before its intent is sent, in the order the
        // system uses.
        if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(newest.getTag(), newest.getId());
        newest.getNotification().contentIntent.send();
        // Peeks first, so an intent with no component stays queued and the next settle() prints
        // it.
        Intent sent = shadowOf(app).peekNextStartedActivity();
        if (sent == null || sent.getComponent() == null) return; // another app's screen: settle shows its intent
        shadowOf(app).getNextStartedActivity();
        // as the system starts an activity from outside the app: CLEAR_TASK ends the task first; a running one that its
        // launch mode (singleTask) or SINGLE_TOP on top keeps gets the intent through onNewIntent
        if ((sent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) while (!stack.isEmpty()) end(stack.size() - 1);
        // The launch mode comes from the manifest entry for the target activity.
        int mode = app.getPackageManager().getActivityInfo(sent.getComponent(), 0).launchMode;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().getClass().getName().equals(sent.getComponent().getClassName())) continue;
            boolean onTop = i == stack.size() - 1;
            // An existing instance is reused only under singleTask, or when it is on top and
            // either its mode is singleTop or the intent has SINGLE_TOP. Otherwise the search
            // stops at the topmost matching instance and a new one is opened.
            if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && !(onTop && (mode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (sent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0))) break;
            while (stack.size() > i + 1) end(stack.size() - 1);
            // On top, the activity is paused, gets onNewIntent and resumes. Lower down it was
            // stopped by open(), so it gets the intent and then restarts through to visible.
            if (onTop) stack.get(i).pause().newIntent(sent).resume(); else stack.get(i).newIntent(sent).restart().start().resume().visible();
            return;
        }
        open(sent);
    }

    /**
     * Removes and finishes the controller at index i, then runs pause, stop and destroy unless the
     * activity is already destroyed.
     */
    private void end(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        c.get().finish();
        if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    private void open(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        // Intents naming a class that is not an Activity are ignored.
        if (!Activity.class.isAssignableFrom(cls)) return;
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        stack.add(c);
        // setup() runs create, start, resume and visible, so the new activity is on screen before
        // its surfaces are created.
        c.setup();
        surfaces(c.get());
        // The activity below is paused and stopped only after the new one shows, as on a device.
        // One that is already finishing is left for settle() to destroy.
        if (below != null && !below.get().isFinishing()) below.pause().stop();
    }

    /**
     * Lets the main looper and background work run for about ms, starting and finishing activities as a device does;
     * the device's clock follows the wall clock, so a song or a timer runs as long as it would on a device.
     */
    private void settle(long ms) throws Exception {
        // passed is the looper time already handed out. Each round idles by the wall-clock time
        // since the last round: a round at 12 ms idles 12 ms and the next at 25 ms idles 13 ms.
        long start = System.currentTimeMillis(), end = start + ms, passed = 0;
        do {
            long now = System.currentTimeMillis() - start;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - passed));
            passed = now;
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            // Activities started with a component are opened; implicit intents, such as another
            // app's screen, are only printed.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) open(next);
                else System.out.println("-> intent " + next + (next.getExtras() != null ? " " + next.getExtras() : ""));
            }
            // Goes from the top down and drops finishing or destroyed activities. When the removed
            // one was on top, the new top is brought back to visible and gets its surfaces again.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isFinishing() && !c.get().isDestroyed()) continue;
                stack.remove(i);
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) surfaces(stack.get(stack.size() - 1).restart().start().resume().visible().get());
            }
            // The short sleep lets background threads move on, and the loop runs at least once
            // even for 0 ms.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The window's SurfaceViews get their surface, as on a device once the window shows. */
    private static void surfaces(Activity a) {
        for (View v : walk(a.getWindow().getDecorView(), new ArrayList<>())) {
            if (!(v instanceof SurfaceView)) continue;
            // The callback list is copied, so a callback that adds or removes callbacks during
            // surfaceCreated does not upset the loop.
            for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) c.surfaceCreated(((SurfaceView) v).getHolder());
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The most recently shown dialog that is still showing wins.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private List<View> screens() {
        List<View> roots = new ArrayList<>();
        // The activity comes first and then the dialogs in the order shown, so a match in the
        // newest dialog is the last one found.
        if (!stack.isEmpty()) roots.add(top().getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) roots.add(d.getWindow().getDecorView());
        return roots;
    }

    /** The last view shown under that id name or text (the topmost), or with "@N" the Nth, as the screen lists them. */
    private View find(String what) {
        // "Save@2" means the second "Save" in screen order; without a suffix the last match is
        // used, and an index past the matches gives null.
        int at = what.matches(".*@\\d+") ? Integer.parseInt(what.substring(what.lastIndexOf('@') + 1)) : 0;
        if (at > 0) what = what.substring(0, what.lastIndexOf('@'));
        List<View> found = new ArrayList<>();
        for (View root : screens()) {
            for (View v : walk(root, new ArrayList<>())) {
                if (!v.isShown()) continue;
                // A view matches by its exact id name or by its exact whole text.
                if (what.equals(idName(v)) || v instanceof TextView && what.equals(((TextView) v).getText().toString())) found.add(v);
            }
        }
        if (found.isEmpty() || at > found.size()) return null;
        return found.get(at > 0 ? at - 1 : found.size() - 1);
    }

    /**
     * Depth-first with each parent before its children, the same order print() lists them in.
     */
    private static List<View> walk(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * A cell that holds any TextView gets "" and so goes by its text; otherwise it takes the first
     * image in walk order that has a named id.
     */
    private static String imageCellId(View cell) {
        String id = "";
        for (View v : walk(cell, new ArrayList<>())) {
            if (v instanceof TextView) return "";
            if (id.isEmpty() && v instanceof ImageView) id = idName(v);
        }
        return id;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            // An id with no resource entry makes this throw a RuntimeException, which gives "".
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void print(String after) {
        StringBuilder s = new StringBuilder("=== after: " + after + "\n");
        if (!stack.isEmpty()) s.append("activity: ").append(top().getClass().getSimpleName()).append('\n');
        List<View> roots = screens();
        for (int r = 0; r < roots.size(); r++) {
            if (r > 0) s.append("dialog:\n");
            for (View v : walk(roots.get(r), new ArrayList<>())) {
                if (!v.isShown()) continue;
                String id = idName(v);
                // Order matters: EditText and CompoundButton are subclasses of TextView and
                // Button, so they must be tested before those.
                String kind = v instanceof EditText ? "field" : v instanceof CompoundButton
                        ? (((CompoundButton) v).isChecked() ? "checked" : "unchecked") : v instanceof Button ? "button"
                        : v instanceof TextView ? "text" : v instanceof ImageView && v.hasOnClickListeners() ? "image-button"
                        : v.hasOnClickListeners() && !id.isEmpty() ? "clickable" : null;
                // an image-only cell (a gallery photo) goes by its first named image
                if (kind == null && v.hasOnClickListeners() && !(id = imageCellId(v)).isEmpty()) kind = "clickable";
                if (kind == null) continue;
                String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
                // A view with neither text nor an id name is left out, since find() could not
                // reach it.
                if (text.isEmpty() && id.isEmpty()) continue;
                s.append("  ").append(kind).append(id.isEmpty() ? "" : " #" + id).append(text.isEmpty() ? "" : ": " + text).append('\n');
            }
        }
        // Only the newest toast's text is printed, even when several were shown since the last
        // print.
        if (ShadowToast.shownToastCount() > toastsSeen) s.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        toastsSeen = ShadowToast.shownToastCount();
        for (String m : Device.takeUnityMessages()) s.append("unity: ").append(m).append('\n');
        String ringtone = Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.RINGTONE);
        // A changed ringtone setting is printed with the file path its MediaStore entry points to.
        if (ringtone != null && !ringtone.equals(ringtoneSeen)) s.append("ringtone: ").append(ringtone).append(" = ").append(mediaFile(ringtone)).append('\n');
        ringtoneSeen = ringtone;
        System.out.print(s);
    }

    /** The file a MediaStore entry stands for. */
    private static String mediaFile(String uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(uri), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // An entry that the query does not return is reported as "no such entry".
            return c != null && c.moveToFirst() ? c.getString(0) : "no such entry";
        }
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Dialog d = topDialog();
        if (d != null) root = d.getWindow().getDecorView();
        // The size is at least 1 by 1, because a bitmap cannot have zero width or height and the
        // root may not be laid out yet.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The PNG is written to the path given in the command, relative to the working directory.
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file);
    }
}
