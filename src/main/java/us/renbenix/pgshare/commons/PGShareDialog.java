package us.renbenix.pgshare.commons;

/**
 * A share sheet that can be shown and dismissed.
 */
public interface PGShareDialog {

    void show();

    void dismiss();
}
