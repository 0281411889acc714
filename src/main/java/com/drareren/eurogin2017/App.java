/*
 * Keeps the app-wide state that every screen reaches through static accessors: one database
 * helper, one private preferences file with a single shared editor, a lazily built network request
 * queue, and in-memory navigation flags. onCreate must finish before any other member is used,
 * because all of them depend on the instance, preferences and editor it sets up. Most methods are
 * thin get/put pairs on fixed preference keys. Among them are the signed-in profile, cached JSON
 * strings, sync-state flags and PNG bitmaps stored as Base64 text.
 */
package com.drareren.eurogin2017;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.gson.Gson;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.model.entity.AreaNames;
import com.drareren.eurogin2017.response.Profile;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class App extends Application {
    /**
     * Set in onCreate and null until then, so static helpers that pass it as a Context only work
     * once the application has been created.
     */
    private static App instance;

    private static EventDatabaseHelper dataStore;
    private static SharedPreferences preferences;
    /**
     * One editor is shared by every setter, so pending puts from one caller are written out by
     * whichever commit or apply runs next.
     */
    private static SharedPreferences.Editor editor;
    private static RequestQueue requestQueue;

    /**
     * These flags live only in memory and reset to false when the process restarts. MainActivity
     * uses them to tell forward navigation from back navigation between screens.
     */
    private static boolean internalNavigation = false;
    private static boolean backNavigation = false;
    private static boolean inProgress = false;
    /**
     * Filled by loadCountryCodes. It maps a country's display name in the device's default locale
     * to its two-letter ISO code.
     */
    private static Map<String, String> countryCodes;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first because the database helper below is built from this instance, and
        // getRequestQueue later reads it as well.
        instance = this;

        CrashlyticsCore config = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        io.fabric.sdk.android.Fabric.with(this, new Crashlytics.Builder().core(config).build(), new Crashlytics());

        // Database, preferences and editor are built once per process here. Every static accessor
        // assumes they are non-null.
        dataStore = new EventDatabaseHelper(instance);
        preferences = getSharedPreferences("eurogin2017.shared", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();

        loadCountryCodes();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed in attachBaseContext, which runs before onCreate, so that
        // classes from secondary dex files can load before any other application code touches
        // them.
        android.support.multidex.MultiDex.install(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static EventDatabaseHelper getDataStore() {
        return dataStore;
    }

    public static RequestQueue getRequestQueue() {
        // Built on first use rather than in onCreate, and reused afterwards so every request goes
        // through one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }

        return requestQueue;
    }

    public static void setSessions(String sessions) {
        // The cached content setters use commit, which writes synchronously before returning. The
        // splash, profile and sign-in setters below use apply, which writes in the background.
        editor.putString("Sessions", sessions);
        editor.commit();
    }

    public static void setInterventions(String interventions) {
        editor.putString("Interventions", interventions);
        editor.commit();
    }

    public static void setExhibitors(String exhibitors) {
        editor.putString("Exhibitors", exhibitors);
        editor.commit();
    }

    public static void setSpeakers(String speakers) {
        editor.putString("Speakers", speakers);
        editor.commit();
    }

    public static void setChairmen(String chairmen) {
        editor.putString("Chairmen", chairmen);
        editor.commit();
    }

    public static void setNewMessage(boolean hasNewMessage) {
        editor.putBoolean("new_message", hasNewMessage);
        editor.commit();
    }

    public static void setSecondSplash(String secondSplash) {
        editor.putString("SecondSplash", secondSplash);
        editor.apply();
    }

    public static void setSecondSplashBackground(String background) {
        editor.putString("key-second_splash_background", background);
        editor.apply();
    }

    public static void saveUser(Profile profile) {
        // Writes the same seven keys that loadUser reads back and clearUser removes.
        editor.putInt("Number", profile.getNumber());
        editor.putString("Firstname", profile.getFirstname());
        editor.putString("Lastname", profile.getLastname());
        editor.putString("Email", profile.getEmail());
        editor.putString("Culture", profile.getCulture());
        editor.putString("SignHash", profile.getSignHash());
        editor.putString("PictureUrl", profile.getPictureUrl());
        editor.apply();
    }

    public static void setPhoneNumber(String number) {
        editor.putString("phone_number", number);
        editor.apply();
    }

    public static void setVerificationCode(String code) {
        editor.putString("verification_code", code);
        editor.apply();
    }

    public void setAutoSignIn(boolean state) {
        editor.putBoolean("auto_sign_in", state);
        editor.apply();
    }

    public void setAutoSignState(boolean manual) {
        editor.putBoolean("auto_sign_state", manual);
        editor.apply();
    }

    public void setAutoSignSet(boolean manual) {
        editor.putBoolean("auto_sign_set", manual);
        editor.apply();
    }

    public static void setInProgress(boolean progress) {
        inProgress = progress;
    }

    public static boolean isInProgress() {
        return inProgress;
    }

    public static boolean hasNewMessage() {
        return preferences.getBoolean("new_message", false);
    }

    public static String getSessions() {
        return preferences.getString("Sessions", "");
    }

    public static String getExhibitors() {
        return preferences.getString("Exhibitors", "");
    }

    public static String getInterventions() {
        return preferences.getString("Interventions", "");
    }

    public static String getChairmen() {
        return preferences.getString("Chairmen", "");
    }

    public static String getSecondSplash() {
        return preferences.getString("SecondSplash", "");
    }

    public static String getSpeakers() {
        return preferences.getString("Speakers", "");
    }

    public static String getPushToken() {
        return preferences.getString("push_token", "");
    }

    public boolean isAutoSignIn() {
        return preferences.getBoolean("auto_sign_in", false);
    }

    public boolean isAutoSignState() {
        return preferences.getBoolean("auto_sign_state", false);
    }

    public boolean isAutoSignSet() {
        return preferences.getBoolean("auto_sign_set", false);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // A null bitmap is silently ignored and leaves any value already stored under the key
        // unchanged.
        if (bitmap != null) {
            String encoded = encodeBitmap(bitmap);
            editor.putString(key, encoded);
            editor.commit();
        }
    }

    private String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output. The image
        // is Base64 encoded so it can be stored as a string preference.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    private Bitmap decodeBitmap(String encoded) {
        byte[] encodeByte = Base64.decode(encoded, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        return bitmap;
    }

    public Bitmap getBitmap(String key) {
        String encoded = preferences.getString(key, "");
        // A missing key yields the empty default, which returns null without decoding.
        return !encoded.isEmpty() ? decodeBitmap(encoded) : null;
    }

    public static boolean isSignedIn() {
        // Sign-in depends only on a non-empty SignHash. After clearUser removes that key, this
        // returns false.
        return !preferences.getString("SignHash", "").isEmpty();
    }

    public static Profile loadUser() {
        Profile profile = new Profile();

        // Keys that were never saved come back as 0 or the empty string, so the returned profile
        // is never null even when no user is stored.
        profile.setNumber(preferences.getInt("Number", 0));
        profile.setFirstname(preferences.getString("Firstname", ""));
        profile.setLastname(preferences.getString("Lastname", ""));
        profile.setEmail(preferences.getString("Email", ""));
        profile.setCulture(preferences.getString("Culture", ""));
        profile.setSignHash(preferences.getString("SignHash", ""));
        profile.setPictureUrl(preferences.getString("PictureUrl", ""));

        return profile;
    }

    public static AreaNames getAbstractMeta() {
        // AbstractMeta is read here and removed by clearUser, but no method of this class writes
        // it.
        String meta = preferences.getString("AbstractMeta", "");
        Gson gson = new Gson();
        return gson.fromJson(meta, AreaNames.class);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static SharedPreferences.Editor getEditor() {
        return editor;
    }

    public static void setInternalNavigation(boolean internal) {
        internalNavigation = internal;
    }

    public static boolean isInternalNavigation() {
        return internalNavigation;
    }

    public static void setBackNavigation(boolean back) {
        backNavigation = back;
    }

    public static boolean isBackNavigation() {
        return backNavigation;
    }

    public void setAppLoaded(boolean loaded) {
        editor.putBoolean("is_app_loaded", loaded);
        editor.apply();
    }

    public boolean isAppLoaded() {
        return preferences.getBoolean("is_app_loaded", false);
    }

    public void setSyncState(String key, boolean completed) {
        // Each sync area has its own boolean key, and a missing key reads as false.
        Log.i("SYNC-LOG", "setSyncState key(" + key + ") value(" + completed + ")");
        editor.putBoolean(key, completed);
        editor.apply();
    }

    public boolean getSyncState(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean hasPendingSync() {
        // Tallies twelve sync keys and reports true when at least one of them is set. For example,
        // with only sync_pdf set the count is 1, so the result is true.
        int count = 0;
        count += getSyncState("sync_chairmen") ? 1 : 0;
        count += getSyncState("sync_co_authors") ? 1 : 0;
        count += getSyncState("sync_exhibitors") ? 1 : 0;
        count += getSyncState("sync_interventions") ? 1 : 0;
        count += getSyncState("sync_messages") ? 1 : 0;
        count += getSyncState("sync_my_visits_sessions") ? 1 : 0;
        count += getSyncState("sync_my_visits_faculties") ? 1 : 0;
        count += getSyncState("sync_my_visits_exhibitors") ? 1 : 0;
        count += getSyncState("sync_sessions") ? 1 : 0;
        count += getSyncState("sync_speakers") ? 1 : 0;
        count += getSyncState("sync_tags") ? 1 : 0;
        count += getSyncState("sync_pdf") ? 1 : 0;
        return count > 0;
    }

    public static void clearUser() {
        editor.remove("Number");
        editor.remove("Firstname");
        editor.remove("Lastname");
        editor.remove("Email");
        editor.remove("Culture");
        editor.remove("SignHash");
        editor.remove("PictureUrl");
        // Besides the seven profile keys, the cached AbstractMeta is dropped too, so
        // getAbstractMeta reads the empty default after logout.
        editor.remove("AbstractMeta");
        editor.apply();
    }

    private static void loadCountryCodes() {
        countryCodes = new HashMap<>();
        String[] isoCountryCodes = Locale.getISOCountries();
        for (String isoCode : isoCountryCodes) {
            // An empty language with a country code yields a locale whose display country is the
            // country name in the default locale. If two codes share a display name, the later one
            // overwrites the earlier.
            Locale locale = new Locale("", isoCode);
            String displayName = locale.getDisplayCountry();
            countryCodes.put(displayName, isoCode);
        }
    }
}
