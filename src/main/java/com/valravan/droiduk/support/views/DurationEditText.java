/*
 * Edits a duration shown as an mm:ss clock, where typed digits enter from the right and backspace
 * shifts them back out. A private TextWatcher reads each single-character insertion or deletion
 * and turns it into a TypingBusCommand. Once setClock has switched clock mode on, the watcher
 * replaces the whole text with the result of addSymbol, which also updates the stored clock
 * string. A caller's watcher set through setOnTextChangeWatcher is detached and reattached around
 * that rewrite, so it sees only the final text.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.selrolin.fontify.EditText;

public class DurationEditText extends EditText {

    private TextWatcher textWatcher;
    private int position = 0;
    private boolean clockMode = false;
    /**
     * Last formatted value. addSymbol reads and rewrites its characters at indices 0, 1, 3 and 4,
     * so it has to keep the colon at index 2.
     */
    private String clock = "00:00";
    /**
     * Optional caller watcher, kept so it can be detached while the clock text is rewritten.
     */
    private TextWatcher onTextChangeWatcher;

    /**
     * The first ten constants must stay in digit order, because addSymbol turns a constant's
     * ordinal straight into its digit.
     */
    public enum TypingBusCommand {
        BUS_ZERO, BUS_ONE, BUS_TWO,
        BUS_THREE, BUS_FOUR, BUS_FIVE,
        BUS_SIX, BUS_SEVEN, BUS_EIGHT,
        BUS_NINE, BUS_BACK, BUS_DEFAULT
    }

    public DurationEditText(Context context) {
        super(context);
        setText(clock);
        configureTextWatcher();
    }

    public DurationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(clock);
        configureTextWatcher();
    }

    /**
     * Swaps the caller watcher; passing null only removes the previous one.
     */
    public void setOnTextChangeWatcher(TextWatcher onTextChangeWatcher) {
        if (this.onTextChangeWatcher != null) removeTextChangedListener(this.onTextChangeWatcher);
        this.onTextChangeWatcher = onTextChangeWatcher;
        if (onTextChangeWatcher != null) addTextChangedListener(onTextChangeWatcher);
    }

    private void configureTextWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // listen to the text
                DurationEditText.TypingBusCommand command = DurationEditText.TypingBusCommand.BUS_DEFAULT;

                // Any change that removed exactly one character counts as backspace, and it is
                // checked before insertion.
                if (before == 1) {

                    // a single char was removed
                    command = TypingBusCommand.BUS_BACK;

                } else if (count == 1) {

                    // pick the last symbol !
                    String newKey = s.subSequence(start, start + count).toString();
                    // A one-character insertion that is not a digit keeps BUS_DEFAULT, which
                    // leaves the clock unchanged.
                    if (newKey.equals("0")) command = TypingBusCommand.BUS_ZERO;
                    if (newKey.equals("1")) command = TypingBusCommand.BUS_ONE;
                    if (newKey.equals("2")) command = TypingBusCommand.BUS_TWO;
                    if (newKey.equals("3")) command = TypingBusCommand.BUS_THREE;
                    if (newKey.equals("4")) command = TypingBusCommand.BUS_FOUR;
                    if (newKey.equals("5")) command = TypingBusCommand.BUS_FIVE;
                    if (newKey.equals("6")) command = TypingBusCommand.BUS_SIX;
                    if (newKey.equals("7")) command = TypingBusCommand.BUS_SEVEN;
                    if (newKey.equals("8")) command = TypingBusCommand.BUS_EIGHT;
                    if (newKey.equals("9")) command = TypingBusCommand.BUS_NINE;

                }

                // Clock mode stays false until setClock runs, so text typed before then is left as
                // the keyboard wrote it.
                if (clockMode) {

                    // Both watchers are removed so the setText below does not feed back into this
                    // method. The caller's watcher is added back last, so it still runs after this
                    // one.
                    removeTextChangedListener(textWatcher);
                    if (onTextChangeWatcher != null) removeTextChangedListener(onTextChangeWatcher);

                    DurationEditText.this.setText(addSymbol(command));

                    addTextChangedListener(textWatcher);
                    if (onTextChangeWatcher != null) addTextChangedListener(onTextChangeWatcher);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps the cursor at the end, where new digits enter.
                DurationEditText.this.setSelection(getText().length());

            }
        };

        addTextChangedListener(textWatcher);
        if (onTextChangeWatcher != null) addTextChangedListener(onTextChangeWatcher);
    }

    // insert a symbol into the mm:ss clock
    public String addSymbol(TypingBusCommand command) {

        // the entire string
        StringBuffer step = new StringBuffer(clock);

        // digits shift in from the right, backspace shifts everything back to the right
        switch (command) {
            case BUS_ZERO:
            case BUS_ONE:
            case BUS_TWO:
            case BUS_THREE:
            case BUS_FOUR:
            case BUS_FIVE:
            case BUS_SIX:
            case BUS_SEVEN:
            case BUS_EIGHT:
            case BUS_NINE: {

                // BUS_ZERO through BUS_NINE have ordinals 0 to 9, so adding 48, the character code
                // of '0', gives the typed digit.
                int match = command.ordinal();

                // Shifts left, so "01:23" with a 4 becomes "12:34" and the leading digit falls
                // off.
                step.setCharAt(0, step.charAt(1));
                step.setCharAt(1, step.charAt(3));
                step.setCharAt(3, step.charAt(4));
                step.setCharAt(4, (char) (48 + match));

            } break;
            case BUS_BACK: {

                // Shifts right and pads with '0', so "12:34" becomes "01:23".
                step.setCharAt(4, step.charAt(3));
                step.setCharAt(3, step.charAt(1));
                step.setCharAt(1, step.charAt(0));
                step.setCharAt(0, '0');

            } break;

        }

        // BUS_DEFAULT reaches here untouched, so the clock is rewritten with its own value.
        clock = step.toString();
        return step.toString();
    }

    public void setClock(String clock) {

        // Turned off so the watcher does not run addSymbol on the setText calls below.
        clockMode = false;

        // display properly
        int len = clock.length();
        // Pads short input: "5" shows "00:05", "45" shows "00:45" and "145" shows "01:45". Four or
        // more digits split before the last two, so "1234" shows "12:34".
        if(len<2) { setText("00:0"+clock); }
        else if(len<3) { setText( "00:"+clock); }
        else if(len<4) { setText( "0"+clock.charAt(0) + ":" + clock.substring(1, 3)); }
        else { setText(clock.substring(0, len - 2) + ":" + clock.substring(len - 2, len)); }

        // Stores the displayed text, colon included, as the base for later keystrokes.
        this.clock = getText().toString();
        clockMode = true;

    }

    public String getClock() {
        // Drops the colon, so "12:34" gives "1234", a form setClock accepts.
        return getText().toString().replace(":", "");
    }

    public void resetPosition() {
        position = 0;
    }

}
