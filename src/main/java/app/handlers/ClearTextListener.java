/*
 * Click handler that empties one EditText by setting its text to an empty string, whatever it held
 * before.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

public final class ClearTextListener implements View.OnClickListener {

    public final EditText editText;

    public ClearTextListener(EditText editText) {
        this.editText = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.editText.setText("");
    }
}
