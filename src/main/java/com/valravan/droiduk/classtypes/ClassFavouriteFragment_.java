/*
 * Subclass of ClassFavouriteFragment that does the wiring its annotations ask for. onCreate loads
 * the strings, preferences and ClasstypeDatabase instance and registers for view notifications,
 * and onCreateView inflates card_selector. Once the view exists, onViewChanged looks up the five
 * views, attaches the two click handlers and calls setup. onDestroyView clears the view
 * references, and instances come from builder(), which passes the argument Bundle in.
 */
package com.valravan.droiduk.classtypes;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassFavouriteFragment_
    extends ClassFavouriteFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * Notifier owned by this fragment. Listeners registered while it is the current notifier are
     * called when notifyViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that the registration inside init_ attaches to
        // it, then restores the previous notifier so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so the lookups in onViewChanged
     * can yield null. The cast to T is unchecked.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass does not override onCreateView, so Fragment's default returns null and
        // the layout is inflated here. attachToRoot is false, leaving the fragment manager to add
        // the view to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.card_selector, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields so they stop referring to the destroyed hierarchy. They stay null
        // until onViewChanged fills them again for a new view.
        contentView_ = null;
        selections = null;
        selections_list = null;
        dash_select_title = null;
        find_more = null;
        favourite_complete = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Relies on getActivity, so it needs the fragment to be attached; calling it from onCreate
        // meets that.
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        complete_message = resources_.getString(R.string.DASHBOARD_FAVOURITE_CLASS_SUCCESS_MESSAGE);
        title = resources_.getString(R.string.DASHBOARD_FAVOURITE_CLASS_TYPES_TITLE);
        find = resources_.getString(R.string.DASHBOARD_FAVOURITE_CLASS_TYPES_FIND_BUTTON_TITLE);
        error = resources_.getString(R.string.dash_select_something);
        finder = ClasstypeDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener registered in init_, which is this fragment itself.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClassFavouriteFragment_ .FragmentBuilder_ builder() {
        return new ClassFavouriteFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        selections = ((LinearLayout) hasViews.internalFindViewById(R.id.selections));
        selections_list = ((LinearLayout) hasViews.internalFindViewById(R.id.selections_list));
        dash_select_title = ((TextView) hasViews.internalFindViewById(R.id.dash_select_title));
        find_more = ((Button) hasViews.internalFindViewById(R.id.find_more));
        favourite_complete = ((Button) hasViews.internalFindViewById(R.id.favourite_complete));
        // A view missing from the layout comes back null, so a listener is attached only when its
        // view exists.
        if (find_more!= null) {
            find_more.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClassFavouriteFragment_ .this.startClassSelector();
                }

            }
            );
        }
        if (favourite_complete!= null) {
            favourite_complete.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClassFavouriteFragment_ .this.finishedFavourites();
                }

            }
            );
        }
        // Runs last because setup uses dash_select_title, find_more and selections_list, which
        // must already be assigned.
        setup();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ClassFavouriteFragment>
    {


        @Override
        public ClassFavouriteFragment build() {
            // Creates the concrete subclass so that the wiring above takes place. args is the
            // Bundle collected by FragmentBuilder.
            ClassFavouriteFragment_ fragment_ = new ClassFavouriteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
