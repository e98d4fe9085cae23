/*
 * Lazily created, process-wide holder for the FirebaseRemoteConfig instance that
 * EnableMultiDex.onCreate stores and its apply methods read.
 */
package com.galtarix.voicechanger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * Returns null until setRemoteConfig has run.
     */
    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig) {
        remoteConfig = firebaseRemoteConfig;
    }
}
