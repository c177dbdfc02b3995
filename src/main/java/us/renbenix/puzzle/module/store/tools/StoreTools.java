/*
 * Builds the store's card library from database rows and offers helpers that work on it.
 * sortStoreLib buckets poster items by poster id, buckets poster beans by type and group name with
 * those items attached, maps each bucket into cards, and splits them by aspect ratio into a
 * SparseArray keyed by KEY_ALL, KEY_1B1 and KEY_OTHER. The results are wrapped in PosterGroup
 * objects, sorted by id and placed under a poster or metro CardLib. The other static methods
 * append a history group, build photo-count-filtered copies of a library, size card images from
 * their width and height strings, cycle ratio keys and map keys to drawables. Nothing is kept
 * between calls.
 */
package us.renbenix.puzzle.module.store.tools;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.glide.ImageSize;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.store.model.AbstractCard;
import us.renbenix.puzzle.module.store.model.AbstractCardGroup;
import us.renbenix.puzzle.module.store.model.CardLib;
import us.renbenix.puzzle.module.store.model.HistoryCard;
import us.renbenix.puzzle.module.store.model.HistoryGroup;
import us.renbenix.puzzle.module.store.model.Interface.HistoryListMap;
import us.renbenix.puzzle.module.store.model.Interface.PosterListMap;
import us.renbenix.puzzle.module.store.model.Interface.VariableListMap;
import us.renbenix.puzzle.module.store.model.PosterCard;
import us.renbenix.puzzle.module.store.model.PosterGroup;
import us.renbenix.puzzle.module.store.model.StoreLib;
import us.renbenix.puzzle.module.store.model.VariableCard;
import us.renbenix.puzzle.module.store.model.db.HistoryBean;
import us.renbenix.puzzle.module.store.model.db.PosterBean;
import us.renbenix.puzzle.module.store.model.db.PosterItem;
import us.renbenix.puzzle.module.tools.FormatTools;

public class StoreTools {

    /**
     * Compared against each card's type name; buckets whose type matches neither value produce no
     * group.
     */
    public static final String POSTER_TYPE = "poster";
    public static final String METRO_TYPE = "metro";
    /**
     * Ratio keys used in every group's SparseArray: KEY_1B1 holds square cards, KEY_OTHER the
     * rest, and KEY_ALL the squares followed by the rest.
     */
    public static final int KEY_1B1 = 22;
    public static final int KEY_ALL = 11;
    public static final int KEY_OTHER = 33;
    /**
     * Same value that nextKey returns when the given key is not in the map.
     */
    public static final int KEY_NONE = 0;

