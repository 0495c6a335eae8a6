/*
 * Carries a client's enabled flag and token, both fixed at construction, plus a name and
 * description that start as empty strings and can be changed later through setters.
 */
package app.ads.config;

public class ClientInfo {
    public String description = "";
    public boolean enabled;
    public String name = "";
    public String token;

    public ClientInfo(
            boolean enabled,
            String token
    ) {
        this.enabled = enabled;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }
}
