// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig):
// there is no server, so the values are the in-app defaults. setDefaultsAsync(xml) reads a
// <defaultsMap> of <entry><key>..</key><value>..</value></entry> at once; until it is called in
// this process (see ProcessState) the first read loads the app's own
// R.xml.remote_config_defaults, as the real library keeps the defaults set on an earlier launch.
// fetchAndActivate() succeeds with false (nothing new activated). The getters parse as Firebase
// does and give false / 0 / 0.0 / "" for a missing or unparsable value. It is thread-safe.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.standin.ProcessState;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import config.fetch.FetchSettings;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    /** This process's settings and defaults (null until set or first read). */
    private static final class Config {
        FetchSettings settings;
        Map<String, String> defaults;
    }

    private final ProcessState<Config> config = new ProcessState<Config>() {
        @Override
        protected Config create() {
            return new Config();
        }
    };

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FetchSettings settings) {
        config.get().settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        config.get().defaults = readDefaults(resourceId);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        return value != null && TRUE.matcher(value).matches();
    }

    public double getDouble(String key) {
        String value = getValue(key);
        try {
            return value == null ? 0.0 : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public long getLong(String key) {
        String value = getValue(key);
        try {
            return value == null ? 0L : Long.valueOf(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String value = getValue(key);
        return value == null ? "" : value;
    }

    private synchronized String getValue(String key) {
        Config current = config.get();
        if (current.defaults == null) {
            current.defaults = readDefaults(com.fenleza.incrediblemath.R.xml.remote_config_defaults);
        }
        return current.defaults.get(key);
    }

    private static Map<String, String> readDefaults(int resourceId) {
        Context context = ProcessState.application();
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry")) {
                        if (key != null && value != null) defaults.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) key = parser.getText();
                    else if (tag.equals("value")) value = parser.getText();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Remote Config defaults XML could not be read", e);
        }
        return defaults;
    }
}
