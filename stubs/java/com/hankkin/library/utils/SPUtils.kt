package com.hankkin.library.utils

import android.content.Context
import android.content.SharedPreferences

/** Stand-in for the hankkin base library's preferences helper (not served by any registry): one SharedPreferences file of strings. */
object SPUtils {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context, name: String) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /** The stored string, or "" when there is none. */
    fun getString(key: String): String = preferences.getString(key, null) ?: ""

    fun put(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