    /**
     * 排序
     */
    public static StoreLib sortStoreLib(List<PosterBean> posterArray, List<PosterItem> posterItems) {
        // A null result here means the caller gets no StoreLib at all, so callers must check for
        // null.
        if (CollectionTools.isEmpty(posterArray)) {
            return null;
        }

        // 1 对posterItems进行过滤，key是posterId，主要用来在下面做关联，填充items
        Map<Integer, List<PosterItem>> sortPosterItemMap = filterMapByPosterId(posterItems);

        // 2 对posterBean进行分类，key是typeName_groupName,过程：1-过滤，2-关联
        Map<String, List<PosterBean>> sortPosterBeanMap = filterMapByTypeGroup(posterArray, sortPosterItemMap);
        // filterMapByTypeGroup only returns null for empty input, which the check above already
        // excludes.
        if (sortPosterBeanMap == null) {
            return null;
        }

        // 3 遍历对每个分类进行map，把字段变成父类，最后集合变成list
        List<PosterGroup> posterGroups = new ArrayList<PosterGroup>();
        List<PosterGroup> metroGroups = new ArrayList<PosterGroup>();
        Set<Map.Entry<String, List<PosterBean>>> sortPosterBeanSet = sortPosterBeanMap.entrySet();
        for (Map.Entry<String, List<PosterBean>> sortPosterBeanEntry : sortPosterBeanSet) {
            int groupId = 0;

            // 1 填充items
            List<PosterBean> sortPosterBeanArray = sortPosterBeanEntry.getValue();
            List<PosterCard> posterCardList = new PosterListMap().map(sortPosterBeanArray);

            // 2 变量的处理，把变量变为普通的卡片
            List<AbstractCard> abstractCardList = new VariableListMap().map(posterCardList);
            // Buckets whose mapping yields no cards are skipped and produce no group.
            if (CollectionTools.isEmpty(abstractCardList)) {
                continue;
            }

            // 3 处理 metro poster 分类
            AbstractCard posterCard = abstractCardList.get(0);
            String typeName = posterCard.getTypeName();
            String groupName = posterCard.getGroupName();
            if (POSTER_TYPE.equals(typeName)) {
                //按宽高比分组
                SparseArray<List<AbstractCard>> maps = sortAbstractCardMap(abstractCardList);
                // The list is non-empty here, so sortAbstractCardMap returns a map that always
                // holds a KEY_ALL entry.
                if (maps == null) {
                    continue;
                }
                List<AbstractCard> items = maps.get(KEY_ALL);
                // The group id is the id of the first card in KEY_ALL, which is the first square
                // card if there is one. It is not the smallest id: with squares [7, 3] and others
                // [1], the id is 7.
                AbstractCard referenceCard = items.get(0);
                groupId = referenceCard.getId();

                PosterGroup posterGroup = new PosterGroup();
                posterGroup.setId(groupId);
                posterGroup.setItemKey(KEY_ALL);
                posterGroup.setName(groupName);
                posterGroup.setIcon(groupName);
                posterGroup.setItems(items);
                posterGroup.setMaps(maps);
                posterGroups.add(posterGroup);
            }
            if (METRO_TYPE.equals(typeName)) {
                //按宽高比分组
                SparseArray<List<AbstractCard>> maps = sortAbstractCardMap(abstractCardList);
                if (maps == null) {
                    continue;
                }
                // SparseArray keeps keys in ascending order and KEY_ALL (11) is always present and
                // smallest, so valueAt(0) is the same KEY_ALL list the poster branch uses. No item
                // key is set for metro groups.
                List<AbstractCard> items = maps.valueAt(0);
                AbstractCard referenceCard = items.get(0);
                groupId = referenceCard.getId();

                PosterGroup posterGroup = new PosterGroup();
                posterGroup.setId(groupId);
                posterGroup.setName(groupName);
                posterGroup.setIcon(groupName);
                posterGroup.setItems(items);
                posterGroup.setMaps(maps);
                metroGroups.add(posterGroup);
            }
        }

        StoreLib storeLib = new StoreLib();

        //组顺序排
        sortGroupById(posterGroups);
        if (!CollectionTools.isEmpty(posterGroups)) {
            CardLib posterLib = new CardLib();
            posterLib.setName(POSTER_TYPE);
            posterLib.setIcon(POSTER_TYPE);
            // Raw cast because CardLib holds AbstractCardGroup items while this list is typed to
            // PosterGroup.
            posterLib.setItems((List) posterGroups);
            storeLib.setPosterLib(posterLib);
        }

        //组顺序排
        sortGroupById(metroGroups);
        if (!CollectionTools.isEmpty(metroGroups)) {
            CardLib metroLib = new CardLib();
            metroLib.setName(METRO_TYPE);
            metroLib.setIcon(METRO_TYPE);
            metroLib.setItems((List) metroGroups);
            storeLib.setMetroLib(metroLib);
        }

        // 4 完整的storeLib，返回
        return storeLib;
    }

