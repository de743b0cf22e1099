// Stand-in for the AppMetrica analytics SDK (served only as an AAR): the activation settings.
package io.appmetrica.analytics;

public final class AppMetricaConfig {
    public final String apiKey;
    public final int sessionTimeout;
    public final boolean locationTracking;

    AppMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        sessionTimeout = builder.sessionTimeout;
        locationTracking = builder.locationTracking;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String apiKey;
        private int sessionTimeout;
        private boolean locationTracking;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withSessionTimeout(int seconds) {
            sessionTimeout = seconds;
            return this;
        }

        public Builder withLocationTracking(boolean enabled) {
            locationTracking = enabled;
            return this;
        }

        /** Preload info is for preinstalled builds; the stand-in keeps none. */
        public Builder withPreloadInfo(Object preloadInfo) {
            return this;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig(this);
        }
    }
}
