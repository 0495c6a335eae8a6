/*
 * Holds one compile-time integer constant, exposed as appTheme.
 */
package app.theme;

public final class ThemeRes {
    public static final int appTheme = 2131952451;
}
