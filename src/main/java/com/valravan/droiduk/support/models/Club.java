/*
 * Holds a club's contact details, location, postal address, hours, tier, studios and instructor
 * names, persisted with ORMLite and mapped from JSON by Jackson. The address, location and tier
 * live in separate tables joined as foreign fields, while the opening times and the string arrays
 * are serialized into single columns. A distance field that is never stored is filled from the
 * device position through setDistance. That distance drives the nearest-first ordering in
 * compareTo and the text from getLocalDistance, which uses feet, yards and miles for the gb
 * country and metres or kilometres elsewhere. The address helpers build display text from
 * whichever address parts are present.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.DecimalFormat;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class Club implements Serializable, Comparable<Club> {

// Unique Shortcode
    @DatabaseField(id = true, columnName = "clubTag")
    private String tag;

    @DatabaseField(canBeNull = true)
    private String clubName;

    @DatabaseField(canBeNull = true)
    private String membersFirstClubCode;

    @DatabaseField(canBeNull = true)
    private String legacyCmsPageId;

    /**
     * Saving a club also inserts this location row when the row has no id yet, and reading a club
     * loads the location's fields as well. postalAddress and tier behave the same way.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Location geoLocation;

    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Address postalAddress;

    @DatabaseField(canBeNull = true)
    private String countryCode;

    @DatabaseField(canBeNull = true)
    private String phoneNumber;

    @DatabaseField(canBeNull = true)
    private String faxNumber;

    @DatabaseField(canBeNull = true)
    private String emailAddress;

    @DatabaseField(canBeNull = true)
    private String timeZone;

    /**
     * Written as one serialized blob, so OpeningTimes must stay Serializable and compatible with
     * data already stored.
     */
    @DatabaseField(dataType= DataType.SERIALIZABLE)
    private OpeningTimes businessHours;

    @DatabaseField(canBeNull = true)
    private String openingHours;

    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Code tier;

    @DatabaseField(dataType= DataType.SERIALIZABLE)
    private String[] studios;

    @DatabaseField(dataType= DataType.SERIALIZABLE)
    private String[] instructorNames;

    /**
     * Not stored in the database and left out of JSON. It starts at 0 and holds metres once
     * setDistance has run with a device location.
     */
    @JsonIgnore
    private Float distance = 0f;

    /**
     * A club counts as valid only when it has both a postal address and a geolocation, which the
     * address text and the distance calculation rely on.
     */
    public boolean isValid() {
        if (getPostalAddress() == null || getGeoLocation() == null) {
            return false;
        } else {
            return true;
        }
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    /**
     * Joins the premise and the first two address lines with commas, skipping null parts. For
     * example, premise "A", line1 "B" and a null line2 give "A, B, " with the trailing separator
     * kept. Returns an empty string when there is no address.
     */
    public String getFullAddressLine1() {
        StringBuilder sb = new StringBuilder();
        Address addr = getPostalAddress();

        if (addr == null) {
            return "";
        }

        if (addr.getPremiseName() != null) {
            sb.append(addr.getPremiseName() + ", ");
        }
        if (addr.getAddressLine1() != null) {
            sb.append(addr.getAddressLine1() + ", ");
        }
        if (addr.getAddressLine2() != null) {
            sb.append(addr.getAddressLine2());
        }

        return sb.toString();

    }

    /**
     * City and post code. For example, "Town" and "AB1" give "Town, AB1", while a null post code
     * leaves a trailing ", ".
     */
    public String getFullAddressLine2() {
        StringBuilder sb = new StringBuilder();
        Address addr = getPostalAddress();

        if (addr == null) {
            return "";
        }

        if (addr.getCity() != null) {
            sb.append(addr.getCity() + ", ");
        }
        if (addr.getPostCode() != null) {
            sb.append(addr.getPostCode());
        }

        return sb.toString();
    }

    /**
     * Puts each street part on its own line, then city, post code and country code on the last
     * line, as in "Town AB1, GB". Null parts are dropped along with their separators.
     */
    public String getFullAddress() {
        StringBuilder sb = new StringBuilder();
        Address addr = getPostalAddress();

        if (addr == null) {
            return "";
        }


        if (addr.getPremiseName() != null) {
            sb.append(addr.getPremiseName() + "\n");
        }
        if (addr.getAddressLine1() != null) {
            sb.append(addr.getAddressLine1() + "\n");
        }
        if (addr.getAddressLine2() != null) {
            sb.append(addr.getAddressLine2() + "\n");
        }
        if (addr.getCity() != null) {
            sb.append(addr.getCity() + " ");
        }
        if (addr.getPostCode() != null) {
            sb.append(addr.getPostCode() + ", ");
        }
        if (getCountryCode() != null) {
            sb.append(getCountryCode());
        }

        return sb.toString();
    }

    /**
     * The country from ValraVanApplication must be non-null. For gb, ValraVanHelpers converts the
     * metre distance: a value under 300 feet is shown in feet, otherwise a value under 500 yards
     * is shown in yards, and anything larger is shown in miles with the "0.00" pattern. Elsewhere,
     * 250 gives "250 m" and 1500 is divided by 1000 and shown as kilometres with the "0.00"
     * pattern.
     */
    public String getLocalDistance() {
        String result;
        if (ValraVanApplication.getInstance().getCountry().equalsIgnoreCase("gb")) {

            ValraVanApplication app = ValraVanApplication.getInstance();
            double distanceMiles = ValraVanHelpers.toMiles(distance);
            double distanceYards = ValraVanHelpers.toYards(distance);
            double distanceFeet  = ValraVanHelpers.toFeet(distance);

            DecimalFormat milesFormatter = new DecimalFormat("0.00");
            DecimalFormat yardsFormatter = new DecimalFormat("0");

            // Feet are only checked inside the yards test, so in this branch a zero distance still
            // produces a feet value rather than empty text.
            if (distanceYards < 500) {

                if (distanceFeet < 300) { // feet
                    result = yardsFormatter.format(distanceFeet) + " " + app.getString(R.string.DISTANCE_FEET);
                } else {
                    result = yardsFormatter.format(distanceYards) + " " + app.getString(R.string.DISTANCE_YARDS);
                }

            } else {
                result = milesFormatter.format(distanceMiles) + " " + app.getString(R.string.DISTANCE_MILES);
            }
        } else {
            DecimalFormat nonMetricFormatter = new DecimalFormat("0.00");
            DecimalFormat metricFormatter = new DecimalFormat("0");
            // A zero distance, which is the default before setDistance runs, produces no text in
            // this branch.
            if (this.distance == 0) {
                 result = "";
            } else if (distance < 1000) {
                result = metricFormatter.format(this.distance) + " m";
            } else {
                result = nonMetricFormatter.format(this.distance/1000f) + " km";
            }
        }
        return result;
    }

    public Float getDistance() { return distance; }

    /**
     * Measures the straight-line distance in metres from the given position to the club's stored
     * coordinates. With no geolocation, the previous distance is kept. currentLocation must be
     * non-null whenever a geolocation exists.
     */
    public void setDistance(android.location.Location currentLocation) {

        if (geoLocation != null) {
            android.location.Location myLocation = new android.location.Location("database");
            myLocation.setLatitude(geoLocation.getLatitude());
            myLocation.setLongitude(geoLocation.getLongitude());

            distance = currentLocation.distanceTo(myLocation);
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClubName() {
        // Falls back to the tag when the name is empty. clubName must be non-null, because isEmpty
        // is called on it.
        return clubName.isEmpty() ? tag : clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getMembersFirstClubCode() {
        return membersFirstClubCode;
    }

    public void setMembersFirstClubCode(String membersFirstClubCode) {
        this.membersFirstClubCode = membersFirstClubCode;
    }

    public String getLegacyCmsPageId() {
        return legacyCmsPageId;
    }

    public void setLegacyCmsPageId(String legacyCmsPageId) {
        this.legacyCmsPageId = legacyCmsPageId;
    }

    public Location getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(Location geoLocation) {
        this.geoLocation = geoLocation;
    }

    public Address getPostalAddress() {
        return postalAddress;
    }

    public void setPostalAddress(Address postalAddress) {
        this.postalAddress = postalAddress;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Returns a localized display name, not the stored ID. A null ID uses the device's default
     * zone, and an ID that Java does not recognise resolves to GMT.
     */
    public String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();

        if (this.timeZone != null) {
            tz = TimeZone.getTimeZone(this.timeZone);
        }
        return tz.getDisplayName(Locale.getDefault());
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public OpeningTimes getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(OpeningTimes businessHours) {
        this.businessHours = businessHours;
    }

    public Code getTier() {
        return tier;
    }

    public void setTier(Code tier) {
        this.tier = tier;
    }

    public String[] getStudios() {
        return studios;
    }

    public void setStudios(String[] studios) {
        this.studios = studios;
    }

    public String[] getInstructorNames() {
        return instructorNames;
    }

    public void setInstructorNames(String[] instructorNames) {
        this.instructorNames = instructorNames;
    }

    /**
     * Sets the distance directly, without the coordinate calculation. compareTo needs this value
     * to be non-null.
     */
    public void setDistance(Float distance) {
        this.distance = distance;
    }

    /**
     * Compares every field except businessHours and instructorNames, and includes the computed
     * distance, so the same club measured from two positions is not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Club)) return false;

        Club club = (Club) o;

        if (clubName != null ? !clubName.equals(club.clubName) : club.clubName != null) return false;
        if (countryCode != null ? !countryCode.equals(club.countryCode) : club.countryCode != null)
            return false;
        if (distance != null ? !distance.equals(club.distance) : club.distance != null)
            return false;
        if (emailAddress != null ? !emailAddress.equals(club.emailAddress) : club.emailAddress != null)
            return false;
        if (faxNumber != null ? !faxNumber.equals(club.faxNumber) : club.faxNumber != null)
            return false;
        if (geoLocation != null ? !geoLocation.equals(club.geoLocation) : club.geoLocation != null)
            return false;
        if (legacyCmsPageId != null ? !legacyCmsPageId.equals(club.legacyCmsPageId) : club.legacyCmsPageId != null)
            return false;
        if (membersFirstClubCode != null ? !membersFirstClubCode.equals(club.membersFirstClubCode) : club.membersFirstClubCode != null)
            return false;
        if (openingHours != null ? !openingHours.equals(club.openingHours) : club.openingHours != null)
            return false;
        if (phoneNumber != null ? !phoneNumber.equals(club.phoneNumber) : club.phoneNumber != null)
            return false;
        if (postalAddress != null ? !postalAddress.equals(club.postalAddress) : club.postalAddress != null)
            return false;
        if (!Arrays.equals(studios, club.studios)) return false;
        if (tag != null ? !tag.equals(club.tag) : club.tag != null) return false;
        if (tier != null ? !tier.equals(club.tier) : club.tier != null) return false;
        if (timeZone != null ? !timeZone.equals(club.timeZone) : club.timeZone != null)
            return false;

        return true;
    }

    /**
     * Uses only the tag, which stays consistent with equals because equal clubs share a tag. A
     * null tag throws here.
     */
    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    /**
     * Orders by distance, ascending, so sorting puts the nearest club first; for example, 200 m
     * comes before 1500 m. Both distances must be non-null because they are unboxed.
     */
    @Override
    public int compareTo(Club another) {

        Double distance1 = (double) this.distance;
        Double distance2 = (double) another.getDistance();

        if (distance1 < distance2) return -1;
        else if (distance1 > distance2) return 1;
        else return 0;
    }
}
