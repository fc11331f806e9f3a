/*
 * Downloads the club list for the user's country and mirrors it into local ORMLite tables for
 * clubs, addresses, locations and tier codes. A first batch clears all codes and skips invalid
 * clubs. In the same batch it builds opening hours from business hours and creates each new club.
 * Clubs that already exist, matched by clubTag, are updated while reusing the ids of their stored
 * address and location rows. A second batch deletes clubs whose tag was not returned, together
 * with their address and location rows. Outcomes are posted on EventBus as
 * ListUpdatedEvent("club"), ListCancelledEvent("club") on a non-200, or ApiFailEvent on an
 * exception.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ApiFailEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.Address;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.Code;
import com.valravan.droiduk.support.models.Location;
import com.valravan.droiduk.support.models.containers.List_Club;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ClubUpdate extends ApiJob {
	
	/**
	 * The response is kept in a field so the batch Callable below can read its body.
	 */
	ResponseEntity<List_Club> list;
	/**
	 * Tags of the valid clubs in the current response; clubs not in this list are deleted by the
	 * second batch.
	 */
	List<String> existing;
	
	Dao<Club, Integer> clubDao;
	Dao<Address, Integer> addrDao;
	Dao<Code, Integer> codeDao;
	Dao<Location, Integer> locDao;
	
	public ClubUpdate() {
        super();
    }

    public ClubUpdate(String groupBy) {
        super(groupBy);
    }

    public ClubUpdate(Params params) {
        super(params);
    }

    public ClubUpdate(boolean isTimeTable) {
        super(100);
    }
    
    @Override
    public void onRun() throws Throwable {
		updateClubs();
		super.onRun();
	}

	public void updateClubs() {
		final ValraVanApplication app = ValraVanApplication.getInstance();
		final ValraVanPreferences_ preferences = new ValraVanPreferences_(app);

		final ValraVanApiRequests client = new ValraVanApiRequests_(app);

		// The helper is taken before the outer try, whose finally releases it on every exit,
		// including the four early returns when a DAO cannot be created.
		final DatabaseHelper databaseHelper_ = OpenHelperManager.getHelper(app, DatabaseHelper.class);
		try {

		try {
			// If any of the four DAOs cannot be created, the method logs the error and returns
			// before any request is sent.
			addrDao = databaseHelper_.getDao(Address.class);
        } catch (SQLException e) {
        	Log.e("ClubUpdate_", "Could not create DAO " + "addrDao", e);
            return;
        }
		try {
			codeDao = databaseHelper_.getDao(Code.class);
        } catch (SQLException e) {
        	Log.e("ClubUpdate_", "Could not create DAO " + "codeDao", e);
            return;
        }
		try {
			locDao = databaseHelper_.getDao(Location.class);
        } catch (SQLException e) {
        	Log.e("ClubUpdate_", "Could not create DAO " + "locDao", e);
            return;
        }
		try {
			clubDao = databaseHelper_.getDao(Club.class);
        } catch (SQLException e) {
        	Log.e("ClubUpdate_", "Could not create DAO " + "clubDao", e);
            return;
        }
		
		client.setRootUrl(root_url);

        // If the country preference is empty, the device locale's country is used, uppercased.
        String country = preferences.countryCode().get();
        if (country == null || country.isEmpty())
            country = ValraVanApplication.getInstance().getResources().getConfiguration().locale.getCountry().toUpperCase();
		
		// Only the language-header mode is set on this authenticator here; no OAuth token is set
		// on it in this method.
		auth = ((ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0));
        auth.setIsLaguageHeaderBasedOnLocation(true);
		
		try {
			list = client.getClubList(country);
			if (list.getStatusCode().equals(HttpStatus.OK)) {

                CacheRecorder.record(auth.getCurrentRequest(), list.getHeaders());

                existing = new ArrayList<String>();

				if (list.getBody() != null) {
					clubDao.callBatchTasks(new Callable<Object>() {
						public Object call() throws Exception {

							// Every tier code is wiped at the start of the batch and rebuilt only
							// from the clubs processed in this response.
							codeDao.deleteBuilder().delete();

							for (Club c : list.getBody()) {

									// An invalid club is neither stored nor added to existing, so
									// any stored copy of it is removed by the second batch.
									if (!c.isValid())
										continue;

									existing.add(c.getTag());

									// parse times
                                    if (c.getBusinessHours() != null)
                                    {
                                        final String hours = c.getBusinessHours().getReadableTimes();
                                        c.setOpeningHours(hours);
                                    }

									// An existing row is matched on the clubTag column using the
									// incoming club's tag.
									Club existingClub = clubDao.queryBuilder().where().eq("clubTag", c.getTag()).queryForFirst();

									if(existingClub == null)
									{
										clubDao.create(c);
										// For a new club, this branch writes only the club row and
										// its tier code.
										codeDao.createIfNotExists(c.getTier());
									}
									else
									{
										Address existingAddress = existingClub.getPostalAddress();
										final Address addr = c.getPostalAddress();
										if (existingAddress == null)
											addrDao.create(addr);
										else
                                        {
                                            // The stored row id is reused so the update overwrites
                                            // the existing address rather than adding a new row; a
                                            // stored address with id 7 makes the incoming address
                                            // take id 7, and row 7 is rewritten.
                                            addr.setId(existingAddress.getId());
                                            addrDao.update(addr);
                                        }
										// The club is pointed at the address object that was just
										// written before the club row itself is updated.
										if (addr != null)
											c.setPostalAddress(addr);
										
										Location existingLocation = existingClub.getGeoLocation();
										final Location loc = c.getGeoLocation();
										if (existingLocation == null)
											locDao.create(loc);
										else
                                        {
                                            loc.setId(existingLocation.getId());
                                            locDao.update(loc);
                                        }
										if (loc != null)
											c.setGeoLocation(loc);
										
										// createOrUpdate is used because the code table was
										// emptied at the start of this batch.
										codeDao.createOrUpdate(c.getTier());
										
										// The club row is updated last, after its address,
										// location and tier code have been written.
										clubDao.update(c);
									}
							}
							return null;
						}
					});
				}

				// An empty response deletes nothing and posts no event.
				if (existing.size() > 0) {
					clubDao.callBatchTasks(new Callable<Object>() {
						public Object call() throws Exception {
							// With stored tags A, B and C and a response of A and B, club C is
							// deleted; its address and location rows are deleted before the club
							// row itself.
							final List<Club> toDelete = clubDao.queryBuilder().where().notIn("clubTag", existing).query();
							for (Club c : toDelete) {
								if (c.getPostalAddress() != null)
									addrDao.delete(c.getPostalAddress());
								if (c.getGeoLocation() != null)
									locDao.delete(c.getGeoLocation());
								clubDao.delete(c);
							}
							return null;
						}
					});
					
					EventBus.getDefault().post(new ListUpdatedEvent("club"));
				}
			} else {
				EventBus.getDefault().post(new ListCancelledEvent("club"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new ApiFailEvent(e.getLocalizedMessage()));
		}
		} finally {
			// Releases the helper obtained at the top of the method on every exit from the outer
			// try.
			OpenHelperManager.releaseHelper();
		}
	}
	
}
