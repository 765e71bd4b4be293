/*
 * Wraps one SharedPreferences file per instance, named by the package name plus an optional
 * suffix. Each write opens its own editor and commits it with apply, which is asynchronous. edit
 * and save let a caller group several changes into one apply. put and get pick the preference type
 * from the runtime class of the value or default. getInstance builds a new wrapper on every call,
 * but the platform returns the same preferences object for the same file name, so all wrappers of
 * one file see each other's writes.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences wrapper. getInstance(context) is the app's main preferences file;
 * getInstance(context, name) / of(context, name) a second file whose name ends in the given
 * suffix (the test settings use "_Test").
 */
class UserPreferences private constructor(context: Context, name: String) {
    /**
     * With an empty suffix the file name is the package name alone; with _Test it is the package
     * name followed by _Test.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + name, Context.MODE_PRIVATE)

    /**
     * As with SharedPreferences itself, a typed getter throws ClassCastException when the key
     * holds a value of another type.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)

    fun getString(key: String, defValue: String?): String? = preferences.getString(key, defValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    operator fun contains(key: String): Boolean = preferences.contains(key)

    /**
     * Returns a fresh editor, and nothing is written until save(editor) or the caller's own apply
     * or commit.
     */
    fun edit(): SharedPreferences.Editor = preferences.edit()

    fun save(editor: SharedPreferences.Editor) = editor.apply()

    /** Stores the value under the preference type of its class; null removes the key. */
    fun put(key: String, value: Any?) {
        val editor = preferences.edit()
        // Anything not matched, a String included, is stored as text: a Double 1.5 becomes the
        // string 1.5, and get can read it back only with a String or null default.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** Reads the key with the preference type of the default value's class. */
    fun get(key: String, defValue: Any?): Any? = when (defValue) {
        is Boolean -> preferences.getBoolean(key, defValue)
        is Int -> preferences.getInt(key, defValue)
        is Long -> preferences.getLong(key, defValue)
        is Float -> preferences.getFloat(key, defValue)
        is String -> preferences.getString(key, defValue)
        else -> preferences.all[key] ?: defValue
    }

    /** The main preferences file: holder.get(context) or holder(context). */
    class Holder {
        fun get(context: Context): UserPreferences = getInstance(context)

        operator fun invoke(context: Context): UserPreferences = getInstance(context)
    }

    companion object {
        /**
         * holder is a stateless entry point, so each get or invoke still builds a new wrapper.
         */
        @JvmField
        val holder = Holder()

        /**
         * JvmOverloads gives Java callers a one-argument form that uses the empty suffix.
         */
        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context, name: String = ""): UserPreferences =
            UserPreferences(context, name)

        @JvmStatic
        fun of(context: Context, name: String): UserPreferences = getInstance(context, name)
    }
}
