/*
 * Uploads a local image file as a multipart profile image and reports the outcome on the EventBus.
 * onRun gives a form-data request client the root URL and the current OAuth token, wraps the file
 * at the URI's path in a part named profileimage, and sends it. Success and failure both post an
 * UpdateImageSelectedEvent with the IMAGE_UPLOADED code; only the success event carries the
 * response body and the URI, so listeners tell the two apart by those fields.
 */
package com.valravan.droiduk.support.jobs;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.UpdateImageSelectedEvent;
import com.valravan.droiduk.support.models.UpdateImageResponse;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.FormDataApiAuthenticator;
import com.valravan.droiduk.support.requests.UpdateImageRequest;
import com.valravan.droiduk.support.requests.UpdateImageRequest_;

import de.greenrobot.event.EventBus;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class UpdateImageJob extends ApiJob {

    Uri uri;
    public UpdateImageJob(Uri uri) {
        super("userQueue");
        this.uri = uri;
    }

    @Override
    public void onRun() throws Throwable {

        ValraVanApplication mContext = ValraVanApplication.getInstance();
        UpdateImageRequest updateImageRequest = new UpdateImageRequest_(mContext);
        updateImageRequest.setRootUrl(root_url);
        // The first interceptor must be a FormDataApiAuthenticator or the cast throws; this runs
        // before the try block, so that error leaves onRun without posting any event.
        ValraVanApiAuthenticator userAuth = (FormDataApiAuthenticator) updateImageRequest.getRestTemplate().getInterceptors().get(0);
        userAuth.setOauthToken(ValraVanApplication.getInstance().getAccessToken());

        try{
            // Only the URI's path is used, so the URI has to name a file on local storage;
            // FileSystemResource reads it when the request body is written.
            FileSystemResource image = new FileSystemResource(uri.getPath());
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<String, Object>();
            multiValueMap.set("profileimage", image);

            ResponseEntity<UpdateImageResponse> response = updateImageRequest.uploadImage(multiValueMap);
            UpdateImageResponse updateImageResponse =  response.getBody();
            // A 200 whose profileimage is null or empty counts as a failure. A null body makes
            // getProfileimage throw, and the catch below turns that into the same failure event.
            if(response.getStatusCode().equals(HttpStatus.OK) && !TextUtils.isEmpty(updateImageResponse.getProfileimage())){
                Log.d("", "Changed" );
                EventBus.getDefault().post(new UpdateImageSelectedEvent(UpdateImageSelectedEvent.IMAGE_UPLOADED, response.getBody(), uri));
            }else{
                Log.d("", "Error");
                EventBus.getDefault().post(new UpdateImageSelectedEvent(UpdateImageSelectedEvent.IMAGE_UPLOADED));
            }
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new UpdateImageSelectedEvent(UpdateImageSelectedEvent.IMAGE_UPLOADED));
        }

    }

}
