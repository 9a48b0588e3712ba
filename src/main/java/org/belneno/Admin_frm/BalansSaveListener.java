/*
 * Saves the amount typed in BalansActivity's bank dialog and recalculates the report from it.
 * onClick stores the raw text in the activity's preferences under "balans_banki". It then
 * recomputes report rows 9 and 11, overwrites row 6 with the new amount and refreshes the report
 * adapter. The work is posted from a new thread back to the UI thread, so it runs on the main
 * thread after the dialog has been hidden. reportItems must hold at least twelve rows whose counts
 * at 6, 9 and 10 parse as numbers.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.handlers.EditTextChecker;

public final class BalansSaveListener implements View.OnClickListener {

    public final BalansActivity activity;
    public final EditText input;

    public BalansSaveListener(BalansActivity balansActivity, EditText edittext) {
        activity=balansActivity;
        input=edittext;
    }

    @Override
    public void onClick(View view) {
        // An empty field saves nothing; focus and the cursor go back to the field instead.
        if (EditTextChecker.isTextEmpty(input)) {
            input.setFocusable(true);
            input.setSelection(0);
            return;
        }
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                            activity.runOnUiThread(
                            new Runnable() {
                                @SuppressLint({"NotifyDataSetChanged", "DefaultLocale"})
                                @Override
                                public void run() {
                                    //записываем размер текущего баланса в настройки приложения
                                    SharedPreferences.Editor editor = activity.prefs.edit();
                                    // The text is written before any number is parsed, so a
                                    // non-numeric entry is still stored before parseFloat throws
                                    // NumberFormatException below.
                                    editor.putString("balans_banki", String.valueOf(input.getText()));
                                    editor.apply();
                                    //получаем значение "Баланс" - текущая сумма на балансе в кассе по отчету
                                    String oldBalans = activity.reportItems.get(6).count;
                                    float ostatokShop = Float.parseFloat(activity.reportItems.get(9).count);
                                    float ostatokPrev = Float.parseFloat(oldBalans);
                                    // Worked example: row 9 = 500, old row 6 = 200 and a typed 300
                                    // give deltaOstatok 300 and deltaBalans 600; with row 10 = 100
                                    // the net profit is 500. Both results are written back rounded
                                    // to whole numbers.
                                    float deltaOstatok = ostatokShop - ostatokPrev;
                                    float curBalans = Float.parseFloat(input.getText().toString());
                                    float deltaBalans = deltaOstatok + curBalans;
                                    float sumexport = Float.parseFloat(activity.reportItems.get(10).count);
                                    float netProfit = deltaBalans - sumexport;
                                    //обновляем данные в reportItems
                                    activity.reportItems.get(9).count = String.format("%.0f", deltaBalans);
                                    //чистая прибыль
                                    activity.reportItems.get(11).count = String.format("%.0f", netProfit);
                                    //Баланс:
                                    activity.reportItems.get(6).count = input.getText().toString();
                                    //обновляем itemReport
                                    activity.reportAdapter.notifyDataSetChanged();
                                }
                            });
                    }
                });
        // The thread only hands the runnable to runOnUiThread, so all the arithmetic and view
        // updates happen on the main thread.
        thread.start();
        // The dialog is hidden right away, before the posted update has run.
        activity.banksDialog.hide();
    }
}
