package app.video;

/**
 * What a player is given to play; the players and download items only pass it on.
 */
public class PlayerOptions {
}
