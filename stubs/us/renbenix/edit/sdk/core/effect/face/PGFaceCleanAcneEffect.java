// Stand-in for the maker's edit SDK acne-removal face effect: only its point type, which the app
// never fills (position and radius 0).
package us.renbenix.edit.sdk.core.effect.face;

public class PGFaceCleanAcneEffect {
    public static class PGFaceAcnePoint {
        public int getX() {
            return 0;
        }

        public int getY() {
            return 0;
        }

        public int getRadius() {
            return 0;
        }
    }
}
