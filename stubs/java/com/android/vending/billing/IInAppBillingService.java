// Stand-in for com.android.vending.billing.IInAppBillingService, the AIDL interface of the Play
// Store's in-app billing service (version 3). Plain stand-in: billing is unavailable on this
// device: whatever binder it is given, asInterface answers with a service whose every call
// returns RESPONSE_CODE 3 (billing unavailable): no details, nothing owned, no buy intent.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The AIDL-generated Stub returns a proxy that forwards each call to the binder, or
            // the local object that queryLocalInterface finds. This stub never sends the binder
            // any call.
            return new Unavailable(obj);
        }

        private static class Unavailable implements IInAppBillingService {

            private final IBinder remote;

            Unavailable(IBinder remote) {
                this.remote = remote;
            }

            private static Bundle unavailable() {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                return bundle;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type,
                    Bundle skusBundle) {
                return unavailable();
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) {
                return unavailable();
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type,
                    String continuationToken) {
                return unavailable();
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
