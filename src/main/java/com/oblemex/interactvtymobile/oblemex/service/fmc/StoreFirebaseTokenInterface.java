package com.oblemex.interactvtymobile.oblemex.service.fmc;

/**
 * Registers this device's FCM token with the server after a login.
 */
public interface StoreFirebaseTokenInterface {

    void storeFirebaseToken(String uid);
}
