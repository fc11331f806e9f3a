/*
 * Lists English, German and Thai by their localized names, sorted alphabetically, with the stored
 * language marked as selected. Tapping a row enables Done only if that row differs from the stored
 * language. Done applies the adapter's selected code through LocaleHelper, starts
 * SyncDataOnLocaleChange, refreshes the list and hands a LocaleChangeEvent to this activity.
 * setup() runs once the views are bound.
 */
package com.valravan.droiduk.dashboard;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.dashboard.support.LanguageSettingAdapter;
import com.valravan.droiduk.locale.LocaleHelper;
import com.valravan.droiduk.locale.SyncDataOnLocaleChange;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.LocaleChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import timber.log.Timber;

@EActivity(R.layout.language_setting_activity_layout)
public class LanguageSettingActivity extends BaseActionBarActivity implements LanguageSettingAdapter.OnLanguageItemCLickListener {
    @ViewById(R.id.toolbar)
    public Toolbar toolbar;

    @ViewById(R.id.myLanguageList)
    ListView myLanguageList;

    @ViewById(R.id.doneButton)
    Button doneButton;

    LanguageSettingAdapter mAdapter;

    /**
     * Rebuilt on each getLanguageItems call; row positions come from its order after sorting.
     */
    ArrayList<LanguageModel> mLanguageList;

    static final int ENGLISH_INDEX = 0;
    static final int GERMAN_INDEX = 1;
    static final int THAI_INDEX = 2;

    @AfterViews
    public void setup() {
        setUp(toolbar);
        setTitle(this.getResources().getString(R.string.CF_LANGUAGE));
        menu_back_button.setVisibility(View.VISIBLE);

        getLanguageItems();
    }

    public void getLanguageItems() {
        mLanguageList = new ArrayList<>();

        mLanguageList.add(new LanguageModel(
                LocaleHelper.LanguageCode.en.toString(),
                getResources().getString(R.string.CF_ENGLISH)));

        mLanguageList.add(new LanguageModel(
                LocaleHelper.LanguageCode.de.toString(),
                getResources().getString(R.string.CF_DEUTSCH)));

        mLanguageList.add(new LanguageModel(
                LocaleHelper.LanguageCode.th.toString(),
                getResources().getString(R.string.CF_THAI)));

        // Sorted by display name, so the order follows the current locale's translations; names
        // "English" and "Deutsch" would put Deutsch first because 'D' precedes 'E'.
        Collections.sort(mLanguageList, new CustomComparator());
        mAdapter = new LanguageSettingAdapter(this, mLanguageList);

        // Any stored code other than de or th, compared ignoring case, falls through to English
        // below.
        String selectedLanguageCode = LocaleHelper.getLocalLanguageFromPreferences(ValraVanApplication.getInstance().getPreferences());

        LanguageModel selectedPosition;

        if (selectedLanguageCode.equalsIgnoreCase(LocaleHelper.LanguageCode.de.toString())) {
            selectedPosition = new LanguageModel(LocaleHelper.LanguageCode.de.toString(), getResources().getString(R.string.CF_DEUTSCH));
        } else if (selectedLanguageCode.equalsIgnoreCase(LocaleHelper.LanguageCode.th.toString())) {
            selectedPosition = new LanguageModel(LocaleHelper.LanguageCode.th.toString(), getResources().getString(R.string.CF_THAI));;
        } else {
            selectedPosition = new LanguageModel(LocaleHelper.LanguageCode.en.toString(), getResources().getString(R.string.CF_ENGLISH));
        }


        // The selected item is a fresh LanguageModel built from the stored code rather than an
        // element of mLanguageList.
        mAdapter.setSelectedItem(selectedPosition);

        myLanguageList.setAdapter(mAdapter);

        // Done starts disabled because the current selection equals the stored language.
        doneButton.setEnabled(false);
    }

    @Override
    public void onItemClickListener(LanguageModel languageObj) {
        // Compared ignoring case with the stored code, so picking the current language again
        // disables Done.
        if (!languageObj.getLanguageCode().equalsIgnoreCase(LocaleHelper.getLocalLanguageFromPreferences(ValraVanApplication.getInstance().getPreferences()))) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }
    }

    @Click(R.id.doneButton)
    void setLanguage() {
        // Applies whichever item the adapter currently holds as selected.
        this.setLanguage(mAdapter.getSelectedItem().getLanguageCode());

    }

    void setLanguage(String languageCode) {

        // Stores and applies the locale first, so the sync service and LocaleHelper.onCreate below
        // see the new code.
        LocaleHelper.setLocale(getApplicationContext(), languageCode, this.preferences);
        Timber.d("on receive pref changed locale changed, %s", languageCode);

        Intent mServiceIntent = new Intent(this, SyncDataOnLocaleChange.class);
        this.startService(mServiceIntent);

        LocaleHelper.onCreate(getApplicationContext(), this.preferences);

        // Redraws the rows so names and selection reflect the new locale.
        mAdapter.notifyDataSetChanged();

        // Passes a new LocaleChangeEvent straight to this activity's handler on the current
        // thread.
        onEventMainThread(new LocaleChangeEvent());
    }

    /**
     * Inner (non-static) class, so each instance keeps a reference to the enclosing activity.
     */
    public class LanguageModel {

        String languageCode;
        String languageName;

        public LanguageModel(String languageCode, String languageName) {
            this.languageCode = languageCode;
            this.languageName = languageName;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }

        public String getLanguageName() {
            return languageName;
        }

        public void setLanguageName(String languageName) {
            this.languageName = languageName;
        }
    }

    public class CustomComparator implements Comparator<LanguageModel> {
        @Override
        public int compare(LanguageModel o1, LanguageModel o2) {
            // Case-sensitive comparison by UTF-16 code unit rather than locale-aware collation; a
            // null name throws NullPointerException.
            return o1.getLanguageName().compareTo(o2.getLanguageName());
        }
    }
}
