package app.playercore;

/**
 * A part of a player's UI, such as its ControlView.
 */
public interface PlayerComponent {
}
