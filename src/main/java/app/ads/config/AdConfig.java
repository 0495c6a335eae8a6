/*
 * Holds mutable ad settings for an application: a client token, optional client info, an
 * environment number, a debug flag and test device ids. Callers fill it through the constructors
 * and setters and read it back through the getters. Setting the token also records that a token
 * was supplied, and whether the client is enabled is taken from the stored ClientInfo.
 */
package app.ads.config;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {
    private static final String DEFAULT_TOKEN_KEY = "client_token";
    public String clientToken;
    public ClientInfo clientInfo;
    public Application application;
    public int environment = 0;
    public boolean debugMode = false;
    public String sessionTag = "";
    public List<String> testDeviceIds;
    public boolean tokenSet = false;
    public String tokenKey = DEFAULT_TOKEN_KEY;
    public int retryCount = 0;

    public AdConfig(Application application) {
        this.testDeviceIds = new ArrayList<>();
        this.application = application;
    }

    public AdConfig(Application application, int environment, String type) {
        this.testDeviceIds = new ArrayList<>();
        this.environment = environment;
        // debugMode is true only when type equals "develop" exactly, case included; a null type
        // throws NullPointerException.
        this.debugMode = type.equals("develop");
        this.application = application;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public Application getApplication() {
        return application;
    }

    public ExtraConfig getExtraConfig() {
        return null;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public String getClientToken() {
        return clientToken;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public int getEnvironment() {
        return environment;
    }

    public Boolean isTokenSet() {
        return tokenSet;
    }

    /**
     * Returns false while no ClientInfo has been set, and otherwise returns that info's own
     * enabled flag.
     */
    public Boolean isClientEnabled() {
        if(clientInfo == null) return false;
        return clientInfo.isEnabled();
    }

    public boolean isSubscribed() {
        return false;
    }

    public Boolean isDebugMode() {
        return debugMode;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * tokenSet becomes true on any call, even with a null or empty token, so it records that this
     * setter ran rather than that a usable token exists.
     */
    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
        this.tokenSet = true;
    }

    public void setTestDeviceIds(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }
}
