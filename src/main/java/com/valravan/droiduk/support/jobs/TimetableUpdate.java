/*
 * Refreshes the locally stored FitnessClass rows for a set of clubs. onRun first runs the class
 * type and club updates synchronously. It then builds the club set from setClubTag or setClubTags,
 * falling back to the favourite-clubs preference, and adds booked clubs. One request fetches all
 * their timetables, classes whose club and class type match are upserted, and stale rows are
 * deleted only for clubs present in the response. Progress goes out as UpdateStartEvent, then
 * ListUpdatedEvent or ListCancelledEvent, then UpdateCompleteEvent; with no clubs, only a
 * ListUpdatedEvent is posted.
 */
package com.valravan.droiduk.support.jobs;

import android.util.Log;

import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.UpdateCompleteEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.Timetable;
import com.valravan.droiduk.support.models.containers.List_Timetable;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.TimetableRequest_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;

public class TimetableUpdate extends ApiPriorityJob {


    private ClubDatabaseInterface clubDB;

    private ClasstypeDatabase typeDB;

    /**
     * Tags of every club and class type in the local databases, filled during onRun; clubtags is
     * separate from the clubTags set of clubs to request.
     */
    List<String> clubtags;
    List<String> classtags;
    /**
     * This list is cleared only after a failed request and updatedClubTags is never cleared, so
     * running the same instance again can keep entries from earlier runs.
     */
    List<String> existingTimetableTags = new ArrayList<>();

    /**
     * Used only for UpdateStartEvent; the completion event always uses "timetable".
     */
    private String updateStartTag = "timetable";

    /**
     * Clubs to request. When empty at run time, this is replaced by the favourite clubs from
     * preferences.
     */
    private Set<String> clubTags = new HashSet<>();
    /**
     * Clubs whose timetable came back with fitness classes. The delete step is limited to these,
     * so clubs missing from the response keep their stored rows.
     */
    private Set<String> updatedClubTags = new HashSet<>();

    /**
     * Chooses the ListUpdatedEvent tag: "timetablepreference" when true, "timetable" otherwise.
     */
    private boolean preference;
    private ValraVanApplication application;

    private ValraVanPreferences_ pref;

    private DatabaseHelper databaseHelper_;

    private Dao<FitnessClass, Integer> dao;

    public TimetableUpdate(Params params) {
        super(params);
    }


    public TimetableUpdate(boolean preference) {
        super("classQueue");
        this.preference = preference;
    }


    public TimetableUpdate() {
        super("classQueue");
    }

    public void setUpdateStartTag(String updateStartTag) {
        this.updateStartTag = updateStartTag;
    }

