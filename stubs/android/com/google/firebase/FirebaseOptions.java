/*
 * Stand-in for Firebase's FirebaseOptions (Google's FCM servers and Play services can't be had
 * here). Holds the four values the SDK sets.
 */
package com.google.firebase;

public final class FirebaseOptions {

    private String mApplicationId;
    private String mGcmSenderId;
    private String mProjectId;
    private String mApiKey;

    private FirebaseOptions() {
    }

    public static final class Builder {
        private final FirebaseOptions mOptions = new FirebaseOptions();

        public Builder setApplicationId(String applicationId) {
            mOptions.mApplicationId = applicationId;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            mOptions.mGcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setProjectId(String projectId) {
            mOptions.mProjectId = projectId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            mOptions.mApiKey = apiKey;
            return this;
        }

        public FirebaseOptions build() {
            return mOptions;
        }
    }
}
