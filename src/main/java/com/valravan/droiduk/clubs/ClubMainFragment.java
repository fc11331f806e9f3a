/*
 * Shows the club list screen: it works out a reference position, reads clubs from the local club
 * database on a background thread, and renders them in an animated list topped by a static map
 * image of nearby clubs. The position comes from latitude and longitude extras on the host
 * activity's intent or, when those are missing or both zero, from a location lookup that may time
 * out and leave no position, in which case findAll is used instead of findClosest. Loaded lists
 * travel through the default EventBus back to the main thread, so they and the search, filter,
 * preference, update and failure events arrive only while the fragment is registered, between
 * onResume and onPause. The isDataAlreadyLoaded flag keeps onResume from starting another load
 * while a permission request, a location lookup or a finished render already covers it.
 */
package com.valravan.droiduk.clubs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.FilterFragment;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.clubs.support.ClubListAdapter;
import com.valravan.droiduk.googlefit.logger.Log;
import com.valravan.droiduk.setup.util.PermissionUtils;
import com.valravan.droiduk.support.FilterActions;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ApiFailEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.events.ListPreferenceEvent;
import com.valravan.droiduk.support.events.ListResetEvent;
import com.valravan.droiduk.support.events.ListSearchEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.jobs.ClubUpdate;
import com.valravan.droiduk.support.location.LocationManagerFF;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.PermissionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.StringUtils;

/**
 * Implements FilterActions so the inherited filterBar can route reset, search, favourite and
 * preference events here; filterBar and noResults are not declared in this class.
 */
@EFragment(R.layout.list_container)
public class ClubMainFragment extends FilterFragment implements FilterActions {

	@DimensionRes(R.dimen.timetable_placeholder_height)
    float				favourites_start;
	
	@StringRes(R.string.CLUB_LIST_TITLE)
	String 							pageTitle;

    @ViewById(R.id.progressBar)
    protected View					progressBar;
    
    @ViewById(R.id.quickReveal)
    View 							quickRevealHeader;
    
    @ViewById(R.id.list)
	DynamicListView 				listView;
	
	@Bean(ClubDatabase.class)
	ClubDatabaseInterface 			clubDatabaseInterface;
	
	@Bean
	ClubListAdapter 				listAdapter;

	@ViewById(R.id.noDataTextView)
	TextView 						noDataTextView;

    @ViewById(R.id.search_hint)
    TextView 						search_hint;
    
	ImageButton 					mapView;
	
    /**
     * Boxed so null can mean the intent had no extras; setup treats null and the pair 0,0 alike as
     * "no position given".
     */
    Double 							latitude;
    
    Double 							longitude;
    
    /**
     * The cast assumes the host activity is a TopMenuActivity; any other host fails with
     * ClassCastException in init or setup.
     */
    TopMenuActivity 					mTopMenuActivity;
    
    /*
     * For filtering
     */
    static final int 				FILTER_INTENT = 1;
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	static final int 				FAVOURITE_INTENT = 2;
    /**
     * Matched in onRequestPermissionsResult to tell this fragment's location request from others.
     */
    final int 						REQUEST_CODE_PERMISSION = 1102;
	/**
	 * Last search string, used for the analytics label on a club tap and in the "not found" hint.
	 */
	private String					searchTerm = "";

    /*
     * For user location
     */
    private Location 				currentUserLocation;
	private String 					locale;
    /**
     * True once a load is running, pending or rendered; onResume only loads when it is still
     * false.
     */
    private boolean 				isDataAlreadyLoaded = false;

    /*
     * For Maps
     */
    private LatLng					centerMap;
    /**
     * Static map scale factor: the requested pixel size is divided by it so the returned image
     * fills the view at double density.
     */
    static int						scale = 2;
    /**
     * Rounding factor for the user's marker: 100 keeps two decimal places.
     */
    static int						places = 100;
	
	@AfterInject
	void init() {
        mTopMenuActivity = (TopMenuActivity)getActivity();
		// The country code is passed to findClosest and findByType to narrow the database queries.
		locale = mTopMenuActivity.preferences.countryCode().get();
        isDataAlreadyLoaded = false;
	}

