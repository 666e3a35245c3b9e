// Stand-in for an ad SDK's configuration: keeps the ad networks that were enabled, with their ids.
package com.ad.sdk.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ADConfig {
    private final Map<String, String> m_networks = new LinkedHashMap<String, String>();

    public void setAdWords(boolean enable, String appId, String installLabel, String installValue) {
        put(enable, "AdWords", appId + " " + installLabel + " " + installValue);
    }

    public void setAppsFlyer(boolean enable, String key) {
        put(enable, "AppsFlyer", key);
    }

    public void setChartBoost(boolean enable, String appId, String signature) {
        put(enable, "ChartBoost", appId + " " + signature);
    }

    public void setInMobi(boolean enable, String appId) {
        put(enable, "InMobi", appId);
    }

    private void put(boolean enable, String network, String ids) {
        if (enable) {
            m_networks.put(network, ids);
        } else {
            m_networks.remove(network);
        }
    }

    @Override
    public String toString() {
        return m_networks.toString();
    }
}
