// Stand-in for the maker's edit SDK: display info of one effect (its key and name).
package us.renbenix.edit.sdk.core.model;

public class PGEftDispInfo {
    public String eft_key;
    private final String mName;

    public PGEftDispInfo(String key, String name) {
        eft_key = key;
        mName = name;
    }

    /** The catalog has one name per effect, whatever the language asked for. */
    public String getName(String language) {
        return mName;
    }
}
