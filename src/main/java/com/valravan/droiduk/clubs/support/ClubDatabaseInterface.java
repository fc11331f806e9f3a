/*
 * Lists the club queries the adapters use: all clubs, clubs by country, tag set or type, booked
 * tags, one club by tag, and nearest clubs with distances set.
 */
package com.valravan.droiduk.clubs.support;

import android.location.Location;

import com.valravan.droiduk.support.models.Club;

import java.util.List;
import java.util.Set;

public interface ClubDatabaseInterface
{
	List<String> getBookedClubs();

	List<Club> findAll();

	List<Club> findAll(Set<String> clubTags);

	List<Club> findAll(String locale);

	List<Club> findByType(Location position, String locale, Set<String> types);

	Club get(String clubTag);

	List<Club> findClosest(android.location.Location position, String locale);

	List<Club> findClosest(android.location.Location position, Set<String> clubTags);
}
