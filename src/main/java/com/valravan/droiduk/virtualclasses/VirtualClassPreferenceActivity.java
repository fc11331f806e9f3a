/*
 * Lets the user pick virtual-class filters (equipment, class type, provider, duration and a skill
 * range), saves them to shared preferences, and runs a search whose results are handed back to the
 * caller. buildDataObject fills four preference groups in a fixed order, and savePreferences and
 * checkPrefrencesChanged read those groups back by index 0 to 3, so that order must not change.
 * The skill range sits on a seek bar scaled by 10 and is stored unscaled. Applying saves the
 * preferences first, then getFilterData searches on a background thread and, on success, sets the
 * result and finishes.
 */
package com.valravan.droiduk.virtualclasses;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.exercise.views.CustomSeekBar;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.ValueTextModelVirtualClass;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.valravan.droiduk.support.models.VirtualClassSearch;
import com.valravan.droiduk.support.models.VirtualClassSearchResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.preferences.PreferenceActivity;
import com.valravan.droiduk.support.preferences.PreferenceGroup;
import com.valravan.droiduk.support.preferences.PreferenceOption;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.VirtualClassRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;

@EActivity(R.layout.virtual_class_preference_view)
public class VirtualClassPreferenceActivity extends PreferenceActivity {

    /**
     * Shows the number of matching classes; it is looked up from the header view in setView, so
     * setup must have inflated headerView before then.
     */
    private TextView classCount;

    @Extra("searchedText")
    String searchedText;

    @Extra("totalVirtualClassesCount")
    int totalVirtualClassesCount;

    @Extra("virtualClassMetaData")
    VirtualClassMetaData virtualClassMetaData;

    /**
     * Equipment entries copied from the metadata; their display text is what gets saved to
     * preferences and matched against.
     */
    private ArrayList<ValueTextModelVirtualClass> equipmentList;

    private ArrayList<String> providerList = new ArrayList<>();

    private ArrayList<String> categoryList = new ArrayList<>();

    @Pref
    ValraVanPreferences_ pref;

    RelativeLayout seekBarRelativeLayout;

    @StringRes(R.string.CF_EQUIPMENT_TITLE)
    String class_filter_equipment;

    @StringRes(R.string.CF_VIRTUAL_CLASS_FILTER_CLASS_TYPE_TITLE)
    String class_filter_category;

    @StringRes(R.string.CF_VIRTUAL_CLASS_FILTER_PROVIDER_TITLE)
    String class_filter_provider;

    @StringRes(R.string.FILTERS_SECTION_DURATION)
    String club_preference_duration_title;

    @StringRes(R.string.CF_VIRTUAL_CLASS_FILTER)
    protected String title;

    CustomSeekBar<Integer> mIntensitySeekBar;

    TextView headerContent;

    TextView matchingTxt;

    View headerView;

    @RestService
    VirtualClassRequests client;

    private PreferenceOption option;

    @ViewById(R.id.containerRelativeLayout)
    public RelativeLayout containerRelativeLayout;

    @ViewById(R.id.retry)
    public Button retry;

    @ViewById(R.id.retryMessage)
    public android.widget.TextView retryMessage;

    @ViewById(R.id.menu_title)
    protected TextView menu_title;

