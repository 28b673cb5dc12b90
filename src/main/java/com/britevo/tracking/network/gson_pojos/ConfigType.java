/*
 * Gson target for a config's type; only the name, which identifies the setting, is read.
 */
package com.britevo.tracking.network.gson_pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigType {
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
