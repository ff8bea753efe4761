/*
 * Abstract base for a queued API call that holds a fixed status code and declares the hooks a call
 * needs to run against a client connection and to report success, failure or an exception.
 */
package connection.manager;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCallBase {
    public final int statusCode;

    public ApiCallBase(int i) {
        this.statusCode = i;
    }

    public static Status getStatusFromException(RemoteException remoteException) {
        return createStatusFromException(remoteException);
    }

    public static Status createStatusFromException(RemoteException remoteException) {
        // The message is the exception's simple class name and its localized message, for example
        // "DeadObjectException: null" when the message is null.
        return new Status(19, remoteException.getClass().getSimpleName() + ": " + remoteException.getLocalizedMessage());
    }

    public abstract void execute(ApiManager.ClientConnection client) throws DeadObjectException;

    public abstract void setException(Exception exc);

    public abstract void setFailureResult(Status status);

    public abstract void setResult(ResultTracker tracker, boolean tracked);
}
