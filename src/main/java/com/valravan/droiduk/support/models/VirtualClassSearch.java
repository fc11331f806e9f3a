/*
 * Gathers the inputs of a virtual class search: a free-text query, string filters for equipment,
 * provider, type, intensity, duration and language, and an int take. Each of the three
 * constructors fills a different subset and leaves the rest null, and every one of them sets take.
 * Unlike its neighbours, it has no empty constructor and no Jackson or Serializable markers.
 */
package com.valravan.droiduk.support.models;

public class VirtualClassSearch {

    /**
     * query and take are package-private, so classes in this package can read them directly as
     * well as through the getters.
     */
    String query;
    int take;

    private String equipment;
    private String provider;
    private String type;
    private String intensity;
    private String duration;
    private String language;

    /**
     * This is a text-only search: all six filter fields stay null.
     */
    public VirtualClassSearch(String query, int take) {
        this.query = query;
        this.take = take;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getTake() {
        return take;
    }

    public void setTake(int take) {
        this.take = take;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * There is no setter for language, so only the eight-argument constructor can give it a value.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * This is a filter-only search: query and language stay null.
     */
    public VirtualClassSearch(String equipment, String provider, String type, String intensity, String duration, int take) {
        this.equipment = equipment;
        this.provider = provider;
        this.type = type;
        this.intensity = intensity;
        this.duration = duration;
        this.take = take;
    }

    /**
     * Sets all eight fields; the parameter order puts take before classLanguage and query, and
     * classLanguage is stored in the language field.
     */
    public VirtualClassSearch(String equipment, String provider, String type, String intensity, String duration, int take, String classLanguage, String query) {
        this.equipment = equipment;
        this.provider = provider;
        this.type = type;
        this.intensity = intensity;
        this.duration = duration;
        this.take = take;
        this.language = classLanguage;
        this.query = query;
    }
}
