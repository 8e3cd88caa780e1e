/*
 * A lazily created singleton around one SharedPreferences file opened from the application
 * context, so holding it never keeps an activity alive. Every put goes through apply, which
 * updates the in-memory values at once and writes to disk in the background. A get straight after
 * a put therefore already sees the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one private preferences file. Every screen reads and writes its settings and the
 * signed-in user's id, name and email here.
 */
public class PrefStore {
    /**
     * This is never reset here; BackendTest nulls it by reflection so that each test begins as a
     * new process.
     */
    private static PrefStore instance;
    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("zoom_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Being synchronized stops two threads from building two instances. The context given on later
     * calls is ignored once the instance exists.
     */
    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        // Removing a key makes contains return false and the getters return their defaults.
        prefs.edit().remove(key).apply();
    }
}
