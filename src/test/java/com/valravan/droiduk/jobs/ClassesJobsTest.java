package com.valravan.droiduk.jobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valravan.droiduk.AppRun;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.auth.support.AccountGeneral;
import com.valravan.droiduk.clubs.ClubDetailActivity_;
import com.valravan.droiduk.clubs.ClubMapActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

/** Jobs 11-15 and 33: timetable, booking, clubs, class types, class history, geofenced check-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassesJobsTest {

    /** Job 13: browse and search the clubs, open one (opening hours), favourite it, open its map. */
    @Test
    public void clubsBrowseSearchDetailFavouriteAndMap() throws Exception {
        AppRun run = new AppRun().storedLogIn("clubs@example.com", "secret12");
        TopMenuActivity menu = (TopMenuActivity) run.launch();
        menu.findViewById(R.id.main_button_club).performClick();
        run.settle();
        View page = menu.getCurrentFragment().getView();
        System.out.println("CLUBS " + texts(page));
        assertTrue(texts(page).contains("London Central"));
        assertTrue(texts(page).contains("Bristol Harbourside"));

        ((EditText) page.findViewById(R.id.filter_bar_text)).setText("Bristol");
        run.settle();
        System.out.println("SEARCH " + texts(page));
        assertFalse(texts(page).contains("London Central"));
        ((EditText) page.findViewById(R.id.filter_bar_text)).setText("London");
        run.settle();

        tapRow((AdapterView<?>) page.findViewById(R.id.list), "London Central");
        Activity detail = run.settle();
        System.out.println("DETAIL " + detail.getClass() + AppRun.texts(detail));
        assertEquals(ClubDetailActivity_.class, detail.getClass());
        assertTrue(AppRun.texts(detail).contains("London Central"));

        detail.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        View options = dialog(detail, "club_options");
        System.out.println("OPTIONS " + texts(options));
        options.findViewById(R.id.option_button).performClick();
        run.settle();
        System.out.println("BACKEND " + backendGet("users/clubpreferences"));
        assertTrue(backendGet("users/clubpreferences").contains("gb-london-central"));

        detail.findViewById(R.id.menu_more_button).performClick();
        run.settle();
        dialog(detail, "club_options").findViewById(R.id.view_map).performClick();
        Activity map = run.settle();
        System.out.println("MAP " + map.getClass() + AppRun.texts(map));
        assertEquals(ClubMapActivity_.class, map.getClass());
    }

    @Test
    public void explore() throws Exception {
        AppRun run = new AppRun().storedLogIn("explore@example.com", "secret12");
        TopMenuActivity menu = (TopMenuActivity) run.launch();
        menu.findViewById(R.id.time_browse).performClick();
        run.settle();
        System.out.println("TIME " + menu.getCurrentFragment() + AppRun.texts(menu));
        menu.menu_more_button.performClick();
        Activity a = run.settle();
        System.out.println("TIMEOPT " + a + AppRun.texts(a) + texts(dialog(menu, "timetable_menu_options")));
        dialog(menu, "timetable_menu_options").findViewById(R.id.class_browse).performClick();
        a = run.settle();
        System.out.println("CLASSTYPES " + a + AppRun.texts(a));
    }

    static View dialog(Activity activity, String tag) {
        Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return ((DialogFragment) f).getDialog().getWindow().getDecorView();
    }

    static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** What the backend holds for the logged-in member at this path. */
    static String backendGet(String path) throws Exception {
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = am.getAccountsByType(AccountGeneral.ACCOUNT_TYPE)[0];
        String token = am.peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        HttpURLConnection c = (HttpURLConnection) new URL("http://alpha.example/api/v2/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (c.getResponseCode() >= 300) return "HTTP " + c.getResponseCode();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
