/*
 * Persists the app's settings, counters and flags in one private SharedPreferences file, reached
 * through a lazily created shared instance. Every setter writes through the single editor taken in
 * the constructor and commits at once, so the change is on disk when the call returns. Getters
 * read the same file and supply a default when a key is absent. Some values are transformed on the
 * way: playback modes become small integers, the search history becomes one joined string, and the
 * ad flag becomes an AesCrypto-encrypted string tied to the device ID and the signature hash.
 */
package com.lorsanor.mazideo.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsanor.mazideo.application.MainApplication;
import com.lorsanor.mazideo.common.AppSettings;
import com.lorsanor.mazideo.controller.MediaWrapperController;
import com.lorsanor.mazideo.model.vo.FcmVo;
import com.lorsanor.mazideo.utils.AesCrypto;
import com.lorsanor.mazideo.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PreferenceManager {

    private static PreferenceManager sInstance;
    private static final Object LOCK = new Object();
    /**
     * The file name is this class's package name, so every instance reads and writes the same
     * file.
     */
    private static final String PREF_NAME = PreferenceManager.class.getPackage().getName();

    // All shared preference keys
    private static final String AD_INFO = "AD_INFO";
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String IS_FIRST_RUNNING = "IS_FIRST_RUNNING";
    private static final String LAST_CATEGORY_ID = "LAST_CATEGORY_ID";
    private static final String COACHMARK_PLAYLIST_DISABLED = "COACHMARK_PLAYLIST_DISABLED";
    private static final String COACHMARK_SEEK_DISABLED = "COACHMARK_SEEK_DISABLED";
    private static final String USING_COUNTER = "USING_COUNTER";
    private static final String MEDIA_QUALITY = "MEDIA_QUALITY";
    private static final String MEDIA_SPEED = "MEDIA_SPEED";
    private static final String TIME_SLEEP = "TIME_SLEEP";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String REPEAT_MODE = "REPEAT_MODE";
    private static final String SHUFFLE_MODE = "SHUFFLE_MODE";
    private static final String UPDATE_INFO = "UPDATE_INFO";
    private static final String DOWNLOAD_MOBILE_NETWORK = "DOWNLOAD_MOBILE_NETWORK";
    private static final String MUTE = "MUTE";
    private static final String DEFAULT_POPUP_SIZE = "DEFAULT_POPUP_SIZE";
    private static final String LANGUAGE = "LANGUAGE";
    private static final String THEME_COLOR = "THEME_COLOR";
    private static final String THEME_COLOR_STYLE = "THEME_COLOR_STYLE";
    private static final String RATED_APP = "RATED_APP";
    private static final String PLAYER_COUNTER = "PLAYER_COUNTER";

    private SharedPreferences pref;
    /**
     * Created once and reused by every write; each setter commits straight away, so no edits stay
     * pending between calls.
     */
    private SharedPreferences.Editor editor;

    public PreferenceManager() {
        pref = MainApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Creation is synchronized on LOCK so concurrent first calls share one instance, while later
     * calls return the same instance.
     */
    public static PreferenceManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new PreferenceManager();
            }
        }

        return sInstance;
    }

    public void updateAuthToken(String token) {
        editor.putString(ACCESS_TOKEN, token);
        editor.commit();
    }

    public String getAuthToken() {
        return pref.getString(ACCESS_TOKEN, null);
    }

    public boolean isFirstRunning() {
        return pref.getBoolean(IS_FIRST_RUNNING, true);
    }

    /**
     * Only ever writes false; isFirstRunning defaults to true while the key is absent.
     */
    public void setFirstRunning() {
        editor.putBoolean(IS_FIRST_RUNNING, false);
        editor.commit();
    }

    public int getLastCategoryId() {
        return pref.getInt(LAST_CATEGORY_ID, 0);
    }

    public void setLastCategoryId(int categoryId) {
        editor.putInt(LAST_CATEGORY_ID, categoryId);
        editor.commit();
    }

    public boolean getCoachmarkSeekDisabled() {
        return pref.getBoolean(COACHMARK_SEEK_DISABLED, false);
    }

    public void setCoachmarkSeekDisabled(boolean disabled) {
        editor.putBoolean(COACHMARK_SEEK_DISABLED, disabled);
        editor.commit();
    }

    public boolean getCoachmarkPlaylistDisabled() {
        return pref.getBoolean(COACHMARK_PLAYLIST_DISABLED, false);
    }

    public void setCoachmarkPlaylistDisabled(boolean disabled) {
        editor.putBoolean(COACHMARK_PLAYLIST_DISABLED, disabled);
        editor.commit();
    }

    /**
     * Joins the signature hash and device ID with "::" and returns the encrypted result, or null
     * if AesCrypto.encrypt throws; nothing is stored.
     */
    public String getAdPayload() {
        String deviceId = getDeviceId();
        String signatureHash = AesCrypto.signatureHash();
        String payload = signatureHash + "::" + deviceId;
        String encrypted;
        try {
            encrypted = AesCrypto.encrypt(payload);
        } catch (Exception ex) {
            encrypted = null;
            ex.printStackTrace();
        }

        return encrypted;
    }

    public void setAdInfo(boolean removed) {
        String deviceId = getDeviceId();
        String signatureHash = AesCrypto.signatureHash();
        // Three parts, signature hash, device ID and "1" for removed or "0" otherwise, so that
        // isAdRemoved can check all three.
        String payload = signatureHash + "::" + deviceId + "::" + (removed ? "1" : "0");
        String encrypted;

        try {
            encrypted = AesCrypto.encrypt(payload);
            // If encryption throws, the earlier AD_INFO value stays in place, though commit still
            // runs.
            editor.putString(AD_INFO, encrypted);
        } catch (Exception ex) {

        }
        editor.commit();
    }

    /**
     * Returns true only when the stored value decrypts, contains both the current signature hash
     * and device ID, and has "1" as its third part; any exception on the way yields false, and so
     * does a device ID changed since setAdInfo.
     */
    public boolean isAdRemoved() {
        String encrypted = pref.getString(AD_INFO, null);
        String deviceId = getDeviceId();
        String signatureHash = AesCrypto.signatureHash();
        try {
            String check = AesCrypto.decrypt(encrypted);
            if (!check.contains(signatureHash) || !check.contains(deviceId)) {
                return false;
            }

            // Example: "h::d::1" splits into three parts ending in "1" and gives true; "h::d::0"
            // or a two-part string gives false.
            String[] data = check.split("::");
            return data != null && data.length == 3 && data[2].equals("1");
        } catch (Exception ex) {

        }

        return false;
    }

    public int getUsingCounter() {
        return pref.getInt(USING_COUNTER, 0);
    }

    /**
     * Read-modify-write. A stored 4 becomes 5, and an absent key counts from 0, so the first call
     * stores 1.
     */
    public void updateUsingCounter() {
        int count = getUsingCounter();
        editor.putInt(USING_COUNTER, count + 1);
        editor.commit();
    }

    public int getMediaQuality() {
        // The default 720 has the same digits-only form that updateMediaQuality stores.
        return pref.getInt(MEDIA_QUALITY, 720);
    }

    public void updateMediaQuality(String quality) {
        // Strips every non-digit before parsing, so "720p" is stored as 720. A string with no
        // digits makes parseInt throw NumberFormatException, and then nothing is written.
        editor.putInt(MEDIA_QUALITY, Integer.parseInt(quality.replaceAll("[\\D]", "")));
        editor.commit();
    }

    public float getMediaSpeed() {
        return pref.getFloat(MEDIA_SPEED, 1.0f);
    }

    public void updateMediaSpeed(float speed) {
        editor.putFloat(MEDIA_SPEED, speed);
        editor.commit();
    }

    public String getDeviceId() {
        // Part of both ad payloads, so changing it through updateDeviceId makes an earlier ad flag
        // fail the isAdRemoved check.
        return pref.getString(DEVICE_ID, "");
    }

    public void updateDeviceId(String deviceId) {
        editor.putString(DEVICE_ID, deviceId);
        editor.commit();
    }

    public long getTimeSleep() {
        return pref.getLong(TIME_SLEEP, 0);
    }

    public void updateTimeSleep(long timeSleep) {
        editor.putLong(TIME_SLEEP, timeSleep);
        editor.commit();
    }

    public void resetUsingCounter() {
        editor.putInt(USING_COUNTER, 0);
        editor.commit();
    }


    public void clearSearchedKeys() {
        editor.putString(AppSettings.SEARCH_HISTORY_KEY, "");
        editor.commit();
    }

    /**
     * Keeps the history newest first with no duplicates. A key already present returns early and
     * does not move to the front. Otherwise the new key goes to index 0, the others shift down one
     * place, and the list is capped at AppSettings.DEFAULT_LIST_LIMIT entries, so the oldest entry
     * falls off.
     */
    public void updateSearchedKeys(String newKey) {
        // getSearchedKeys returns an empty array for a blank history, so this branch also handles
        // an empty history and produces a one-element array.
        if (getSearchedKeys() != null) {
            List<String> items = new ArrayList<String>(Arrays.asList(getSearchedKeys()));
            Iterator<String> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(newKey)) {
                    return;
                }
            }

            // With the history already at the limit, max stays at the limit and the last old entry
            // is not copied.
            int max = items.size() + 1;
            if (max > AppSettings.DEFAULT_LIST_LIMIT) {
                max = AppSettings.DEFAULT_LIST_LIMIT;
            } else {
                max = items.size() + 1;
            }

            String[] result = new String[max];
            // Example: history [a, b, c], new key d and a limit above 3 give max 4. The loop sets
            // result[3]=c, result[2]=b and result[1]=a, then result[0]=d, giving [d, a, b, c].
            for (int i = max - 1; i >= 1; i--) {
                result[i] = items.get(i - 1);
            }

            result[0] = newKey;
            editor.putString(AppSettings.SEARCH_HISTORY_KEY, StringUtils.joinArray(result));
            editor.commit();
        } else {
            editor.putString(AppSettings.SEARCH_HISTORY_KEY, newKey);
            editor.commit();
        }
    }

    /**
     * Blank or missing history gives an empty array without splitting.
     */
    public String[] getSearchedKeys() {
        String historyKeys = pref.getString(AppSettings.SEARCH_HISTORY_KEY, "");
        if (StringUtils.isBlank(historyKeys)) {
            return new String[]{};
        }

        return StringUtils.splitString(historyKeys);
    }

    /**
     * Stores REPEAT_ONE as 1, REPEAT_NONE as 2 and every other mode as 0, which getRepeatMode
     * reads back as REPEAT_ALL.
     */
    public void updateRepeatMode(MediaWrapperController.MEDIA_PLAYING_MODE mode) {
        int value;

        switch (mode) {
            case REPEAT_ONE:
                value = 1;
                break;
            case REPEAT_NONE:
                value = 2;
                break;
            default:
                value = 0;
        }

        editor.putInt(REPEAT_MODE, value);
        editor.commit();
    }

    public MediaWrapperController.MEDIA_PLAYING_MODE getRepeatMode() {
        // An absent key or an unknown integer falls back to REPEAT_ALL.
        int val = pref.getInt(REPEAT_MODE, 0);

        switch (val) {
            case 0:
                return MediaWrapperController.MEDIA_PLAYING_MODE.REPEAT_ALL;
            case 1:
                return MediaWrapperController.MEDIA_PLAYING_MODE.REPEAT_ONE;
            case 2:
                return MediaWrapperController.MEDIA_PLAYING_MODE.REPEAT_NONE;
            default:
                return MediaWrapperController.MEDIA_PLAYING_MODE.REPEAT_ALL;
        }
    }

    /**
     * Only SHUFFLE_ON is stored as 1. Any other mode is stored as 0 and read back as SHUFFLE_OFF.
     */
    public void updateShuffleMode(MediaWrapperController.MEDIA_PLAYING_MODE mode) {
        int value;
        switch (mode) {
            case SHUFFLE_ON:
                value = 1;
                break;
            default:
                value = 0;
        }

        editor.putInt(SHUFFLE_MODE, value);
        editor.commit();
    }

    public MediaWrapperController.MEDIA_PLAYING_MODE getShuffleMode() {
        int val = pref.getInt(SHUFFLE_MODE, 0);
        switch (val) {
            case 0:
                return MediaWrapperController.MEDIA_PLAYING_MODE.SHUFFLE_OFF;
            case 1:
                return MediaWrapperController.MEDIA_PLAYING_MODE.SHUFFLE_ON;
            default:
                return MediaWrapperController.MEDIA_PLAYING_MODE.SHUFFLE_OFF;
        }
    }

    public FcmVo getUpdateInfo() {
        // Passes the raw string last saved by setAppUpdateInfo, or an empty string if none was
        // saved, to ModelManager.getFcmData.
        return ModelManager.getFcmData(pref.getString(UPDATE_INFO, ""));
    }

    public void setAppUpdateInfo(String data) {
        editor.putString(UPDATE_INFO, data);
        editor.commit();
    }

    public void updateDownloadMobileNetwork(boolean downloadMobileNetwork) {
        editor.putBoolean(DOWNLOAD_MOBILE_NETWORK, downloadMobileNetwork);
        editor.commit();
    }

    public boolean isDownloadMobileNetwork() {
        return pref.getBoolean(DOWNLOAD_MOBILE_NETWORK, false);
    }

    public void setMute(boolean mute) {
        editor.putBoolean(MUTE, mute);
        editor.commit();
    }
    public boolean isMute() {
        return pref.getBoolean(MUTE, false);
    }

    public int getDefaultPopupSize() {
        return pref.getInt(DEFAULT_POPUP_SIZE, 1);
    }

    public void setDefaultPopupSize(int popupSize) {
        editor.putInt(DEFAULT_POPUP_SIZE, popupSize);
        editor.commit();
    }

    public void updateThemeColor(int color) {
        editor.putInt(THEME_COLOR, color);
        editor.commit();
    }

    public int getThemeColor() {
        return pref.getInt(THEME_COLOR, 0);
    }

    public void updateThemeColorStyle(int style) {
        editor.putInt(THEME_COLOR_STYLE, style);
        editor.commit();
    }

    public int getThemeColorStyle() {
        return pref.getInt(THEME_COLOR_STYLE, 2);
    }


    public void updateLanguage(String language) {
        editor.putString(LANGUAGE, language);
        editor.commit();
    }

    public String getLanguage() {
        return pref.getString(LANGUAGE, "en");
    }

    public void resetPlayerCounter() {
        editor.putInt(PLAYER_COUNTER, 0);
        editor.commit();
    }

    /**
     * Same read-modify-write as updateUsingCounter: an absent counter is read as 0, so the first
     * call stores 1.
     */
    public void increasePlayerCounter() {
        int val = getPlayerCounter();
        editor.putInt(PLAYER_COUNTER, val + 1);
        editor.commit();
    }

    public int getPlayerCounter() {
        return pref.getInt(PLAYER_COUNTER, 0);
    }

    public int getRatedApp() {
        return pref.getInt(RATED_APP, 0);
    }

    public void setRatedApp(int rated) {
        editor.putInt(RATED_APP, rated);
        editor.commit();
    }

    /**
     * Writes under any key the caller chooses in the same file, so such keys share one namespace
     * with the constants above and are also removed by clear().
     */
    public void putString(String name, String value) {
        editor.putString(name, value);
        editor.commit();
    }

    public String getString(String name, String defaultValue) {
        return pref.getString(name, defaultValue);
    }

    /**
     * Removes every key, including the search history and any key written through putString.
     * setFirstRunning then runs as a separate commit after the clear, so the flag survives and
     * isFirstRunning returns false instead of its default true.
     */
    public void clear() {
        editor.clear();
        editor.commit();
        setFirstRunning();
    }
}
