// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): the search field,
// a plain EditText; the search starts with the keyboard's search action.
package io.getstream.chat.android.ui.feature.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class SearchInputView extends EditText {
    private InputChangedListener continuousInputChangedListener;
    private InputChangedListener debouncedInputChangedListener;
    private SearchStartedListener searchStartedListener;

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                if (continuousInputChangedListener != null) continuousInputChangedListener.onInputChanged(query);
                // Runs at once on every change here, while the SDK's view runs the debounced
                // listener only after typing pauses.
                if (debouncedInputChangedListener != null) debouncedInputChangedListener.onInputChanged(query);
            }
        });
        setOnEditorActionListener((view, actionId, event) -> {
            if (searchStartedListener != null) searchStartedListener.onSearchStarted(getText().toString());
            return true;
        });
    }

    public void setContinuousInputChangedListener(InputChangedListener listener) {
        continuousInputChangedListener = listener;
    }

    public void setDebouncedInputChangedListener(InputChangedListener listener) {
        debouncedInputChangedListener = listener;
    }

    public void setSearchStartedListener(SearchStartedListener listener) {
        searchStartedListener = listener;
    }

    public interface InputChangedListener {
        void onInputChanged(String query);
    }

    public interface SearchStartedListener {
        void onSearchStarted(String query);
    }
}
