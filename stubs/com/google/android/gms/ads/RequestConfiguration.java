/*
 * Stand-in for the AdMob SDK, which no registry here serves; no ad network is reachable here.
 * Only the members this app calls, under the names it calls them. Every load fails with no fill,
 * reported on the main thread after the call returns.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
