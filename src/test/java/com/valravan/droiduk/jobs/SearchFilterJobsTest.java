/*
 * Drives the app through Robolectric as a user would. Each test logs in from stored credentials,
 * opens a list, goes to its filter screen, taps a section and an option, applies the filter, and
 * checks how the list behind it shrinks. After every click the test calls run.settle(), and its
 * return value is treated as the screen now in front, so each step is a click followed by a
 * settle. The names helper reads row labels by reflection, and ClassesJobsTest supplies the row
 * tapping.
 */
package com.valravan.droiduk.jobs;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.exercise.ExercisePreferenceActivity_;
import com.valravan.droiduk.virtualclasses.VirtualClassDetailActivity_;
import com.valravan.droiduk.virtualclasses.VirtualClassPreferenceActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valravan.droiduk.jobs.ClassesJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The filter screens of the exercises list and of the on-demand classes search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SearchFilterJobsTest {

    /** The exercises filter's training style "Traditional" leaves the six exercises of that style. */
    @Test
    public void exercisesListNarrowedByTheFilterScreen() throws Exception {
        AppRun run = new AppRun().storedLogIn("exfilter@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.exercise_browse).performClick();
        screen = run.settle();
        ListView list = screen.findViewById(R.id.list);
        // This baseline of 10 rows lets the later count of 6 show that the filter narrowed this
        // same list.
        assertEquals(10, list.getAdapter().getCount());

        // filter_more is looked up inside the filters container rather than across the whole
        // screen.
        screen.findViewById(R.id.filters).findViewById(R.id.filter_more).performClick();
        Activity filters = run.settle();
        assertEquals(ExercisePreferenceActivity_.class, filters.getClass());
        AdapterView<?> groups = filters.findViewById(R.id.preferencesList);
        // The section row has to be tapped and settled before its options, such as "Traditional",
        // appear as rows to tap.
        tapRow(groups, filters.getString(R.string.CF_FILTER_SECTION_TRAINING_STYLES));
        run.settle();
        tapRow(groups, "Traditional");
        run.settle();
        filters.findViewById(R.id.applyButton).performClick();
        run.settle();

        // The list reference from before the filter screen is reused, so the same adapter now
        // holds 6 rows.
        assertEquals(6, list.getAdapter().getCount());
        // Exercise rows answer to "getName", which names calls on each item.
        List<String> shown = names(list.getAdapter(), "getName");
        assertTrue(shown.contains("Goblet squat"));
        assertFalse(shown.contains("Push-up"));
    }

    /**
     * On-demand search from the dashboard; the filter screen's provider "Partner Fitness"
     * leaves that provider's two classes, and a search within the filter narrows them to one.
     */
    @Test
    public void onDemandClassesNarrowedByFilterAndSearch() throws Exception {
        AppRun run = new AppRun().storedLogIn("odfilter@example.com", "secret12");
        Activity screen = run.launch();
        screen.findViewById(R.id.virtual_class_view).performClick();
        screen = run.settle();
        screen.findViewById(R.id.doneButton).performClick();
        // The done button leads to the dashboard, which is cast to TopMenuActivity so its bar
        // buttons can be reached.
        TopMenuActivity dashboard = (TopMenuActivity) run.settle();
        ClassesJobsTest.barButtonsWork(dashboard); // the search shows its picture, apart from the others
        dashboard.menu_search_button.performClick();
        TopMenuActivity search = (TopMenuActivity) run.settle();

        search.menu_filter_button.performClick();
        Activity filters = run.settle();
        assertEquals(VirtualClassPreferenceActivity_.class, filters.getClass());
        // A hidden Retry shows that the filter options loaded while online.
        assertFalse(filters.findViewById(R.id.retry).isShown()); // online: no Retry
        AdapterView<?> groups = filters.findViewById(R.id.preferencesList);
        tapRow(groups, filters.getString(R.string.CF_VIRTUAL_CLASS_FILTER_PROVIDER_TITLE));
        run.settle();
        tapRow(groups, "Partner Fitness");
        run.settle();
        filters.findViewById(R.id.applyButton).performClick();
        run.settle();

        ListView list = search.findViewById(R.id.virtual_class_list);
        // Equality of lists also checks order, with HIIT 20 before Core 15.
        assertEquals(Arrays.asList("HIIT 20", "Core 15"), names(list.getAdapter(), "getClassName"));

        EditText field = search.findViewById(R.id.searchEditTextWithFilter);
        field.setText("core");
        // The editor's search action submits "core", which keeps only "Core 15" of the two
        // filtered classes despite the different case.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.settle();
        assertEquals(Arrays.asList("Core 15"), names(list.getAdapter(), "getClassName"));
        // Clearing the search (its cross beside the field) leaves the filter's classes again.
        ClassesJobsTest.tappable(ClassesJobsTest.withIcon(search.findViewById(R.id.clearFilterSearchImageButton))).performClick();
        run.settle();
        assertEquals(Arrays.asList("HIIT 20", "Core 15"), names(list.getAdapter(), "getClassName"));
        // Tapping the row opens its detail screen, whose texts must include the class name.
        tapRow(list, "Core 15");
        Activity detail = run.settle();
        assertEquals(VirtualClassDetailActivity_.class, detail.getClass());
        assertTrue(AppRun.texts(detail).contains("Core 15"));
    }

    /** The names of the rows a list's adapter holds. */
    private static List<String> names(Adapter a, String getter) throws Exception {
        List<String> out = new ArrayList<>();
        // For each position, the no-argument public method named by getter is found on the item's
        // runtime class, and its result is cast to String. A missing method or a non-String result
        // throws and fails the test.
        for (int i = 0; i < a.getCount(); i++) out.add((String) a.getItem(i).getClass().getMethod(getter).invoke(a.getItem(i)));
        return out;
    }
}
