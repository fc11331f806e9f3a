/*
 * Shows one list row for a class type: a title, a hidden subtitle, a thumbnail and an option
 * button. bind fills the row and remembers the type. The option button then posts an OptionsEvent
 * tagged "class_list_select" with that type on the default EventBus. The view fields and the
 * row-height dimension are filled by the ClasstypeItemView_ subclass before bind is used.
 */
package com.valravan.droiduk.classtypes.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.OptionsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.github.johnkil.print.PrintButton;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

@EViewGroup(R.layout.list_item_image)
public class ClasstypeItemView extends RelativeLayout {

  @ViewById
  TextView list_item_title;

  @ViewById
  TextView list_item_subtitle;

  @ViewById
  ImageView list_item_icon;

  @ViewById(R.id.optionButton)
  PrintButton optionBtn;

  /**
   * Row height in pixels, also sent as the requested image width.
   */
  @DimensionRes(R.dimen.list_row_height)
  float dimen;

  private boolean isShowOptionButton;


  ClassType classType;

  public ClasstypeItemView(Context context) {
    super(context);
  }

  public ClasstypeItemView(Context context, boolean showOption) {
    super(context);
    this.isShowOptionButton = showOption;
  }

  @Click(R.id.optionButton)
  void options() {
    // Sends the type from the most recent bind, which is null if bind has not been called yet.
    EventBus.getDefault().post(new OptionsEvent("class_list_select", classType));
  }

  public void bind(final ClassType obj) {
    if (obj != null) {
      classType = obj;
      // When the flag is set the button is made invisible; otherwise its visibility from the
      // layout is left unchanged.
      if (isShowOptionButton) {
        optionBtn.setVisibility(View.INVISIBLE);
      }

      list_item_title.setText(obj.getName().trim());
      list_item_title.setSingleLine(false);
      list_item_subtitle.setVisibility(View.GONE);
      if (obj.getImageUri() != null) {
        // The cast truncates the dimension. Example: a row height of 72.5 px gives "?width=72".
        String extension = "?width=" + Integer.toString(((int) dimen));
        ValraVanHelpers.getImageLoader().displayImage(obj.getImageUri() + extension, list_item_icon);
      } else {
        // Without an image URI the bundled placeholder is shown, which also replaces any image
        // left over from a recycled row.
        list_item_icon.setImageResource(R.drawable.class_thumb);
      }
    }

  }

}
