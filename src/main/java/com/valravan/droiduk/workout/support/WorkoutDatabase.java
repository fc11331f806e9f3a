/*
 * Stores workouts, workout results and exercise sets through ORMLite DAOs. Each workout row also
 * keeps a JSON copy of the whole object in jsonRepresentation. Most reads parse that JSON with the
 * shared Jackson mapper and copy the row id onto the result. Writes serialize the object after it
 * has been inserted or changed, then save the JSON back to the row. create and delete refresh a
 * "has workouts" preference from a row count. get passes workouts through validate, which can save
 * them again through update. Most failures are caught and printed, so callers get null, false,
 * zero or an empty list instead of an exception.
 */
package com.valravan.droiduk.workout.support;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.beans.ExerciseDefaultBean;
import com.valravan.droiduk.support.jobs.WorkoutUpdate;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.SupersetResult;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.path.android.jobqueue.JobManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * The annotated fields below are filled in by the generated subclass WorkoutDatabase_, so create
 * instances through WorkoutDatabase_.getInstance_ rather than the constructor.
 */
@EBean
public class WorkoutDatabase implements WorkoutDatabaseInterface {

    /**
     * Columns on this table are used for filtering and ordering, while the full object is rebuilt
     * from its jsonRepresentation column.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<Workout, Integer> workoutDao;

	@OrmLiteDao(helper = DatabaseHelper.class)
	public Dao<WorkoutResult, Integer> workoutResultDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<Exercise, Integer> exDao;

    /**
     * Holds ExerciseSet rows, despite its name; getSets, saveSet and deleteSet use it.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<ExerciseSet, Integer> exerciseDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<ExerciseResult, Integer> exerciseResultDao;

    /**
     * Holds ExerciseSetResult rows; it is passed with exerciseResultDao and supersetResultDao to
     * WorkoutResult.saveChildren.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<ExerciseSetResult, Integer> exerciseSetDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<SupersetResult, Integer> supersetResultDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<ExerciseDefault, Integer> exerciseDefaultDao;

    /**
     * Used with eventDao only by deleteWorkoutBookings.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<WorkoutBooking, Integer> workoutBookingDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DayEvent, Integer> eventDao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<CustomFitProfile, Integer> profileDao;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exDB;

    /**
     * Passed to Workout.updateUserCreatedWorkout in getOrderedParsedWorkouts.
     */
    @Bean
    ExerciseDefaultBean exerciseDefaultBean;

    /**
     * One mapper serves every JSON read and write in this class.
     */
    private ObjectMapper mapper = new ObjectMapper();

