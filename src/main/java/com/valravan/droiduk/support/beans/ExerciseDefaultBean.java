/*
 * Looks up the exercise default that matches the stored user profile's primary goal, experience
 * level and training style, plus a given exercise type. The profile comes from the injected
 * UserDataBean and the row from an OrmLite DAO, and both fields are set by the subclass before
 * use. When no row is found, a MissingExerciseDefault is thrown carrying the tag and the profile
 * serialized as JSON.
 */
package com.valravan.droiduk.support.beans;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.exceptions.MissingExerciseDefault;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class ExerciseDefaultBean {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ExerciseDefault, Integer> exerciseDefaultIntegerDao;
    @Bean
    UserDataBean profileDB;

    public ExerciseDefault findExerciseDefault(int exerciseType, String exerciseTag) throws MissingExerciseDefault {

        CustomFitProfile profile = profileDB.getProfile();

        // With no stored profile there are no filter values, so null is returned without querying.
        if (profile == null) {
            return null;
        } else {

            try {
                // All four columns must match. queryForFirst returns only the first match, or null
                // if none match.
                ExerciseDefault ed = exerciseDefaultIntegerDao.queryBuilder().where()
                        .eq("fitnessGoal", profile.getPrimaryGoal())
                        .and()
                        .eq("fitnessExperience", profile.getExperienceLevel())
                        .and()
                        .eq("trainingStyle", profile.getTrainingStyle())
                        .and()
                        .eq("exerciseType", exerciseType)
                        .queryForFirst();

                if (ed != null)
                    return ed;

            } catch (SQLException e) {
                // A query error is only printed and then falls through to the missing-default path
                // below, the same as no match.
                e.printStackTrace();
            }

            ObjectMapper mapper = new ObjectMapper();

            String profileJson = null;
            try {
                profileJson = mapper.writeValueAsString(profile);
                // The throw sits inside the try, so it happens only once the profile has
                // serialized. If Jackson fails, the error is printed and the method ends at the
                // final return null.
                throw new MissingExerciseDefault(exerciseTag + " is missing defaults for the following profile " + profileJson);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

}
