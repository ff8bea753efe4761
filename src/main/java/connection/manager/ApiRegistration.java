/*
 * Immutable record tying an API call to a request code and its ApiInstance, all set once in the
 * constructor.
 */
package connection.manager;

import connection.api.ApiInstance;

public final class ApiRegistration {
    public final ApiCallBase apiCall;
    public final int requestCode;
    public final ApiInstance callback;

    public ApiRegistration(ApiCallBase apiCall, int requestCode, ApiInstance callback) {
        this.apiCall = apiCall;
        this.requestCode = requestCode;
        this.callback = callback;
    }
}
