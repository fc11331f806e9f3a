/*
 * Extends the filter bar with an online search mode chosen by setIsOnline. When online, the search
 * field posts its text only when the user submits from the keyboard; otherwise it posts after
 * every edit, as the base class does. Scene switching, clearing and state tracking all come from
 * FilterView.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selrolin.fontify.EditText;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.ListSearchEvent;
import com.transitionseverywhere.Transition;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.filter_bar)
public class FilterViewAdvanced extends FilterView {

    /**
     * Read only when the search transition ends, so a change made while the search scene is open
     * takes effect the next time search is opened.
     */
    private Boolean isOnline = false;

    public FilterViewAdvanced(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsOnline(Boolean online) {
        isOnline = online;
    }

    @Override
    public void displaySearch()
    {
        // Keeps the base showTarget flow and hint setup; only the listeners attached at transition
        // end differ.
        showTarget(searchScene, R.id.filter_search, new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

                if (searchHint != null)
                    ((EditText) scene_root.findViewById(R.id.filter_bar_text)).setHint(searchHint);
                else
                    ((EditText) scene_root.findViewById(R.id.filter_bar_text)).setHint(R.string.LIST_TOOLBAR_SEARCH_PLACEHOLDER);

                ((EditText) scene_root.findViewById(R.id.filter_bar_text)).setText("");
            }

            @Override
            public void onTransitionEnd(Transition transition) {

                // Online mode sends one search per submit, so after the initial empty search from
                // setupSearchHandlers, typed text alone triggers nothing.
                if (isOnline) {
                    EditText search;
                    search = ((EditText)scene_root.findViewById(R.id.filter_bar_text));
                    search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Any editor action, including Enter on key down, submits the current text, hides
                            // the keyboard and consumes the action.
                            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
                                return true;
                            // When Enter arrives as a key event, only the key-down pass gets here,
                            // so one press posts once and its key-up is consumed without posting.
                            EventBus.getDefault().post(new ListSearchEvent(v.getText().toString()));

                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(scene_root.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                            return true;
                        }
                    });

                } else {
                    ((EditText) scene_root.findViewById(R.id.filter_bar_text)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Offline mode filters on every edit, matching the base class.
                            EventBus.getDefault().post(new ListSearchEvent(editable.toString()));
                        }
                    });
                }


                // Runs in both modes, so an empty ListSearchEvent is posted and the keyboard is
                // requested each time search opens.
                setupSearchHandlers();

            }

            @Override
            public void onTransitionCancel(Transition transition) {}

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}
        });
    }
}