    /**
     * Sorts groups by ascending id, then each group's items list in place. For groups built above,
     * items is the same list object as the KEY_ALL entry in maps, so that entry is reordered too;
     * the KEY_1B1 and KEY_OTHER lists keep their order.
     */
    private static void sortGroupById(List<PosterGroup> abstractCardGroups) {
        if (CollectionTools.isEmpty(abstractCardGroups)) {
            L.i("StoreTools :sortGroupById: abstractCardGroups is null !!!");
            return;
        }

        //排序
        Collections.sort(abstractCardGroups, new Comparator<PosterGroup>() {
            @Override
            public int compare(PosterGroup lhs, PosterGroup rhs) {
                return lhs.getId() - rhs.getId();
            }
        });

        //组内同时排序
        for (PosterGroup abstractCardGroup : abstractCardGroups) {
            List<AbstractCard> cardArray = abstractCardGroup.getItems();
            if (!CollectionTools.isEmpty(cardArray)) {
                Collections.sort(cardArray, new Comparator<AbstractCard>() {
                    @Override
                    public int compare(AbstractCard lhs, AbstractCard rhs) {
                        return lhs.getId() - rhs.getId();
                    }
                });
            }
        }
    }

    /**
     * Returns a new list in the fixed order of groupArray, matched case-insensitively by name.
     * Groups whose name is not listed are dropped, and for duplicate names the later group wins.
     * For example, names [Food, misc, simple] give [simple, Food]. Empty or null input returns
     * null.
     */
    public static List<PosterGroup> sortGroupByName(List<PosterGroup> abstractCardGroups) {
        if (CollectionTools.isEmpty(abstractCardGroups)) {
            L.i("StoreTools :sortGroupByName: abstractCardGroups is null !!!");
            return null;
        }

        //排序
        String[] groupArray = new String[]{"simple", "travel", "food", "note", "feeling"};
        PosterGroup[] groupTuple = new PosterGroup[groupArray.length];
        Iterator<PosterGroup> iterator = abstractCardGroups.iterator();
        while (iterator.hasNext()) {
            PosterGroup group = iterator.next();
            String groupName = group.getName();
            for (int i = 0; i < groupArray.length; i++) {
                if (groupArray[i].equalsIgnoreCase(groupName)) {
                    groupTuple[i] = group;
                    break;
                }
            }
        }
        List<PosterGroup> sortGroup = new ArrayList<>();
        for (int i = 0; i < groupTuple.length; i++) {
            if (groupTuple[i] != null) {
                sortGroup.add(groupTuple[i]);
            }
        }

        return sortGroup;
    }

    //把历史生成器插入到 poster 列表末尾，特殊组
    public static StoreLib insertHistoryToStoreLib(List<HistoryBean> historyArray, StoreLib storeLib) {
        List<HistoryCard> list = null;
        // An empty history still adds a history group, with an empty items list.
        if (CollectionTools.isEmpty(historyArray)) {
            list = new ArrayList<>();
        } else {
            list = new HistoryListMap().map(historyArray);
        }

        CardLib cardLib = storeLib.getPosterLib();
        List<AbstractCardGroup> abstractCardGroups = cardLib.getItems();
        SparseArray<List<HistoryCard>> abstractCardMaps = new SparseArray<>();
        // History groups carry only a KEY_ALL entry, sharing the same list as items.
        abstractCardMaps.put(KEY_ALL, list);
        HistoryGroup historyGroup = new HistoryGroup();
        historyGroup.setItemKey(KEY_ALL);
        historyGroup.setName("history");
        historyGroup.setIcon("history");
        historyGroup.setItems(list);
        historyGroup.setMaps(abstractCardMaps);
        abstractCardGroups.add(historyGroup);

        return storeLib;
    }

