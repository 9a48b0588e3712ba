package tasks;

import android.os.AsyncTask;
import android.widget.TextView;

/** Shows a message in the login sheet's error line and clears it again after a few seconds. */
public final class ErrorToastTask extends AsyncTask<Void, Void, Void> {
    public final TextView view;
    public final String message;

    public ErrorToastTask(TextView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        view.setText(message);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (message.equals(view.getText().toString())) {
            view.setText("");
        }
    }
}
