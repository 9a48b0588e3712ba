/*
 * Static check on an EditText's current text.
 */
package app.handlers;

import android.widget.EditText;

public final class EditTextChecker {

    public static boolean isTextEmpty(EditText editText) {
        // Only zero length counts as empty; a string of spaces is not.
        return editText.getText().toString().isEmpty();
    }

}
