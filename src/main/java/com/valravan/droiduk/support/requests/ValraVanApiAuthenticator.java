/*
 * Adds the headers each API request needs before passing it on: Authorization, User-Agent,
 * If-None-Match for a GET URL with an unexpired cached entry, and Accept-Language. The OAuth token
 * and the language mode are set on the instance and read on every intercept. One instance's
 * settings therefore apply to every request made by the client that holds it. The URL of the
 * latest GET is kept for getCurrentRequest.
 */
package com.valravan.droiduk.support.requests;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.CacheModel;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class ValraVanApiAuthenticator implements ClientHttpRequestInterceptor {

    private String key;
    private String secret;
    private String base;
    /**
     * When null or empty, requests fall back to Basic authorization with the application's hash.
     */
    private String oauthToken;
    private boolean isLaguageHeaderBasedOnLocation = false;
    /**
     * Written only for GET requests, so it still holds the last GET URL after later non-GET calls.
     */
    private String currentRequest;

    public String getCurrentRequest() {
        return currentRequest;
    }

    public ValraVanApiAuthenticator() {
    }

    public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] bytes, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {


        ValraVanApplication valraVanApplication = ValraVanApplication.getInstance();

        key = valraVanApplication.getApiKey();
        secret = valraVanApplication.getApiSecret();
        base = valraVanApplication.getApiRootUrl();

        ValraVanApplication valravanApp = ValraVanApplication.getInstance();
        // Joda-Time is initialised on every call, before DateTime.now() is used for the cache
        // expiry check.
        JodaTimeAndroid.init(valravanApp);
        //add authorization header
        if(oauthToken != null && !oauthToken.isEmpty()) {
            request.getHeaders().add("Authorization", "Bearer " + oauthToken);
        } else {
            request.getHeaders().add("Authorization", "Basic " + valraVanApplication.getApiAuthenticationHash());
        }

        //Set the user agent
        String agentString = valravanApp.getResources().getString(R.string.app_name) + "/";
        try {
            PackageManager packageManager = valravanApp.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(valravanApp.getPackageName(), 0);
            agentString += packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        agentString += "(Android " + Build.VERSION.RELEASE + ")";
        request.getHeaders().add("User-Agent", agentString);

        // Check if there is an exisiting cache model for this URL. If there is then set the not modified header.
        if(request.getMethod() == HttpMethod.GET && valravanApp != null){
            currentRequest = request.getURI().toString();

            DatabaseHelper database = OpenHelperManager.getHelper(valravanApp, DatabaseHelper.class);

            try {
                Dao<CacheModel, Integer> dao = database.getDao(CacheModel.class);
                long currentDate = DateTime.now().getMillis();

                // Matches the exact URI string and only entries whose expiry millis are not before
                // now, taking the first. An expired entry adds no header.
                CacheModel cacheModel = dao.queryBuilder().where().eq("requestUrl", currentRequest).and().ge("expires", currentDate).queryForFirst();
                if(cacheModel != null) {
                    request.getHeaders().add("If-None-Match", cacheModel.geteTag());
                }

            }catch (Exception ex){
                ex.printStackTrace();
            } finally {
                // Releases the helper taken above on every path, including when the query throws.
                // A lookup failure is only printed, and the request still goes out.
                OpenHelperManager.releaseHelper();
            }
        }

        // Location mode takes the language from the device location; otherwise it comes from the
        // locale.
        if(isLaguageHeaderBasedOnLocation){
            String languageTag = Util.getLanguageHeaderFromLocation(valravanApp);
            request.getHeaders().add("Accept-Language", languageTag);
        } else {
            // update the Accept-Language header
            request.getHeaders().add("Accept-Language", Util.getLanguageHeaderFromLocale(valravanApp));
        }
        return clientHttpRequestExecution.execute(request, bytes);
    }

    public void setIsLaguageHeaderBasedOnLocation(boolean isLaguageHeaderBasedOnLocation){
        this.isLaguageHeaderBasedOnLocation = isLaguageHeaderBasedOnLocation;
    }
}
