// Stand-in for com.google.ads.consent.ConsentForm (Google's consent SDK): a plain dialog with one
// button for each option built in. Storing the answer is left to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        // Nothing is fetched: load only marks the form loaded and reports it on the main looper,
        // where the SDK loads the form as a web page before it can be shown.
        post(() -> {
            loaded = true;
            builder.listener.onConsentFormLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            post(() -> builder.listener.onConsentFormError("The consent form is not loaded"));
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Your data and ads")
                .setMessage("Choose how ads in this app may use your data."
                        + (builder.privacyUrl != null ? "\nPrivacy policy: " + builder.privacyUrl : ""))
                .setOnCancelListener(d -> close(ConsentStatus.UNKNOWN, false));
        if (builder.personalized) {
            dialog.setPositiveButton("Personalized ads", (d, w) -> close(ConsentStatus.PERSONALIZED, false));
        }
        if (builder.nonPersonalized) {
            dialog.setNegativeButton("Non-personalized ads", (d, w) -> close(ConsentStatus.NON_PERSONALIZED, false));
        }
        if (builder.adFree) {
            dialog.setNeutralButton("Ad-free", (d, w) -> close(ConsentStatus.UNKNOWN, true));
        }
        dialog.show();
        post(builder.listener::onConsentFormOpened);
    }

    private void close(ConsentStatus status, boolean adFree) {
        post(() -> builder.listener.onConsentFormClosed(status, adFree));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
