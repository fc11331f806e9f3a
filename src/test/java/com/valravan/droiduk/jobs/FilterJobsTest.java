package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.clubs.ClubPreferenceActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.valravan.droiduk.jobs.ClassesJobsTest.tapRow;
import static com.valravan.droiduk.jobs.ClassesJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 13: the clubs list's filter screen narrows the list (job 14's class-type filter is switched off on its list). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FilterJobsTest {

    /** Job 13: the clubs list filtered by a tier (the seed's Gold: Manchester) shows that tier's clubs only. */
    @Test
    public void clubsFilteredByTier() throws Exception {
        AppRun run = new AppRun().storedLogIn("filterclubs@example.com", "secret12");
        TopMenuActivity menu = (TopMenuActivity) run.launch();
        menu.findViewById(R.id.main_button_club).performClick();
        run.settle();
        View page = menu.getCurrentFragment().getView();
        assertTrue(texts(page).contains("London Central"));
        assertTrue(texts(page).contains("Manchester Piccadilly"));

        page.findViewById(R.id.filters).findViewById(R.id.filter_more).performClick();
        Activity filters = run.settle();
        assertEquals(ClubPreferenceActivity_.class, filters.getClass());
        tapRow((AdapterView<?>) filters.findViewById(R.id.preferencesList), "Gold");
        run.settle();
        filters.findViewById(R.id.applyButton).performClick();
        run.settle();

        assertTrue(texts(page).contains("Manchester Piccadilly"));
        assertFalse(texts(page).contains("London Central"));
        assertFalse(texts(page).contains("Bristol Harbourside"));
    }
}
