/*
 * Click handler that copies the current text of one TextView into an EditText, replacing whatever
 * the EditText held.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class CopyTextListener implements View.OnClickListener {

    public final EditText target;

    public final TextView source;

    public CopyTextListener(EditText target, TextView source) {
        this.target = target;
        this.source = source;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The text is read at click time, not at construction, so later changes to the source are
        // picked up.
        this.target.setText(this.source.getText());
    }
}
