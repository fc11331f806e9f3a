// Stand-in for com.google.android.gms.fitness.Fitness, the client of Google Fit (play-services-fitness
// is not served here). Plain stand-in: the phone's fitness store is a device service (in Google Play
// services) and is not rebuilt; it has no data. HISTORY_API's client is a Play services client
// like location's: connecting goes through Play services' own availability check and service bind,
// so on a device without the fitness store it fails; every history call answers
// API_NOT_CONNECTED with nothing read.
package com.google.android.gms.fitness;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

public class Fitness {

    public static final Scope SCOPE_ACTIVITY_READ_WRITE = new Scope("https://www.googleapis.com/auth/fitness.activity.write");
    public static final Scope SCOPE_BODY_READ_WRITE = new Scope("https://www.googleapis.com/auth/fitness.body.write");

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = new Api<>("Fitness.HISTORY_API",
            new Api.AbstractClientBuilder<HistoryClient, Api.ApiOptions.NoOptions>() {
                @Override
                public HistoryClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
                    return new HistoryClient(context, looper, settings, callbacks, failed);
                }
            }, new Api.ClientKey<HistoryClient>());

    public static final HistoryApi HistoryApi = new HistoryApi() {
        @Override
        public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            return PendingResults.immediatePendingResult(new DataReadResult(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
        }

        @Override
        public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
    };

    private Fitness() {
    }

    /** The fitness store's Play services client; its service interface is not rebuilt. */
    static class HistoryClient extends GmsClient<IInterface> {

        HistoryClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
            // The service id goes with the request made once bound, which is never reached here.
            super(context, looper, 0, settings, callbacks, failed);
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms.fitness.HistoryApi";
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.fitness.internal.IGoogleFitHistoryApi";
        }

        @Override
        protected IInterface createServiceInterface(final IBinder binder) {
            return new IInterface() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
