// Stand-in for the OneSignal push service (OneSignal 3.x is not served). It hands the app this
// install's push user id, made once, and no registration id.
package com.onesignal;

import java.util.UUID;

public class OneSignal {
    private static final String userId = UUID.randomUUID().toString();

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(userId, null);
    }
}
