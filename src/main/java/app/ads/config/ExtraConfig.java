package app.ads.config;

/** Extra ad setup; AdConfig holds none (getExtraConfig returns null). */
public class ExtraConfig {
}
