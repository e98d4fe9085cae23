// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config).
// Defaults come from the app's XML resource; fetch() reads the "server's" values from the local
// properties file named by the system property voicechanger.remoteconfig (not set: the server has
// no values); activated values are kept in the app's preferences for later launches.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.galtarix.voicechanger.EnableMultiDex;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String SERVER_FILE_PROPERTY = "voicechanger.remoteconfig";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final SharedPreferences activePrefs;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        activePrefs = context.getSharedPreferences("remote_config_active", Context.MODE_PRIVATE);
    }

    /** One instance per running application; the application sets its context before asking. */
    public static FirebaseRemoteConfig getInstance() {
        Context app = EnableMultiDex.appContext.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /**
     * The settings are ignored here, while the real setConfigSettingsAsync applies them, such as
     * the fetch timeout and minimum fetch interval, to later fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return completeLater(() -> null);
    }

    /** Reads a defaultsMap of entry/key/value elements at once; the Task completes later. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        Exception failure = null;
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String key = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("key".equals(parser.getName())) {
                    key = parser.nextText().trim();
                } else if ("value".equals(parser.getName()) && key != null) {
                    defaults.put(key, parser.nextText().trim());
                    key = null;
                }
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            parser.close();
        }
        Exception result = failure;
        return completeLater(() -> {
            if (result != null) throw result;
            return null;
        });
    }

    /** Always reads the file again; the cache expiration is not used. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return completeLater(() -> {
            fetched = readServerValues();
            return null;
        });
    }

    /** Fetches, then makes the fetched values active; the result tells whether anything changed. */
    public Task<Boolean> fetchAndActivate() {
        return completeLater(() -> {
            fetched = readServerValues();
            return activateFetched();
        });
    }

    private boolean activateFetched() {
        boolean changed = !fetched.equals(activePrefs.getAll());
        SharedPreferences.Editor editor = activePrefs.edit().clear();
        for (Map.Entry<String, String> e : fetched.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
        return changed;
    }

    public String getString(String key) {
        String value = activePrefs.getString(key, defaults.get(key));
        return value != null ? value : "";
    }

    /** A value that is not a number counts as missing. */
    public long getLong(String key) {
        for (String value : new String[]{activePrefs.getString(key, null), defaults.get(key)}) {
            if (value != null) {
                try {
                    return Long.parseLong(value.trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    private static Map<String, String> readServerValues() throws Exception {
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty(SERVER_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return values;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        return values;
    }

    /** Runs the step later on the main looper and completes the Task with its result or failure. */
    private static <T> Task<T> completeLater(Step<T> step) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(step.run());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private interface Step<T> {
        T run() throws Exception;
    }
}
