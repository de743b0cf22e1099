// Stand-in for the AppMetrica analytics SDK (served only as an AAR): the activation settings.
// The analytics service is not rebuilt, so none of them is kept.
package io.appmetrica.analytics;

public final class AppMetricaConfig {
    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static final class Builder {
        public Builder withSessionTimeout(int seconds) {
            return this;
        }

        public Builder withLocationTracking(boolean enabled) {
            return this;
        }

        public Builder withPreloadInfo(Object preloadInfo) {
            return this;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig();
        }
    }
}