    @AfterViews
    void checkPermissions() {
        // Below Android M location permission is granted at install time, so no runtime request is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setup();
        } else {
            if (getContext().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Setup loads the data once the request is answered, so resume must not load first.
                isDataAlreadyLoaded = true;
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION);
            } else {
                setup();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
			// setup runs whether or not the permission was granted, so a list load is attempted
			// either way.
			setup();

            PermissionResult permissionResultCamera = PermissionUtils.processPermissionResult(getActivity(), requestCode, permissions, grantResults);
            if (permissionResultCamera != null && !permissionResultCamera.isAllPermissionRequestedGranted()) {

            }
        } else {
            // Request codes other than the location one are left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	void setup() {
        // Fetched again because setup can also run from the permission callback.
        mTopMenuActivity = (TopMenuActivity)getActivity();
		Bundle extras = mTopMenuActivity.getIntent().getExtras();
		if (extras != null) {
			// Both default to 0 when a key is absent, which setup then treats as no position and
			// falls back to the location lookup.
			latitude = extras.getDouble("latitude", 0);
			longitude = extras.getDouble("longitude", 0);
		}

        // The list and filter bar stay hidden behind the progress bar until renderContent decides
        // what to show.
        filterBar.hideReplace();
        progressBar.setVisibility(View.VISIBLE);
        filterBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

		if (latitude == null || longitude == null || (latitude == 0 && longitude == 0)) {
            //get user location
            isDataAlreadyLoaded = true;
            LocationManagerFF locationManagerFF = new LocationManagerFF(getActivity(), true);
            locationManagerFF.start(new LocationManagerFF.LocationListener() {

                @Override
                public void onLocationUpdated(Location location) {
                    Log.d("location>>",""+location);
                    currentUserLocation = location;
                    loadContent(true);
                }

                @Override
                public void timeOut() {
                    // A timeout still loads the list, but with no position loadContent uses
                    // findAll.
                    currentUserLocation = null; //not location yet so we can not use FIND CLOSEST
                    loadContent(true);
                }
            });
		} else {
            // The provider name is only a label; the Location just carries the coordinates from
            // the intent.
            currentUserLocation = new Location("database");
			currentUserLocation.setLatitude(latitude);
			currentUserLocation.setLongitude(longitude);
            loadContent(true);
		}
	}
	
	/**
	 * Runs off the main thread; its result reaches renderContent by being posted on the EventBus.
	 * With isStartJobIfClubNotExist true and an empty or null result, a ClubUpdate job is queued
	 * instead and nothing is posted, so the progress bar stays until a ListUpdatedEvent,
	 * ListCancelledEvent or ApiFailEvent calls this again with false.
	 */
	@Background
    public void loadContent(boolean isStartJobIfClubNotExist) {
        // The adapter gets the position, possibly null, before any query so distances match the
        // data it is about to receive.
        listAdapter.setMyPosition(currentUserLocation);
        if (currentUserLocation != null) {
            List<Club> clubs = clubDatabaseInterface.findClosest(currentUserLocation, locale);
            if (isStartJobIfClubNotExist && (clubs == null || clubs.size() <= 0)) {
                getCoreActivity().getManager().addJobInBackground(new ClubUpdate("singleQueue"));
            } else {
                // With the flag false an empty or null list is still posted, which makes
                // renderContent show the no-data text.
                EventBus.getDefault().post(clubs);
            }
		} else {
            List<Club> clubs = clubDatabaseInterface.findAll();
            if (isStartJobIfClubNotExist && (clubs == null || clubs.size() <= 0)) {
                getCoreActivity().getManager().addJobInBackground(new ClubUpdate("singleQueue"));
            } else {
                EventBus.getDefault().post(clubs);
            }
		}
    }

    public void onEventMainThread(List<Club> data) {
        renderContent(data);
    }

