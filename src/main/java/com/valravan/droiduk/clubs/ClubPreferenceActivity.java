/*
 * Shows the club tier filter screen: one group of options built from the Code table, sorted by
 * name. Options whose names appear in the filteredTiers preference start enabled. Back, home or
 * save writes the enabled titles back to that preference as a comma-separated list. After setup
 * and after each option change, a background check looks for any enabled option. The reset
 * button's icon is then switched on the UI thread to match.
 */
package com.valravan.droiduk.clubs;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.Code;
import com.valravan.droiduk.support.preferences.PreferenceActivity;
import com.valravan.droiduk.support.preferences.PreferenceGroup;
import com.valravan.droiduk.support.preferences.PreferenceOption;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.springframework.util.StringUtils;

@EActivity(R.layout.clubs_preference_view)
public class ClubPreferenceActivity extends PreferenceActivity {
	

	@ViewById(R.id.menu_reset_button)
    ImageButton menu_reset_button;
	
	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<Code, Integer> dao;
	
	private Toolbar mToolbar;
	
	@StringRes(R.string.FILTERS_SECTION_TIERS)
    String club_level;
	
  
    @AfterViews
    @Override
    public void setupTitleBar() {
    	
     // Assigns the toolbar field and hands it to setUp before the title bar views are set up.
     toolbar = (Toolbar) findViewById(R.id.toolbar);
     setUp(toolbar);
    	
        // Setup titlebar
        menu_back_button.setVisibility(View.VISIBLE);
        menu_title.setText(title);
        menu_reset_button.setVisibility(View.VISIBLE);
        // Sets the reset icon once at start so it reflects any tiers saved earlier.
        checkPrefrencesChanged();
    }
    
    @Override
    public void onChildStateChanged() {
       super.onChildStateChanged();
        // Runs after the superclass has handled the change, so the check sees the new enabled
        // states.
        checkPrefrencesChanged();
    }
    
    /**
     * Runs off the UI thread and changes the icon only through updateResetButtonState. If there
     * are no groups, nothing is updated.
     */
    @Background
    public void checkPrefrencesChanged(){
    	
    	if(!preferenceGroups.isEmpty()){
        	
    		ArrayList<String> savedPrefrences = null;
            
            if(preferenceGroups.size() >= 1){
            
            	// Only the first group, the tiers group, is checked.
            	PreferenceGroup clubTiers = preferenceGroups.get(0);
                
                savedPrefrences = new ArrayList<String>();
                
                // Collects the values of enabled options, but only the count matters here: one or
                // more switches to the active reset icon.
                for (PreferenceOption pco : clubTiers.getChildren()) {
                    if (pco.getEnabled()) {
                    	savedPrefrences.add(pco.getValue());
                    }
                }
            }
                  
        if(savedPrefrences != null && savedPrefrences.size() > 0){
        	updateResetButtonState(true);
        }else{
        	updateResetButtonState(false);
        }
        
    	}
    }
    
    /**
     * Requires at least one group; the list is indexed without checking its size.
     */
    @Override
    protected void savePreferences() {

        PreferenceGroup clubTiers = preferenceGroups.get(0);

        ArrayList<String> savedPrefrences = new ArrayList<String>();

        for (PreferenceOption pco : clubTiers.getChildren()) {
            if (pco.getEnabled()) {
            	// Titles are saved, not codes, because buildDataObject matches stored entries
            	// against Code names. Example: enabled "Gold" and "Silver" are stored as
            	// "Gold,Silver".
            	savedPrefrences.add(pco.getTitle());
            }
        }

        preferences.filteredTiers().put(StringUtils.collectionToCommaDelimitedString(savedPrefrences));
    }
    
    @Click(R.id.menu_back_button)
    public void onHomePressed() {
        savePreferences();
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
    	// Every back navigation saves, so leaving by the system back key keeps the selection as
    	// well.
    	savePreferences();
        super.onBackPressed();
    }

    
    @Click(R.id.menu_apply_btn)
    public void onApplyClicked() {
    	hasCompleted();
    }
   

    @Click(R.id.menu_reset_button)
    public void resetFilters() {
    	// Sets the inactive icon straight away instead of waiting for a background check.
    	clearPreferences();
    	menu_reset_button.setImageResource(R.drawable.reset_filter);            
    }
    
    @UiThread
    protected void updateResetButtonState(boolean isItemsExist) {

        if (isItemsExist) {
        	// hasCleared tracks the icon: false while any option is enabled, true when none are.
        	hasCleared = false;
        	menu_reset_button.setImageResource(R.drawable.ic_resetfilter_icon);            
        } else {
        	hasCleared = true;
        	menu_reset_button.setImageResource(R.drawable.reset_filter);         
        }

    }
    
    @Override
    protected void buildDataObject() {

        List<PreferenceOption> values = null;
        Set<String> existingPrefs = null;
        
        // Names saved by savePreferences, used below to restore each option's enabled state.
        existingPrefs = StringUtils.commaDelimitedListToSet(preferences.filteredTiers().get());

        try {

            values = new ArrayList<PreferenceOption>();

            // Sorted by the "name" column, ascending, so options show in alphabetical order.
            List<Code> codes = dao.queryBuilder().orderBy("name", true).query();

            for (Code code : codes) {

                // Rows without a code or a name are skipped, since an option needs both a title
                // and a value.
                if ((code.getCode() != null) && (code.getName() != null)) {

                	PreferenceOption po = new PreferenceOption();
                	po.setTitle(code.getName());
                	po.setValue(code.getCode());
                	po.setEnabled((existingPrefs.contains(code.getName())) ? true : false);
                	values.add(po);

                }
            }

             // The group is added only if the query succeeds; after a SQLException it is missing
             // and preferenceGroups may stay empty.
             preferenceGroups.add(new PreferenceGroup(club_level, values));

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
