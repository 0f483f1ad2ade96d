/*
 * Carries a JSONArray payload, set once in the constructor and exposed through a getter.
 */
package com.galvotra.circuitoteatral;

import org.json.JSONArray;

public class DownloadEvent {
    private JSONArray data;

    public DownloadEvent(JSONArray data) {
        this.data = data;
    }

    public JSONArray getData() {
        return data;
    }
}