	/**
	 * The first non-empty render builds the header, click handler and adapter; later renders only
	 * refresh data and the noResults view.
	 */
	@UiThread
    void renderContent(List<Club> data) {
        isDataAlreadyLoaded = true;
        listAdapter.update(data);
        progressBar.setVisibility(View.GONE);
        // Null and empty lists both end in the no-data state, with list and filter bar hidden.
        if (data == null || data.size() == 0) {
            filterBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
        } else {
            filterBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
            mTopMenuActivity.showLoading(false);
            // A non-null adapter means an earlier render already did the one-time setup below.
            if(listView.getAdapter() != null) {
				if(listAdapter.getCount() > 0) {
                    mTopMenuActivity.showLoading(false);
					noResults.setVisibility(View.GONE);
				} else {
					noResults.setVisibility(View.VISIBLE);
					
				}
			} 
			else {
				LayoutInflater inflater = mTopMenuActivity.getLayoutInflater();
				View header = inflater.inflate(R.layout.map_fragment, null);
				// The header is added before setAdapter further down, which older ListView
				// versions require.
				listView.addHeaderView(header);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        InputMethodManager imm = (InputMethodManager) mTopMenuActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);

                        // Header rows shift positions: with one header a tap at position 3 is club
                        // 2, and a tap on the header gives -1 and is ignored.
                        int actualPosition = position - listView.getHeaderViewsCount();

                        if (actualPosition >= 0) {
                            Club club = listAdapter.getItem(actualPosition);
                            if (club != null) {
                                if (searchTerm == null) {
                                    searchTerm = "";
                                }
                                EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club_list), getResources().getString(R.string.ga_action_club_searched_term), searchTerm.toLowerCase()));
                                Intent myIntent = ClubDetailActivity_
                                        .intent(mTopMenuActivity.getBaseContext())
                                        .get();
                                myIntent.putExtra("clubTag", club.getTag());
                                // FAVOURITE_INTENT makes onActivityResult re-apply an active
                                // favourites filter when the detail screen closes.
                                startActivityForResult(myIntent, FAVOURITE_INTENT);
                                mTopMenuActivity.useSlideInTransition();
                            }
                        }
                    }
                });


                filterBar.setList(listView);
				// The map header is only wired up when a position exists, since loadMap needs one
				// for its first marker.
				if(currentUserLocation != null) {
					mapView = (ImageButton) header.findViewById(R.id.static_map);
					mapView.setLayoutParams(new LinearLayout.LayoutParams(mTopMenuActivity.screenWidth, mTopMenuActivity.imageHeight));
					mapView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Ignored until loadMap has computed the centre, so a tap before that
							// opens nothing.
							if (centerMap != null) { 
								Intent intent = ClubMapActivity_.intent(mTopMenuActivity.getBaseContext()).get();
								intent.putExtra("latitude", centerMap.latitude);
								intent.putExtra("longitude", centerMap.longitude);
								startActivity(intent);
							}
						}
					});
					List<Club> locations = listAdapter.getItems();
					if (locations != null) {
						// Limits the map to at most six clubs: a list of 10 gives items 0 to 5, a
						// list of 6 stays whole.
						if (locations.size() > 5) {
							locations = locations.subList(0, 6);
						}
						loadMap(locations, currentUserLocation);
						
					} 
				}
				// Wrapped in a fade-in adapter that needs the list view set before it is attached.
				AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(listAdapter);
		        //Assign the ListView to the AnimationAdapter so it can instantiate internal ViewAnimators 
		        animAdapter.setAbsListView(listView);
		        assert animAdapter.getViewAnimator() != null;
		        listView.setAdapter(animAdapter);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mapView != null) {
			// Clears the map image so the view no longer holds the loaded bitmap after
			// destruction.
			mapView.setImageDrawable(null);
		}
		super.onDestroy();
	}
	
	public void onEventMainThread(OptionsEvent event) {
		// Only option events from the club list open the options dialog for the club carried as
		// the target.
		if (event.getSource().equals("club_list_select")) {
			ClubOptionsFragment fragment = ClubOptionsFragment_.builder().club((Club)event.getTarget()).build();
			fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
			fragment.show(mTopMenuActivity.getSupportFragmentManager(), "club_options");
		}
	}
	
	@Click(R.id.list_sort)
	void showFilter() {
		Intent intent = ClubPreferenceActivity_.intent(mTopMenuActivity.getBaseContext()).get();
		startActivityForResult(intent, FILTER_INTENT);		
	}

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because EventBus rejects registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Covers a fragment whose setup took the coordinates-from-intent path, which does not set
        // the flag itself.
        if (!isDataAlreadyLoaded) {
            loadContent(true);
        }
    }

	@Override
	public void onPause() {
		super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}

    @Override
    public void onEventMainThread(ListResetEvent ev) {
		// Restores the map header hidden by search or filters, but only when location is
		// available.
		if (mTopMenuActivity.isLocationAvailable() && mapView != null) {
			mapView.setVisibility(View.VISIBLE);
		}
        // An empty filter string brings back the full list.
        listAdapter.getFilter().filter("");
        
    }

    @Override
    public void onEventMainThread(ListSearchEvent ev) {
		if (mTopMenuActivity.isLocationAvailable() && mapView != null) {
			mapView.setVisibility(View.GONE);
		}
        listAdapter.getFilter().filter(ev.getSearchString());
		// The term is kept for the analytics label and for the "not found" hint built by
		// showErrorMessage.
		searchTerm = ev.getSearchString();
        showErrorMessage(false);
    }

    @Override
    public void onEventMainThread(ListFilterEvent ev) {
        if(filterBar.isFilterActive()) {
            // The favourites preference is a comma-separated tag list; its set size drives the
            // analytics metric and the label text.
            Set<String> items = StringUtils
                    .commaDelimitedListToSet(mTopMenuActivity.preferences
                            .favouriteClubs().get());

            EditText textfield = (EditText) filterBar.findViewById(R.id.filter_bar_text);

            if (mTopMenuActivity.isLocationAvailable() && mapView != null) {
                mapView.setVisibility(View.GONE);
            }
            // The selector receives the raw comma-separated string, not the parsed set.
            listAdapter.getSelector().filter(mTopMenuActivity.preferences.favouriteClubs().get());

            if (items != null) {

                if (items.size() > 0) {
                    SparseArray<Float> customValues = new SparseArray<Float>();
                    // The custom metric index comes from an integer resource and its value is the
                    // favourite count, e.g. 3.0 for three clubs.
                    customValues.put(getResources().getInteger(R.integer.ga_metric_number_favourite), (float) items.size());
                    EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club_list), getResources().getString(R.string.ga_action_club_browse_favourite), "", null, customValues));
                }

                // Picks the label by count: zero and one use fixed strings, 2 or more use the
                // plural format with the number filled in.
                switch (items.size()) {
                    case 0:
                        textfield.setText(R.string.FAVOURITE_PLURAL_ZERO);
                        break;
                    case 1:
                        textfield.setText(R.string.FAVOURITE_PLURAL_ONE);
                        break;
                    default:
                        textfield.setText(String.format(getString(R.string.FAVOURITE_PLURAL_OTHER_ANDROID), items.size()));
                        break;
                }
            }
            showErrorMessage(true);
        }
    }

	/**
	 * Hides the hint when the adapter has rows; otherwise shows the filter message, or the search
	 * message quoting searchTerm.
	 */
	private void showErrorMessage(boolean isFilter) {
		if (listAdapter != null) {
			if (listAdapter.getCount() > 0) {
	            search_hint.setVisibility(View.GONE);
			} else {
				if (isFilter) {
					search_hint.setText(String.format(getString(R.string.CF_FILTER_NOT_FOUND_RESULTS)));
				} else {
					search_hint.setText(String.format(getString(R.string.INTELLIGENT_SEARCH_NOT_FOUND_ANDROID), searchTerm));
				}
	            search_hint.setVisibility(View.VISIBLE);
			}
		}
	}

    @Override
    public void onEventMainThread(ListPreferenceEvent ev) {
    	// The tier preference is also comma-separated; with no tiers selected only the general
    	// filter analytics event is sent.
    	Set<String> filters = StringUtils.commaDelimitedListToSet(mTopMenuActivity.preferences.filteredTiers().get());
        if (filters != null && filters.size() > 0) {
			if (mTopMenuActivity.isLocationAvailable() && mapView != null) {
				mapView.setVisibility(View.GONE);
			}
	    	listView.smoothScrollToPositionFromTop(0, 0);
	        listAdapter.refreshData(currentUserLocation);

			Set<String> tags = new HashSet<>();
			// Clubs of the selected tiers are looked up near the current position and their tags
			// joined back into a comma-separated string for the selector.
			List<Club> clubs = clubDatabaseInterface.findByType(currentUserLocation, locale, filters);

			for (Club c : clubs) {
				tags.add(c.getTag());
			}
			
			listAdapter.getSelector().filter(StringUtils.collectionToCommaDelimitedString(tags));
        
	    	EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club_list), getResources().getString(R.string.ga_action_club_filter_tier)));
        } 
		EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club_list), getResources().getString(R.string.ga_action_club_filter)));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case FILTER_INTENT:
            // Any result other than a cancel re-reads the saved preferences through the filter
            // bar.
            if (resultCode != Activity.RESULT_CANCELED) {
                filterBar.handlePreferences(true);
            }
            break;
        case FAVOURITE_INTENT:
            // Favourites may have changed on the detail screen, so an active filter is run again.
            if (filterBar.isFilterActive()) {
            	filterBar.filterContents();
            }
			break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onEventMainThread(UpdateStartEvent event) {
	}

    @Override
    public void onEventMainThread(ListCancelledEvent event) {
        if (event.getSource().equals("club")) {
            // Passing false avoids queueing another update and shows whatever is stored, even the
            // empty state.
            loadContent(false);
        }
    }

    public void onEventMainThread(ApiFailEvent event) {
        // After a failed request the stored clubs are shown without queueing a new job.
        loadContent(false);
    }

	@Override
    public void onEventMainThread(ListUpdatedEvent event) {
		// Re-applies the favourites filter so an update does not silently drop it.
		if (filterBar.isFilterActive()) {
        	onEventMainThread(new ListFilterEvent());
        }
        if (event.getSource().equals("club")) {
            loadContent(false);
        }
    }
	
    /**
     * Builds a static map URL with a marker for the user and one per club that has a geolocation,
     * fits the bounds to the view size and loads the image into mapView. Needs mapView set and a
     * non-null currentPos.
     */
    public void loadMap(List<Club> locations, Location currentPos) {

        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        
        // Rounds to two decimals: 51.50735 becomes round(5150.735) = 5151, then 51.51.
        double latitude = Math.round(currentPos.getLatitude() * places)/(double)places;
        double longitude = Math.round(currentPos.getLongitude() * places)/(double)places;
        bounds.include(new LatLng(latitude, longitude));
        
        StringBuilder url = new StringBuilder();
        url.append("https://maps.googleapis.com/maps/api/staticmap?maptype=roadmap&sensor=false&scale=");
        url.append(scale);
        // Masks off the alpha byte of the tab colour, so 0xFF3366CC becomes "0x3366CC".
        String colorCode = String.format("0x%06X", (0xFFFFFF & getResources().getColor(R.color.tab_selected_color)));

        // %7C is the URL-encoded "|" separating the marker style from its coordinates.
        url.append("&markers=color:" + colorCode + "%7C");
        url.append(latitude);
        url.append(",");
        url.append(longitude);
        
        for (Club c : locations) { 
        	// Clubs without a geolocation get no marker and do not widen the bounds.
        	if (c.getGeoLocation() != null) {
	        	bounds.include(new LatLng(c.getGeoLocation().getLatitude(), c.getGeoLocation().getLongitude()));
        		url.append("&markers=color:" + colorCode + "%7C");
	        	url.append(c.getGeoLocation().getLatitude());
	        	url.append(",");
	        	url.append(c.getGeoLocation().getLongitude());
        	}
        }
         
		LatLngBounds position = bounds.build();
		// Divided by scale because the API doubles the pixels: a 1080 by 540 view requests size
		// 540x270.
		int height = mTopMenuActivity.getImageHeight() / scale;
		int width = mTopMenuActivity.getScreenWidth() / scale;
        // Stored for the map tap, which opens the map activity at this centre.
        centerMap = position.getCenter();
        url.append("&center=");
        url.append(Double.toString(centerMap.latitude) + "," + Double.toString(centerMap.longitude));
        url.append("&size=");
        url.append(Integer.toString(width) + "x" + Integer.toString(height));
        url.append("&zoom=");
		url.append(getBoundsZoomLevel(position.northeast, position.southwest, width, height));
        ValraVanHelpers.getImageLoader().displayImage(url.toString(), mapView);
    }

    /**
     * Returns the highest whole zoom at which the bounds fit width by height pixels, taking the
     * smaller of the latitude and longitude zooms, capped at 21.
     */
    public static int getBoundsZoomLevel(LatLng northeast, LatLng southwest, int width, int height) {
    	
        double latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / Math.PI;

        double lngDiff = northeast.longitude - southwest.longitude;
        // A negative span means the bounds cross the 180th meridian, so 360 is added: 179 to -179
        // becomes -358 + 360 = 2 degrees.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

        // 256 is the world width in pixels at zoom 0; each zoom level doubles it.
        double latZoom = zoom(height, 256, latFraction);
        double lngZoom = zoom(width, 256, lngFraction);

        // When all points coincide the fraction is 0, the zoom becomes infinite and the cap gives
        // 21.
        double zoom = Math.min(Math.min(latZoom, lngZoom), 21);
	
        // Truncation rounds down so the bounds still fit: 12.89 becomes 12.
        return (int)zoom;
    }
	
    /**
     * Mercator projection of a latitude: ln((1+sin)/(1-sin))/2, clamped to plus or minus pi and
     * halved; 0 degrees gives 0, 90 degrees gives pi/2 after the clamp.
     */
    private static double latRad(double lat) {
		double sin = Math.sin(lat * Math.PI / 180);
		double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
		return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
	}
	
    /**
     * Log base 2 of how many times the fraction of the world must be magnified to fill mapPx; e.g.
     * 540 pixels for 0.1 degree of longitude gives log2(540 / 256 / (0.1 / 360)), about 12.89.
     */
    private static double zoom(double mapPx, double worldPx, double fraction) {
		return Math.log(mapPx / worldPx / fraction) / Math.log(2);
	}

	@Override
	protected void setTitle() {
		// Shows the club list title from the string resource on the host activity.
		mTopMenuActivity.setTitle(pageTitle);
	}
}
