/*
 * Reads clubs and class bookings through ORMLite DAOs and turns them into lists for the club
 * screens. Each query method catches the SQL error, prints it and answers with an empty list (null
 * from get), so SQL errors do not reach callers. The findClosest methods reuse the findAll
 * overloads, give each club its distance from the position and sort by the Club natural order.
 * They return null, not an empty list, when the position or the filter is missing. The public DAO
 * fields are filled in from outside before any query runs.
 */
package com.valravan.droiduk.clubs.support;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.Location;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class ClubDatabase implements ClubDatabaseInterface
{
	@OrmLiteDao(helper = DatabaseHelper.class)
	public Dao<Club, Integer>          dao;
	@OrmLiteDao(helper = DatabaseHelper.class)
	public Dao<ClassBooking, Integer>  bookingDao;
	@OrmLiteDao(helper = DatabaseHelper.class)
	public Dao<Location, Integer>      locationDao;

	/**
	 *
	 * @return a list of clubtags that represent booked venues
	 */
	@Override
	public List<String> getBookedClubs()
	{
		ArrayList<String>   al = new ArrayList<String>();
		// A HashSet drops repeated tags, so a club with several bookings appears once; the order
		// of the returned list follows the set and is not defined.
		Set<String>			results = new HashSet<>();
		try
		{
			for (ClassBooking c : bookingDao.queryForAll())
				results.add(c.getClubTag());
		} catch (SQLException e)
		{
			// queryForAll throws before any tag is added, so a failed read yields an empty list.
			e.printStackTrace();
		}

		al.addAll(results);
		return al;
	}

	@Override
	public List<Club> findAll()
	{
		List<Club> list;
		try
		{
			list = dao.queryForAll();
		} catch (SQLException e)
		{
			e.printStackTrace();
			list = new ArrayList<>();
		}
		return list;
	}

	@Override
	public List<Club> findAll(String locale)
	{
		List<Club>  list;
		if (locale != null && !locale.isEmpty())
			try
			{
				// Matches clubs whose countryCode column equals locale exactly; a null or empty
				// locale skips the query and gives an empty list.
				list = dao.queryBuilder().where().eq("countryCode",locale).query();
			} catch (SQLException e)
			{
				e.printStackTrace();
				list = new ArrayList<>();
			}
		else
			list = new ArrayList<>();

		return list;
	}

	@Override
	public List<Club> findAll(Set<String> clubtags)
	{
		List<Club> list;
		try
		{
			// Selects the clubs whose clubTag is one of the given tags.
			list = dao.queryBuilder().where().in("clubTag", clubtags).query();
		} catch (SQLException e)
		{
			e.printStackTrace();
			list = new ArrayList<>();
		}
		return list;
	}

	@Override
	public List<Club> findByType(android.location.Location position, String locale, Set<String> types)
	{
		List<Club> res;
		try
		{
			res = new ArrayList<>();
			// Keeps clubs whose tier_id is in types; a failed query replaces the result with an
			// empty list.
			for (Club c : dao.queryBuilder().where().in("tier_id", types).query()) {
				if (position != null) c.setDistance(position);
				res.add(c);
			}
			// With a position (the list has none when location timed out), every club gets its
			// distance before the sort, so the comparison sees current values.
			Collections.sort(res);
		} catch (SQLException e)
		{
			e.printStackTrace();
			res = new ArrayList<>();
		}

		return res;
	}

	@Override
	public Club get(String clubTag)
	{
		Club club;

		if (clubTag != null && !clubTag.isEmpty()) {
			try {
				// queryForFirst gives the first matching row or null; any exception, not only
				// SQLException, also gives null.
				club = dao.queryBuilder().where().eq("clubTag", clubTag).queryForFirst();
			} catch (Exception e) {
				e.printStackTrace();
				club = null;
			}
		} else
			club = null;

		return club;
	}

	@Override
	public List<Club> findClosest(android.location.Location position, String locale)
	{
		List<Club> res;

		// Null, not empty, when position or locale is missing; both adapters turn that null into
		// an empty list.
		if (position != null && locale != null && !locale.isEmpty()) {
			res = new ArrayList<>();
			for (Club c : findAll(locale)) {
				c.setDistance(position);
				res.add(c);
			}
			Collections.sort(res);
		} else
			res = null;

		return res;
	}

	@Override
	public List<Club> findClosest(android.location.Location position, Set<String> clubtags)
	{
		List<Club> res;

		if (position != null && clubtags != null && !clubtags.isEmpty()) {
			res = new ArrayList<>();
			for (Club c : findAll(clubtags))
			{
				c.setDistance(position);
				res.add(c);
			}
			Collections.sort(res);
		} else
			res = null;

		return res;
	}
}
