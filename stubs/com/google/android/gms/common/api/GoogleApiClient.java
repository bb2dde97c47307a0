// Plain stand-in for Google Play services' API client: only the server auth code callbacks the
// sign-in screen declares (Google sign-in is not rebuilt here).
package com.google.android.gms.common.api;

import java.util.Set;

public abstract class GoogleApiClient {

    public interface ServerAuthCodeCallbacks {
        CheckResult onCheckServerAuthorization(String idToken, Set<Scope> scopes);

        boolean onUploadServerAuthCode(String idToken, String serverAuthCode);

        class CheckResult {
            public static CheckResult newAuthNotRequiredResult() {
                return new CheckResult();
            }
        }
    }
}
