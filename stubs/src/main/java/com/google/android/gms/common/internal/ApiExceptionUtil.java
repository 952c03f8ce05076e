// Stand-in for Google Play services' ApiExceptionUtil: turns a failed Status into an ApiException.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class ApiExceptionUtil {

    public static ApiException a(Status status) {
        return new ApiException(status);
    }
}
