package config;

/**
 * Told, when a rewarded ad closes, whether the user earned the reward.
 */
public interface RewardCallbackHandler {

    void onRewarded();

    void onNotRewarded();
}
