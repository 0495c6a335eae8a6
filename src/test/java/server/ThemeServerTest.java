/*
 * Starts ThemeServer on a free port and publishes its base URL as the "themes.baseUrl" system
 * property before any test. The test fetches the home data through the v7 Retrofit client and
 * parses it with ThemeJsonParser. It then reads back the stored particle tabs and checks that a
 * theme's file URLs answer 200 from the server.
 */
package server;

import android.content.Context;

import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.util.AssetFileStore;
import app.util.ThemeJsonParser;
import model.Category;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeServerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the property is set before any client is
        // built.
        System.setProperty("themes.baseUrl", ThemeServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        ThemeServer.stop();
    }

    @Test
    public void homeAnswerFromTheStandInIsParsedIntoParticleTabsWithServedFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject body = RetrofitClient.createV7Client(context).create(RetrofitClient.ApiInterface.class)
                .getMasterHomeData("5,66,68,20,70,69", "5", "17", "5", "1,20").execute().body();
        // Gson turns the body back into text for org.json.
        new ThemeJsonParser().parseThemeResponse(new JSONObject(new Gson().toJson(body)));

        // "New" stays out of the tabs; each tab's themes carry full URLs the stand-in serves
        ArrayList<Category> tabs = AssetFileStore.parseCategories(AssetFileStore.readParticleTabJson());
        // Three tabs, with "New" excluded.
        assertEquals(3, tabs.size());
        assertEquals("Love", tabs.get(0).getName());
        JSONObject hearts = new JSONArray(AssetFileStore.readParticleJson("Love")).getJSONObject(0);
        for (String key : new String[]{"Theme_Bundle", "Thumnail_Small", "Theme_Info"}) {
            HttpURLConnection connection = (HttpURLConnection) new URL(hearts.getString(key)).openConnection();
            // The key is the assertion message, so a failure names the URL that did not answer
            // 200.
            assertEquals(key, 200, connection.getResponseCode());
            connection.disconnect();
        }
    }
}
