package com.valravan.droiduk.support.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hint shown over a screen: the point it refers to (x, y in pixels), its title and text,
 * whether it covers the full screen, and whether it is persistent. Parcelable, so a list of hints
 * can be passed to the hint screen as an extra.
 */
public class Hint implements Parcelable {

    private int x;
    private int y;
    private String title;
    private String text;
    private boolean fullScreen;
    private boolean persistent;

    public Hint(int x, int y, String title, String text) {
        this.x = x;
        this.y = y;
        this.title = title;
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    protected Hint(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        title = in.readString();
        text = in.readString();
        fullScreen = in.readByte() != 0;
        persistent = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeByte((byte) (fullScreen ? 1 : 0));
        dest.writeByte((byte) (persistent ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Hint> CREATOR = new Creator<Hint>() {
        @Override
        public Hint createFromParcel(Parcel in) {
            return new Hint(in);
        }

        @Override
        public Hint[] newArray(int size) {
            return new Hint[size];
        }
    };
}