    @Override
    protected void setup() {
        containerRelativeLayout.setVisibility(View.VISIBLE);
        headerView = View.inflate(this, R.layout.header_exercise_preferences, null);
        headerContent = (TextView) headerView.findViewById(R.id.filter_bar_text);
        headerContent.setText(getString(R.string.CF_VIRTUAL_CLASS_FILTER_DESCRIPTION));

        matchingTxt = (TextView) headerView.findViewById(R.id.machingExcercises);
        matchingTxt.setText(getString(R.string.CF_VIRTUAL_CLASS_FILTER_MATCHES_STRING));

        preferencesList.addHeaderView(headerView);

        View footerView = View.inflate(this, R.layout.footer_exercise_preferences, null);

        seekBarRelativeLayout = (RelativeLayout) footerView.findViewById(R.id.seekBarRelativeLayout);
        seekBarRelativeLayout.setVisibility(View.VISIBLE);

        // The bar spans 10 to 100 while the stored skill range spans 1 to 10, so stored values are
        // multiplied by 10 here and divided by 10 when read back; a stored range of 3..8 shows as
        // 30..80.
        mIntensitySeekBar = new CustomSeekBar<Integer>(this);
        mIntensitySeekBar.setRangeValues(10, 100);

        mIntensitySeekBar.setSelectedMinValue(preferences.filteredClassSkillMinRange().get() * 10);
        mIntensitySeekBar.setSelectedMaxValue(preferences.filteredClassSkillMaxRange().get() * 10);

        // Nine intervals over 10..100 give steps of 10, so with interval-only selection every
        // position maps to a whole skill level from 1 to 10.
        mIntensitySeekBar.setTotalInterval(9);
        mIntensitySeekBar.setOnlyIntervalAreSelected(true);

        seekBarRelativeLayout.addView(mIntensitySeekBar);
        preferencesList.addFooterView(footerView);

        // Moving the bar only refreshes the reset button state; nothing is saved until the filters
        // are applied.
        mIntensitySeekBar.setOnRangeSeekBarChangeListener(new CustomSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(CustomSeekBar<?> bar, Integer minValue, Integer maxValue) {
                checkPrefrencesChanged();
            }
        });

