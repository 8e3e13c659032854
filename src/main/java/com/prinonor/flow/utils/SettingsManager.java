/*
 * Reads and writes the user's audio and video playback settings through SharedPreferencesHelper.
 * Each setting has a fixed key and a built-in default that is returned when nothing is stored. The
 * text-to-speech language is stored as its code string and mapped back to a Language constant on
 * read. Auto-play and auto-loop for videos are only read here.
 */
package com.prinonor.flow.utils;

import android.content.Context;

public class SettingsManager {

    /**
     * Each constant carries the code string that is stored for it.
     */
    public enum Language {
        SYSTEM("system"),
        ENGLISH("en"),
        GERMAN("de");

        public String code;

        Language(String code) {
            this.code = code;
        }
    }

    private static final Language DEFAULT_TTS_LANGUAGE = Language.SYSTEM;
    /**
     * All boolean settings default to true, so without stored values notifications and warnings
     * play and videos auto-play and loop.
     */
    private static final boolean DEFAULT_PROGRESS_NOTIFICATIONS = true;
    private static final boolean DEFAULT_HEART_RATE_WARNINGS = true;
    private static final boolean DEFAULT_AUTO_PLAY_VIDEOS = true;
    private static final boolean DEFAULT_AUTO_LOOP_VIDEOS = true;

    private static final String PREF_TTS_LANGUAGE = "language";
    private static final String PREF_PROGRESS_NOTIFICATIONS = "progress";
    private static final String PREF_HEART_RATE_WARNINGS = "heartRateWarning";
    private static final String PREF_AUTO_PLAY_VIDEOS = "autoPlayVideos";
    private static final String PREF_AUTO_LOOP_VIDEOS = "autoLoopVideos";

    private SharedPreferencesHelper mSharedPrefHelper;

    public SettingsManager(Context context) {
        mSharedPrefHelper = new SharedPreferencesHelper(context);
    }

    public void setTextToSpeechLanguage(Language language) {
        mSharedPrefHelper.putString(PREF_TTS_LANGUAGE, language.code);
    }

    /**
     * Maps the stored code back to a constant. For example, "de" gives GERMAN, and any
     * unrecognised code falls back to the default, SYSTEM.
     */
    public Language getTextToSpeechLanguage() {
        String code = mSharedPrefHelper.getString(PREF_TTS_LANGUAGE, DEFAULT_TTS_LANGUAGE.code);
        return Language.SYSTEM.code.equals(code) ? Language.SYSTEM : Language.ENGLISH.code.equals(code) ?
                Language.ENGLISH : Language.GERMAN.code.equals(code) ? Language.GERMAN : DEFAULT_TTS_LANGUAGE;
    }

    public void setPlayProgressNotifications(boolean play) {
        mSharedPrefHelper.putBoolean(PREF_PROGRESS_NOTIFICATIONS, play);
    }

    public boolean shouldPlayProgressNotifications() {
        return mSharedPrefHelper.getBoolean(PREF_PROGRESS_NOTIFICATIONS, DEFAULT_PROGRESS_NOTIFICATIONS);
    }

    public void setPlayHeartRateWarnings(boolean play) {
        mSharedPrefHelper.putBoolean(PREF_HEART_RATE_WARNINGS, play);
    }

    public boolean shouldPlayHeartRateWarnings() {
        return mSharedPrefHelper.getBoolean(PREF_HEART_RATE_WARNINGS, DEFAULT_HEART_RATE_WARNINGS);
    }

    public boolean shouldAutoPlayVideos() {
        return mSharedPrefHelper.getBoolean(PREF_AUTO_PLAY_VIDEOS, DEFAULT_AUTO_PLAY_VIDEOS);
    }

    public boolean shouldAutoLoopVideos() {
        return mSharedPrefHelper.getBoolean(PREF_AUTO_LOOP_VIDEOS, DEFAULT_AUTO_LOOP_VIDEOS);
    }
}
