/*
 * Completes ClasstypeItemView. The constructors read the row-height dimension and register this
 * view for view-change callbacks. build then inflates the row layout into the view, and
 * onViewChanged finds the title, subtitle, icon and option button and wires the button's click to
 * options. Create rows through build rather than the constructors alone, because build calls
 * onFinishInflate, which is the step that fills these fields.
 */
package com.valravan.droiduk.classtypes.support;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.github.johnkil.print.PrintButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClasstypeItemView_
    extends ClasstypeItemView
    implements HasViews, OnViewChangedListener {

  /**
   * Ensures the layout is inflated only once, even if onFinishInflate is called more than once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ClasstypeItemView_(Context context) {
    super(context);
    init_();
  }

  public ClasstypeItemView_(Context context, boolean showOption) {
    super(context, showOption);
    init_();
  }
  public static ClasstypeItemView build(Context context) {
    ClasstypeItemView_ instance = new ClasstypeItemView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public static ClasstypeItemView build(Context context, boolean showOption) {
    ClasstypeItemView_ instance = new ClasstypeItemView_(context, showOption);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.list_item_image, this);
      // Triggers onViewChanged, which assigns the fields from the children that were just
      // inflated.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // This view's own notifier is swapped in while the listener registers and is then swapped back
    // out. This limits the registration to this view and does not affect other views being set up.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    Resources resources_ = getContext().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dimen = resources_.getDimension(R.dimen.list_row_height);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked", "rawtypes"})
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Delegates to findViewById, which searches this view and its descendants.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    list_item_title = (TextView) hasViews.internalFindViewById(R.id.list_item_title);
    list_item_subtitle = (TextView) hasViews.internalFindViewById(R.id.list_item_subtitle);
    list_item_icon = (ImageView) hasViews.internalFindViewById(R.id.list_item_icon);
    optionBtn = (PrintButton) hasViews.internalFindViewById(R.id.optionButton);
    // The null check lets a layout without an option button still bind its other fields. When the
    // button exists, its clicks call options() in the base class.
    if (optionBtn != null) {
      optionBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          options();
        }
      });
    }
  }

}
