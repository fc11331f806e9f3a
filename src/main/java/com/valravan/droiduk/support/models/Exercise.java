/*
 * Holds one exercise both as an ORMLite table row keyed by tag and as a Jackson-mapped object that
 * ignores unknown JSON properties. Most fields are plain columns, while the tag lists, number
 * lists and step arrays are stored as serialized blobs. Fields without DatabaseField (metricTag,
 * isFavorite, trackWeight, exerciseDefault) never reach the table, and the JsonIgnore ones also
 * stay out of JSON. Two values are computed on first use and cached on the instance: the exercise
 * default, found through ExerciseDefaultBean, and whether any of the exercise's equipment can
 * track weight, found through ExerciseDatabase. getVideoWithCache prefers a copy of the video in
 * the app's external cache over the remote address.
 */
package com.valravan.droiduk.support.models;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.beans.ExerciseDefaultBean;
import com.valravan.droiduk.support.beans.ExerciseDefaultBean_;
import com.valravan.droiduk.support.exceptions.MissingExerciseDefault;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class Exercise implements Serializable {
    /**
     * Primary key of the table; getDefaults also passes it, with exerciseType, to find the
     * matching default.
     */
    @DatabaseField(id = true)
    private String tag;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    @DatabaseField(canBeNull = true)
    private int exerciseType;

    @DatabaseField
    private int skillLevel;

    @DatabaseField
    private boolean unilateral;

    /**
     * Has no DatabaseField, so it is never written to or read from the exercise table.
     */
    private String metricTag;

    @DatabaseField(canBeNull = true)
    private float planesOfMovement;

    @DatabaseField
    private boolean excludeFromRecommendations;

    @DatabaseField(canBeNull = true)
    private String imageUri;

    @DatabaseField(canBeNull = true)
    private String videoUri;

    @DatabaseField(canBeNull = true)
    private String vimeoUri;

    /**
     * SERIALIZABLE keeps the whole list in one column as serialized Java data, so it is read and
     * written as a unit and its elements cannot be queried individually.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> primaryMuscleGroupTags;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> secondaryMuscleGroupTags;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> equipmentTypeTags;

    /**
     * Stored the same way as the lists, as one serialized column per array, and may be null.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.SERIALIZABLE)
    private Step[] steps;

    @DatabaseField(canBeNull = true, dataType = DataType.SERIALIZABLE)
    private Step[] tips;

    @DatabaseField(canBeNull = true)
    private String keywords;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Integer> trainingStyles;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Integer> experienceLevels;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Integer> fitnessGoals;

    @DatabaseField
    private boolean isHidden;

    /**
     * In memory only: it is not a column and is skipped by Jackson, so it must be set with
     * setIsFavorite after each load.
     */
    @JsonIgnore
    private boolean isFavorite;

    @DatabaseField(canBeNull = true)
    private int exerciseLengthType;

    @DatabaseField
    private long lastModifiedDateForSorting;

    @DatabaseField
    private String creationDate;

    @DatabaseField
    private String lastModifiedDate;

    /**
     * Cache for canTrackWeight with three states: -1 means not yet computed, 1 means true and 0
     * means false.
     */
    @JsonIgnore
    private int trackWeight = -1;

    /**
     * Cache filled by getDefaults; it is neither stored in the table nor sent in JSON.
     */
    @JsonIgnore
    private ExerciseDefault exerciseDefault;

    public String getMetricTag() {
        return metricTag;
    }

    public void setMetricTag(String metricTag) {
        this.metricTag = metricTag;
    }

    public long getLastModifiedDateForSorting() {
        return lastModifiedDateForSorting;
    }

    public void setLastModifiedDateForSorting(long lastModifiedDateForSorting) {
        this.lastModifiedDateForSorting = lastModifiedDateForSorting;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    // Looks up the defaults for this exercise once and caches them
    public ExerciseDefault getDefaults(Context context) throws MissingExerciseDefault {
        // The cache test is on null, so if the lookup returns null it is repeated on the next
        // call. MissingExerciseDefault can only come from findExerciseDefault and passes straight
        // through, leaving the cache empty.
        if (exerciseDefault == null ) {
            ExerciseDefaultBean edb = ExerciseDefaultBean_.getInstance_(context);
            // The key is exerciseType and tag as they are at the first successful call; changing
            // either later through the setters does not refresh the cached default.
            exerciseDefault   = edb.findExerciseDefault(exerciseType,tag);
        }
        return exerciseDefault;
    }

    /**
     * Collects the equipment tags into a set, which drops duplicates, then asks the database for
     * those equipment types and returns true as soon as one can track weight. For example, tags
     * bar, bar and bench become the set {bar, bench}; if bench's equipment type can track weight,
     * 1 is cached and true is returned. Calling setTrackWeight(-1) forces a fresh lookup.
     */
    public boolean canTrackWeight(Context context) {
        if (trackWeight == -1) {
            Set<String> ids = new HashSet<String>();
            // A null list returns false before trackWeight is set, so it stays -1 and the check
            // runs again on the next call.
            if (getEquipmentTypeTags() == null) {
                return false;
            }
            for (String tag : getEquipmentTypeTags()) {
                ids.add(tag);
            }

            // An empty tag list skips the database entirely and caches 0.
            if (ids.size() > 0) {
                ExerciseDatabase db = ExerciseDatabase_.getInstance_(context);
                for (EquipmentType et : db.findEquipment(ids)) {
                    if (et.isCanTrackWeight()) {
                        trackWeight = 1;
                        return true;
                    }
                }
            }
            trackWeight = 0;
        }
        // Only the cached value 1 counts as true; any other stored value reads as false.
        return trackWeight == 1 ? true : false;
    }

    public int getExerciseLengthType() {
        return exerciseLengthType;
    }

    public void setExerciseLengthType(int exerciseLengthType) {
        this.exerciseLengthType = exerciseLengthType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public float getPlanesOfMovement() {
        return planesOfMovement;
    }

    public void setPlanesOfMovement(float planesOfMovement) {
        this.planesOfMovement = planesOfMovement;
    }

    public boolean isExcludeFromRecommendations() {
        return excludeFromRecommendations;
    }

    public void setExcludeFromRecommendations(boolean excludeFromRecommendations) {
        this.excludeFromRecommendations = excludeFromRecommendations;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }


    public ArrayList<String> getPrimaryMuscleGroupTags() {
        // A null field gives a fresh empty list that is not stored, so adding to it changes
        // nothing. When the field is set, the live list itself is returned.
        return primaryMuscleGroupTags == null ? new ArrayList<String>() : primaryMuscleGroupTags;
    }

    public void setPrimaryMuscleGroupTags(ArrayList<String> primaryMuscleGroupTags) {
        this.primaryMuscleGroupTags = primaryMuscleGroupTags;
    }

    public ArrayList<String> getSecondaryMuscleGroupTags() {
        return secondaryMuscleGroupTags == null ? new ArrayList<String>() : secondaryMuscleGroupTags;
    }

    public void setSecondaryMuscleGroupTags(ArrayList<String> secondaryMuscleGroupTags) {
        this.secondaryMuscleGroupTags = secondaryMuscleGroupTags;
    }

    /**
     * Unlike the muscle group getters this can return null, which canTrackWeight checks for.
     */
    public ArrayList<String> getEquipmentTypeTags() {
        return equipmentTypeTags;
    }

    public void setEquipmentTypeTags(ArrayList<String> equipmentTypeTags) {
        this.equipmentTypeTags = equipmentTypeTags;
    }

    public String getVimeoUri() {
        return vimeoUri;
    }

    public void setVimeoUri(String vimeoUri) {
        this.vimeoUri = vimeoUri;
    }

    public Step[] getSteps() {
        return steps;
    }

    public void setSteps(Step[] steps) {
        this.steps = steps;
    }

    public Step[] getTips() {
        return tips;
    }

    public void setTips(Step[] tips) {
        this.tips = tips;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public ArrayList<Integer> getTrainingStyles() {
        return trainingStyles;
    }

    public void setTrainingStyles(ArrayList<Integer> trainingStyles) {
        this.trainingStyles = trainingStyles;
    }

    public ArrayList<Integer> getExperienceLevels() {
        return experienceLevels;
    }

    public void setExperienceLevels(ArrayList<Integer> experienceLevels) {
        this.experienceLevels = experienceLevels;
    }

    public ArrayList<Integer> getFitnessGoals() {
        return fitnessGoals;
    }

    public void setFitnessGoals(ArrayList<Integer> fitnessGoals) {
        this.fitnessGoals = fitnessGoals;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Returns null when videoUri is null or empty. Otherwise the cache file name is the last path
     * segment of videoUri plus .mp4 in the application's first external cache directory. A
     * videoUri ending in /clip maps to clip.mp4 there; if that file exists its file Uri is
     * returned, otherwise the remote videoUri is parsed and returned.
     */
    public Uri getVideoWithCache() {
        Uri videoPath;
        if (videoUri != null && !videoUri.isEmpty()) {
            File folder = null;
            File videoFile = null;
            File[] files = ContextCompat.getExternalCacheDirs(ValraVanApplication.getInstance());
            if (files.length > 0) {
                if (0 < files.length)
                    folder = files[0];
                // Java's split drops trailing empty strings, so a videoUri ending in a slash uses
                // the segment before it. A value with no slash uses the whole string.
                String[] parts = videoUri.split("/");
                String filePart = parts[parts.length - 1];
                // An entry from getExternalCacheDirs can be null when that storage is unavailable;
                // videoFile then stays null and the remote address is used.
                if (folder != null) {
                    videoFile = new File(folder.toString() + "/" + filePart + ".mp4");
                }
            }
            // fall back to the remote video when no cached copy exists
            if (videoFile == null || videoFile.exists() == false) {
                videoPath = Uri.parse(videoUri);
            } else {
                videoPath = Uri.fromFile(videoFile.getAbsoluteFile());
            }
        } else {
            return null;
        }
        return videoPath;
    }

    public int getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(int skillLevel) {
        this.skillLevel = skillLevel;
    }

    public boolean isUnilateral() {
        return unilateral;
    }

    public void setUnilateral(boolean unilateral) {
        this.unilateral = unilateral;
    }

    /**
     * Kept out of JSON so the weight-tracking cache never travels with the exercise.
     */
    @JsonIgnore
    public int getTrackWeight() {
        return trackWeight;
    }

    @JsonIgnore
    public void setTrackWeight(int trackWeight) {
        this.trackWeight = trackWeight;
    }
}