    /**
     * Buckets beans by "typeName_groupName"; type poster and group travel give the key
     * "poster_travel". Each bean whose id has items in sortPosterItemMap gets that list set on it,
     * so the input beans are mutated. Within a bucket the input order is kept.
     */
    private static Map<String, List<PosterBean>> filterMapByTypeGroup(List<PosterBean> posterArray,
                                                                      Map<Integer, List<PosterItem>> sortPosterItemMap) {
        if (CollectionTools.isEmpty(posterArray)) {
            return null;
        }

        boolean needInsert = false;
        // A null or empty item map turns attachment off, which avoids calling containsKey on null.
        if (sortPosterItemMap != null && !sortPosterItemMap.isEmpty()) {
            needInsert = true;
        }

        Map<String, List<PosterBean>> posterItemMap = new HashMap<String, List<PosterBean>>();
        for (PosterBean posterBean : posterArray) {
            int posterId = posterBean.getId();
            String key = posterBean.getTypeName() + "_" + posterBean.getGroupName();
            List<PosterBean> subPosterArray = null;

            //每个分组构建基础容器
            if (!posterItemMap.containsKey(key)) {
                subPosterArray = new ArrayList<PosterBean>();
                posterItemMap.put(key, subPosterArray);
            } else {
                subPosterArray = posterItemMap.get(key);
            }

            //直接关联进行处理
            if (needInsert && sortPosterItemMap.containsKey(posterId)) {
                List<PosterItem> posterItems = sortPosterItemMap.get(posterId);
                posterBean.setItems(posterItems);
            }

            subPosterArray.add(posterBean);
        }

        return posterItemMap;
    }

    /**
     * Groups items by their posterId, keeping input order inside each list; returns null for empty
     * input.
     */
    private static Map<Integer, List<PosterItem>> filterMapByPosterId(List<PosterItem> posterItems) {
        if (CollectionTools.isEmpty(posterItems)) {
            return null;
        }

        Map<Integer, List<PosterItem>> posterItemMap = new HashMap<Integer, List<PosterItem>>();
        for (PosterItem posterItem : posterItems) {
            int key = posterItem.getPosterId();
            List<PosterItem> subPosterItems = null;

            if (!posterItemMap.containsKey(key)) {
                subPosterItems = new ArrayList<PosterItem>();
                posterItemMap.put(key, subPosterItems);
            } else {
                subPosterItems = posterItemMap.get(key);
            }
            subPosterItems.add(posterItem);
        }

        return posterItemMap;
    }

