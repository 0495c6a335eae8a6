package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.ThemeServer;

/**
 * The device the app runs on under Robolectric, for the start driver and the tests: the theme server stand-in
 * on 127.0.0.1 with RetrofitClient pointed at it, the app installed with the made-up signing certificate its
 * theme bundles are encrypted for, and the app's fixed data folder.
 */
public final class Device {
    private Device() {
    }

    public static void setUp() throws Exception {
        String url = ThemeServer.start(0);
        System.setProperty("themes.baseUrl", url);
        RetrofitClient.baseUrl = url;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(ThemeServer.certificate())};
        new File("/data/data/" + app.getPackageName()).mkdirs();
        UnityPlayer.messages.clear();
    }

    /** The Unity messages received since the last call, as Object.Method("arg"). */
    public static List<String> takeUnityMessages() {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) out.add(m[0] + "." + m[1] + "(\"" + m[2] + "\")");
            UnityPlayer.messages.clear();
        }
        return out;
    }

    static void media(File folder) {
        throw new UnsupportedOperationException("media needs the media provider stand-in");
    }

    static void push(String keyValues) {
        throw new UnsupportedOperationException("push needs the messaging service");
    }
}
