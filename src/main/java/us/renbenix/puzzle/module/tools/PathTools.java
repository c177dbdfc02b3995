/*
 * Resolves the icon URI for a store card: history cards use their stored icon value as is, poster
 * and variable cards get an assets URI under the icon folder, and any other card type or null
 * yields null.
 */
package us.renbenix.puzzle.module.tools;

import us.renbenix.puzzle.appbase.tools.ImageLoaderTools;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.VariableCard;

/**
 * 路径有关的工具类
 */
public class PathTools {

    public static String getIconUri(AbstractCard card) {
        String uri = null;
        if (card instanceof HistoryCard) {
            uri = card.getIcon();
        } else if (card instanceof PosterCard || card instanceof VariableCard) {
            uri = ImageLoaderTools.getAssetsUri("icon/" + card.getIcon());
        }
        return uri;
    }
}
