package com.valravan.droiduk.setup.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners and preferences declared on
 * ActiveCaloriesSetupFragment. Create instances through builder() so that this subclass, not the
 * base class, is the one instantiated.
 */
public final class ActiveCaloriesSetupFragment_ extends ActiveCaloriesSetupFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers this fragment with it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base returns no view; the fragment manager
        // attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_calorie_setup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        tvGender = null;
        tvDob = null;
        tvHeight = null;
        tvWeight = null;
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvGender = ((TextView) hasViews.internalFindViewById(R.id.gender));
        tvDob = ((TextView) hasViews.internalFindViewById(R.id.dob));
        tvHeight = ((EditText) hasViews.internalFindViewById(R.id.height));
        tvWeight = ((EditText) hasViews.internalFindViewById(R.id.weight));
        View view_height_cont = hasViews.internalFindViewById(R.id.height_cont);
        View view_weight_cont = hasViews.internalFindViewById(R.id.weight_cont);
        if (tvGender != null) {
            tvGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActiveCaloriesSetupFragment_.this.genderDialog();
                }
            });
        }
        if (tvDob != null) {
            tvDob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActiveCaloriesSetupFragment_.this.dobDialog();
                }
            });
        }
        if (view_height_cont != null) {
            view_height_cont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActiveCaloriesSetupFragment_.this.heightClick();
                }
            });
        }
        if (view_weight_cont != null) {
            view_weight_cont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActiveCaloriesSetupFragment_.this.weightClick();
                }
            });
        }
        {
            android.widget.TextView view_weight = hasViews.internalFindViewById(R.id.weight);
            if (view_weight != null) {
                view_weight.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ActiveCaloriesSetupFragment_.this.weightTextChange();
                    }
                });
            }
        }
        {
            android.widget.TextView view_height = hasViews.internalFindViewById(R.id.height);
            if (view_height != null) {
                view_height.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ActiveCaloriesSetupFragment_.this.heightTextChange();
                    }
                });
            }
        }
        // Called last, so setup sees the bound views and their listeners.
        setup();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ActiveCaloriesSetupFragment> {

        @Override
        public ActiveCaloriesSetupFragment build() {
            ActiveCaloriesSetupFragment_ fragment_ = new ActiveCaloriesSetupFragment_();
            // The builder's bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
