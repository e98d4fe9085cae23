// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK).
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only network extras, unlike the SDK's AdRequest, which also carries keywords and a content
 * URL.
 */
public class AdRequest {
    private final Map<String, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AdRequest{");
        for (Map.Entry<String, Bundle> e : networkExtras.entrySet()) {
            sb.append(e.getKey()).append('=');
            for (String key : e.getValue().keySet()) {
                sb.append(key).append(':').append(e.getValue().get(key)).append(' ');
            }
        }
        return sb.append('}').toString();
    }

    public static class Builder {
        private final Map<String, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getSimpleName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
