/*
 * Subclass of ExercisesMainFragment that fills in its dependencies and string resources, binds its
 * views and click handlers, and moves selected superclass methods onto the UI thread or a
 * background thread. onCreate runs init_ while this fragment's own OnViewChangedNotifier is the
 * current one. onCreateView keeps the root view in contentView_. onViewCreated then fires
 * onViewChanged, which looks up views inside that root, attaches listeners and calls setup.
 * onDestroyView clears the root and every bound view field, so lookups return null until a new
 * view is created. FragmentBuilder_ creates instances carrying an argument bundle.
 */
package com.valravan.droiduk.exercise;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.exercise.support.ExerciseListAdapter_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.SearchResults;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.valravan.droiduk.support.views.FilterViewAdvanced;
import com.valravan.droiduk.support.views.NoResultView;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.List;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExercisesMainFragment_
  extends ExercisesMainFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Root view returned by onCreateView; internalFindViewById searches only inside it.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in onViewChangedNotifier_ makes the registration inside init_ attach this fragment
    // to its own notifier; the earlier notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when contentView_ is unset, which is the case before onCreateView and after
    // onDestroyView.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The superclass may supply its own view. Only when it returns null is list_container_exercise
    // inflated, with attachToRoot false so the container is used only for layout parameters.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.list_container_exercise, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the root and every view field releases the destroyed hierarchy while the fragment
    // instance itself lives on.
    contentView_ = null;
    progressBar = null;
    search_hint = null;
    searchEditTextWithFilter = null;
    retry = null;
    retryMessage = null;
    listView = null;
    clearFilterSearchImageButton = null;
    searchLayout = null;
    btnCreateOrReplace = null;
    filterBar = null;
    noResults = null;
    quickRevealHeader = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Every dependency here is built from getActivity(), so init_ needs the fragment to be
    // attached when onCreate runs.
    Resources resources_ = this.getActivity().getResources();
    this.preferences = new ValraVanPreferences_(this.getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    page_title = resources_.getString(R.string.EXERCISE_LIST_TITLE);
    search_label = resources_.getString(R.string.LIST_TOOLBAR_SEARCH_LABEL);
    listAdapter = ExerciseListAdapter_ .getInstance_(getActivity());
    // finder and exDB are both taken from ExerciseDatabase_.getInstance_ with the same activity.
    this.finder = ExerciseDatabase_ .getInstance_(getActivity());
    userdata = UserDataBean_ .getInstance_(getActivity());
    this.database = WorkoutDatabase_ .getInstance_(getActivity());
    exDB = ExerciseDatabase_ .getInstance_(getActivity());
    client = new ValraVanApiRequests_(getActivity());
    // init runs last, after every field above has been set.
    init();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged after the superclass hook; by then contentView_ holds the hierarchy
    // returned from onCreateView, so the lookups can find their views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ExercisesMainFragment_ .FragmentBuilder_ builder() {
    return new ExercisesMainFragment_ .FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each view field is assigned even when the lookup returns null; listeners below are attached
    // only to views that were found.
    progressBar = ((View) hasViews.internalFindViewById(R.id.progressBar));
    search_hint = ((TextView) hasViews.internalFindViewById(R.id.search_hint));
    searchEditTextWithFilter = ((EditText) hasViews.internalFindViewById(R.id.searchEditTextWithFilter));
    retry = ((Button) hasViews.internalFindViewById(R.id.retry));
    retryMessage = ((android.widget.TextView) hasViews.internalFindViewById(R.id.retryMessage));
    listView = ((DynamicListView) hasViews.internalFindViewById(R.id.list));
    clearFilterSearchImageButton = ((ImageButton) hasViews.internalFindViewById(R.id.clearFilterSearchImageButton));
    searchLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.searchLayout));
    btnCreateOrReplace = ((android.widget.Button) hasViews.internalFindViewById(R.id.btnCreateOrReplace));
    filterBar = ((FilterViewAdvanced) hasViews.internalFindViewById(R.id.filters));
    noResults = ((NoResultView) hasViews.internalFindViewById(R.id.no_results));
    quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
    View view_filter_more = hasViews.internalFindViewById(R.id.filter_more);
    if (retry!= null) {
      retry.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          ExercisesMainFragment_ .this.onRetryClicked();
        }

      }
      );
    }
    if (clearFilterSearchImageButton!= null) {
      clearFilterSearchImageButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          ExercisesMainFragment_ .this.clearSearch();
        }

      }
      );
    }
    if (view_filter_more!= null) {
      view_filter_more.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          ExercisesMainFragment_ .this.showFilter();
        }

      }
      );
    }
    // setup is called only after all view fields and click listeners are bound.
    setup();
  }

  @Override
  void showRetryButton() {
    // Hands the superclass body to the main thread through UiThreadExecutor, so this and the next
    // wrappers can be called from the background loaders below.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExercisesMainFragment_ .super.showRetryButton();
      }

    }
    , 0);
  }

  @Override
  void renderContent(final List<Exercise> data) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExercisesMainFragment_ .super.renderContent(data);
      }

    }
    , 0);
  }

  @Override
  public void applySelector(final Set<String> selectedKeys, final List<Exercise> data, final boolean isApplySearchTextOnFilter) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExercisesMainFragment_ .super.applySelector(selectedKeys, data, isApplySearchTextOnFilter);
      }

    }
    , 0);
  }

  @Override
  void navigateOut(final CoreActivity activity) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExercisesMainFragment_ .super.navigateOut(activity);
      }

    }
    , 0);
  }

  @Override
  void displayAlternatives() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExercisesMainFragment_ .super.displayAlternatives();
      }

    }
    , 0);
  }

  @Override
  void renderSearchResults(final String searchTerm, final SearchResults data) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ExercisesMainFragment_ .super.renderSearchResults(searchTerm, data);
      }

    }
    , 0);
  }

  @Override
  public void loadContent() {
    // loadContent and the overrides below run their superclass body on a BackgroundExecutor thread
    // and return at once. Any throwable is passed to the default uncaught exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ExercisesMainFragment_.super.loadContent();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void applyPreferenceFilter(final String searchTerm) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ExercisesMainFragment_.super.applyPreferenceFilter(searchTerm);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void findRecommendations(final String recommendedTag) {
    // findRecommendations and executeSearch share the task id search_task, so both kinds of search
    // can be cancelled together through BackgroundExecutor.cancelAll with that id.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("search_task", 0, "") {


      @Override
      public void execute() {
        try {
          ExercisesMainFragment_.super.findRecommendations(recommendedTag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void executeSearch(final String searchTerm) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("search_task", 0, "") {


      @Override
      public void execute() {
        try {
          ExercisesMainFragment_.super.executeSearch(searchTerm);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void updateFavorites(final boolean isFavorite, final String tag) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ExercisesMainFragment_.super.updateFavorites(isFavorite, tag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<ExercisesMainFragment_ .FragmentBuilder_, ExercisesMainFragment>
  {


    @Override
    public ExercisesMainFragment build() {
      // Always creates ExercisesMainFragment_ rather than the base class, so the wiring above
      // applies, and hands it the args bundle gathered by the builder.
      ExercisesMainFragment_ fragment_ = new ExercisesMainFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
