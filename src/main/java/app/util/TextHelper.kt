/*
 * Attaches a TextWatcher that works out the button's state again after every edit of the input.
 */
package app.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.kkj.battery.R

/**
 * Enables the button (and gives it the enabled background) while the input holds at least
 * minLength characters, as the login screen does for its password.
 */
object TextHelper {
    @JvmStatic
    fun bindInputWithButton(input: EditText, button: View, minLength: Int) {
        // The state is set only after an edit, so before the first change the button keeps
        // whatever state it already had.
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Counts characters without trimming: with minLength 6, five characters disable
                // the button and a sixth enables it, and spaces count too.
                val enough = input.length() >= minLength
                button.isEnabled = enough
                button.setBackgroundResource(if (enough) R.drawable.i else R.drawable.h)
            }
        })
    }
}
