/*
 * Edits which fitness goals filter the class list. buildDataObject turns every fitness-goal code,
 * sorted by label, into one toggle option in a single group, enabling those in the saved
 * comma-delimited set. savePreferences reads that first group back and stores the enabled values
 * as a new comma-delimited string.
 */
package com.valravan.droiduk.classtypes;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.preferences.PreferenceActivity;
import com.valravan.droiduk.support.preferences.PreferenceGroup;
import com.valravan.droiduk.support.preferences.PreferenceOption;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.springframework.util.StringUtils;

@EActivity(R.layout.preference_view)
public class ClassPreferenceActivity extends PreferenceActivity {

    @StringRes(R.string.FILTERS_SECTION_FITNESS_GOALS)
    String class_filter_goal;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<SystemCode, Integer> codeDao;

    @Click(R.id.doneButton)
    public void onDoneClicked() {
        hasCompleted();
    }

    @Override
    protected void savePreferences() {
        // Relies on buildDataObject having added the goals group as the first group.
        PreferenceGroup codes = preferenceGroups.get(0);
        List<String> selectedCodes = new ArrayList<String>();
        List<PreferenceOption> options = codes.getChildren();
        for(PreferenceOption option : options) {
            if(option.getEnabled()) {
                selectedCodes.add(option.getValue());
            }
        }
        // Every enabled value is written, so if all goals are on, all their values are listed and
        // the string is not empty.
        preferences.filteredClassGoals().put(StringUtils.collectionToCommaDelimitedString(selectedCodes));
    }

    @Override
    protected void buildDataObject() {
        Set<String> set = StringUtils.commaDelimitedListToSet(preferences.filteredClassGoals().get());
        try {
            List<PreferenceOption> options = new ArrayList<PreferenceOption>();
            // Only codes of type fitnessGoal are selected, in ascending label order.
            List<SystemCode> results = codeDao.queryBuilder().orderBy("label", true).where().eq("type", "fitnessGoal").query();
            for(SystemCode code : results) {
                PreferenceOption option = new PreferenceOption();
                option.setTitle(code.getLabel());
                option.setValue(Integer.toString(code.getValue()));
                // An empty saved set means no filter, so every goal starts enabled. With a saved
                // "3,7", only the codes whose values are 3 and 7 start enabled.
                option.setEnabled(set.size() == 0 || set.contains(String.valueOf(code.getValue())));
                options.add(option);
            }
            preferenceGroups.add(new PreferenceGroup(class_filter_goal, options));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