        // The header and footer are attached before the superclass setup runs; the reset state is
        // then checked once so the icon matches the saved filters when the screen opens.
        super.setup();
        checkPrefrencesChanged();
    }

    /**
     * Builds the one duration option, whose range is 0 to 90 minutes in steps of 10 (ten values),
     * with the saved minimum and maximum turned into indexes into that range.
     */
    private List<PreferenceOption> getDurationOptions() {
        List<PreferenceOption> options = new ArrayList<>();
        int minDuration = pref.filteredClassMinClassDuration().get();
        int maxDuration = pref.filteredClassMaxClassDuration().get();

        PreferenceOption range = new PreferenceOption();
        for(int i = 0; i<= 90; i+=10){
            range.addRange(i);
        }

        // indexOf returns -1 rather than throwing when a saved duration is not one of the ten
        // steps (for example 45), so that value reaches the setters as -1.
        try {
            range.setSelected_end(range.getRange().indexOf(maxDuration));
            range.setSelected_start(range.getRange().indexOf(minDuration));
        } catch (Exception e){
            e.printStackTrace();
        }

        options.add(range);
        return options;
    }

    @AfterViews
    protected void setView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUp(toolbar);

        menu_back_button.setVisibility(View.VISIBLE);
        menu_title.setText(title);
        menu_reset_button.setVisibility(View.VISIBLE);

        classCount = (TextView) headerView.findViewById(R.id.exceriseCount);

        // A stored last count of -1 means no filtered search has updated it yet, so the total
        // passed in by the caller is shown instead.
        if (preferences.filteredClassLastCount().get() == -1) {
            classCount.setText(String.valueOf(totalVirtualClassesCount));
        } else {
            classCount.setText(String.valueOf(preferences.filteredClassLastCount().get()));
        }
    }

    @Override
    protected void buildDataObject() {
        // With no metadata, providers and equipment stay empty and class types keep their field
        // default, so the groups below are still added, only with no options.
        providerList = new ArrayList<String>();
        if(virtualClassMetaData!=null){
            providerList = virtualClassMetaData.getProviders();
            categoryList = virtualClassMetaData.getClassTypes();
        }

        equipmentList = new ArrayList<ValueTextModelVirtualClass>();
        if (virtualClassMetaData != null) {
            for (ValueTextModelVirtualClass item : virtualClassMetaData.getEquipments()) {
                equipmentList.add(item);
            }
        }

        // Saved selections are comma-separated titles; an option starts enabled when its title is
        // in that set, so a renamed item no longer matches its saved selection.
        Set<String> savedEquipmentList = StringUtils.commaDelimitedListToSet(preferences.filteredEquipmentType().get());
        List<PreferenceOption> equipmentOptions = new ArrayList<>();

        for (ValueTextModelVirtualClass equipmentType : equipmentList) {
            PreferenceOption option = new PreferenceOption();
            option.setTitle(equipmentType.getText());
            // Every option gets the value "0", and checkPrefrencesChanged only needs to count
            // enabled options, not read their values.
            option.setValue(String.valueOf(0));
            option.setEnabled(savedEquipmentList.contains(equipmentType.getText()));
            equipmentOptions.add(option);
        }
        preferenceGroups.add(new PreferenceGroup(class_filter_equipment, equipmentOptions));

        Set<String> savedClassTypeList = StringUtils.commaDelimitedListToSet(preferences.filteredClassType().get());
        List<PreferenceOption> classOptions = new ArrayList<>();
        for (String provider : categoryList) {
            PreferenceOption option = new PreferenceOption();
            option.setTitle(provider);
            option.setValue(String.valueOf(0));
            option.setEnabled(savedClassTypeList.contains(provider));
            classOptions.add(option);
        }
        preferenceGroups.add(new PreferenceGroup(class_filter_category, classOptions));

        Set<String> savedProviderList = StringUtils.commaDelimitedListToSet(preferences.filteredProviderName().get());
        List<PreferenceOption> options = new ArrayList<>();
        for (String provider : providerList) {
            PreferenceOption option = new PreferenceOption();
            option.setTitle(provider);
            option.setValue(String.valueOf(0));
            option.setEnabled(savedProviderList.contains(provider));
            options.add(option);
        }
        preferenceGroups.add(new PreferenceGroup(class_filter_provider, options));

        // The duration group is added last, at index 3, where savePreferences and
        // checkPrefrencesChanged expect it.
        preferenceGroups.add(new PreferenceGroup(club_preference_duration_title, getDurationOptions()));
    }

    @Click(R.id.set_favorite_club)
    public void onApplyClicked(){
        // Preferences are saved before the network check, so the selection persists even when the
        // search cannot run.
        savePreferences();
        if (isNetworkAvailable()) {
            showLoading(true);
            getFilterData();
        } else {
            retry.setVisibility(View.VISIBLE);
            retryMessage.setVisibility(View.VISIBLE);
            showErrorMessage();
            containerRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void savePreferences() {
        // With no groups built, nothing is written, the skill range included.
        if (!preferenceGroups.isEmpty()) {
            // Index 0 holds equipment, 1 class types, 2 providers and 3 duration, matching the
            // order in buildDataObject; the titles of enabled options are joined with commas.
            PreferenceGroup tiers = preferenceGroups.get(0);
            ArrayList<String> selectedOptions = new ArrayList<String>();
            for (PreferenceOption option : tiers.getChildren()) {
                if (option.getEnabled()) {
                    selectedOptions.add(option.getTitle());
                }

            }
            preferences.filteredEquipmentType().put(StringUtils.collectionToCommaDelimitedString(selectedOptions));

            tiers = preferenceGroups.get(1);
            selectedOptions.clear();
            for (PreferenceOption option : tiers.getChildren()) {
                if (option.getEnabled()) {
                    selectedOptions.add(option.getTitle());
                }
            }
            preferences.filteredClassType().put(StringUtils.collectionToCommaDelimitedString(selectedOptions));

            tiers = preferenceGroups.get(2);
            selectedOptions.clear();
            for (PreferenceOption option : tiers.getChildren()) {
                if (option.getEnabled()) {
                    selectedOptions.add(option.getTitle());
                }
            }
            preferences.filteredProviderName().put(StringUtils.collectionToCommaDelimitedString(selectedOptions));

            tiers = preferenceGroups.get(3);
            // The duration group holds a single option, so this loop writes the min and max
            // exactly once.
            for (PreferenceOption option : tiers.getChildren()) {
                int max = option.getEnd();
                int min = option.getStart();
                pref.filteredClassMaxClassDuration().put(max);
                pref.filteredClassMinClassDuration().put(min);
            }

            // Integer division turns bar values back into skill levels, e.g. 30 and 80 are stored
            // as 3 and 8.
            preferences.filteredClassSkillMinRange().put(mIntensitySeekBar.getSelectedMinValue() / 10);
            preferences.filteredClassSkillMaxRange().put(mIntensitySeekBar.getSelectedMaxValue() / 10);
        }
    }

    /**
     * Runs off the UI thread, so the blocking REST call does not freeze the screen; UI changes go
     * through updateCount and the helper methods.
     */
    @Background
    protected void getFilterData() {
        String equipmentType = null;
        String providerName =  preferences.filteredProviderName().get();
        String classType =  preferences.filteredClassType().get();
        String IntensityRange = String.valueOf(preferences.filteredClassSkillMinRange().get()) + "," + String.valueOf(preferences.filteredClassSkillMaxRange().get());
        // Durations are stored in minutes and sent in seconds, e.g. a range of 10 to 60 minutes is
        // sent as "600,3600", while skill goes unscaled as e.g. "3,8".
        String durationRange = preferences.filteredClassMinClassDuration().get()*60 + "," +  preferences.filteredClassMaxClassDuration().get()*60 ;
        boolean isMultipleSelected = false;

        // Skill range is stored as 1..10, duration as 0..90 minutes
        if(preferences.filteredClassSkillMinRange().get() > 1 || preferences.filteredClassSkillMaxRange().get() < 10 ||
                preferences.filteredClassMinClassDuration().get() > 0 || preferences.filteredClassMaxClassDuration().get() < 90)
            hasCleared = false;

        // The whole saved equipment string is compared with each item's text; on the first match
        // the item's value is used, and any further match sets isMultipleSelected, which sends an
        // empty equipment value. equipmentType stays null when nothing matches.
        if (virtualClassMetaData != null) {
            for (ValueTextModelVirtualClass item : virtualClassMetaData.getEquipments()) {
                if (preferences.filteredEquipmentType().get().equals(item.getText())){
                    if(TextUtils.isEmpty(equipmentType)){
                        equipmentType = item.getValue();
                    } else {
                        isMultipleSelected = true;
                    }
                }
            }
        }

        try {
            ((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0)).setOauthToken(getAccessToken());
            client.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());
            ResponseEntity<VirtualClassSearchResult> results = client.findVirtualClass(new VirtualClassSearch(isMultipleSelected? "" : equipmentType, providerName, classType, IntensityRange, durationRange, totalVirtualClassesCount, "", searchedText));
            if (results.getStatusCode().equals(HttpStatus.OK)) {
                // Storing the count through updateCount lets setView show it the next time the
                // screen opens.
                updateCount(results.getBody().getItems().size());
                Intent intent = FragmentHolderActivity_.intent(this).get();
                intent.putExtra("classList", results.getBody().getItems());
                intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_VIRTUAL_CLASS_FRAGMENT);
                // hasCleared goes back with the results, so the caller can tell whether any filter
                // is still narrowing the list.
                intent.putExtra("hasCleared", hasCleared);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showGeneralMsg(R.string.some_error_occured_try_again);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showGeneralMsg(R.string.some_error_occured_try_again);
        }
        // Loading is hidden on every path except success, where the activity has already been told
        // to finish.
        showLoading(false);
    }

    /**
     * Chooses a plain try-later message when the network is up, otherwise the no-connection text
     * with its icon above it.
     */
    private void showErrorMessage() {
        if (isNetworkAvailable()) {
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            retryMessage.setText(getString(R.string.please_try_later));
        } else {
            retryMessage.setText(getString(R.string.PAGE_LOAD_ERROR_RETRY));
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        }
    }

    /**
     * Runs on the UI thread because it touches a view and is called from the background search.
     */
    @UiThread
    protected void updateCount(int count) {
        preferences.filteredClassLastCount().put(count);
        classCount.setText(String.valueOf(count));
    }

    /**
     * Each option toggle refreshes the reset icon after the superclass has handled the change.
     */
    @Override
    public void onChildStateChanged() {
        super.onChildStateChanged();
        checkPrefrencesChanged();
    }

    /**
     * Works out whether any filter differs from its default: any enabled option in the four
     * groups, or a skill range other than 1..10. The size checks guard against groups not yet
     * being built.
     */
    @Background
    public void checkPrefrencesChanged() {
        if (!preferenceGroups.isEmpty()) {
            PreferenceGroup tiers;
            ArrayList<String> selectedOptions1 = new ArrayList<String>();
            ArrayList<String> selectedOptions2 = new ArrayList<String>();
            ArrayList<String> selectedOptions3 = new ArrayList<String>();
            ArrayList<String> selectedOptions4 = new ArrayList<String>();

            if (preferenceGroups.size() >= 1) {
                tiers = preferenceGroups.get(0);
                for (PreferenceOption option : tiers.getChildren()) {
                    if (option.getEnabled()) {
                        selectedOptions1.add(option.getValue());
                    }
                }
            }

            if (preferenceGroups.size() >= 2) {
                tiers = preferenceGroups.get(1);
                for (PreferenceOption option : tiers.getChildren()) {
                    if (option.getEnabled()) {
                        selectedOptions2.add(option.getValue());
                    }
                }
            }

            if (preferenceGroups.size() >= 3) {
                tiers = preferenceGroups.get(2);
                for (PreferenceOption option : tiers.getChildren()) {
                    if (option.getEnabled()) {
                        selectedOptions3.add(option.getValue());
                    }
                }
            }

            if (preferenceGroups.size() >= 4) {
                tiers = preferenceGroups.get(3);
                for (PreferenceOption option : tiers.getChildren()) {
                    if (option.getEnabled()) {
                        selectedOptions4.add(option.getValue());
                    }
                }
            }


            // The bar is read directly, not the saved preference, so unsaved moves still count
            // toward turning the reset icon on.
            int minValue = mIntensitySeekBar.getSelectedMinValue()/10;
            int maxValue = mIntensitySeekBar.getSelectedMaxValue()/10;

            // The duration range is not part of this test; only enabled options and the skill
            // range are.
            if ((selectedOptions1 != null && selectedOptions1.size() > 0) || (selectedOptions2 != null && selectedOptions2.size() > 0) || (selectedOptions3 != null && selectedOptions3.size() > 0) || (selectedOptions4 != null && selectedOptions4.size() > 0) || (minValue != 1 || maxValue != 10)) {
                updateResetButtonState(true);
            } else {
                updateResetButtonState(false);
            }
        }
    }

    /**
     * Puts the skill range back to 1..10, moves the bar to 10..100 to match, then lets the
     * superclass clear the option selections.
     */
    @Click(R.id.menu_reset_button)
    public void resetFilters() {
        preferences.filteredClassSkillMinRange().put(1);
        preferences.filteredClassSkillMaxRange().put(10);

        mIntensitySeekBar.setSelectedMinValue(preferences.filteredClassSkillMinRange().get() * 10);
        mIntensitySeekBar.setSelectedMaxValue(preferences.filteredClassSkillMaxRange().get()* 10);

        clearPreferences();
        // The inactive icon is set right away instead of waiting for the next state check.
        menu_reset_button.setImageResource(R.drawable.reset_filter);
    }

    @UiThread
    protected void updateResetButtonState(boolean isItemsExist) {

        if (isItemsExist) {
            hasCleared = false;
            menu_reset_button.setImageResource(R.drawable.ic_resetfilter_icon);
        } else {
            hasCleared = true;
            menu_reset_button.setImageResource(R.drawable.reset_filter);
        }
    }
}
