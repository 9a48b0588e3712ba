package app.handlers;

import dialogs.MessageDialog;

public final class DialogConfirmCallback implements MessageDialog.ClickListener {
    @Override
    public void onClick(MessageDialog dialog) {
        dialog.close(true);
    }
}
