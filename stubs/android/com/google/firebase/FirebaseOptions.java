/*
 * Stand-in for Firebase's FirebaseOptions (Google's FCM servers and Play services can't be had
 * here). Holds the four values the SDK sets.
 */
package com.google.firebase;

public final class FirebaseOptions {

    private final String mApplicationId;
    private final String mGcmSenderId;
    private final String mProjectId;
    private final String mApiKey;

    private FirebaseOptions(Builder builder) {
        mApplicationId = builder.mApplicationId;
        mGcmSenderId = builder.mGcmSenderId;
        mProjectId = builder.mProjectId;
        mApiKey = builder.mApiKey;
    }

    public static final class Builder {
        private String mApplicationId;
        private String mGcmSenderId;
        private String mProjectId;
        private String mApiKey;

        public Builder setApplicationId(String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            mGcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setProjectId(String projectId) {
            mProjectId = projectId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            mApiKey = apiKey;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
