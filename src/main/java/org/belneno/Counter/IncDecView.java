/*
 * Builds a horizontal row in code: a minus image, a number and a plus image, with value holding
 * the count shown.
 */
package org.belneno.Counter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.TextResultListener;

import org.belneno.R;

/**
 * Счётчик "− значение +". Минус сообщает новое значение через onSuccess, плюс через onFailure;
 * минус не останавливается на нуле: что делать с "0" и "-1", решают вызывающие.
 */
public class IncDecView extends LinearLayout {
    public TextResultListener resultListener;
    public ImageView decrementButton;
    public ImageView incrementButton;
    public TextView valueView;
    public int value = 1;

    public IncDecView(Context context) {
        this(context, null);
    }

    public IncDecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 32 dp converted to pixels, for example 64 at density 2.0; it sizes both buttons and sets
        // the number's minimum width.
        int size = (int) (32 * getResources().getDisplayMetrics().density);

        decrementButton = new ImageView(context);
        decrementButton.setImageResource(R.drawable.ic_minus);
        addView(decrementButton, new LayoutParams(size, size));

        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinWidth(size);
        valueView.setText(String.valueOf(value));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        incrementButton = new ImageView(context);
        incrementButton.setImageResource(R.drawable.ic_plus);
        addView(incrementButton, new LayoutParams(size, size));

        decrementButton.setOnClickListener(v -> {
            // The value is updated before the listener runs, so getCounterValue already gives the
            // new count; with no listener only the display changes.
            setValue(String.valueOf(value - 1));
            if (resultListener != null) resultListener.onSuccess(getCounterValue());
        });
        incrementButton.setOnClickListener(v -> {
            setValue(String.valueOf(value + 1));
            if (resultListener != null) resultListener.onFailure(getCounterValue());
        });
    }

    public void setValue(String newValue) {
        // A string that is not an integer throws NumberFormatException before the text changes.
        // The text is shown as given, so "07" displays as "07" while value is 7.
        value = Integer.parseInt(newValue);
        valueView.setText(newValue);
    }

    public String getCounterValue() {
        return String.valueOf(value);
    }

    public void setDecrementIcon(int resId) {
        decrementButton.setImageResource(resId);
    }
}
