/*
 * Declares a Binder service interface with four boolean operations, plus a client-side proxy that
 * turns each call into a transaction on a remote IBinder. asInterface returns the local object
 * when the binder lives in this process and otherwise wraps the binder in a proxy. Every proxy
 * method writes the interface token and its arguments into a pooled request Parcel, transacts with
 * a fixed code, reads an exception header and an int result from the reply, and recycles both
 * parcels. A static defaultImpl, when set, answers calls whose transaction was not handled.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface CustomTabsService extends IInterface {
    boolean bindSession(CustomTabsCallback callback) throws RemoteException;

    boolean mayLaunchUrl(CustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    boolean newSession(CustomTabsCallback callback, Bundle extras) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {
        public static CustomTabsService asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            // When no matching local object exists, the binder is treated as remote and a new
            // proxy is built on each call to asInterface.
            if (iInterface == null || !(iInterface instanceof CustomTabsService)) {
                return new CustomTabsServiceProxy(binder);
            }
            return (CustomTabsService) iInterface;
        }

        public static CustomTabsService getDefaultImpl() {
            return CustomTabsServiceProxy.defaultImpl;
        }

        public static class CustomTabsServiceProxy implements CustomTabsService {
            /**
             * Shared by every proxy; while it is null, a transaction that returns false is still
             * treated as answered and its reply is read.
             */
            public static CustomTabsService defaultImpl;
            public IBinder remote;

            public CustomTabsServiceProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // Each call falls back to the default implementation when the transaction is not handled
            @Override
            public boolean newSession(CustomTabsCallback callback, Bundle extras) throws RemoteException {
                boolean _result;
                Parcel _request = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _request.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    IBinder iBinder = null;
                    // A null callback is sent as a null binder. Otherwise its asBinder() is sent,
                    // which for a CustomTabsCallbackStub is the stub itself, letting the service
                    // call back into this process.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _request.writeStrongBinder(iBinder);
                    // Uses the same optional-value layout that the callback stub reads: 1 followed
                    // by the parceled Bundle, or a lone 0 for null.
                    if (extras != null) {
                        _request.writeInt(1);
                        extras.writeToParcel(_request, 0);
                    } else {
                        _request.writeInt(0);
                    }
                    // The short-circuit means a true transact always reads the reply, even when
                    // defaultImpl is set. readException rethrows any exception the remote wrote,
                    // and any nonzero int counts as true.
                    if (this.remote.transact(10, _request, _reply, 0) || CustomTabsServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt() != 0;
                    } else {
                        _result = CustomTabsServiceStub.getDefaultImpl().newSession(callback, extras);
                    }
                    return _result;
                } finally {
                    // Both parcels are recycled on every path, including when readException or the
                    // fallback throws.
                    _reply.recycle();
                    _request.recycle();
                }
            }

            @Override
            public boolean mayLaunchUrl(CustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException {
                boolean _result;
                Parcel _request = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _request.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _request.writeStrongBinder(iBinder);
                    if (url != null) {
                        _request.writeInt(1);
                        url.writeToParcel(_request, 0);
                    } else {
                        _request.writeInt(0);
                    }
                    if (extras != null) {
                        _request.writeInt(1);
                        extras.writeToParcel(_request, 0);
                    } else {
                        _request.writeInt(0);
                    }
                    // writeTypedList writes the list length and then each Bundle, or a null marker
                    // when the list itself is null, so the receiver must read it with a matching
                    // typed-list read.
                    _request.writeTypedList(otherLikelyBundles);
                    if (this.remote.transact(4, _request, _reply, 0) || CustomTabsServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt() != 0;
                    } else {
                        _result = CustomTabsServiceStub.getDefaultImpl().mayLaunchUrl(callback, url, extras, otherLikelyBundles);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _request.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                boolean _result;
                Parcel _request = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _request.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // Only the flags long follows the token, so the reply holds just the exception
                    // header and the boolean int.
                    _request.writeLong(flags);
                    if (this.remote.transact(2, _request, _reply, 0) || CustomTabsServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt() != 0;
                    } else {
                        _result = CustomTabsServiceStub.getDefaultImpl().warmup(flags);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _request.recycle();
                }
            }

            @Override
            public boolean bindSession(CustomTabsCallback callback) throws RemoteException {
                boolean _result;
                Parcel _request = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _request.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // Same null-safe binder write as newSession, done inline.
                    _request.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.remote.transact(3, _request, _reply, 0) || CustomTabsServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt() != 0;
                    } else {
                        _result = CustomTabsServiceStub.getDefaultImpl().bindSession(callback);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _request.recycle();
                }
            }
        }
    }
}
