/*
 * Step-through guide that shows one workout hint at a time, together with a position counter and a
 * matching picture. It finishes with OK whether the user exits early or reaches Done. setup runs
 * once the views exist, next advances the index and swaps the picture, and hintFinishedView turns
 * Next into a Done button.
 */
package com.valravan.droiduk.guide;

import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.StringArray;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_perform_guide)
public class PerformWorkoutGuide extends CoreActivity {

    @ViewById(R.id.next) TextView next;
    @ViewById(R.id.exit) TextView exit;
    @ViewById(R.id.hint_detail) TextView hintDetail;
    @ViewById(R.id.counter) TextView counter;
    @ViewById(R.id.list_item_icon) ImageView imageView;

    /**
     * Loaded in setup and must hold at least one entry, because index 0 is read without a check.
     */
    String[] performWorkoutHints;

    /**
     * Index of the hint on screen; the counter shows it one-based, so index 0 of 6 hints reads
     * 1/6.
     */
    int count;

    @AfterViews
    void setup() {
        count = 0;
        // Seen once an install; Next to Done or Exit both hand back OK, so the perform goes on.
        preferences.hasSeenPerformWorkoutGuide().put(true);
        setResult(RESULT_OK);
        setupStringArray();
        hintDetail.setText(performWorkoutHints[count]);
        counter.setText((count + 1) + "/" + performWorkoutHints.length);
    }

    void setupStringArray() {
        performWorkoutHints = StringArray.performWorkoutHints(this);
    }

    void hintFinishedView() {
        exit.setVisibility(View.INVISIBLE);
        next.setText(getResources().getString(R.string.CF_DONE));
        // Replaces the listener that called next(), so from here on every press of this view
        // finishes the activity.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    @Click(R.id.next)
    void next() {

        // Example with six hints: presses move count from 0 through 5; at 5 the picture becomes
        // perform_guide_6 and Next becomes Done, and its new listener replaces this method. With
        // three hints, the press at count 2 fails this test and goes straight to the Done state.
        if(count < performWorkoutHints.length - 1) {
            count++;
            hintDetail.setText(performWorkoutHints[count]);
            counter.setText((count+1) + "/" + performWorkoutHints.length);
            switch(count) {
                case 1:
                    imageView.setImageResource(R.drawable.perform_guide_2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.perform_guide_3);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.perform_guide_4);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.perform_guide_5);
                    break;
                case 5:
                    hintFinishedView();
                    imageView.setImageResource(R.drawable.perform_guide_6);
                    break;
            }
        } else {
            hintFinishedView();
        }
    }

    @Click(R.id.exit)
    void exit() {
        finishActivity();
    }

}
