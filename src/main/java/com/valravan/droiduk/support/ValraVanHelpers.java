/*
 * Shared static helpers: named constants, metre conversions, Joda date parsing and formatting, a
 * weekday label builder, image display wrappers, and a lookup of which device calendar to use. The
 * methods keep no state of their own. The date and image methods reach the application object
 * through ValraVanApplication.getInstance, so it must exist first. Of the three displayImage
 * forms, the shortest delegates to the four-argument one, and the six-argument one relays loader
 * callbacks to a DownloadImageLoadingListener.
 */
package com.valravan.droiduk.support;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;

import com.valravan.droiduk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class ValraVanHelpers {
    public static final String HEADER_METABOLIC = "METABOLIC";
    public static final String HEADER_FITNESS = "FITNESS";
    public static final String HEADER_LIFESTYLE = "LIFESTYLE";

    public static final int WORKOUT_EDIT = 5115;
    public static final int WORKOUT_SELECT_EXERCISE = 5112;
    public static final int WORKOUT_SET_EDIT = 5113;
    public static final int WORKOUT_PERFORM = 5117;
    public static final int START_WORKOUT = 5147;
    public static final int WORKOUT_SAVE = 5148;
    public static final int PERFORM_WORKOUT_GUIDE = 5150;
    public static final int WORKOUT_COMPLETE = 5151;
    public static final int WORKOUT_SELECT_EXERCISE_ON_DETAIL = 5116;
    public static final int WORKOUT_SORT_ACTION = 5145;
    public static final int LIFESTYLE_TRACKING_SET = 5149;
    public static final int WORKOUT_UPDATE = 5144;
    public static final int WORKOUT_SET_CHANGE = 5146;
    public static final int DASHBOARD_RETURN = 5119;
    public static final int DASHBOARD_RETURN_GENERATE_WORKOUT = 15119;
    public static final int DASHBOARD_PREMIUM_RETURN = 5179;
    public static final int DASHBOARD_GUIDE = 5153;
    public static final int EXERCISE_ALTERNATE_GUIDE = 5152;
    public static final int LOG_RESULT = 5154;
    public static final int PERFORM_INTRO = 5180;
    public static final int GO_PREMIUM_ACTION = 5180;
    public static final int SUBSCRIBE_ACTION = 5181;

    public static final int WORKOUT_CREATION_TYPE_GENERATED = 0;
    public static final int WORKOUT_CREATION_TYPE_CREATED = 1;
    public static final int WORKOUT_CREATION_TYPE_PREMIUM_PLAN = 2;


    // Custom Dimensions
    public static final int CUSTOM_DIMENSION_AGE_INDEX = 0;
    public static final int CUSTOM_DIMENSION_GENDER_INDEX = 1;
    public static final int CUSTOM_DIMENSION_WORKOUT_TYPE_INDEX = 2;
    public static final int CUSTOM_DIMENSION_WORKOUT_TYPE_ID_INDEX = 3;
    public static final int CUSTOM_DIMENSION_EXPERIENCE_LEVEL_INDEX = 4;
    public static final int CUSTOM_DIMENSION_EXPERIENCE_LEVEL_ID_INDEX = 5;
    public static final int CUSTOM_DIMENSION_EQUIPMENT_TYPE_INDEX = 6;
    public static final int CUSTOM_DIMENSION_EQUIPMENT_TYPE_ID_INDEX = 7;
    public static final int CUSTOM_DIMENSION_WORKOUT_LENGTH_INDEX = 8;
    public static final int CUSTOM_DIMENSION_MEMBER_INDEX = 9;
    public static final int CUSTOM_DIMENSION_HOMECLUB_INDEX = 10;
    public static final int CUSTOM_DIMENSION_LOGGEDIN_INDEX = 11;
    public static final int CUSTOM_DIMENSION_SUBSCRIBER_INDEX = 12;
    public static final int CUSTOM_DIMENSION_SUBSCRIPTION_START_DATE_INDEX = 13;


    //Constants for meters to KM, Feet, Yards, MIles
    public static double kTTTMetersToKilometersCoefficient = 0.001;
    /**
     * These coefficients are public and not final, so assigning to one changes the result of its
     * to* method for every later caller.
     */
    public static double kTTTMetersToFeetCoefficient = 3.2808399;
    public static double kTTTMetersToYardsCoefficient = 1.0936133;
    public static double kTTTMetersToMilesCoefficient = 0.000621371192;

    /**
     * Each conversion is one multiplication: 1500 m gives 1.5 km, and a negative distance stays
     * negative.
     */
    public static double toKilometers(double distanceInMeters) {
        return kTTTMetersToKilometersCoefficient * distanceInMeters;
    }

    public static double toFeet(double distanceInMeters) {
        return kTTTMetersToFeetCoefficient * distanceInMeters;
    }

    public static double toYards(double distanceInMeters) {
        return kTTTMetersToYardsCoefficient * distanceInMeters;
    }

    /**
     * With this coefficient, 1609.344 m gives about 1.0 mile.
     */
    public static double toMiles(double distanceInMeters) {
        return kTTTMetersToMilesCoefficient * distanceInMeters;
    }




    /**
     * Tries the ISO parser that accepts a date with an optional time. If it rejects the text, the
     * date-hour-minute-second-millis parser is tried, and a failure there throws
     * IllegalArgumentException to the caller. JodaTimeAndroid.init runs on every call, before
     * parsing.
     */
    public static DateTime parseStringToDate(String dateString) {
        DateTime returnDate;
        try {
            JodaTimeAndroid.init(ValraVanApplication.getInstance());
            returnDate = ISODateTimeFormat.dateOptionalTimeParser().parseDateTime(dateString);
        } catch (IllegalArgumentException e) {
            returnDate = ISODateTimeFormat.dateHourMinuteSecondMillis().parseDateTime(dateString);
        }
        return returnDate;
    }

    public static String parseDateToString(DateTime date) {
        JodaTimeAndroid.init(ValraVanApplication.getInstance());
        // Converting to UTC first makes the literal 'Z' in the pattern correct; milliseconds are
        // not in the pattern, so they are dropped.
        DateTime utcTime = date.withZone(DateTimeZone.UTC);
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

        return formatter.print(utcTime);
    }


    /**
     * dayOfWeek is Joda's getDayOfWeek value mod 7 (Sunday 0). A match gives the "today" string, the
     * next day gives the "tomorrow" string, and anything else gives a formatted date later in the
     * week.
     */
    public static String getDateString(Context context, int dayOfWeek) {
        // Uses the device's default time zone, so "today" follows the local clock.
        DateTime today = DateTime.now();
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd / MMM");
        StringBuilder result = new StringBuilder();
        int weekdayOfWeek = today.getDayOfWeek() % 7;

        // The day after 6 wraps around to 0.
        int tomorrow;
        if (weekdayOfWeek == 6)
            tomorrow = 0;
        else
            tomorrow = weekdayOfWeek + 1;


        if(weekdayOfWeek == dayOfWeek) {
            result.append(context.getResources().getString(R.string.CLASS_LIST_WEEKDAY_TODAY));
        }
        //Check for the Tomorrow
        else if(tomorrow == dayOfWeek) {
            result.append(context.getResources().getString(R.string.CLASS_LIST_WEEKDAY_TOMORROW));
        }else {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE dd MMM");
            DateTime newDate = today;

            // Later this week: with today Tuesday (2) and dayOfWeek 5, three days are added,
            // giving Friday.
            if(dayOfWeek > weekdayOfWeek) {
                newDate = today.plusDays(dayOfWeek - weekdayOfWeek);
            } else if(dayOfWeek < weekdayOfWeek){
                newDate = today.plusDays(7 - weekdayOfWeek + dayOfWeek);
            }
            result.append(formatter.print(newDate));
        }
        return result.toString();
    }


    /**
     * Returns the application's loader, the same one the displayImage methods use.
     */
    public static ImageLoader getImageLoader() {
        return ValraVanApplication.getInstance().getImageLoader();
    }

    //Interface to send back the DownloadImage Listener if required.
    public interface DownloadImageLoadingListener {
        void onLoadingStarted(String imageUrl, View view);

        void onLoadingFailed(String imageUrl, View view, FailReason failReason);

        void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage);
    }

    /**
     * With no listener and canModifyOnError false, the loader's defaults are used and isCached and
     * loadingImage are ignored. Otherwise options are built from them and a wrapper relays events.
     * A listener with canModifyOnError false still gets start and completion calls.
     */
    public static void displayImage(final String url, final ImageView imageView, final boolean isCached, final boolean canModifyOnError, final Drawable loadingImage, final DownloadImageLoadingListener listener) {

        if (!canModifyOnError && listener == null) {
            ValraVanApplication.getInstance().getImageLoader().displayImage(url, imageView);
        } else {
            // isCached turns memory and disc caching on or off together; loadingImage shows while
            // the load runs.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(isCached)
                    .cacheOnDisc(isCached)
                    .showImageOnLoading(loadingImage).build();
            ValraVanApplication.getInstance().getImageLoader().displayImage(url, imageView, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (listener != null) {
                        listener.onLoadingStarted(imageUri,view);
                    }

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The flag decides whether failures are forwarded, and the null check covers
                    // canModifyOnError true with no listener.
                    if (canModifyOnError) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri, view, failReason);
                        }
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (listener != null) {
                        listener.onLoadingComplete(imageUri,view,loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }


            });
        }
    }

        public static int getPixelWithDp(Context context, float parentDimension) {
            float deviceDensity = context.getResources().getDisplayMetrics().density;
            return (int) (parentDimension / deviceDensity);
        }

        /**
         * Caching follows isCached, with no placeholder while loading; on failure the view is set
         * to noImageResource.
         */
        public static void displayImage(final String url, final ImageView imageView,
                                        final boolean isCached, final int noImageResource) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(isCached)
                    .cacheOnDisc(isCached)
                    .build();
            ValraVanApplication.getInstance().getImageLoader().displayImage(url, imageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The failing view is the ImageView given to the loader, so this cast holds.
                    ImageView imageView = (ImageView) view;
                    imageView.setImageResource(noImageResource);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    /**
     * Shorthand for the four-argument form with caching on.
     */
    public static void displayImage(String url, ImageView imageView, int noImageResource) {
        displayImage(url, imageView, true, noImageResource);
    }
    /**
     * Returns the _ID of the lowest-numbered visible primary calendar. If there is none, it
     * returns the lowest-numbered visible calendar. It returns 0 when nothing matches or any
     * exception occurs, such as a SecurityException without calendar read permission.
     */
    public static long getCalendarId(Context mContext) {
        try {
            // Column 0 is _ID, which getLong(0) reads below.
            String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Calendars._ID, 
                    CalendarContract.Calendars.NAME,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.ACCOUNT_TYPE
            };

            // Run query
            Cursor cur;
            ContentResolver cr = mContext.getContentResolver();
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            String selection = "((" + CalendarContract.Calendars.VISIBLE + " = 1) AND ("
                    + CalendarContract.Calendars.IS_PRIMARY + "=1))";
            // Use Primary Calendar if it is Exists else, Use either first occurrence of the calendar
            cur = cr.query(uri, EVENT_PROJECTION, selection, null, CalendarContract.Calendars._ID + " ASC");

            // If the primary filter finds nothing, its cursor is closed before querying again with
            // only the visibility filter.
            if (cur.getCount() <= 0) {
                cur.close();
                selection = "((" + CalendarContract.Calendars.VISIBLE + " = 1))";
                cur = cr.query(uri, EVENT_PROJECTION, selection, null, CalendarContract.Calendars._ID + " ASC");
            }
            // Ascending _ID order makes the first row the lowest id; the cursor is closed before
            // returning.
            if (cur.moveToFirst()) {
                long id = cur.getLong(0);
                cur.close();
                return id;
            }
            cur.close();
            return 0;
        } catch(Exception e) {
            // The exception is printed, not rethrown, and execution falls through to return 0, so
            // callers see the same value as when no calendar exists.
            e.printStackTrace();
        }
        return 0;
    }
}
