/*
 * Persists train and bus route searches in one private SharedPreferences file, reached through the
 * application context from UIUtil. Each route is stored as departure, arrow, arrival. The history
 * lists keep the newest route first, drop duplicates and hold at most MAX_HISTORY entries joined
 * by newlines, while the recent-input keys hold a single route. splitCities reverses the join and
 * is public so callers can split history items too.
 */
package com.lantalio.atom.bus.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryManager {
    private static final SearchHistoryManager INSTANCE = new SearchHistoryManager();

    private static final String PREFS_NAME = "atom_bus_search_history";
    private static final String KEY_TRAIN_HISTORY = "train_history";
    private static final String KEY_BUS_HISTORY = "bus_history";
    private static final String KEY_TRAIN_RECENT = "train_recent";
    private static final String KEY_BUS_RECENT = "bus_recent";
    private static final String SEPARATOR = "\n";
    private static final int MAX_HISTORY = 6;

    public static SearchHistoryManager getInstance() {
        return INSTANCE;
    }

    public List<String> getStationHistory() {
        return getHistory(KEY_TRAIN_HISTORY);
    }

    public void saveStationHistory(String dep, String arr) {
        saveHistory(KEY_TRAIN_HISTORY, dep, arr);
    }

    public void clearStationHistory() {
        prefs().edit().remove(KEY_TRAIN_HISTORY).apply();
    }

    public void saveRecentinputTrain(String dep, String arr) {
        prefs().edit().putString(KEY_TRAIN_RECENT, joinCities(dep, arr)).apply();
    }

    public String[] getRecentinputTrain() {
        // Yields null when nothing was saved yet, because splitCities maps a null or arrow-less
        // string to null.
        return splitCities(prefs().getString(KEY_TRAIN_RECENT, null));
    }

    public List<String> getBusStationHistory() {
        return getHistory(KEY_BUS_HISTORY);
    }

    public void saveBusStationHistory(String dep, String arr) {
        saveHistory(KEY_BUS_HISTORY, dep, arr);
    }

    public void clearBusStationHistory() {
        prefs().edit().remove(KEY_BUS_HISTORY).apply();
    }

    public void saveRecentinputBus(String dep, String arr) {
        prefs().edit().putString(KEY_BUS_RECENT, joinCities(dep, arr)).apply();
    }

    public String[] getRecentinputBus() {
        return splitCities(prefs().getString(KEY_BUS_RECENT, null));
    }

    public String[] splitCities(String historyItem) {
        String arrow = StringUtil.getArrowString();
        // Splits at the first arrow only; e.g. "A→B" gives ["A", "B"], and a string without an
        // arrow yields null.
        int index = historyItem == null ? -1 : historyItem.indexOf(arrow);
        if (index < 0) {
            return null;
        }
        return new String[] {historyItem.substring(0, index), historyItem.substring(index + arrow.length())};
    }

    private String joinCities(String dep, String arr) {
        return dep + StringUtil.getArrowString() + arr;
    }

    private List<String> getHistory(String key) {
        // With the empty default, TextUtils.split returns an empty array, so a fresh store gives
        // an empty list rather than one blank entry.
        String saved = prefs().getString(key, "");
        // Copied into an ArrayList because Arrays.asList is fixed-size and saveHistory inserts and
        // removes.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(saved, SEPARATOR)));
    }

    private void saveHistory(String key, String dep, String arr) {
        String item = joinCities(dep, arr);
        List<String> history = getHistory(key);
        // Removing an equal route before inserting at index 0 moves a repeated search to the top
        // instead of duplicating it.
        history.remove(item);
        history.add(0, item);
        // Trims from the tail: with six saved routes, a seventh new one pushes out the oldest.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        prefs().edit().putString(key, TextUtils.join(SEPARATOR, history)).apply();
    }

    private SharedPreferences prefs() {
        // Looked up on every call through the application context, so the singleton itself keeps
        // no state.
        return UIUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
