// Stand-in for the maker's native face make-up SDK: only its face point type.
package us.renbenix.androidsdk;

public class PGFaceMakeUp {
    public static class PGMakeUpPoint {
        public int x;
        public int y;
    }
}
