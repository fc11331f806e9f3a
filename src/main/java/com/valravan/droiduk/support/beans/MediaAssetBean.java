/*
 * Keeps a table of remote media URLs in step with the workouts listed in the cachedWorkouts
 * preference and reports them for download. updateByPreferencedWorkouts collects valid image,
 * video and step-image URLs from each cached workout's exercises. It then inserts them and deletes
 * every row whose url is not among them. updateLocation records where a given URL was stored, and
 * the getDownload methods read the whole table back as full URLs or as last path segments.
 */
package com.valravan.droiduk.support.beans;

import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.MediaAsset;
import com.valravan.droiduk.support.models.Step;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.apache.commons.validator.routines.UrlValidator;
import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

@EBean
public class MediaAssetBean {

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exerciseDatabase;
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDatabase;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<MediaAsset, Integer> db;
    @Pref
    ValraVanPreferences_ preferences;

    public void updateByPreferencedWorkouts() {

        // The default UrlValidator accepts only the http, https and ftp schemes, so other URIs
        // never reach the table.
        UrlValidator urlValidator = new UrlValidator();

        Set<String> foundLocations = new HashSet<>();

        // The preference holds comma-separated workout ids, so "3,7,3" becomes the set {"3","7"}
        // and each workout is read once.
        Set<String> cachedWorkouts = StringUtils.commaDelimitedListToSet(preferences.cachedWorkouts().get());

        if (cachedWorkouts == null)
            cachedWorkouts = new HashSet<>();

        if (cachedWorkouts.size() > 0) {
            for (String key : cachedWorkouts) {

                // Each key must be numeric. Integer.valueOf throws NumberFormatException
                // otherwise, and nothing in this method catches it.
                Workout workout = workoutDatabase.get(Integer.valueOf(key));

                // Ids with no stored workout are skipped, and they contribute no URLs.
                if (workout != null) {

                    List<Exercise> exercises = exerciseDatabase.findAllByName(workout.getExerciseTags());

                    for (Exercise e : exercises) {
                        if (e.getImageUri() != null && urlValidator.isValid(e.getImageUri())) {
                            foundLocations.add(e.getImageUri());
                        }
                        if (e.getVideoUri() != null && !e.getVideoUri().isEmpty() && urlValidator.isValid(e.getVideoUri())) {
                            foundLocations.add(e.getVideoUri());
                        }

                        // Step images are collected too. A null step list is skipped rather than
                        // iterated.
                        if (e.getSteps() != null) {
                            for (Step s : e.getSteps()) {
                                if (s.getImageUri() != null && urlValidator.isValid(s.getImageUri())) {
                                    foundLocations.add(s.getImageUri());
                                }
                            }
                        }
                    }
                }
            }
        }

        // The set holds each URL once. createIfNotExists inserts only when no row exists for the
        // new object's id, and a failed insert is printed while the loop goes on.
        for (String url: foundLocations) {
            try {
                if (!url.isEmpty()) {
                    db.createIfNotExists(new MediaAsset(url));
                }
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

        // Deleting rows not in the found set drops the assets of workouts that are no longer
        // cached. With an empty set there is nothing to put in the NOT IN list, so the else branch
        // clears the whole table instead.
        if (foundLocations.size() > 0) {
            DeleteBuilder<MediaAsset, Integer> deleteBuilder = db.deleteBuilder();
            try {
                deleteBuilder.where().notIn("url", foundLocations);
                deleteBuilder.delete();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                db.deleteBuilder().delete();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Updates the first row with this url, stamping the location and the current time in epoch
     * millis. If no row has the url, obj is null and setLocation throws a NullPointerException
     * that is not caught here.
     */
    public void updateLocation(String url, String location) {
        try {
            MediaAsset obj = db.queryBuilder().where().eq("url", url).queryForFirst();
            obj.setLocation(location);
            obj.setLastModified(DateTime.now().getMillis());
            db.update(obj);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the full URL of every stored asset. On a query error, it returns whatever was
     * collected, normally an empty set.
     */
    public Set<String> getDownloadList() {

        Set<String> locations = new HashSet<>();

        try {
            List<MediaAsset> items = db.queryForAll();

            for (MediaAsset asset: items) {
                locations.add(asset.getUrl());
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return locations;
    }

    /**
     * Keeps only the last path segment, so "a/b/squat.mp4" gives "squat.mp4". Because split drops
     * trailing empty strings, "a/b/" gives "b". Assets with the same file name under different
     * paths collapse into one entry.
     */
    public Set<String> getDownloadNameList() {

        Set<String> locations = new HashSet<>();

        try {
            List<MediaAsset> items = db.queryForAll();

            for (MediaAsset asset : items) {
                String[] segments = asset.getUrl().split("/");
                locations.add(segments[segments.length-1]);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return locations;
    }

    /**
     * Computes exactly what getDownloadNameList computes, so both return the same set for the same
     * table.
     */
    public Set<String> getDownloadListByFilepath() {

        Set<String> locations = new HashSet<>();

        try {
            List<MediaAsset> items = db.queryForAll();

            for (MediaAsset asset: items) {
                String[] segments = asset.getUrl().split("/");
                locations.add(segments[segments.length-1]);
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return locations;
    }
}
