/*
 * Keeps the current user's profile in a preference store reached through UserPreferences, one
 * entry per field under the key constants below. saveUser writes a UserInfo.User field by field,
 * loadUser rebuilds one with 0 or "" for any missing entry, isLoggedIn reads only the token entry,
 * and clearUser removes profile entries in one batch. Every method except saveUser takes its
 * Context from the application class's static accessor, so that accessor must hold a context
 * before they run. Each key keeps one value type across save and load, so a key written with
 * putInt is read with getInt.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.module.home.BatteryDogsApplication;
import com.module.network.entity.user.UserInfo;

public class UserPrefs {
    /**
     * Each value is the stored entry name, so changing one leaves data saved under the old name
     * unread.
     */
    public static final String KEY_USER_ID = "User_Id";

    public static final String KEY_USER_NAME = "User_Name";

    public static final String KEY_USER_NICK_NAME = "User_NickName";
    public static final String KEY_USER_REAL_NAME = "User_Real_Name";
    public static final String KEY_USER_AVATAR_URL = "User_AvatarURL";
    public static final String KEY_USER_PROFILE_URL = "User_ProfileURL";
    public static final String KEY_USER_EMAIL = "User_Email";

    /**
     * Not final, unlike the other keys, so clearUser removes whatever name this holds at call
     * time.
     */
    public static String showPwdKey = "show_pwd";
    /**
     * Gender is stored as an int, not a string.
     */
    public static final String KEY_USER_GENDER = "User_Gender";

    public static final String KEY_USER_PLATFORM_ID = "User_Platform_Id";
    public static final String KEY_USER_PLATFORM_UUID = "User_Platform_UUID";

    public static final String KEY_USER_PLATFORM_NAME = "User_Platform_Name";

    public static final String KEY_USER_PLATFORM_ACCESS_TOKEN = "User_Platform_AccessToken";

    public static final String KEY_USER_UUID = "User_UUID";
    /**
     * Level is stored as a String, while score, flower and egg are ints.
     */
    public static final String KEY_USER_LEVEL = "User_level";
    public static final String KEY_USER_SCORE = "User_score";
    public static final String KEY_USER_FLOWER = "User_flower";
    public static final String KEY_USER_EGG = "User_egg";
    public static final String KEY_USER_SIGNATURE = "User_signature";

    public static final String KEY_PLATFORM_NAME = "Platform_name";
    public static final String KEY_USER_TRUE_NAME = "user_true_name";
    public static final String KEY_USER_ADDRESS = "user_address";
    public static final String KEY_USER_BIRTHDAY = "user_birthday";
    public static final String KEY_USER_LOCATION = "user_location";
    public static final String KEY_USER_FANS = "user_fans";
    public static final String KEY_USER_FOLLOW = "user_follow";
    public static final String KEY_USER_PHONE_NUMBER = "user_phone_number";
    /**
     * isLoggedIn decides from this entry alone.
     */
    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_USER_BACKGROUND_URL = "user_backgroundURL";

    /**
     * Builds a new User on each call from the same 19 entries saveUser writes, with matching
     * types. A missing int reads as 0 and a missing string as "", so an empty store yields a User
     * with id 0 and empty fields rather than null. Each line fetches the UserPreferences instance
     * again through the static accessor.
     */
    public static UserInfo.User loadUser() {
        UserInfo.User user = new UserInfo.User();
        // A missing entry gives 0 here, so id 0 is also what an empty store returns.
        user.setUser_id(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getInt(KEY_USER_ID, 0));
        user.setUser_Name(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_NAME, ""));
        user.setUser_AvatarURL(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_AVATAR_URL, ""));
        user.setUser_Gender(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getInt(KEY_USER_GENDER, 0));
        user.setUser_Platform_Name(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_PLATFORM_NAME,""));
        user.setUser_UUID(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_UUID, ""));
        user.setUser_level(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_LEVEL, ""));
        user.setUser_score(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getInt(KEY_USER_SCORE, 0));
        user.setUser_flower(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getInt(KEY_USER_FLOWER, 0));
        user.setUser_egg(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getInt(KEY_USER_EGG, 0));
        user.setUser_signature(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_SIGNATURE, ""));
        user.setUser_true_name(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_TRUE_NAME, ""));
        user.setUser_address(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_ADDRESS, ""));
        user.setUser_birthday(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_BIRTHDAY, ""));
        user.setUser_location(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_LOCATION, ""));
        user.setUser_fans(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getInt(KEY_USER_FANS, 0));
        user.setUser_follow(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getInt(KEY_USER_FOLLOW, 0));
        user.setUser_phone_number(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_PHONE_NUMBER, ""));
        // Token is read last; on an empty store it comes back as "", which isLoggedIn treats as
        // signed out.
        user.setUser_token(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_TOKEN, ""));
        return user;
    }

    /**
     * True only when the token entry exists and is a non-empty string. Example: after clearUser
     * the entry is gone and this returns false; a stored token of "" also returns false.
     */
    public static boolean isLoggedIn(){
        // The contains check runs first, so an absent entry returns false without calling
        // getString.
        if(UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).contains(KEY_USER_TOKEN))
            return !UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).getString(KEY_USER_TOKEN,"").equals("");
        return false;
    }

    /**
     * Stages removal of profile entries on one editor so they go out together. The token is among
     * them, so isLoggedIn returns false afterwards; the id and address entries are not in the list
     * and keep their values.
     */
    public static void clearUser() {
        SharedPreferences.Editor editor = UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).edit();
        // Removing a key that is not stored has no effect, so this can run on an already cleared
        // store.
        editor.remove(KEY_USER_NAME)
                .remove(KEY_USER_NICK_NAME)
                .remove(KEY_USER_AVATAR_URL)
                .remove(KEY_USER_PROFILE_URL)
                .remove(KEY_USER_EMAIL)
                .remove(showPwdKey)
                .remove(KEY_USER_GENDER)
                .remove(KEY_USER_PLATFORM_ID)
                .remove(KEY_USER_PLATFORM_UUID)
                .remove(KEY_USER_PLATFORM_NAME)
                .remove(KEY_USER_PLATFORM_ACCESS_TOKEN)
                .remove(KEY_USER_PHONE_NUMBER)
                .remove(KEY_USER_FLOWER)
                .remove(KEY_USER_EGG)
                .remove(KEY_USER_FOLLOW)
                .remove(KEY_USER_UUID)
                .remove(KEY_USER_FANS)
                .remove(KEY_USER_SCORE)
                .remove(KEY_USER_LEVEL)
                .remove(KEY_USER_BIRTHDAY)
                .remove(KEY_USER_LOCATION)
                .remove(KEY_USER_TRUE_NAME)
                .remove(KEY_USER_BACKGROUND_URL)
                .remove(KEY_USER_SIGNATURE)
                .remove(KEY_USER_TOKEN);
        // An Editor's staged changes take no effect until committed; the whole batch is handed to
        // save here.
        UserPreferences.getInstance(BatteryDogsApplication.accessor.getContext()).save(editor);
    }

    /* 保存用户信息 */
    public static void saveUser(Context context, UserInfo.User user) {
        // Uses the caller's Context rather than the static accessor, so it can run wherever a
        // Context is at hand. A null user writes nothing and the editor is simply dropped.
        SharedPreferences.Editor editor = UserPreferences.getInstance(context).edit();
        if (user != null) {
            // Put types here must match the getters in loadUser; score goes in with putInt and is
            // read back with getInt. Per SharedPreferences.Editor, a null string value acts as
            // removing that key, so a user saved with a null token reads back as signed out.
            editor.putInt(KEY_USER_ID, user.getUser_id())
                    .putString(KEY_USER_NAME, user.getUser_Name())
                    .putString(KEY_USER_AVATAR_URL, user.getUser_AvatarURL())
                    .putInt(KEY_USER_GENDER, user.getUser_Gender())
                    .putString(KEY_USER_PLATFORM_NAME, user.getUser_Platform_Name())
                    .putString(KEY_USER_UUID, user.getUser_UUID())
                    .putString(KEY_USER_LEVEL, user.getUser_level())
                    .putInt(KEY_USER_SCORE, user.getUser_score())
                    .putInt(KEY_USER_FLOWER, user.getUser_flower())
                    .putInt(KEY_USER_EGG, user.getUser_egg())
                    .putString(KEY_USER_SIGNATURE, user.getUser_signature())
                    .putString(KEY_USER_TRUE_NAME, user.getUser_true_name())
                    .putString(KEY_USER_ADDRESS, user.getUser_address())
                    .putString(KEY_USER_BIRTHDAY, user.getUser_birthday())
                    .putString(KEY_USER_LOCATION, user.getUser_location())
                    .putInt(KEY_USER_FANS, user.getUser_fans())
                    .putInt(KEY_USER_FOLLOW, user.getUser_follow())
                    .putString(KEY_USER_TOKEN,user.getUser_token())
                    .putString(KEY_USER_PHONE_NUMBER,user.getUser_phone_number());
            // Saving sits inside the null check, so a null user leaves stored data unchanged.
            UserPreferences.getInstance(context).save(editor);
        }
    }
}