	/**
	 * Orders by newest creationDate, then by name, and leaves out rows whose workoutCreationType
	 * is 2. A row whose JSON fails to parse is skipped and the loop goes on. A failed query
	 * returns null, not an empty list.
	 */
	public List<Workout> getParsedWorkouts() {

		List<Workout> workouts = null;

		try {
			workouts = new ArrayList<Workout>();

			List<Workout> results = workoutDao.queryBuilder().orderByRaw("creationDate DESC, name").where().ne("workoutCreationType", 2).query();

			Workout pWorkout;
			for (Workout workout : results) {
				try {
					pWorkout = mapper.readValue(workout.getJsonRepresentation(), Workout.class);
					// The result is a parsed copy rather than the row, so the row id is copied
					// onto it so that a later update or delete targets this row.
					pWorkout.setId(workout.getId());

					workouts.add(pWorkout);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();

			workouts = null;
		}

		return workouts;
	}

    /**
     * Lists premium workouts first, then the most recently modified. Workouts of creation type 1
     * are checked by updateUserCreatedWorkout against the exercise and default tables. When that
     * reports a change, the workout is saved again and a WorkoutUpdate job is queued to carry it
     * further. The list order comes from the values stored before any such re-save.
     */
    public List<Workout> getOrderedParsedWorkouts() {

        List<Workout> workouts = null;

        try {
            workouts = new ArrayList<Workout>();

            List<Workout> results = workoutDao.queryBuilder().orderByRaw("isPremium DESC, lastModifiedDate DESC").where().ne("workoutCreationType", 2).query();

            Workout pWorkout;
            for (Workout workout : results) {
                try {
                    pWorkout = mapper.readValue(workout.getJsonRepresentation(), Workout.class);
                    pWorkout.setId(workout.getId());

                    if (pWorkout.getWorkoutCreationType() == 1) {
                        if (pWorkout.updateUserCreatedWorkout(exDao, exerciseDefaultDao, exerciseDefaultBean)) {
                            // update recomputes durations, stamps lastModifiedDate with the
                            // current time and rewrites the stored JSON.
                            update(pWorkout);
                            WorkoutUpdate workoutUpdate = new WorkoutUpdate(pWorkout);
                            ValraVanApplication valraVanApplication = ValraVanApplication.getInstance();
                            workoutUpdate.setOauthToken(valraVanApplication.getAccessToken());
                            JobManager jobManager = valraVanApplication.getJobManager();
                            // The job is queued in the background, so this loop does not wait for
                            // it to run.
                            jobManager.addJobInBackground(workoutUpdate);
                        }
                    }

                    workouts.add(pWorkout);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();

            workouts = null;
        }

        return workouts;
    }

    /**
     * No ordering is set, so rows come back in whatever order the database returns them.
     */
    @Override
    public List<Workout> getPremiumWorkouts() {
        List<Workout> workouts = null;

        try {
            workouts = new ArrayList<Workout>();

            List<Workout> results = workoutDao.queryBuilder().where().eq("isPremium", true).and().ne("workoutCreationType", 2).query();

            Workout pWorkout;
            for (Workout workout : results) {
                try {
                    pWorkout = mapper.readValue(workout.getJsonRepresentation(), Workout.class);
                    pWorkout.setId(workout.getId());

                    workouts.add(pWorkout);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();

            workouts = null;
        }

        return workouts;
    }

    /**
     * Returns the stored row as queried, at most one, without parsing jsonRepresentation and
     * without validate.
     */
    public Workout getLatestSavedWorkout() {
        try {
            List<Workout> savedworkout = workoutDao.queryBuilder().orderByRaw("lastModifiedDate DESC, name").limit((long)1).where().ne("workoutCreationType", 2).query();
            if (savedworkout != null && savedworkout.size() > 0)
                return savedworkout.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Returns the stored rows directly; unlike getParsedWorkouts, no JSON is parsed.
	 */
	public List<Workout> getAllWorkouts() {

		List<Workout> workouts = null;

		try {
			workouts = workoutDao.queryBuilder().orderByRaw("creationDate DESC, name").where().ne("workoutCreationType", 2).query();
		} catch (SQLException e) {
			e.printStackTrace();

			workouts = null;
		}

		return workouts;
	}

	/**
	 * Counts with the same workoutCreationType filter as the list queries. A failure yields 0,
	 * which updateHasWorkoutStatus reads as having no workouts.
	 */
	public long getAllWorkoutsCount() {

		long count = 0;

		try {
			count = workoutDao.queryBuilder().where().ne("workoutCreationType", 2).countOf();
		} catch (SQLException e) {
			e.printStackTrace();

			count = 0;
		}

		return count;
	}

	/**
	 * Selects workouts with a non-null tag, in the same order as getAllWorkouts.
	 */
	public List<Workout> getUploadedWorkouts() {

		List<Workout> workouts = null;

		try {
			workouts = workoutDao.queryBuilder().orderByRaw("creationDate DESC, name").where().isNotNull("tag").and().ne("workoutCreationType", 2).query();
		} catch (SQLException e) {
			e.printStackTrace();

			workouts = null;
		}

		return workouts;
	}

	/**
	 * Looks a workout up by its tag column, parses it and passes it through validate. A null uuid
	 * returns null without running a query.
	 */
	public Workout get(String uuid) {

		Workout workout = null;

		if (uuid != null) {

			try {
				Workout convert = workoutDao.queryBuilder().where().eq("tag", uuid).queryForFirst();
				if (convert != null) {
					Workout mappedWorkout = mapper.readValue(convert.getJsonRepresentation(), Workout.class);
					mappedWorkout.setId(convert.getId());

					workout = validate(mappedWorkout);
				}
			} catch (Exception e) {
				try {
					workoutDao.deleteBuilder().where().eq("tag", uuid);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();

			}

		}

		return workout;
	}

	/**
	 * Matches on the _id column. Returns null both when no row matches and when parsing or the
	 * query fails.
	 */
	public Workout get(int id) {

		try {
			Workout convert = workoutDao.queryBuilder().where().eq("_id", id).queryForFirst();
			if (convert != null) {
				Workout mappedWorkout =  mapper.readValue(convert.getJsonRepresentation(), Workout.class);
				mappedWorkout.setId(convert.getId());

				return validate(mappedWorkout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Serializing after createIfNotExists makes the JSON describe the object as stored. If a row
	 * with the same id already exists, ORMLite returns that row, and its state is what gets
	 * serialized.
	 */
	public Workout create(Workout workout) {
		Workout convert = null;
		try {
            workout.setLastModifiedDate(ValraVanHelpers.parseDateToString(DateTime.now()));

			convert = workoutDao.createIfNotExists(workout);

			String json = mapper.writeValueAsString(convert);

			convert.setJsonRepresentation(json);

			workoutDao.update(convert);

            updateHasWorkoutStatus();

		} catch (Exception e) {
			convert = null;

			e.printStackTrace();
		}

		return convert;
	}

    /**
     * A count above zero stores true; for example, after the last workout is deleted, the count is
     * 0 and false is stored.
     */
    public void updateHasWorkoutStatus() {
        try {
            if (getAllWorkoutsCount() > 0) {
                ValraVanApplication.getInstance().getPreferences().hasWorkouts().put(true);
            } else {
                ValraVanApplication.getInstance().getPreferences().hasWorkouts().put(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as create(Workout), except lastModifiedDate is stamped only when the flag is
     * true; otherwise the incoming value is kept.
     */
    @Override
    public Workout create(Workout workout, boolean toUpdateLastModifiedDate) {
        Workout convert = null;
        try {

            if (toUpdateLastModifiedDate)
                workout.setLastModifiedDate(ValraVanHelpers.parseDateToString(DateTime.now()));

            convert = workoutDao.createIfNotExists(workout);

            String json = mapper.writeValueAsString(convert);

            convert.setJsonRepresentation(json);

            workoutDao.update(convert);

            updateHasWorkoutStatus();
        } catch (Exception e) {
            convert = null;

            e.printStackTrace();
        }

        return convert;
    }

	/**
	 * Durations are recomputed first so the JSON written below includes them. Returns null when no
	 * row was changed or on error. This call sits outside the try, so an exception thrown here
	 * reaches the caller.
	 */
	public Workout update(Workout workout) {
		Workout convert = workout;

		convert.updateWorkoutDurations();

		// ORMLite's update writes every column, so a missing tag is first copied from the stored
		// row rather than being saved as null.
		if (convert.getTag() == null) {
			try {
				Workout stored = workoutDao.queryForId(convert.getId());

				if (stored != null) convert.setTag(stored.getTag());

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		try {
			// Stamping the date before serializing keeps the column and the JSON in agreement.
			convert.setLastModifiedDate(ValraVanHelpers.parseDateToString(DateTime.now()));
			String json = mapper.writeValueAsString(convert);

			convert.setJsonRepresentation(json);

			int result = workoutDao.update(convert);

			// A result of 0 means no row had this workout's id.
			if (result <= 0) {
				convert = null;
			}
		} catch (Exception e) {
			convert = null;

			e.printStackTrace();
		}

		return convert;
	}

	/**
	 * Deletes by the workout's id and then refreshes the has-workouts preference. Returns false
	 * when no row was removed or on error.
	 */
	public boolean delete(Workout workout) {

		boolean result = false;
		try {
			result = workoutDao.delete(workout) > 0;

            updateHasWorkoutStatus();
		} catch (Exception e) {
			result = false;

			e.printStackTrace();
		}

		return result;
	}

    /**
     * Returns WorkoutResult rows whose tag is null, or an empty list on error.
     */
    public List<WorkoutResult> getWorkoutResultsLocalOnly() {

        List<WorkoutResult> workoutResults;
        try {
            workoutResults = workoutResultDao.queryBuilder().where().isNull("tag").query();
        } catch (SQLException e) {
            workoutResults = new ArrayList<WorkoutResult>();
            e.printStackTrace();
        }

        return workoutResults;
    }


    /**
     * Returns the first result whose completedDate is stored as an empty string and whose
     * createdDate text starts with the day of the given date, printed as yyyy-MM-dd in that
     * DateTime's own zone. The LIKE prefix works only if createdDate is stored as text that begins
     * with that day.
     */
    public WorkoutResult findIncompleteWorkoutResult(DateTime date){
        WorkoutResult workoutResults;
        try {
            DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
            workoutResults = workoutResultDao.queryBuilder().where().eq("completedDate", "").and().like("createdDate", dateFormatter.print(date) + "%").queryForFirst();
        } catch (SQLException e) {
            workoutResults = null;
            e.printStackTrace();
        }
        return workoutResults;
    }

    /**
     * Returns true when at least one row whose id column matches was deleted, and false otherwise
     * or on error.
     */
    public boolean deleteWorkoutResult(int id){
        boolean result = false;
        try {

            DeleteBuilder<WorkoutResult, Integer> deleteBuilder = workoutResultDao.deleteBuilder();
            deleteBuilder.where().eq("id", id);

            int count = deleteBuilder.delete();
            result = count > 0 ? true : false;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Results for one workout, oldest completedDate first.
	 */
	public List<WorkoutResult> getWorkoutResults(int workoutID) {

		List<WorkoutResult> workoutResults;
		try {
			workoutResults = workoutResultDao.queryBuilder().orderBy("completedDate", true).where().eq("workout_id", workoutID).query();
		} catch (SQLException e) {
			workoutResults = new ArrayList<WorkoutResult>();
			e.printStackTrace();
		}

		return workoutResults;
	}

    @Override
    public WorkoutResult getWorkoutResult(int workoutResultID) {
        WorkoutResult result = null;
        try {
            result = workoutResultDao.queryBuilder().where().eq("id", workoutResultID).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<WorkoutResult> getWorkoutResults() {

        List<WorkoutResult> workoutResults;
        try {
            workoutResults = workoutResultDao.queryBuilder().orderBy("completedDate", true).query();
        } catch (SQLException e) {
            workoutResults = new ArrayList<WorkoutResult>();
            e.printStackTrace();
        }

        return workoutResults;
    }

    /**
     * Exact string equality on the full ISO timestamp, including milliseconds and zone offset, so
     * only results stored with exactly that text match, unlike the day prefix used in
     * findIncompleteWorkoutResult.
     */
    public List<WorkoutResult> getWorkoutResults(DateTime date) {
        List<WorkoutResult> workoutResults;
        try {
            DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
            workoutResults = workoutResultDao.queryBuilder().where().eq("createdDate", fmt.print(date)).query();
        } catch (SQLException e) {
            workoutResults = new ArrayList<WorkoutResult>();
            e.printStackTrace();
        }
        return workoutResults;
    }

	/**
	 * The parent and its children are saved inside one callBatchTasks call. createOrUpdate inserts
	 * or updates the parent before its children are saved. Errors are printed and not passed to
	 * the caller.
	 */
	public void saveWorkoutResult(final WorkoutResult result) {
		try {
			workoutResultDao.callBatchTasks(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					workoutResultDao.createOrUpdate(result);

					result.saveChildren(exerciseResultDao, exerciseSetDao, supersetResultDao);

					return null;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Sets the tag on the WorkoutResult whose id equals the workoutID argument.
	 */
	public void updateWorkoutTag(int workoutID, String newUUID) {

		UpdateBuilder<WorkoutResult, Integer> updateBuilder;
		try {
			updateBuilder = workoutResultDao.updateBuilder();
			updateBuilder.updateColumnValue("tag", newUUID);
			updateBuilder.where().eq("id", workoutID);

			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    /**
     * Finds sets whose selectedExerciseTag equals the exercise's tag. Any exception, including one
     * raised by a null exercise, yields an empty list.
     */
    public List<ExerciseSet> getSets(Exercise exercise) {

        List<ExerciseSet> exerciseSets = null;

        try {
            exerciseSets = exerciseDao.queryBuilder().where().eq("selectedExerciseTag", exercise.getTag()).query();
        } catch (Exception e) {
            e.printStackTrace();
            exerciseSets = new ArrayList<ExerciseSet>();
        }
        return exerciseSets;
    }

    /**
     * An id above 0 is treated as an existing row and updated; 0 or below is inserted as new.
     * Returns null if the database call fails.
     */
    public ExerciseSet saveSet(ExerciseSet exerciseSet) {
        try {
            if (exerciseSet.getId() > 0) {
                exerciseDao.update(exerciseSet);
            } else {
                exerciseDao.create(exerciseSet);
            }
        } catch (SQLException e) {
            exerciseSet = null;

            e.printStackTrace();
        }

        return exerciseSet;
    }

    public void deleteSet(ExerciseSet exerciseSet) {
        try {
            exerciseDao.delete(exerciseSet);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	/**
	 * When cleanWorkout reports a change, the cleaned workout is saved through update. Because
	 * update returns null on failure, validate, and so get, can return null in that case.
	 */
	private Workout validate(Workout workout) {

		try {

			boolean wasCleaned = workout.cleanWorkout();

			if (wasCleaned) {
				workout = update(workout);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return workout;
	}


    /**
     * Deletes the day events tied to a workout's bookings, then the bookings themselves. For
     * example, bookings with ids 4 and 9 give "DELETE FROM dayevent WHERE workoutBooking_id IN
     * (4,9)".
     */
    public void deleteWorkoutBookings(Workout workout){
        try {
            GenericRawResults<Integer> rawResults = workoutBookingDao.queryRaw("SELECT id FROM workoutbooking WHERE workoutID = " + workout.getId(), new RawRowMapper<Integer>() {
                @Override
                public Integer mapRow(String[] columnNames, String[] resultColumns) {
                    return Integer.parseInt(resultColumns[0]);
                }
            });
            String queryCommand = "";
            for (Integer id : rawResults) {
                // Adds a comma only between ids, never before the first.
                if (!queryCommand.isEmpty())
                    queryCommand += ",";
                queryCommand += id;
            }


            // With no bookings, the IN clause would be empty, so the event delete is skipped.
            if (!queryCommand.isEmpty()) {
                queryCommand = "DELETE FROM dayevent WHERE workoutBooking_id IN (" + queryCommand + ")";
                eventDao.executeRaw(queryCommand);
            }

            // Bookings are removed only after their events, so no event is left pointing at a
            // deleted booking.
            queryCommand = "DELETE FROM workoutbooking WHERE workoutID = " + workout.getId();
            workoutBookingDao.executeRaw(queryCommand);


        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
