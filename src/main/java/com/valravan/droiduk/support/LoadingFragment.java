/*
 * Shows a title-less, fading loading dialog and reports its dismissal to a listener. Its text
 * comes from a fragment argument or from setLoadingText. When fullScreen is set, the dialog copies
 * the host activity's system UI visibility at creation, in onCreateView and again on resume. Its
 * window starts non-focusable and is made focusable once shown. The listener is picked in
 * onAttach, cleared in onDetach and called from onDismiss, so a dismissal after detach notifies
 * nobody.
 */
package com.valravan.droiduk.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.list_loading)
public class LoadingFragment extends DialogFragment {

	@ViewById(R.id.loading_circle)
	View loading_circle;

	@ViewById(R.id.loading_text)
	TextView loading_text;

	@FragmentArg
	String loadingText;

	@FragmentArg
	boolean fullScreen;

	/**
	 * Null unless onAttach finds a target fragment or activity to use; onDetach sets it back to
	 * null.
	 */
	private LoadingDialogListener loadingDialogListener;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Acts only when a dialog already exists at this point; otherwise the copies in
		// onCreateView and onResume cover it.
		copySystemUiVisibility();
	}

	@SuppressLint("NewApi")
	private void copySystemUiVisibility() {
		// System UI visibility is copied only from KitKat up and only for full-screen dialogs, so
		// ordinary dialogs keep the default bars.
		if (fullScreen
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& getDialog() != null) {
			getDialog().getWindow().getDecorView().setSystemUiVisibility(
					getActivity().getWindow().getDecorView().getSystemUiVisibility());
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Requested here because a window feature has to be requested before content is set on the
		// dialog, which DialogFragment does after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.FadeTheme;

		// The window is non-focusable when first shown, and the activity's UI visibility is copied
		// here unconditionally. Only full-screen dialogs clear the flag again in the show
		// listener, so other loading dialogs stay non-focusable.
		getDialog().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		getDialog().getWindow().getDecorView().setSystemUiVisibility(
				getActivity().getWindow().getDecorView().getSystemUiVisibility());

		getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (fullScreen && getDialog() != null) {
					getDialog().getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

					// Re-applies the changed attributes to the decor view that is already attached
					// to the window manager.
					WindowManager wm = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
					wm.updateViewLayout(
							getDialog().getWindow().getDecorView(),
							getDialog().getWindow().getAttributes());
				}
			}
		});

		return view;
	}

	@SuppressLint("NewApi")
	@AfterViews
	void setup() {
		// A null argument leaves the layout's own text in place.
		if (loadingText != null) {
			loading_text.setText(loadingText);
		}
	}

	public void setLoadingText(String loadingText) {

		this.loadingText = loadingText;
		// Before views are bound, only the field changes and setup applies it later. Null or empty
		// text hides the label, but non-empty text does not make a hidden label visible again
		// here.
		if (loading_text != null) {
			loading_text.setText(loadingText);
			if (loadingText == null || loadingText.isEmpty()) {
				loading_text.setVisibility(View.GONE);
			}
		}
	}

	// Container Activity must implement this interface
	public interface LoadingDialogListener {
		void onDismissDialog(DialogFragment dialog);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Check if the target fragment specified is the loading fragment
		// then assign its target as a callback otherwise default to the
		// activitys callback reference
		Fragment fragment = getTargetFragment();
		// The target fragment is used only if it is a LoadingFragment. Otherwise the activity is
		// used when it implements the listener, and if neither applies the field keeps its value.
		if (fragment != null
				&& fragment instanceof LoadingFragment) {
			// Set the callback
			loadingDialogListener = (LoadingDialogListener) fragment;
		} else if (getActivity() instanceof LoadingDialogListener) {
			loadingDialogListener = (LoadingDialogListener) getActivity();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		loadingDialogListener = null;
	}

	@Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d("dismisslistener", loadingDialogListener+">>>>>>>>>>>");
        if (loadingDialogListener != null) {
            // Passes this fragment so one listener can tell which dialog closed.
            loadingDialogListener.onDismissDialog(this);
        }
    }

	/**
	 * This should be only called before the dialog has been shown
	 * 
	 * @param fullscreen
	 */
	public void setFullScreen(boolean fullscreen) {
		// fullScreen is read in onCreate, in the show listener and in onResume, so a later change
		// only affects the steps that have not run yet.
		this.fullScreen = fullscreen;
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Re-copies on each resume so the dialog matches the activity's current system UI flags
		// after returning.
		if (fullScreen
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& getDialog() != null) {
			getDialog().getWindow().getDecorView().setSystemUiVisibility(
					getActivity().getWindow().getDecorView().getSystemUiVisibility());
		}
	}
}