    @Override
    public void onRun() throws Throwable {


        // Run synchronously before the local databases are read, so getClubList and getClassList
        // see the refreshed clubs and class types.
        ClasstypeUpdate classtypeUpdate = new ClasstypeUpdate(true);
        classtypeUpdate.updateClassTypes();

        ClubUpdate clubUpdate = new ClubUpdate(true);
        clubUpdate.updateClubs();

        CacheRecorder.delete(root_url + "timetables");

        this.application = ValraVanApplication.getInstance();
        pref = new ValraVanPreferences_(application);

        databaseHelper_ = OpenHelperManager.getHelper(application, DatabaseHelper.class);

        try {
            // If this fails, dao stays null; the first createOrUpdate then throws inside the try
            // below, and the run ends through the cancel path without deleting anything.
            dao = databaseHelper_.getDao(FitnessClass.class);
        } catch (SQLException e) {
            Log.e("TimetableUpdate_", "Could not create DAO intensityModifierDao", e);
        }

        clubDB = ClubDatabase_.getInstance_(application);
        typeDB = ClasstypeDatabase_.getInstance_(application);

        clubtags = getClubList();
        classtags = getClassList();

        if (clubTags.size()  < 1) {
            // The preference holds a comma-separated string, so "a,b" becomes the set {a, b}.
            clubTags = StringUtils.commaDelimitedListToSet(pref.favouriteClubs().get());
        }

        // Booked clubs are added even when tags were set explicitly; because setClubTags keeps the
        // caller's set, this adds to that caller's set directly.
        clubTags.addAll(clubDB.getBookedClubs());

        if (clubTags.size() < 1) {
            if (preference == true)
                EventBus.getDefault().post(new ListUpdatedEvent("timetablepreference"));
            else
                EventBus.getDefault().post(new ListUpdatedEvent("timetable"));
        } else {
            EventBus.getDefault().post(new UpdateStartEvent(updateStartTag));

            final TimetableRequest_ client = new TimetableRequest_(application);
            client.setRootUrl(root_url);

            auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
            auth.setIsLaguageHeaderBasedOnLocation(true);

            try {
                ResponseEntity<List_Timetable> results = client.getTimetables(StringUtils.collectionToCommaDelimitedString(clubTags));

                if (results.getBody() != null) {
                    for (Timetable t : results.getBody()) {
                        if (t.getFitnessClasses() != null) {

                            updatedClubTags.add(t.getClubTag());

                            for (FitnessClass c : t.getFitnessClasses()) {

                                // Classes without an id get one derived from the object's hash
                                // code, so they can still be kept in existingTimetableTags and
                                // protected from the delete.
                                if (c.getId() == null) {
                                    c.setId(Integer.toString(c.hashCode()));
                                }

                                // Only classes for a requested club and a locally known class type
                                // are saved and kept; any other class in the response is neither
                                // stored nor protected from deletion.
                                if (clubTags.contains(c.getClubTag()) && classtags.contains(c.getClassTypeTag())) {
                                    existingTimetableTags.add(c.getId());
                                    dao.createOrUpdate(c);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Clearing the list makes the check below also post ListCancelledEvent and skip
                // the delete, so a failed fetch never removes stored classes.
                existingTimetableTags.clear();
                EventBus.getDefault().post(new ListCancelledEvent("timetable"));
                e.printStackTrace();
            }


            // A successful response with no matching classes also takes the cancel branch and
            // deletes nothing.
            if (existingTimetableTags.size() > 0) {
                DeleteBuilder<FitnessClass, Integer> deleter = dao.deleteBuilder();
                // Example: the response covers clubs A and B, and ids 1 and 2 were kept; a stored
                // row 3 of club A is deleted, while a row 4 of club C stays.
                deleter.where().notIn("_id", existingTimetableTags).and().in("clubTag", updatedClubTags);
                deleter.delete();

                if (preference == true)
                    EventBus.getDefault().post(new ListUpdatedEvent("timetablepreference"));
                else
                    EventBus.getDefault().post(new ListUpdatedEvent("timetable"));
            } else {
                EventBus.getDefault().post(new ListCancelledEvent("timetable"));
            }

            EventBus.getDefault().post(new UpdateCompleteEvent("timetable"));

            // Reached only when at least one club was requested, after every event of the run has
            // been posted.
            super.onRun();


        }
        // Skipped if an exception escapes the steps above, such as the delete, since that code is
        // outside a try block.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
    }

    public void setClubTag(String tag) {
        // Clears whatever set is current, which may be a set handed in through setClubTags.
        clubTags.clear();
        clubTags.add(tag);
    }

    public void setClubTags(Set<String> clubTags) {
        this.clubTags = clubTags;
    }


    public List<String> getClubList() {
        List<String> results = new ArrayList<String>();
        // clubDB and typeDB are assigned in onRun, so this method and getClassList work only
        // during or after a run.
        for (Club c : clubDB.findAll()) {
            results.add(c.getTag());
        }

        return results;
    }


    public List<String> getClassList() {
        List<String> results = new ArrayList<>();
        for (ClassType c : typeDB.findAll()) {
            results.add(c.getTag());

        }

        return results;
    }

}
