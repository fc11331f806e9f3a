/*
 * Screen that lets the user pick or take a photo and post it through the Facebook share dialog.
 * Tapping the share image opens an options dialog, whose choice comes back as a sticky
 * UpdateImageSelectedEvent on EventBus. onEventMainThread asks for any missing runtime permissions
 * and hands the chosen action to UpdateImageUtil. onActivityResult passes results to both
 * UpdateImageUtil and the Facebook CallbackManager. An IMAGE_SELECTED event stores the URI, shows
 * a round preview and enables Done. Done builds a scaled bitmap and opens ShareDialog, whose
 * callbacks clear the loading state. Success, skip and back all close the screen.
 */
package com.valravan.droiduk.plan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.profile.fragment.UpdateImageOptionsFragment;
import com.valravan.droiduk.profile.fragment.UpdateImageOptionsFragment_;
import com.valravan.droiduk.profile.fragment.UpdateImageUtil;
import com.valravan.droiduk.setup.util.BitmapUtils;
import com.valravan.droiduk.setup.util.PermissionUtils;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.events.UpdateImageSelectedEvent;
import com.valravan.droiduk.support.models.PermissionResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_share_to_facebook)
public class ShareToFacebookActivity extends BaseActionBarActivity implements FacebookCallback<Sharer.Result> {

    @ViewById(R.id.addPhotoText)
    TextView addPhotoText;

    @ViewById(R.id.cameraImageView)
    ImageView cameraImageView;

    @ViewById(R.id.doneBtn)
    Button doneBtn;

    @ViewById(R.id.fbEditTextView)
    EditText fbEditTextView;

    /**
     * mPicUri is the photo to share, and null means none is chosen. shareOnFB checks it before
     * building content.
     */
    UpdateImageUtil mUpdateImageUtil;
    Uri mPicUri;
    /**
     * onRequestPermissionsResult maps each request code back to the action that asked for the
     * permission.
     */
    static final int REQUEST_CODE_PERMISSION_CHOOSE_EXISTING = 1102;
    static final int REQUEST_CODE_PERMISSION_TAKE_PICTURE = 1103;
    /**
     * Created in setupFB. It must exist before onActivityResult forwards to it, and the share
     * dialog registers against it.
     */
    CallbackManager callbackManager;

    @AfterViews
    protected void setUp() {
        Toolbar toolBar =  (Toolbar) findViewById(R.id.toolbarmain);
        setUp(toolBar);
        menu_title.setText(getString(R.string.CF_SHARE_TO_FACEBOOK));
        menu_back_button.setVisibility(View.GONE);
        mUpdateImageUtil = UpdateImageUtil.getInstance(this);
        // Done stays disabled until loadImage enables it after a photo is chosen.
        doneBtn.setEnabled(false);
        setupFB();
    }

    @Click(R.id.doneBtn)
    public void onDoneButtonClicked() {
        shareOnFB();
    }

    /**
     * Shows loading, then either opens the share dialog or hides loading and shows a toast. When
     * the dialog opens, loading stays visible until onSuccess, onCancel or onError runs.
     */
    private void shareOnFB() {
            showLoading(true);
        if (mPicUri != null) {
            try {
                // The path of mPicUri is used directly as a local file path.
                File imageFile = new File(
                        mPicUri.getPath());
                // The helper's name says the bitmap is oriented and scaled to at most 1024. Any
                // exception from here to show() is caught below and shown as the share error
                // toast.
                Bitmap image = BitmapUtils.getOrientatedScaledBitmapMaxSize1024(imageFile, this);
                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(image).build();
                SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                ShareDialog shareDialog = new ShareDialog(ShareToFacebookActivity.this);
                shareDialog.registerCallback(callbackManager,ShareToFacebookActivity.this);
                // The outcome returns through onActivityResult to callbackManager and then to this
                // activity's callback methods.
                shareDialog.show(sharePhotoContent,ShareDialog.Mode.AUTOMATIC);
            } catch (Exception e) {
                e.printStackTrace();
                showLoading(false);
                Toast.makeText(this,R.string.fb_share_screen_error_toast,Toast.LENGTH_SHORT).show();
            }
        }
        else {
            showLoading(false);
            Toast.makeText(this,R.string.fb_share_screen_no_image_toast,Toast.LENGTH_SHORT).show();
        }
    }


    @Click(R.id.shareImageView)
    protected void showUpdatePicOptions() {

        UpdateImageOptionsFragment fragment = UpdateImageOptionsFragment_.builder().build();
        // Shows the options dialog without a title on a translucent theme.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getSupportFragmentManager(), "fb_image");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When every requested permission is granted, the pending action is retried. Otherwise a
        // toast explains what is missing.
        switch (requestCode) {
            // This code was sent by the PICK_IMAGE branch, so the grant resumes picking from the
            // library.
            case REQUEST_CODE_PERMISSION_CHOOSE_EXISTING:
                PermissionResult permissionResultCamera = PermissionUtils.processPermissionResult(this, requestCode, permissions, grantResults);
                if (permissionResultCamera != null && permissionResultCamera.isAllPermissionRequestedGranted()) {
                    mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.PICK_IMAGE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.Library_Permission_Alert), Toast.LENGTH_LONG).show();
                }
                break;

