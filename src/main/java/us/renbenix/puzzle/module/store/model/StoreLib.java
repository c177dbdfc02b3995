/*
 * Holds the store's two card libraries, one for posters and one for Metro cards, through plain
 * accessors.
 */
package us.renbenix.puzzle.module.store.model;

public class StoreLib {

    // 海报对应的库
    private CardLib PosterLib;

    // Metro 卡片库
    private CardLib MetroLib;

    public CardLib getPosterLib() {
        return PosterLib;
    }

    public void setPosterLib(CardLib posterLib) {
        PosterLib = posterLib;
    }

    public CardLib getMetroLib() {
        return MetroLib;
    }

    public void setMetroLib(CardLib metroLib) {
        MetroLib = metroLib;
    }
}
