// Stand-in for Unity's com.unity3d.player.IUnityPlayerLifecycleEvents (the player's callbacks to its host).
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
