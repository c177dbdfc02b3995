// Stand-in for the maker's edit SDK: display info of an effect package (its key).
package us.renbenix.edit.sdk.core.model;

public class PGEftPkgDispInfo {
    public String eft_pkg_key;

    public PGEftPkgDispInfo(String pkgKey) {
        eft_pkg_key = pkgKey;
    }
}
