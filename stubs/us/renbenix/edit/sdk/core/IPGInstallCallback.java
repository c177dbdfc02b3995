// Stand-in for the maker's edit SDK: the callback of PGEditCoreAPI.installEffects. Status 0 means
// the effects are installed.
package us.renbenix.edit.sdk.core;

public interface IPGInstallCallback {
    void onInstallStart();

    void onInstallFinish(int status);
}
