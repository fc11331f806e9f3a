/*
 * Opens the app's SQLite database through OrmLite and keeps its tables in step with the model
 * classes. The base helper compares DATABASE_VERSION with the version stored in the file and calls
 * onCreate for a new file or onUpgrade for an older one; onOpen then runs on each open. onUpgrade
 * creates and drops tables at once but queues its ALTER statements and runs them only at its end.
 * resetDatabase empties a subset of the tables and keeps their structure. A table added to
 * onUpgrade must also be added to onCreate, or fresh and upgraded installs end up with different
 * tables.
 */
package com.valravan.droiduk.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valravan.droiduk.support.models.Address;
import com.valravan.droiduk.support.models.BmrMultiplierMapping;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.ClassCategory;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.ClassTypeCategory;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.Code;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.GeofencedLocation;
import com.valravan.droiduk.support.models.IntensityModifiers;
import com.valravan.droiduk.support.models.Location;
import com.valravan.droiduk.support.models.MaxWorkPercentage;
import com.valravan.droiduk.support.models.MediaAsset;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.valravan.droiduk.support.models.OnDemandTrackingModel;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.SupersetResult;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.VirtualClassCollectionModel;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.valravan.droiduk.support.models.WorkRange;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Database helper class used to manage the creation and upgrading of your database.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name of the database; changing it makes the helper open a new, empty file and leaves
     * the old data behind.
     */
    public static final String DATABASE_NAME ="valravan_v2.sqlite";
    /**
     * Schema version stored in the file. Raising it makes the helper call onUpgrade with the old
     * stored number. Most upgrade blocks also test newVersion == 30, so they run only while this
     * value is 30.
     */
    public static final int DATABASE_VERSION = 30;

    public DatabaseHelper(Context context) {
        // Null selects the default cursor factory. The base helper opens the file only when a
        // database is first requested, and then decides between onCreate and onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called only when the file has no stored version yet. It must create every table the upgrade
     * path can produce.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // createTable throws if the table already exists, while the later calls use
        // createTableIfNotExists; on a new file both simply create the table.
        try {
            TableUtils.createTable(connectionSource, CacheModel.class);
            TableUtils.createTable(connectionSource,SystemCode.class);
            TableUtils.createTable(connectionSource, MediaAsset.class);
            TableUtils.createTable(connectionSource,ClassType.class);
            TableUtils.createTable(connectionSource, ClassTypeCategory.class);
            TableUtils.createTable(connectionSource,ClassCategory.class);
            TableUtils.createTable(connectionSource,Club.class);
            TableUtils.createTable(connectionSource,Location.class);
            TableUtils.createTable(connectionSource,Address.class);
            TableUtils.createTable(connectionSource,Code.class);
            TableUtils.createTable(connectionSource,FitnessClass.class);
            TableUtils.createTable(connectionSource,ClassBooking.class);
            TableUtils.createTable(connectionSource,WorkoutBooking.class);
            TableUtils.createTable(connectionSource,GeofencedLocation.class);
            TableUtils.createTable(connectionSource,DayEvent.class);
            TableUtils.createTable(connectionSource,EquipmentType.class);
            TableUtils.createTable(connectionSource,MuscleGroup.class);
            TableUtils.createTable(connectionSource,Exercise.class);
            TableUtils.createTable(connectionSource,ExerciseDefault.class);
            TableUtils.createTable(connectionSource,Workout.class);
            TableUtils.createTable(connectionSource,ExerciseSet.class);
            TableUtils.createTable(connectionSource,WorkoutResult.class);
            TableUtils.createTable(connectionSource,ExerciseResult.class);
            TableUtils.createTable(connectionSource,SupersetResult.class);
            TableUtils.createTable(connectionSource,ExerciseSetResult.class);
            TableUtils.createTable(connectionSource,DashboardSummaryResult.class);
            TableUtils.createTable(connectionSource,CustomFitProfile.class);
            TableUtils.createTableIfNotExists(connectionSource,UserMetrics.class);
            TableUtils.createTableIfNotExists(connectionSource,IntensityModifiers.class);
            TableUtils.createTableIfNotExists(connectionSource,MaxWorkPercentage.class);
            TableUtils.createTableIfNotExists(connectionSource, WorkRange.class);
            TableUtils.createTableIfNotExists(connectionSource, BmrMultiplierMapping.class);
            TableUtils.createTableIfNotExists(connectionSource,VirtualClass.class);
            TableUtils.createTableIfNotExists(connectionSource,VirtualClassBooking.class);
            TableUtils.createTableIfNotExists(connectionSource,PremiumPlan.class);
            TableUtils.createTableIfNotExists(connectionSource,OnDemandTrackingModel.class);
            TableUtils.createTableIfNotExists(connectionSource,VirtualClassMetaData.class);

            TableUtils.createTableIfNotExists(connectionSource,VirtualClassCollectionModel.class);
        } catch (SQLException e) {
            // The failure is logged and rethrown unchecked, so opening the database fails and the
            // base helper does not record the new version.
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes all rows but keeps the schema. UserMetrics, IntensityModifiers, MaxWorkPercentage,
     * WorkRange, BmrMultiplierMapping, VirtualClassBooking, PremiumPlan and OnDemandTrackingModel
     * are not in the list, so their rows survive a reset. The calls are not wrapped in a
     * transaction, so a failure part way leaves the earlier tables empty and the later ones
     * untouched before the exception is rethrown. The connectionSource used here is the one
     * inherited from the OrmLite helper.
     */
    public void resetDatabase() {
        try {
            TableUtils.clearTable(connectionSource, CacheModel.class);
            TableUtils.clearTable(connectionSource,SystemCode.class);
            TableUtils.clearTable(connectionSource, MediaAsset.class);
            TableUtils.clearTable(connectionSource,ClassType.class);
            TableUtils.clearTable(connectionSource, ClassTypeCategory.class);
            TableUtils.clearTable(connectionSource,ClassCategory.class);
            TableUtils.clearTable(connectionSource,Club.class);
            TableUtils.clearTable(connectionSource,Location.class);
            TableUtils.clearTable(connectionSource,Address.class);
            TableUtils.clearTable(connectionSource,Code.class);
            TableUtils.clearTable(connectionSource,FitnessClass.class);
            TableUtils.clearTable(connectionSource,ClassBooking.class);
            TableUtils.clearTable(connectionSource,WorkoutBooking.class);
            TableUtils.clearTable(connectionSource, GeofencedLocation.class);
            TableUtils.clearTable(connectionSource,DayEvent.class);
            TableUtils.clearTable(connectionSource,EquipmentType.class);
            TableUtils.clearTable(connectionSource,MuscleGroup.class);
            TableUtils.clearTable(connectionSource,Exercise.class);
            TableUtils.clearTable(connectionSource,ExerciseDefault.class);
            TableUtils.clearTable(connectionSource,Workout.class);
            TableUtils.clearTable(connectionSource,ExerciseSet.class);
            TableUtils.clearTable(connectionSource,WorkoutResult.class);
            TableUtils.clearTable(connectionSource,ExerciseResult.class);
            TableUtils.clearTable(connectionSource,SupersetResult.class);
            TableUtils.clearTable(connectionSource,ExerciseSetResult.class);
            TableUtils.clearTable(connectionSource,DashboardSummaryResult.class);
            TableUtils.clearTable(connectionSource,CustomFitProfile.class);
            TableUtils.clearTable(connectionSource,VirtualClass.class);
            TableUtils.clearTable(connectionSource,VirtualClassMetaData.class);
            TableUtils.clearTable(connectionSource,VirtualClassCollectionModel.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs on every open, after onCreate or onUpgrade when either was needed.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite leaves foreign key enforcement off by default on each connection, so it has to be
        // set on every open. A read-only connection is left at SQLite's default, which is off.
        if(!db.isReadOnly()) {
            // enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Table creates and drops run at once through connectionSource. ALTER statements are only
     * collected in allSql and run at the end, after every create and drop. Blocks are keyed on
     * ranges of oldVersion, so one upgrade runs every block that covers the stored version. For
     * example, oldVersion 19 runs the blocks at 18–19, ≤20, 18–20, 18–22, ≤19, ≤25, ≤27, ≤28 and
     * the unconditional one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Holding the ALTERs until the end lets the DashboardSummaryResult drop below remove the
        // statements queued for that table before any of them run.
        List<String> allSql = new ArrayList<String>();
        // Case 1 falls through to case 2, so version 1 also gets the version-2 columns. These two
        // cases do not depend on newVersion.
        switch(oldVersion) {
            // Only stored versions 1 and 2 enter the switch; any other version adds nothing here.
            case 1:
                allSql.add("ALTER TABLE customfitprofile ADD COLUMN skippedCustomFit SMALLINT");
                allSql.add("ALTER TABLE customfitprofile ADD COLUMN acceptedTermsAndConditions SMALLINT");
                allSql.add("ALTER TABLE customfitprofile ADD COLUMN acceptedTermsAndConditionsOnDate VARCHAR");
                allSql.add("ALTER TABLE customfitprofile ADD COLUMN hasAlternativeWorkoutOptionsSet SMALLINT");
            case 2:
                // When newVersion is 30, this dashboardsummaryresult statement is later removed
                // from the queue, because the ≤27 block drops and recreates that table.
                allSql.add("ALTER TABLE dashboardsummaryresult ADD COLUMN totalClubVisits INTEGER");
                allSql.add("ALTER TABLE workout ADD COLUMN workoutCreationType INTEGER");
                break;
        }
        // SQLite's ALTER ADD COLUMN fails on a column that already exists. So each column must be
        // added by only one block that a given old version passes through, and a new block needs
        // ranges that do not overlap the ones that add the same column.
        if(oldVersion <= 15 && newVersion == 30)
        {
            allSql.add("ALTER TABLE exercise ADD COLUMN skillLevel INTEGER");
            allSql.add("ALTER TABLE workout ADD COLUMN myWorkout SMALLINT");
            allSql.add("ALTER TABLE workout ADD COLUMN isTimed SMALLINT");
            allSql.add("ALTER TABLE equipmenttype ADD COLUMN imageUri VARCHAR");
            allSql.add("ALTER TABLE exercise ADD COLUMN creationDate VARCHAR");
            allSql.add("ALTER TABLE exercise ADD COLUMN lastModifiedDate VARCHAR");
            allSql.add("ALTER TABLE exercise ADD COLUMN lastModifiedDateForSorting INTEGER");
            allSql.add("ALTER TABLE exercise ADD COLUMN unilateral SMALLINT");
            allSql.add("ALTER TABLE workout ADD COLUMN skillLevel SMALLINT");
            allSql.add("ALTER TABLE workout ADD COLUMN intensityLevel SMALLINT");
            allSql.add("ALTER TABLE exercisesetresult ADD COLUMN timePerRep INTEGER");
            allSql.add("ALTER TABLE exerciseset ADD COLUMN timePerRep INTEGER");
            allSql.add("ALTER TABLE workoutresult ADD COLUMN workoutName VARCHAR");
            allSql.add("ALTER TABLE exercisesetresult ADD COLUMN intensityLevel INTEGER");
            allSql.add("ALTER TABLE exercisesetresult ADD COLUMN calorieBurn INTEGER");
            allSql.add("ALTER TABLE exerciseresult ADD COLUMN durationSeconds INTEGER");
            allSql.add("ALTER TABLE exerciseresult ADD COLUMN canTrackWeight SMALLINT");
            allSql.add("ALTER TABLE workout ADD COLUMN calorieBurn INTEGER");
            // These tables are created at once rather than queued. A failure is only printed, and
            // the ALTERs after it are still queued.
            try {
                TableUtils.createTableIfNotExists(connectionSource,UserMetrics.class);
                TableUtils.createTableIfNotExists(connectionSource,IntensityModifiers.class);
                TableUtils.createTableIfNotExists(connectionSource,MaxWorkPercentage.class);
                TableUtils.createTableIfNotExists(connectionSource, WorkRange.class);
                TableUtils.createTableIfNotExists(connectionSource, BmrMultiplierMapping.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            allSql.add("ALTER TABLE workoutresult ADD COLUMN isTimed SMALLINT");
            allSql.add("ALTER TABLE workoutresult ADD COLUMN skillLevel SMALLINT");
            allSql.add("ALTER TABLE workoutresult ADD COLUMN intensityLevel SMALLINT");
            allSql.add("ALTER TABLE workoutresult ADD COLUMN calorieBurn INTEGER");

            // SQLite matches table names without regard to case, so WorkoutResult and
            // workoutresult name the same table.
            allSql.add("ALTER TABLE WorkoutResult ADD COLUMN durationSeconds INTEGER");
            allSql.add("ALTER TABLE WorkoutResult ADD COLUMN actualTime INTEGER");
            allSql.add("ALTER TABLE ExerciseResult ADD COLUMN personalBest INTEGER");

            allSql.add("ALTER TABLE workout ADD COLUMN isPremium SMALLINT");
            allSql.add("ALTER TABLE workout ADD COLUMN isPurchase SMALLINT");
            allSql.add("ALTER TABLE workout ADD COLUMN freeType INTEGER");
            allSql.add("ALTER TABLE workout ADD COLUMN videoUrl VARCHAR");
            allSql.add("ALTER TABLE workout ADD COLUMN premiumImageUrl VARCHAR");
            allSql.add("ALTER TABLE workout ADD COLUMN trainerName VARCHAR");
            allSql.add("ALTER TABLE workout ADD COLUMN trainerImgUrl VARCHAR");
            allSql.add("ALTER TABLE exerciseset ADD COLUMN unilateral SMALLINT");
            allSql.add("ALTER TABLE exercisesetresult ADD COLUMN unilateral SMALLINT");

        }
        if(oldVersion <= 16 && newVersion == 30)
        {
            allSql.add("ALTER TABLE DashboardSummaryResult ADD COLUMN userWorkoutsFeed BLOB");
        }
        if(oldVersion <= 17 && newVersion == 30)
        {
            try {
                // If creating PremiumPlan throws, the two WorkoutBooking ALTERs in the same try
                // are not queued.
                TableUtils.createTableIfNotExists(connectionSource,PremiumPlan.class);
                allSql.add("ALTER TABLE WorkoutBooking ADD COLUMN refTemplateId");
                allSql.add("ALTER TABLE WorkoutBooking ADD COLUMN refPlanStageTag VARCHAR");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Versions below 18 get none of the PremiumPlan ALTERs in these blocks; their PremiumPlan
        // table comes from createTableIfNotExists in the ≤17 block.
        if(oldVersion == 18 && newVersion == 30){
            allSql.add("ALTER TABLE PremiumPlan ADD COLUMN planCompleteShare VARCHAR");
            allSql.add("ALTER TABLE PremiumPlan ADD COLUMN planEquipment VARCHAR");
        }
        // Worked case: oldVersion 18 queues PremiumPlan columns from the 18-only, 18–19, 18–20 and
        // 18–22 blocks, while oldVersion 21 gets only trainingStyles.
        if(oldVersion <= 19 && oldVersion >= 18 && newVersion == 30)
        {
            allSql.add("ALTER TABLE PremiumPlan ADD COLUMN planCompleteText");
            allSql.add("ALTER TABLE PremiumPlan ADD COLUMN endorsementQuote VARCHAR");
            allSql.add("ALTER TABLE PremiumPlan ADD COLUMN endorsementAuthor VARCHAR");
            allSql.add("ALTER TABLE PremiumPlan ADD COLUMN endorsementAuthorImageUrl VARCHAR");
        }
        if(oldVersion <= 20 && newVersion == 30)
        {
            allSql.add("ALTER TABLE workout ADD COLUMN workoutIntroText VARCHAR");
            allSql.add("ALTER TABLE workout ADD COLUMN workoutCompleteDescription VARCHAR");
            allSql.add("ALTER TABLE dashboardsummaryresult ADD COLUMN userPremiumPlan BLOB");

        }
        if(oldVersion <= 20 && oldVersion >= 18 && newVersion == 30)
        {
            allSql.add("ALTER TABLE PremiumPlan ADD COLUMN isPurchased SMALLINT");
        }
        if(oldVersion >= 18 && oldVersion <= 22 && newVersion == 30)
        {
            allSql.add("ALTER TABLE PremiumPlan ADD COLUMN trainingStyles BLOB");
        }
        // Applies to every stored version up to 19.
        if(oldVersion <= 19 && newVersion == 30)
        {
            allSql.add("ALTER TABLE exerciseset ADD COLUMN performModeText VARCHAR");
        }
        if(oldVersion <= 25 && newVersion == 30)
        {
            allSql.add("ALTER TABLE WorkoutResult ADD COLUMN imageUrl VARCHAR");
            allSql.add("ALTER TABLE WorkoutResult ADD COLUMN workoutDescription VARCHAR");
        }
        // Dropping DayEvent, VirtualClass and DashboardSummaryResult discards their rows. The
        // empty tables are recreated from the current models below, VirtualClass in the next
        // block.
        if(oldVersion <= 27 && newVersion == 30){
            // each drop may fail on its own without stopping the recreation
            try {
                // The true argument makes OrmLite ignore drop errors, such as a missing table.
                TableUtils.dropTable(connectionSource, DayEvent.class,true);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                try {
                    TableUtils.dropTable(connectionSource, VirtualClass.class,true);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    TableUtils.dropTable(connectionSource, DashboardSummaryResult.class,true);
                    // the recreated table already has every column, so its queued ALTERs are not run
                    String dashboardAlter = "ALTER TABLE dashboardsummaryresult ";
                    // The loop walks backward so that removing an entry does not shift the entries
                    // still to be checked. With ignoreCase true the prefix matches in any letter
                    // case. For example, oldVersion 2 queues the totalClubVisits, userWorkoutsFeed
                    // and userPremiumPlan ALTERs on this table under two spellings, and all three
                    // are removed. If dropTable throws, this loop is skipped and those ALTERs stay
                    // queued.
                    for (int i = allSql.size() - 1; i >= 0; i--) {
                        if (allSql.get(i).regionMatches(true, 0, dashboardAlter, 0, dashboardAlter.length())) {
                            allSql.remove(i);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // All three creates share the outer try, so if this one throws,
                // OnDemandTrackingModel and DayEvent are not created.
                TableUtils.createTableIfNotExists(connectionSource,DashboardSummaryResult.class);
                TableUtils.createTableIfNotExists(connectionSource,OnDemandTrackingModel.class);
                TableUtils.createTableIfNotExists(connectionSource,DayEvent.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Unlike the blocks above, this block and the two after it test only newVersion >
        // oldVersion, so they also run for a target version other than 30.
        if(oldVersion <= 27 && newVersion > oldVersion)
        {
            try
            {
                TableUtils.createTableIfNotExists(connectionSource, VirtualClass.class);
                TableUtils.createTableIfNotExists(connectionSource,VirtualClassBooking.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Worked case: oldVersion 28 reaches only this block and the next, creating
        // VirtualClassMetaData and VirtualClassCollectionModel, while oldVersion 29 creates only
        // VirtualClassCollectionModel.
        if(oldVersion <= 28 && newVersion > oldVersion)
        {
            try
            {
                TableUtils.createTableIfNotExists(connectionSource,VirtualClassMetaData.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Runs on every upgrade; createTableIfNotExists leaves an existing table as it is.
        if(newVersion > oldVersion)
        {
            try
            {
                TableUtils.createTableIfNotExists(connectionSource,VirtualClassCollectionModel.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The queued ALTERs run last, in the order they were added. execSQL throws on the first
        // failing statement, such as a duplicate column, and the statements after it do not run.
        for (String sql : allSql) {
            sqLiteDatabase.execSQL(sql);
        }
    }
}
