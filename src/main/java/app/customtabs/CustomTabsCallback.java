/*
 * Declares a Binder callback interface with six event methods, plus an abstract stub that turns
 * incoming transactions into calls on those methods. A sender writes a Parcel with a transaction
 * code. onTransact checks the interface token, reads the arguments in a fixed order, invokes the
 * matching method and writes the reply. Subclasses supply the six methods.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {
    void onExtraCallback(String callbackName, Bundle args) throws RemoteException;

    Bundle onExtraCallbackWithResult(String callbackName, Bundle args) throws RemoteException;

    void onMessageChannelReady(Bundle extras) throws RemoteException;

    void onNavigationEvent(int navigationEvent, Bundle extras) throws RemoteException;

    void onPostMessage(String message, Bundle extras) throws RemoteException;

    void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result,
            Bundle extras) throws RemoteException;

    abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {
        public CustomTabsCallbackStub() {
            // Registering under the descriptor lets queryLocalInterface on this binder return the
            // object itself to callers in the same process, so no parceling is needed there.
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String desc = "android.support.customtabs.ICustomTabsCallback";
            // 1598968902 is the interface descriptor query
            if (code != 1598968902) {
                // Each case reads fields in exactly the order the sender wrote them; changing the
                // order or a type on one side shifts every later read.
                switch (code) {
                    case 2:
                        Bundle bundle;
                        // enforceInterface throws SecurityException when the parcel's interface
                        // token differs from desc, before any argument is read.
                        data.enforceInterface(desc);
                        int navigationEvent = data.readInt();
                        // A leading int says whether a Bundle follows: nonzero means one was
                        // written and is unparceled, and zero means the sender passed null. Every
                        // optional Bundle and Uri below uses the same rule.
                        if (data.readInt() != 0) {
                            bundle = android.os.Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle = null;
                        }
                        onNavigationEvent(navigationEvent, bundle);
                        reply.writeNoException();
                        return true;
                    case 3:
                        Bundle bundle2;
                        data.enforceInterface(desc);
                        String callbackName = data.readString();
                        if (data.readInt() != 0) {
                            bundle2 = android.os.Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle2 = null;
                        }
                        onExtraCallback(callbackName, bundle2);
                        reply.writeNoException();
                        return true;
                    case 4:
                        Bundle bundle3;
                        data.enforceInterface(desc);
                        if (data.readInt() != 0) {
                            bundle3 = android.os.Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle3 = null;
                        }
                        onMessageChannelReady(bundle3);
                        reply.writeNoException();
                        return true;
                    case 5:
                        Bundle bundle4;
                        data.enforceInterface(desc);
                        String message = data.readString();
                        if (data.readInt() != 0) {
                            bundle4 = android.os.Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle4 = null;
                        }
                        onPostMessage(message, bundle4);
                        reply.writeNoException();
                        return true;
                    case 6:
                        Uri origin;
                        Bundle bundle5;
                        data.enforceInterface(desc);
                        // Code 6 reads a relation int, a flagged Uri, a boolean stored as an int
                        // where nonzero is true, and then a flagged Bundle. For example, ints 1,
                        // 0, 1, 0 give relation 1, a null origin, result true and null extras.
                        int relation = data.readInt();
                        if (data.readInt() != 0) {
                            origin = android.net.Uri.CREATOR.createFromParcel(data);
                        } else {
                            origin = null;
                        }
                        boolean bool;
                        if (data.readInt() != 0) {
                            bool = true;
                        } else {
                            bool = false;
                        }
                        if (data.readInt() != 0) {
                            bundle5 = android.os.Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle5 = null;
                        }
                        onRelationshipValidationResult(relation, origin, bool, bundle5);
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(desc);
                        String callback = data.readString();
                        Bundle args;
                        if (data.readInt() != 0) {
                            args = android.os.Bundle.CREATOR.createFromParcel(data);
                        } else {
                            args = null;
                        }
                        Bundle _result = onExtraCallbackWithResult(callback, args);
                        // Code 7 is the only case that returns data: after the no-exception header
                        // it writes 1 and the parceled Bundle, or a lone 0 for a null result,
                        // matching the request's flag rule.
                        reply.writeNoException();
                        if (_result != null) {
                            reply.writeInt(1);
                            _result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    default:
                        // Codes not handled here go to Binder's own onTransact, which returns
                        // false for codes it does not know, so the caller sees the transaction as
                        // unhandled.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // The descriptor query is answered with just the descriptor string and no exception
            // header.
            reply.writeString(desc);
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
