/*
 * Gson target for one configs entry: a type object naming the setting and its value, kept as a
 * string, so numeric uses must parse it.
 */
package com.britevo.tracking.network.gson_pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {
    @SerializedName("configType")
    @Expose
    private ConfigType configType;
    @SerializedName("value")
    @Expose
    private String value;

    public ConfigType getConfigType() {
        return configType;
    }

    public String getValue() {
        return value;
    }
}
