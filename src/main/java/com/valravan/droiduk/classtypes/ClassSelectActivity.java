/*
 * Lets the member star and unstar class types in a searchable list and returns the starred tags.
 * setup fills favourites from the extra or from the stored comma-separated preference, then gives
 * that list to the adapter. Each row tap adds or removes the tapped type's tag and flips the row's
 * star. Typing filters the adapter, and an empty box or the clear button reloads the full list.
 * saveChanges posts a copy of favourites and closes with the pop-out transition.
 */
package com.valravan.droiduk.classtypes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClassSelectListAdapter;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.clubs.support.SelectItemView;
import com.valravan.droiduk.support.events.ClassSelectedEvent;
import com.valravan.droiduk.support.models.ClassType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.StringUtils;

/**
 * Full class type list to pick favourite classes from, with a search bar. The class types passed
 * as the "selected" extra start starred (the stored favourites when none are passed). Done posts
 * the picked tags as a ClassSelectedEvent.
 */
@EActivity(R.layout.list_favourite_select)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ClassSelectActivity extends CoreActivity {

    /**
     * Null when the extra is absent; setup then fills it from preferences. After that, the click
     * handler and saveChanges work on this list.
     */
    @Extra("selected")
    ArrayList<String> favourites;

    @StringRes(R.string.DASHBOARD_SELECT_CLASS_TYPE_TITLE)
    String pageTitle;

    @StringRes(R.string.LIST_TOOLBAR_SEARCH_PLACEHOLDER)
    String search_label;

    @Bean
    ClassSelectListAdapter listAdapter;

    @Bean
    ClasstypeDatabase finder;

    @ViewById(R.id.quickReveal)
    View quickRevealHeader;

    @ViewById(R.id.list)
    ListView listView;

    @ViewById(R.id.menu_title)
    TextView menu_title;

    @ViewById(R.id.menu_back_button)
    ImageButton menu;

    @ViewById(R.id.menu_done_tick_button)
    ImageButton done;

    @ViewById
    View filter_search_bar;

    @ViewById
    EditText filter_search_bar_text;

    @AfterViews
    void setup() {
        menu_title.setText(pageTitle);
        menu.setVisibility(View.VISIBLE);
        done.setVisibility(View.VISIBLE);
        filter_search_bar_text.setHint(search_label);

        if (favourites == null) {
            // Converting through a set drops duplicate tags, so "yoga,spin,yoga" gives two
            // entries.
            favourites = new ArrayList<String>(StringUtils.commaDelimitedListToSet(preferences.favouriteClasses().get()));
        }
        listAdapter.setFavourites(favourites);
        listAdapter.refreshData();
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped type's tag: it is removed if present and added otherwise, and
                // the row's star is then flipped to match.
                ClassType classType = listAdapter.getItem(position);
                if (favourites.contains(classType.getTag())) {
                    favourites.remove(classType.getTag());
                } else {
                    favourites.add(classType.getTag());
                }
                ((SelectItemView) view).toggleFavourite();
            }
        });

        filter_search_bar_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text runs the adapter's filter with it. When the box is cleared to empty,
                // the full list is reloaded instead of filtering by an empty string.
                if (s.length() > 0) {
                    listAdapter.getFilter().filter(s.toString());
                } else {
                    listAdapter.refreshData();
                }
            }
        });
    }

    @Click(R.id.filter_search_clear)
    void clearSearch() {
        // Setting the text to empty also fires afterTextChanged, which reloads the list as well.
        filter_search_bar_text.setText("");
        listAdapter.refreshData();
    }

    @Click(R.id.menu_done_tick_button)
    void saveChanges() {
        // The copy means later changes to favourites don't reach the list inside the posted event.
        EventBus.getDefault().post(new ClassSelectedEvent(new ArrayList<String>(favourites)));
        finish();
        usePopOutTranstion();
    }
}
