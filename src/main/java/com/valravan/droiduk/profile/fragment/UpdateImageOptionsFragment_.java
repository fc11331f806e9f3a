/*
 * Subclass that wires the options sheet. In onCreate, init_ loads the preferences, registers for
 * view changes and reads the showTitle argument, all before the parent's onCreate. After the view
 * is created, onViewChanged looks up the title views and the four buttons and attaches click
 * handlers. The close and overlay views dismiss the sheet, and the buttons call the matching
 * action methods. setup runs last, once delete_picture is bound. The builder stores showTitle in
 * the argument bundle that init_ reads back.
 */
package com.valravan.droiduk.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateImageOptionsFragment_
    extends UpdateImageOptionsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Returns null when no content view exists, before onCreateView or after onDestroyView.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_ registers the fragment with this fragment's own
        // notifier. The previous one is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins. Otherwise the options layout is inflated without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.update_image_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the inherited title views as well as this sheet's buttons, and all of them are
        // bound again by the next onViewChanged.
        options_title = null;
        options_titlebar = null;
        take_picture_option = null;
        choose_existing = null;
        delete_picture = null;
        cancel_option = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences are created here, before any view exists, so setup can read them as soon
        // as the views are bound.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each view may be missing from the layout, so every lookup can return null and every listener
     * is attached only when its view exists.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        take_picture_option = ((Button) hasViews.internalFindViewById(R.id.take_picture_option));
        choose_existing = ((Button) hasViews.internalFindViewById(R.id.choose_existing));
        delete_picture = ((Button) hasViews.internalFindViewById(R.id.delete_picture));
        cancel_option = ((Button) hasViews.internalFindViewById(R.id.cancel_option));
        // These two views are not stored in fields. The close view calls close(), while a tap on
        // the overlay calls dismissMe, the same as the action buttons.
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        if (view_closeOptions != null) {
            view_closeOptions.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateImageOptionsFragment_.this.close();
                }

            }
            );
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateImageOptionsFragment_.this.dismissMe();
                }

            }
            );
        }
        if (take_picture_option!= null) {
            take_picture_option.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateImageOptionsFragment_.this.takePictureOption();
                }

            }
            );
        }
        if (choose_existing!= null) {
            choose_existing.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateImageOptionsFragment_.this.chooseExisting();
                }

            }
            );
        }
        if (delete_picture!= null) {
            delete_picture.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateImageOptionsFragment_.this.deletePicture();
                }

            }
            );
        }
        if (cancel_option!= null) {
            cancel_option.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateImageOptionsFragment_.this.cancelOption();
                }

            }
            );
        }
        // Runs after every view is bound and has its listener, so setup can safely hide
        // delete_picture.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // showTitle keeps its default value unless the arguments contain the key. For example,
        // with no arguments at all, the field is left untouched.
        if (args_ != null) {
            if (args_.containsKey("showTitle")) {
                showTitle = args_.getBoolean("showTitle");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UpdateImageOptionsFragment_.FragmentBuilder_, UpdateImageOptionsFragment>
    {


        @Override
        public UpdateImageOptionsFragment build() {
            UpdateImageOptionsFragment_ fragment_ = new UpdateImageOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored under "showTitle", the key that injectFragmentArguments_ reads back when the
         * fragment is created.
         */
        public UpdateImageOptionsFragment_.FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean("showTitle", showTitle);
            return this;
        }

    }

}
