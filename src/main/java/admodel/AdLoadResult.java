package admodel;

/**
 * A native ad that has loaded into its view. Callers only pass it on.
 */
public class AdLoadResult {
}
