/*
 * Displays one help topic: after views bind it sets up the toolbar, titles the screen with the
 * topic text, shows the back button and fills in the description.
 */
package com.valravan.droiduk.help;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.help_topic_detail_activity)
public class HelpTopicDetailActivity extends BaseActionBarActivity {

    @Extra("topic")
    Topic topic;

    @ViewById(R.id.itemDescription)
    TextView itemDescription;

    @ViewById(R.id.toolbar)
    public Toolbar toolbar;

    @AfterViews
    public void setup() {
        setUp(toolbar);

        // topic comes from the "topic" intent extra; if none was sent it is null and this line
        // throws.
        setTitle(topic.getTopicText());

        menu_back_button.setVisibility(View.VISIBLE);

        itemDescription.setText(topic.getTopicDescription());
    }
}