    /**
     * Splits cards by ratio and returns only the non-empty lists among KEY_ALL, KEY_1B1 and
     * KEY_OTHER. For example, cards A 1:1, B 3:4, C 1:1 and D 3:4 give KEY_1B1 [A, C], KEY_OTHER
     * [B, D] and KEY_ALL [A, C, B, D]. Returns null for empty input.
     */
    private static <E extends AbstractCard> SparseArray<List<E>> sortAbstractCardMap(List<E> cardList) {
        if (CollectionTools.isEmpty(cardList)) {
            L.i("StoreTools :sortAbstractCardMap: cardList is null !!!");
            return null;
        }

        //先完成key 分类
        SparseArray<List<E>> filterMap = new SparseArray<>();
        for (E abstractCard : cardList) {
            // Each distinct width:height pair gets its own bucket, and all square cards share
            // KEY_1B1.
            int key = getKey(abstractCard, KEY_1B1);
            List<E> value = filterMap.get(key);
            if (value != null) {
                filterMap.get(key).add(abstractCard);
            } else {
                value = new ArrayList<>();
                value.add(abstractCard);
                filterMap.put(key, value);
            }
        }

        //抽出1:1
        List<E> final1b1 = null;
        if (filterMap.indexOfKey(KEY_1B1) != -1) {
            final1b1 = filterMap.get(KEY_1B1);
            // Taking squares out leaves only non-square buckets for the loop below.
            filterMap.remove(KEY_1B1);
        }

        //其余比例 ->  finalOther
        List<E> finalOther = new ArrayList<>();
        // SparseArray iterates in ascending key order, so in finalOther cards with identical
        // width:height strings stay together, and these clusters are ordered by hash value, not by
        // ratio.
        int count = filterMap.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                List<E> value_3b4 = filterMap.valueAt(i);
                finalOther.addAll(value_3b4);
            }
        }

        //1:1 + other ->  finalAll
        List<E> finalAll = new ArrayList<>();
        if (!CollectionTools.isEmpty(final1b1)) {
            finalAll.addAll(final1b1);
        }
        if (!CollectionTools.isEmpty(finalOther)) {
            finalAll.addAll(finalOther);
        }

        //按照 key 封装到 SparseArray
        SparseArray<List<E>> finalMap = new SparseArray<>();
        if (!CollectionTools.isEmpty(finalAll)) {
            finalMap.put(KEY_ALL, finalAll);
        }
        if (!CollectionTools.isEmpty(final1b1)) {
            finalMap.put(KEY_1B1, final1b1);
        }
        if (!CollectionTools.isEmpty(finalOther)) {
            finalMap.put(KEY_OTHER, finalOther);
        }

        return finalMap;
    }

    /**
     * Returns a new CardLib with the same name and icon, keeping only cards that match count; the
     * input lib and its lists are not changed, though the card objects are shared. Groups with no
     * match in either items or maps are left out.
     */
    public static CardLib filterByCount(int count, CardLib cardLib) {
        List<AbstractCardGroup> createCardGroups = new ArrayList<AbstractCardGroup>();
        CardLib createLib = new CardLib();
        createLib.setName(cardLib.getName());
        createLib.setIcon(cardLib.getIcon());
        createLib.setItems(createCardGroups);

        List<AbstractCardGroup> abstractCardGroups = cardLib.getItems();
        if (CollectionTools.isEmpty(abstractCardGroups)) {
            L.i("StoreTools :filterCardLib: abstractCardGroups is null");
        } else {
            for (AbstractCardGroup abstractCardGroup : abstractCardGroups) {
                List<AbstractCard> createCards = new ArrayList<>();
                List<AbstractCard> abstractCards = abstractCardGroup.getItems();
                if (CollectionTools.isEmpty(abstractCards)) {
                    L.i("StoreTools :filterByCount: abstractCards is null");
                } else {
                    List<AbstractCard> filterCards = filterByCount(count, abstractCards);
                    if (!CollectionTools.isEmpty(filterCards)) {
                        createCards.addAll(filterCards);
                    }
                }

                SparseArray<List<AbstractCard>> createMap = new SparseArray<List<AbstractCard>>();
                // Each ratio list is filtered on its own, and keys whose list ends up empty are
                // dropped from the copy.
                SparseArray<List<AbstractCard>> abstractMap = abstractCardGroup.getMaps();
                if (abstractMap == null) {
                    L.i("StoreTools :filterByCount: abstractCards is null");
                } else {
                    int size = abstractMap.size();
                    for (int index = 0; index < size; index++) {
                        int mapKey = abstractMap.keyAt(index);
                        List<AbstractCard> mapValue = abstractMap.valueAt(index);
                        List<AbstractCard> mapFilterCards = filterByCount(count, mapValue);
                        if (!CollectionTools.isEmpty(mapFilterCards)) {
                            createMap.put(mapKey, mapFilterCards);
                        }
                    }
                }

                int createMapSize = createMap.size();
                if (createMapSize > 0 || !CollectionTools.isEmpty(createCards)) {
                    try {
                        // The copy is built through the group class's no-arg constructor; if that
                        // throws, the stack trace is printed and the group is skipped.
                        AbstractCardGroup createCardGroup = abstractCardGroup.getClass().newInstance();
                        createCardGroup.setName(abstractCardGroup.getName());
                        createCardGroup.setIcon(abstractCardGroup.getIcon());

                        // If no plain item matched but some map list did, the copy shows its
                        // filtered KEY_ALL list instead. This is null when KEY_ALL has no match.
                        if (CollectionTools.isEmpty(createCards)) {
                            List<AbstractCard> createItems = createMap.get(KEY_ALL);
                            createCardGroup.setItemKey(KEY_ALL);
                            createCardGroup.setItems(createItems);
                            createCardGroup.setMaps(createMap);
                        } else {
                            // Otherwise the copy keeps the original group's item key.
                            int itemKey = abstractCardGroup.getItemKey();
                            createCardGroup.setItemKey(itemKey);
                            createCardGroup.setItems(createCards);
                            createCardGroup.setMaps(createMap);
                        }

                        createCardGroups.add(createCardGroup);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return createLib;
    }

    public static ImageSize getImageSizeFromStoreCard(AbstractCard posterBean) {
        // Default image width is a third of the screen width.
        int viewWidth = ViewTools.getInstance().getScreenWidth() / 3;
        return getImageSizeFromStoreCard(posterBean, viewWidth);
    }

    public static ImageSize getImageSizeFromStoreCard(AbstractCard posterBean, int viewWidth) {
        float width = FormatTools.parseFloat(posterBean.getWidth());
        float height = FormatTools.parseFloat(posterBean.getHeight());
        // Height keeps the card's aspect ratio; viewWidth 360 with width "750" and height "1000"
        // gives 360 * 1000 / 750 = 480.
        return new ImageSize(viewWidth, (int) (viewWidth * height / width));
    }

    // 1:1 卡片返回 key_1b1，其余按宽高字符串的 hash 分组，避开与 key_1b1 冲突
    private static int getKey(AbstractCard abstractCard, int key_1b1) {
        // Squareness is a string comparison, so width "1080" with height "1080.0" counts as
        // non-square.
        boolean is1B1 = abstractCard.getWidth().equals(abstractCard.getHeight());
        int key = (abstractCard.getWidth() + ":" + abstractCard.getHeight()).hashCode();
        if (!is1B1) {
            if (key == key_1b1) {
                key++;
            }
            return key;
        }

        return key_1b1;
    }

    /**
     * Plain cards are kept when their photo count parses to count. Variable cards are kept whole,
     * not as the matching variant, when any variant matches. Photo counts must be decimal integer
     * strings, or Integer.parseInt throws NumberFormatException.
     */
    private static List<AbstractCard> filterByCount(int count, List<AbstractCard> abstractCards) {
        List<AbstractCard> createCards = new ArrayList<>();
        for (AbstractCard abstractCard : abstractCards) {
            String photoCount = abstractCard.getPhotoCount();
            boolean variable = (abstractCard instanceof VariableCard);
            if (variable) {
                AbstractCard filterCard = filterByCount(count, (VariableCard) abstractCard);
                if (filterCard != null) {
                    createCards.add(abstractCard);
                }
            } else {
                if (Integer.parseInt(photoCount) == count) {
                    createCards.add(abstractCard);
                }
            }
        }

        return createCards;
    }

    /**
     * Returns the first variant whose photo count equals count, or null when none match or the
     * variant list is empty.
     */
    public static AbstractCard filterByCount(int count, VariableCard variableCard) {
        if (variableCard == null) {
            return null;
        }

        List<PosterCard> cardItems = variableCard.getVariableItem();
        if (CollectionTools.isEmpty(cardItems)) {
            return null;
        }

        for (PosterCard card : cardItems) {
            if (Integer.parseInt(card.getPhotoCount()) == count) {
                return card;
            }
        }

        return null;
    }

    /**
     * Returns the key after the given one in ascending order, wrapping to the first. With keys
     * {11, 22, 33}, 11 gives 22 and 33 gives 11. A single-key map returns the same key, and a key
     * not in the map returns 0.
     */
    public static <E extends AbstractCard> int nextKey(int key, SparseArray<List<E>> filterMap) {
        int index = filterMap.indexOfKey(key);
        int nexetKey = 0;
        if (index >= 0) {
            int size = filterMap.size();
            int nextIndex = (index + 1) % size;
            nexetKey = filterMap.keyAt(nextIndex);
        }

        return nexetKey;
    }

    /**
     * Maps a ratio key to its preview drawable; any other key returns -1.
     */
    public static int getExpandImage(int key){
        if(key == KEY_1B1){
            return R.drawable.preview_1_1;
        }else if(key == KEY_ALL){
            return  R.drawable.store_ratio;
        }else if(key == KEY_OTHER){
            return R.drawable.preview_4_3;
        }

        return -1;
    }
}
