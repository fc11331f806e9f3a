/*
 * Keeps one list of club tags, favouriteClubs, that setup, the row click handler and saveChanges
 * all work on. setup passes it to ClubSelectListAdapter. Each row tap adds or removes the tapped
 * club's tag and flips that row's star without reloading the list. Text in the search bar runs the
 * adapter's filter, and an empty box or the clear button reloads the whole list. saveChanges sends
 * a copy of the list, so what receivers get does not change if the list does.
 */
package com.valravan.droiduk.clubs;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.clubs.support.ClubSelectListAdapter;
import com.valravan.droiduk.clubs.support.SelectItemView;
import com.valravan.droiduk.support.events.ClubSelectedEvent;
import com.valravan.droiduk.support.models.Club;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.StringUtils;

/**
 * Full club list to pick favourite clubs from, with a search bar. The clubs passed as the
 * "selected" extra start starred (the stored favourites when none are passed). Done hands the
 * picked tags back as a ClubSelectedEvent, both on the event bus and as the "clubSelectedEvent"
 * extra of the result.
 */
@EActivity(R.layout.list_favourite_select)
public class ClubSelectActivity extends CoreActivity {

    /**
     * Null when the starting intent has no "selected" extra, until setup fills it from
     * preferences; row taps then change this list in place.
     */
    @Extra("selected")
    ArrayList<String> favouriteClubs;

    @StringRes(R.string.CLUB_LIST_TITLE)
    String pageTitle;

    @Bean
    ClubSelectListAdapter listAdapter;

    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDatabaseInterface;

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

        if (favouriteClubs == null) {
            // The stored favourites are one comma-separated string, and going through a Set drops
            // repeated tags, so "a,b,a" gives two entries.
            favouriteClubs = new ArrayList<String>(StringUtils.commaDelimitedListToSet(preferences.favouriteClubs().get()));
        }
        // The adapter gets the favourites before its first load and before it is attached to the
        // list.
        listAdapter.setFavouriteClubs(favouriteClubs);
        listAdapter.refreshData();
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the adapter's current rows, which may be filtered, so the club
                // comes from the adapter and not from a full list.
                Club club = listAdapter.getItem(position);
                // A tag already in the list is removed and any other is added; remove drops only
                // the first match if an extra list held the tag twice.
                if (favouriteClubs.contains(club.getTag())) {
                    favouriteClubs.remove(club.getTag());
                } else {
                    favouriteClubs.add(club.getTag());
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
                // Only text with at least one character is filtered; an empty box reloads the full
                // data instead of filtering on "".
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
        // setText("") also fires afterTextChanged, which reloads for empty text, so the next line
        // reloads the data a second time.
        filter_search_bar_text.setText("");
        listAdapter.refreshData();
    }

    @Click(R.id.menu_done_tick_button)
    void saveChanges() {
        // A copy goes into the event, so changes to favouriteClubs after this point do not reach
        // receivers.
        ClubSelectedEvent event = new ClubSelectedEvent(new ArrayList<String>(favouriteClubs));
        EventBus.getDefault().post(event);
        Intent result = new Intent();
        // The same event object is also put into the result, so a caller can read it from the
        // returned intent as well as from the bus.
        result.putExtra("clubSelectedEvent", event);
        setResult(RESULT_OK, result);
        finish();
        usePopOutTranstion();
    }
}
