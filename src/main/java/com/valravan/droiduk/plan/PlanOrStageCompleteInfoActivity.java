/*
 * Screen shown when a plan or one of its stages is complete. It titles itself with the plan name
 * or else the stage name, shows the matching completion text and an optional round author image,
 * and on Done or Back either closes itself or restarts the top menu on the premium plan section.
 */
package com.valravan.droiduk.plan;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.setup.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_plan_complete_intro)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PlanOrStageCompleteInfoActivity extends BaseActionBarActivity {
  @ViewById
  Button done;

  @ViewById
  TextView stage_description;

  @ViewById(R.id.imgView)
  ImageView imgView;


  @Extra
  protected String stageName;
  @Extra
  protected String planName;

  @Extra
  protected String planCompletedText;

  @Extra
  protected String stageCompletedText;

  @Extra
  protected String endorsementAuthorImageUrl;

  @AfterViews
  void setup() {
    toolbar = (Toolbar) findViewById(R.id.toolbar_main);
    setUp(toolbar);


    // The plan name takes priority; if it is empty the stage name is used, even when that is null.
    if(!TextUtils.isEmpty(planName))
      setTitle(planName);
    else
      setTitle(stageName);

    // Plan text wins over stage text; if both are empty the description keeps whatever text the
    // layout gives it.
    if(!TextUtils.isEmpty(planCompletedText))
      stage_description.setText(planCompletedText);
    else  if(!TextUtils.isEmpty(stageCompletedText))
      stage_description.setText(stageCompletedText);


    if(!TextUtils.isEmpty(endorsementAuthorImageUrl))
    {
      // Width and height both come from the same dimension, truncated to whole pixels; for a
      // dimension of 190.5px the URL gets ?width=190&height=190 appended.
      String imgResolution = "?width=" + (int)getResources().getDimension(R.dimen.dimen_95_dp);
      imgResolution  = imgResolution + "&height=" + (int)getResources().getDimension(R.dimen.dimen_95_dp);

      Util.setRoundedPicture(endorsementAuthorImageUrl+ imgResolution, this, imgView,R.dimen.dimen_95_dp,R.drawable.no_image_leaderboard);
   }else{
      // Without an image URL the view is removed from the layout rather than left empty.
      imgView.setVisibility(View.GONE);
    }
  }

  @Click(R.id.done)
  protected void pressDone() {
    onDoneorBackPressed();
  }


  @Override
  public void onBackPressed() {
    onDoneorBackPressed();
  }

  void onDoneorBackPressed(){
    // A null stageName means the whole plan is done: the task is cleared and the top menu opens on
    // the premium plan fragment. Otherwise this screen closes, returning to the one beneath it.
    if (stageName == null) {
      Intent searchIntent = new Intent(TopMenuActivity_.intent(this).extra("selected_fragment", TopMenuActivity.FRAGMENT_PREMIUM_PLAN_FRAGMENT).get());
      searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(searchIntent);
      useSlideInTransition();
    } else {
      finish();
      useSlideOutTransition();
    }

  }
}
