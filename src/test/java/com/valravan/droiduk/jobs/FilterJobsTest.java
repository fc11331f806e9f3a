package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.clubs.ClubPreferenceActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.valravan.droiduk.jobs.ClassesJobsTest.tapRow;
import static com.valravan.droiduk.jobs.ClassesJobsTest.tappable;
import static com.valravan.droiduk.jobs.ClassesJobsTest.texts;
import static com.valravan.droiduk.jobs.ClassesJobsTest.withIcon;
import static com.valravan.droiduk.jobs.TimetableJobsTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The clubs list's filter screen narrows the list (the class types' filter is switched off on their list). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class FilterJobsTest {

    /** The clubs list filtered by a tier (the seed's Gold: Manchester) shows that tier's clubs only. */
    @Test
    public void clubsFilteredByTier() throws Exception {
        AppRun run = new AppRun().storedLogIn("filterclubs@example.com", "secret12");
        TopMenuActivity menu = (TopMenuActivity) run.launch();
        menu.findViewById(R.id.main_button_club).performClick();
        run.settle();
        View page = menu.getCurrentFragment().getView();
        assertTrue(texts(page).contains("London Central"));
        assertTrue(texts(page).contains("Manchester Piccadilly"));

        View favourites = page.findViewById(R.id.filters).findViewById(R.id.filter_fav);
        ClassesJobsTest.shows(ClassesJobsTest.colour(favourites), ClassesJobsTest.face(favourites));
        tappable(withIcon(page.findViewById(R.id.filters).findViewById(R.id.filter_more))).performClick();
        Activity filters = run.settle();
        assertEquals(ClubPreferenceActivity_.class, filters.getClass());
        AdapterView<?> tiers = filters.findViewById(R.id.preferencesList);
        tapRow(tiers, "Gold");
        run.settle();
        assertNotEquals(checkMark(tiers, "Silver"), checkMark(tiers, "Gold")); // the ticked row shows its tick
        filters.findViewById(R.id.applyButton).performClick();
        run.settle();

        assertTrue(texts(page).contains("Manchester Piccadilly"));
        assertFalse(texts(page).contains("London Central"));
        assertFalse(texts(page).contains("Bristol Harbourside"));
    }

    /** What the row's check mark shows (its picture for the row's state), or null when it has none. */
    private static Object checkMark(AdapterView<?> list, String row) {
        Drawable mark = ((CheckedTextView) rowWith(list, row).findViewById(R.id.list_item_title)).getCheckMarkDrawable();
        return mark == null ? null : mark.getCurrent().getConstantState();
    }
}
