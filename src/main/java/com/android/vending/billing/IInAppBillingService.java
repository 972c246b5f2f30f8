package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of Google Play's in-app billing service (version 3), bound through the
 * action com.android.vending.billing.InAppBillingService.BIND.
 */
public interface IInAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_consumePurchase) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            reply.writeNoException();
            switch (code) {
            case TRANSACTION_isBillingSupported:
                reply.writeInt(isBillingSupported(apiVersion, packageName, data.readString()));
                break;
            case TRANSACTION_getSkuDetails:
                String type = data.readString();
                writeBundle(reply, getSkuDetails(apiVersion, packageName, type, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null));
                break;
            case TRANSACTION_getBuyIntent:
                writeBundle(reply, getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString()));
                break;
            case TRANSACTION_getPurchases:
                writeBundle(reply, getPurchases(apiVersion, packageName, data.readString(), data.readString()));
                break;
            default:
                reply.writeInt(consumePurchase(apiVersion, packageName, data.readString()));
                break;
            }
            return true;
        }

        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements IInAppBillingService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            private Parcel call(int code, int apiVersion, String packageName, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    for (Object arg : args) {
                        if (arg instanceof Bundle) {
                            writeBundle(data, (Bundle) arg);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    this.mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private static Bundle readBundle(Parcel reply) {
                try {
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            private static int readInt(Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                return readInt(call(TRANSACTION_isBillingSupported, apiVersion, packageName, type));
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                return readBundle(call(TRANSACTION_getSkuDetails, apiVersion, packageName, type, skusBundle));
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                return readBundle(call(TRANSACTION_getBuyIntent, apiVersion, packageName, sku, type, developerPayload));
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                return readBundle(call(TRANSACTION_getPurchases, apiVersion, packageName, type, continuationToken));
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                return readInt(call(TRANSACTION_consumePurchase, apiVersion, packageName, purchaseToken));
            }
        }
    }
}
