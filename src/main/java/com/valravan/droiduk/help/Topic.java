package com.valravan.droiduk.help;

import java.io.Serializable;

/**
 * A help topic: its id, title text and description. Serializable, so it can be passed to the
 * topic detail screen as an extra. Topics sort by their title text.
 */
public class Topic implements Serializable, Comparable<Topic> {

    private int topicId;
    private String topicText;
    private String topicDescription;

    public Topic(int topicId, String topicText, String topicDescription) {
        this.topicId = topicId;
        this.topicText = topicText;
        this.topicDescription = topicDescription;
    }

    public String getTopicText() {
        return topicText;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    @Override
    public int compareTo(Topic another) {
        return topicText.compareTo(another.topicText);
    }
}
