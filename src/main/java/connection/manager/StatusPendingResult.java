package connection.manager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import connection.api.ApiClient;
import connection.api.ApiResult;

public class StatusPendingResult extends BasePendingResult {
    public StatusPendingResult(ApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * A failed pending result is the Status itself, so callers read the failure code straight off
     * the returned value.
     */
    @Override // com.google.android.gms.common.api.internal.BasePendingResult
    public ApiResult createFailedResult(Status status) {
        return status;
    }
}
