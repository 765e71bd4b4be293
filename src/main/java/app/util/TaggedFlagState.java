/*
 * Holds a text and an optional flag. getFlag reads an unset flag as false, while hasFlag tells the
 * unset case apart.
 */
package app.util;

import android.text.TextUtils;

public class TaggedFlagState {
    public String text;
    public Boolean flag;

    public void setFlag(boolean value) {
        flag = value;
    }

    public boolean hasFlag() {
        return flag != null;
    }

    public boolean matchesText(String otherText) {
        // Null or empty input never matches, not even an equally empty text.
        if (TextUtils.isEmpty(otherText)) {
            return false;
        }
        return TextUtils.equals(text, otherText);
    }

    public void setText(String value) {
        text = value;
    }

    public boolean getFlag() {
        return flag != null ? flag : false;
    }
}