            // This code was sent by the CAPTURE_IMAGE branch, so the grant resumes taking a
            // picture.
            case REQUEST_CODE_PERMISSION_TAKE_PICTURE:
                PermissionResult permissionResultPickImage = PermissionUtils.processPermissionResult(this, requestCode, permissions, grantResults);
                if (permissionResultPickImage != null && permissionResultPickImage.isAllPermissionRequestedGranted()) {
                    mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.CAPTURE_IMAGE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.Camera_Permission_Alert), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void onEventMainThread(UpdateImageSelectedEvent event) {
        switch (event.getSource()) {
            // take a picture
            case UpdateImageSelectedEvent.CAPTURE_IMAGE:
                // Runtime permission checks apply only on Android M and later. On earlier versions
                // the action goes straight ahead. Only missing permissions are requested; for
                // example, if the camera is granted but storage is not, only storage is requested,
                // under the take-picture code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ArrayList<String> permission = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permission.add(Manifest.permission.CAMERA);
                    }
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if (permission.size() > 0) {
                        requestPermissions(permission.toArray(new String[permission.size()]), REQUEST_CODE_PERMISSION_TAKE_PICTURE);
                    } else {
                        mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.CAPTURE_IMAGE);
                    }
                } else {
                    mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.CAPTURE_IMAGE);
                }
                break;
            // choose from library
            case UpdateImageSelectedEvent.PICK_IMAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_CHOOSE_EXISTING);
                    } else {
                        mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.PICK_IMAGE);
                    }
                } else {
                    mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.PICK_IMAGE);
                }
                break;
            // Clears the preview and the URI but leaves Done in its current state. If Done is
            // pressed, shareOnFB then shows the no-image toast.
            case UpdateImageSelectedEvent.DELETE_PICTURE:
                cameraImageView.setImageResource(R.drawable.camera_fb);
                mPicUri = null;
                addPhotoText.setVisibility(View.VISIBLE);
                break;
            // image uri available
            case UpdateImageSelectedEvent.IMAGE_SELECTED:
                // loadImage enables Done, and the URI is stored for shareOnFB.
                loadImage(event.getUri());
                mPicUri = event.getUri();
                break;
            case UpdateImageSelectedEvent.IMAGE_DELETED:
                cameraImageView.setImageResource(R.drawable.camera_fb);
                mPicUri = null;
                doneBtn.setEnabled(false);
                addPhotoText.setVisibility(View.VISIBLE);
                break;
        }
        // Removing the sticky event keeps registerSticky in the next onResume from delivering the
        // same choice again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void loadImage(Uri pictureFile) {

        // A radius of half the height makes a square preview round. For example, a height of 190
        // px gives a radius of 95.
        int height = (int)getResources().getDimension(R.dimen.dp_95);
        int cornerRadius = height / 2;

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.camera_fb)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .showImageForEmptyUri(R.drawable.camera_fb)
                .showImageOnFail(R.drawable.camera_fb)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The cached copy is dropped first, so a new image saved at the same URI is not shown
        // stale.
        Util.removeImageFromCache(pictureFile.toString());
        ImageLoader.getInstance().displayImage(pictureFile.toString(), cameraImageView, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                addPhotoText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                addPhotoText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // Done is enabled as soon as loading starts, not when it completes.
        doneBtn.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            // registerSticky also delivers the latest sticky event posted while this screen was
            // paused, for example a choice made just before the camera or gallery screen opened.
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onPause() {
        // Sticky events posted after this point are kept and delivered when the screen resumes.
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setupFB() {
        // The SDK is initialised before the CallbackManager is created and before any share dialog
        // is used.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both receive every result and each acts only on its own request codes.
        mUpdateImageUtil.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Skip and back also call this with a null result, so it must not read the result.
     */
    @Override
    public void onSuccess(Sharer.Result result) {
        showLoading(false);
        finish();
        useSlideOutTransition();
    }

    @Click(R.id.maybeLater)
    public void onSkipClicked() {
        onSuccess(null);
    }

    @Override
    public void onBackPressed() {
        // Back never returns through the normal back stack. It closes the screen the same way a
        // successful share does.
        onSuccess(null);
    }

    @Override
    public void onCancel() {
        // Cancelling the share only hides loading, so the user can try again or skip.
        showLoading(false);
    }

    @Override
    public void onError(FacebookException error) {
        showLoading(false);
        Toast.makeText(this,R.string.fb_share_screen_error_toast,Toast.LENGTH_SHORT).show();
    }
}
