/*
 * Represents one on-demand class as read through Jackson and cached in an ORMLite table. It holds
 * descriptive text, media links, category and equipment lists, intensity and skill ratings,
 * calorie burn and duration in seconds. Rows get a generated integer _id, while the unique tag
 * identifies the class. getDurationMinutes rounds the stored seconds up to whole minutes.
 * generateWorkoutResult turns the class into a new WorkoutResult stamped with the current time and
 * linked back to this instance.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Unknown JSON properties are skipped rather than failing deserialization, so new fields in
 * incoming JSON do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@DatabaseTable
public class VirtualClass implements Serializable {

    @JsonIgnore
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Unique column: inserting a second row with the same tag breaks the constraint, so changes to
     * a known class must update the row that already holds its tag.
     */
    @DatabaseField(unique = true)
    private String tag;
    @DatabaseField
    private String className;
    @DatabaseField
    private String classDescription;
    @DatabaseField
    private String languageTag;
    @DatabaseField
    private String languageName;
    @DatabaseField
    private String provider;
    @DatabaseField
    private String instructor;
    @DatabaseField
    private String imageLink;
    @DatabaseField
    private String streamingLink;
    @DatabaseField
    private String alternateLink;
    /**
     * DataType.SERIALIZABLE stores the whole ArrayList as one Java-serialized blob. Its elements
     * cannot be queried in SQL, and the column is rewritten as a unit on each write.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> classCategory;
    /**
     * Plain int columns, so any value the JSON omits stays 0.
     */
    @DatabaseField
    private int intensity;
    @DatabaseField
    private int skill;
    @DatabaseField
    private int calorieBurn;
    @DatabaseField
    private int durationSecond;
    @DatabaseField
    private String equipmentType;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> equipmentNames;
    @DatabaseField
    private String keywords;
    @DatabaseField
    @JsonProperty("isActive")
    private boolean isActive;
    @DatabaseField
    private boolean favourite;
    private String classCategoryName;
    @DatabaseField
    private String creationDate;
    @DatabaseField
    private String lastModifiedDate;

    /**
     * No-argument constructor that both Jackson and ORMLite need to create the object before
     * filling its fields.
     */
    public VirtualClass() {
    }

    public String getClassCategoryName() {
        return classCategoryName;
    }

    public void setClassCategoryName(String classCategoryName) {
        this.classCategoryName = classCategoryName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public void setLanguageTag(String languageTag) {
        this.languageTag = languageTag;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getStreamingLink() {
        return streamingLink;
    }

    public void setStreamingLink(String streamingLink) {
        this.streamingLink = streamingLink;
    }

    public ArrayList<String> getClassCategory() {
        return classCategory;
    }

    public void setClassCategory(ArrayList<String> classCategory) {
        this.classCategory = classCategory;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getSkill() {
        return skill;
    }

    public void setSkill(int skill) {
        this.skill = skill;
    }

    public int getCalorieBurn() {
        return calorieBurn;
    }

    public void setCalorieBurn(int calorieBurn) {
        this.calorieBurn = calorieBurn;
    }

    public int getDurationSecond() {
        return durationSecond;
    }

    public void setDurationSecond(int durationSecond) {
        this.durationSecond = durationSecond;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<String> getEquipmentNames() {
        return equipmentNames;
    }

    public void setEquipmentNames(ArrayList<String> equipmentNames) {
        this.equipmentNames = equipmentNames;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    @JsonIgnore
    public int getDurationMinutes(){
        // Rounds up: 90 seconds gives ceil(1.5) = 2, 61 gives 2, 120 gives 2 and 0 gives 0. The
        // double cast avoids integer division, which would turn 90 into 1.
        return (int)Math.ceil((double)durationSecond / 60);
    }

    public String getAlternateLink() {
        return alternateLink;
    }

    public void setAlternateLink(String alternateLink) {
        this.alternateLink = alternateLink;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    /**
     * Each call builds a new WorkoutResult rather than reusing one.
     */
    @JsonIgnore
    public WorkoutResult generateWorkoutResult(){
        WorkoutResult workoutResult = new WorkoutResult();
        workoutResult.setWorkoutName(className);

        // The completion time is the moment of the call, not any stored class date, so each call
        // stamps its own current time.
        DateTime dateTime = new DateTime();
        workoutResult.setCompletedDate(ValraVanHelpers.parseDateToString(dateTime));
        workoutResult.setCalorieBurn(calorieBurn);
        workoutResult.setIntensityLevel(intensity);
        workoutResult.setSkillLevel(skill);
        workoutResult.setDurationSeconds(durationSecond);
        // Same rounding as getDurationMinutes, so a 90-second class records 90 seconds and 2
        // minutes.
        workoutResult.setDurationMinutes((int)Math.ceil((double)durationSecond / 60));
        // The class tag is reused as the user workout tag, so results generated from the same
        // class share that tag.
        workoutResult.setUserWorkoutTag(tag);
        workoutResult.setTrackingResult(EnvironmentConfiguration.VIRTUAL_CLASS_TRACKING_TYPE);
        workoutResult.setVirtualClass(this);
        workoutResult.setImageUrl(imageLink);
        workoutResult.setWorkoutDescription(getClassDescription());

        return workoutResult;
    }
}
