/*
 * Gson object for accounts, read from lookups and sent as the createUser body. ApiClient's
 * converter uses a default Gson, which ignores @Expose, so every field is read and written.
 */
package com.britevo.tracking.network.gson_pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * Also the secret FusedLocationService logs in to XMPP with.
     */
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("emailAddress")
    @Expose
    private String emailAddress;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
