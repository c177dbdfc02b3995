/*
 * Keeps one shared store library of poster groups and history, loaded once on a background
 * AsyncTask from a database file copied out of assets, and turns poster cards or saved history
 * JSON into JigsawData layouts filled with the caller's photo URIs. init must run before load;
 * load returns the cached library or waits up to two seconds for the task's result. New history
 * rows are written to the database first and only then appended to an in-memory history group kept
 * as the last group of the poster library. The static helpers convert PosterItem records into
 * photo, icon and text item data, parse frame strings into rectangles, and read photos, URIs or
 * the metro item back out of a JigsawData.
 */
package us.renbenix.puzzle.module.store.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.Gravity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.renbenix.common.log.L;
import us.renbenix.fonts.FontManager;
import us.renbenix.fonts.data.Font;
import us.renbenix.fonts.data.FontLib;
import us.renbenix.location.PGLocationManager;
import us.renbenix.location.data.PGLocation;
import us.renbenix.puzzle.appbase.tools.CollectionTools;
import us.renbenix.puzzle.appbase.tools.ImageLoaderTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;
import us.renbenix.puzzle.module.edit.MetroWeatherLocation;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData.JigsawItemData;
import us.renbenix.puzzle.module.jigsaw.data.JigsawData.WaterMarkData;
import us.renbenix.puzzle.module.jigsaw.data.item.IconItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.MetroItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.ShapeItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.puzzle.module.jigsaw.data.item.ZoomItemData;
import us.renbenix.puzzle.module.jigsaw.data.text.TextJsonData;
import us.renbenix.puzzle.module.jigsaw.view.JigsawItemView;
import us.renbenix.puzzle.module.store.model.Interface.HistoryCardMap;
import us.renbenix.puzzle.module.store.model.db.HistoryBean;
import us.renbenix.puzzle.module.store.model.db.HistoryBeanDao;
import us.renbenix.puzzle.module.store.model.db.PosterBean;
import us.renbenix.puzzle.module.store.model.db.PosterBeanDao;
import us.renbenix.puzzle.module.store.model.db.PosterItem;
import us.renbenix.puzzle.module.store.model.db.PosterItemsDao;
import us.renbenix.puzzle.module.store.tools.FileTools;
import us.renbenix.puzzle.module.store.tools.StoreTools;
import us.renbenix.puzzle.module.tools.DataTools;
import us.renbenix.puzzle.module.tools.LocationWeatherTools;
import us.renbenix.puzzle.module.tools.WeatherTools;
import us.renbenix.weather.PGWeatherManager;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Weather;

public class StoreManager {

    /**
     * Created eagerly and the constructor is private, so every caller shares the same mStoreLib
     * and mLoadTask.
     */
    private static final StoreManager sInstance = new StoreManager();

    public static StoreManager getInstance() {
        return sInstance;
    }

    private StoreManager() {
    }

    /**
     * Task started by init; load waits on it while no library is cached yet.
     */
    private LoadAsyncTask mLoadTask;

    /**
     * Must be called before load. Each call creates and starts a new task and replaces the
     * reference to the previous one; the task holds the context only weakly.
     */
    public void init(Context context) {
        mLoadTask = new LoadAsyncTask(context);
        mLoadTask.execute();
    }


    /**
     * Cached library. It is set on the main thread by onPostExecute or by ensureHistory, and stays
     * null until one of those runs.
     */
    private StoreLib mStoreLib;

    /**
     * Returns the cached library when present, otherwise blocks for up to 2000 ms on the task's
     * result. A timeout, interruption or task exception is printed and gives null, as does calling
     * before init. The value returned from get is not stored here; onPostExecute or ensureHistory
     * fills mStoreLib.
     */
    public StoreLib load() {
        if (mStoreLib != null) {
            return mStoreLib;
        }
        if (mLoadTask != null) {
            long startTime = System.currentTimeMillis();
            try {
                // Once the task has finished, get returns the same result at once, so calls made
                // before onPostExecute runs still see the loaded library.
                return mLoadTask.get(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                L.i("StoreManager :load: useTime = " + (System.currentTimeMillis() - startTime));
            }
        } else {
            L.e("not initAlignData !!!");
        }
        return null;
    }

    public boolean insertHistory(HistoryBean bean) {
        // Without a loaded lib nothing is written, so memory and database stay in step.
        if (load() == null) {
            return false;
        }
        // The database comes first: if the insert returns -1, the in-memory library is left
        // untouched and false is returned.
        int id = insertHistoryToDB(bean);
        if (id != -1) {
            // The new row id is copied into the bean before it is mapped to a card, so the card's
            // database id matches the stored row.
            bean.setId(id);
            insertHistoryToMemory(bean);
        }
        return id != -1;
    }


    /**
     * Only the database row keyed by the card's db id is removed; this method does not change the
     * in-memory history group.
     */
    public void deleteHistory(HistoryCard card) {
        int id = card.getDbId();
        deleteHistoryToDB(id);
    }

    public HistoryBean createHistory(JigsawData jigsawData, String icon) {
        HistoryBean bean = new HistoryBean();
        bean.setIcon("file://" + icon);
        bean.setWidth(String.valueOf(jigsawData.getWidth()));
        bean.setHeight(String.valueOf(jigsawData.getHeight()));
        bean.setGroupName("history");
        bean.setPhotoCount(String.valueOf(getPhotoCount(jigsawData)));
        // Fonts are written as their name only; getPosterHistoryJigsawData reverses this through
        // getFont, so a font no longer in the font library comes back as null.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Font>() {
                }.getType(), new JsonSerializer() {
                    @Override
                    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
                        Font font = (Font) src;
                        return new JsonPrimitive(font.getName());
                    }
                }).create();
        String json = gson.toJson(jigsawData);
        bean.setContent(json);
        L.i("createHistory:" + json);
        return bean;
    }


    /**
     * Synchronized on the manager together with deleteHistoryToDB, so database writes and deletes
     * from different threads run one at a time.
     */
    private synchronized int insertHistoryToDB(HistoryBean bean) {
        return HistoryBeanDao.getInstance().insert(bean);
    }

    /**
     * Maps the bean to a card and appends it to the end of the history group, which ensureHistory
     * creates if needed.
     */
    private void insertHistoryToMemory(HistoryBean bean) {
        HistoryCard card = new HistoryCardMap().map(bean);
        AbstractCardGroup group = ensureHistory(bean);
        List<AbstractCard> list = group.getItems();
        list.add(card);
    }

    private synchronized void deleteHistoryToDB(int id) {
        HistoryBeanDao.getInstance().delete(id);
    }

    /**
     * Requires load() to be non-null, which insertHistory checks. If the group list is empty or
     * its last group has a different name, a new HistoryGroup with an empty item list is appended.
     * For example, groups [A, B] and group name "history" become [A, B, history].
     */
    private AbstractCardGroup ensureHistory(HistoryBean bean) {
        StoreLib storeLib = load();
        List<AbstractCardGroup> groups = storeLib.getPosterLib().getItems();
        boolean isAdd = false;
        if (CollectionTools.isEmpty(groups)) {
            isAdd = true;
        } else {
            AbstractCardGroup group = groups.get(groups.size() - 1);
            // Only the last group is compared, so a group with the same name elsewhere in the list
            // is not reused.
            if (!group.getName().equals(bean.getGroupName()))
                isAdd = true;
        }
        if (isAdd) {
            HistoryGroup group = new HistoryGroup();
            group.setName(bean.getGroupName());
            group.setItems(new ArrayList());
            groups.add(group);
        }
        // Caches the library returned by load, which may have come straight from the task's get
        // before onPostExecute set the field.
        mStoreLib = storeLib;
        // the history group is always the last one
        return groups.get(groups.size() - 1);
    }


    /**
     * Only a PosterGroup produces layouts; for a HistoryGroup or any other group type the result
     * is null.
     */
    public static List<JigsawData> getJigsawDataList(Collection<Uri> uris, AbstractCardGroup group, float sourceRatio) {
        List<JigsawData> jigsawDatas = null;
        if (group instanceof PosterGroup) {
            PosterGroup posterGroup = (PosterGroup) group;
            jigsawDatas = getPosterJigsawDataList(uris, posterGroup, sourceRatio);
        } else if (group instanceof HistoryGroup) {
            HistoryGroup historyGroup = (HistoryGroup) group;
        }
        return jigsawDatas;
    }


    /**
     * Restores a saved layout from the card's JSON with custom adapters, then gives its photo
     * items the caller's URIs and rebuilds every item id.
     */
    public static JigsawData getPosterHistoryJigsawData(Collection<Uri> uris, HistoryCard card) {
        Uri[] uriArray = new Uri[uris.size()];
        uris.toArray(uriArray);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Font>() {
                }.getType(), new JsonDeserializer<Font>() {
                    @Override
                    public Font deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        return getFont(json.getAsJsonPrimitive().getAsString());
                    }
                })
                .registerTypeAdapter(new TypeToken<List<WaterMarkData>>() {
                        }.getType(),
                        new JsonDeserializer<List<WaterMarkData>>() {
                            @Override
                            public List<WaterMarkData> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                                List<WaterMarkData> mList = new ArrayList<>();
                                JsonArray ja = json.getAsJsonArray();
                                for (JsonElement je : ja) {
                                    JsonElement path = je.getAsJsonObject().get("path");
                                    if (path != null) {
                                        mList.add(context.deserialize(je, ShapeItemData.class));
                                    } else {
                                        mList.add(context.deserialize(je, WatermarkTextItemData.class));
                                    }
                                }
                                return mList;
                            }
                        })
                .registerTypeAdapter(new TypeToken<List<JigsawItemData>>() {
                        }.getType(),
                        new JsonDeserializer<List<JigsawItemData>>() {
                            @Override
                            public List<JigsawItemData> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                                List<JigsawItemData> mList = new ArrayList<>();
                                JsonArray ja = json.getAsJsonArray();
                                for (JsonElement je : ja) {
                                    JsonElement mirror = je.getAsJsonObject().get("mirror");
                                    if (mirror != null) {
                                        PhotoItemData photoItemData = PhotoItemData.getPhotoItemData(je);
                                        mList.add(photoItemData);
                                        continue;
                                    }
                                    JsonElement content = je.getAsJsonObject().get("content");
                                    if (content != null) {
                                        mList.add(context.deserialize(je, TextItemData.class));
                                        continue;
                                    }
                                    JsonElement scale = je.getAsJsonObject().get("scale");
                                    if (scale != null) {
                                        mList.add(context.deserialize(je, MetroItemData.class));
                                        continue;
                                    }
                                    mList.add(context.deserialize(je, IconItemData.class));
                                }
                                return mList;
                            }
                        }).create();
        JigsawData jigsawData = gson.fromJson(card.getContent(), JigsawData.class);
        int photoCount = 0;
        // Photo items take the URIs in order and wrap back to the first when they run out, so 2
        // URIs over 3 photo slots give indexes 0, 1, 0. With no URIs, uriArray[0] throws inside
        // the try, so that item keeps its saved URI and does not reach setId.
        for (int i = 0; i < jigsawData.getJigsawItemDataList().size(); i++) {
            try {
                JigsawItemData jigsawItemData = jigsawData.getJigsawItemDataList().get(i);
                if (jigsawItemData instanceof PhotoItemData) {
                    PhotoItemData photoItemData = ((PhotoItemData) jigsawItemData);
                    photoItemData.setUri(uriArray[photoCount]);
                    photoCount++;
                    if (photoCount >= uriArray.length) {
                        photoCount = 0;
                    }
                }
                // Ids are rebuilt from the layout id and the item's index; see getJigsawItemId.
                jigsawItemData.setId(getJigsawItemId(jigsawData.getId(), i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jigsawData;
    }

    /**
     * Builds a single layout from one poster card, without the ratio and photo-count filtering
     * done by getPosterJigsawDataList. Items that fail to convert are printed and left out of the
     * list.
     */
    public static JigsawData getPosterJigsawData(Collection<Uri> uris, PosterCard firstPosterCard) {
        Uri[] uriArray = new Uri[uris.size()];
        uris.toArray(uriArray);
        JigsawData jigsawData = new JigsawData();
        // Background, height and width are strings on the card, and the background is hex without
        // the leading '#'. A parse failure on these three lines is not caught and leaves the
        // method.
        jigsawData.setBgColor(Color.parseColor("#" + firstPosterCard.getBackground()));
        jigsawData.setHeight(Float.parseFloat(firstPosterCard.getHeight()));
        jigsawData.setWidth(Float.parseFloat(firstPosterCard.getWidth()));
        List<JigsawItemData> dataList = new ArrayList<>();
        jigsawData.setJigsawItemDataList(dataList);
        int count = 0;
        for (int j = 0; j < firstPosterCard.getItems().size(); j++) {
            try {
                PosterItem posterItem = firstPosterCard.getItems().get(j);
                // Frame coordinates depend on the card's width-to-height ratio; see getRectF.
                JigsawItemData jigsawItemData = getJigsawItemData(posterItem, jigsawData.getWidth(), jigsawData.getHeight());
                if (jigsawItemData instanceof PhotoItemData) {
                    PhotoItemData photoItemData = ((PhotoItemData) jigsawItemData);
                    photoItemData.setUri(uriArray[count]);
                    count++;
                    if (count >= uriArray.length) {
                        count = 0;
                    }
                }
                jigsawItemData.setId(getJigsawItemId(jigsawData.getId(), j));
                dataList.add(jigsawItemData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jigsawData;
    }

    /**
     * Produces one layout per card whose width/height ratio equals sourceRatio exactly and whose
     * photo-slot count equals the number of URIs. Layout ids are the card's index in the group, so
     * skipped cards leave gaps. For example, with 3 URIs, sourceRatio 1 and square cards holding
     * 2, 3 and 3 photo slots, the result is the layouts with ids 1 and 2.
     */
    public static List<JigsawData> getPosterJigsawDataList(Collection<Uri> uris, PosterGroup posterCollect, float sourceRatio) {
        Uri[] uriArray = new Uri[uris.size()];
        uris.toArray(uriArray);
        List<JigsawData> frameList = new ArrayList<>();
        for (int i = 0; i < posterCollect.getItems().size(); i++) {
            JigsawData jigsawData = new JigsawData();
            jigsawData.setId(i);
            PosterCard card = null;
            List<AbstractCard> cards = posterCollect.getItems();
            // A VariableCard is resolved to a concrete card by StoreTools.filterByCount using the
            // URI count. A card of neither kind leaves card null; the call on it below throws
            // inside the try, so that card is skipped.
            if (cards.get(i) instanceof PosterCard) {
                card = (PosterCard) cards.get(i);
            } else if (cards.get(i) instanceof VariableCard) {
                card = (PosterCard) StoreTools.filterByCount(uriArray.length, (VariableCard) cards.get(i));
            }
            List<JigsawItemData> dataList = new ArrayList<>();
            jigsawData.setJigsawItemDataList(dataList);
            try {
                jigsawData.setBgColor(Color.parseColor("#" + card.getBackground()));
                jigsawData.setHeight(Float.parseFloat(card.getHeight()));
                jigsawData.setWidth(Float.parseFloat(card.getWidth()));
                // This is an exact float comparison. Width 3 and height 4 give 0.75, which equals
                // 3f/4, but a ratio that does not round to the same float as the caller's value
                // drops the card.
                if (jigsawData.getWidth() / jigsawData.getHeight() != sourceRatio) {
                    continue;
                }
                int count = 0;
                int photoCount = 0;
                for (int j = 0; j < card.getItems().size(); j++) {
                    try {
                        PosterItem posterItem = card.getItems().get(j);
                        JigsawItemData jigsawItemData = getJigsawItemData(posterItem, jigsawData.getWidth(), jigsawData.getHeight());
                        if (jigsawItemData instanceof PhotoItemData) {
                            PhotoItemData photoItemData = ((PhotoItemData) jigsawItemData);
                            photoItemData.setUri(uriArray[count]);
                            count++;
                            if (count >= uriArray.length) {
                                count = 0;
                            }
                            photoCount++;
                        }
                        jigsawItemData.setId(getJigsawItemId(jigsawData.getId(), j));
                        dataList.add(jigsawItemData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cards with fewer or more photo slots than URIs are dropped. photoCount is used
                // here because count wraps back to zero.
                if (photoCount != uriArray.length) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            frameList.add(jigsawData);
        }
        return frameList;
    }


    /**
     * Packs the layout id and the item index into one int: layout 2, item 5 gives 2005. Ids stay
     * distinct only while a layout has fewer than 1000 items.
     */
    public static int getJigsawItemId(int jigsawDataId, int i) {
        return jigsawDataId * 1000 + i;
    }

    /**
     * Reassigns URIs to the photo items of every layout. Each layout starts again at the first URI
     * and wraps cyclically. An empty uriList throws IndexOutOfBoundsException at the first photo
     * item.
     */
    public static void refreshUriList(List<JigsawData> templatePagerDatas, List<Uri> uriList) {
        for (JigsawData data : templatePagerDatas) {
            int count = 0;
            for (JigsawItemData itemData : data.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    PhotoItemData photoItemData = ((PhotoItemData) itemData);
                    photoItemData.setUri(uriList.get(count));
                    count++;
                    if (count >= uriList.size()) {
                        count = 0;
                    }
                }
            }
        }
    }

    /**
     * Icons resolve under the "icon" asset folder, and text content uses the current global
     * weather and location.
     */
    public static JigsawItemData getJigsawItemData(PosterItem posterItem, float width, float height) {
        return getJigsawItemData(posterItem, "icon", width, height, null);
    }

    /**
     * Converts by item type: photo, icon, or text/textModify. Any other type returns null; the
     * loops in this class then throw on setId inside their try and leave the item out.
     */
    public static JigsawItemData getJigsawItemData(PosterItem posterItem, String iconPrefix, float width, float height, MetroWeatherLocation metroWeatherLocation) {
        JigsawItemData jigsawItemData = null;
        if ("photo".equals(posterItem.getItemType())) {
            PhotoItemData photoItemData = new PhotoItemData();
            jigsawItemData = photoItemData;
            photoItemData.setRectF(getRectF(posterItem.getFrame(), width, height));
            // The shape mask always comes from the "icon" asset folder, whatever iconPrefix is.
            if (posterItem.getWithShape() != null) {
                String maskPath = ImageLoaderTools.getAssetsUri("icon/" + posterItem.getWithShape());
                photoItemData.setMaskPath(maskPath);
            }
            photoItemData.setFilter(posterItem.getFilter());
            // Any flip value other than "0", null included, turns the flip on.
            photoItemData.setMirror(!"0".equals(posterItem.getIsHorFlip()));
            photoItemData.setTurn(!"0".equals(posterItem.getIsVerFlip()));
        } else if ("icon".equals(posterItem.getItemType())) {
            IconItemData iconItemData = new IconItemData();
            iconItemData.setRectF(getRectF(posterItem.getFrame(), width, height));
            // Weather icons choose a drawable from the current forecast's sky. Without a weather
            // or a forecast, CLEAR_DAY is used.
            if ("weather".equals(posterItem.getDataType())) {
                if (PGWeatherManager.getInstance().getWeather() != null
                        && PGWeatherManager.getInstance().getWeather().getForecast() != null) {
                    String drawableId = WeatherTools.getWeatherDrawable(posterItem.getIconPath(), PGWeatherManager.getInstance().getWeather().getForecast().getSky());
                    String iconPath = ImageLoaderTools.getAssetsUri("metro/" + drawableId);
                    iconItemData.setIcon(iconPath);
                } else {
                    String drawableId = WeatherTools.getWeatherDrawable(posterItem.getIconPath(), Sky.CLEAR_DAY);
                    String iconPath = ImageLoaderTools.getAssetsUri("metro/" + drawableId);
                    iconItemData.setIcon(iconPath);
                }
            } else if ("icon".equals(posterItem.getDataType())) {
                if (posterItem.getIconPath() != null) {
                    String iconPath = ImageLoaderTools.getAssetsUri(iconPrefix + "/" + posterItem.getIconPath());
                    iconItemData.setIcon(iconPath);
                }
            }
            jigsawItemData = iconItemData;
        } else if ("text".equals(posterItem.getItemType()) || "textModify".equals(posterItem.getItemType())) {
            TextItemData textItemData = new TextItemData();
            if ("textModify".equals(posterItem.getItemType())) {
                textItemData.setClick(true);
            }
            // textColor is hex without '#'; a malformed value throws out of this method.
            textItemData.setTextColor(getColor(posterItem.getTextColor()));
            if (posterItem.getFontSize() != null)
                textItemData.setSizeRate(TextJsonData.getTextSize(posterItem.getFontSize()));
            textItemData.setRectF(getRectF(posterItem.getFrame(), width, height));
            textItemData.setFont(getFont(posterItem.getFontFamily()));
            // Vertical align codes "0", "1" and "2" map to top, center and bottom; any other value
            // keeps top.
            int verGravity = Gravity.TOP;
            if ("0".equals(posterItem.getVerAlign())) {
                verGravity = Gravity.TOP;
            } else if ("1".equals(posterItem.getVerAlign())) {
                verGravity = Gravity.CENTER_VERTICAL;
            } else if ("2".equals(posterItem.getVerAlign())) {
                verGravity = Gravity.BOTTOM;
            }
            // Horizontal codes "0", "1" and "2" map to left, center and right. "3" keeps left
            // gravity and turns on justified text.
            int horGravity = Gravity.LEFT;
            if ("0".equals(posterItem.getHorAlign())) {
                horGravity = Gravity.LEFT;
            } else if ("1".equals(posterItem.getHorAlign())) {
                horGravity = Gravity.CENTER_HORIZONTAL;
            } else if ("2".equals(posterItem.getHorAlign())) {
                horGravity = Gravity.RIGHT;
            } else if ("3".equals(posterItem.getHorAlign())) {
                textItemData.setTextJustify(true);
            }
            textItemData.setGravity(verGravity | horGravity);
            Weather weather;
            PGLocation location;
            // The supplied source returns an array with the location at index 0 and the weather at
            // index 1. Without one, the current global weather and location are used.
            if (metroWeatherLocation != null) {
                Object[] objects = metroWeatherLocation.getWeatherAndLocation();
                weather = (Weather) objects[1];
                location = (PGLocation) objects[0];
            } else {
                weather = PGWeatherManager.getInstance().getWeather();
                location = PGLocationManager.getInstance().getLocation();
            }

            // For weather, location and date, the item's text is a format pattern filled in by the
            // tools; plain text is used as is. Other data types leave the content unset.
            if ("weather".equals(posterItem.getDataType())) {
                textItemData.setContent(LocationWeatherTools.weatherStringWithFormatter(weather, posterItem.getText()));
            } else if ("location".equals(posterItem.getDataType())) {
                textItemData.setContent(LocationWeatherTools.locationStringWithFormatter(location, posterItem.getText()));
            } else if ("date".equals(posterItem.getDataType())) {
                textItemData.setContent(DataTools.getCurrentDataFormat(posterItem.getText()));
            } else if ("text".equals(posterItem.getDataType())) {
                textItemData.setContent(posterItem.getText());
            }

            jigsawItemData = textItemData;
        }
        return jigsawItemData;
    }

    /**
     * Adds '#' to a hex string for Color.parseColor, so "FF0000" gives opaque red. Malformed input
     * throws IllegalArgumentException.
     */
    public static int getColor(String text) {
        return Color.parseColor("#" + text);
    }

    /**
     * Builds a metro tile from a card: its background color, its text items in card order, and its
     * icon item. When several icon items exist, the last one wins; other item types are ignored.
     * Icons resolve under "metro".
     */
    public static MetroItemData getMetroItemData(PosterCard card, float width, float height, MetroWeatherLocation metroWeatherLocation) {
        MetroItemData data = new MetroItemData();
        data.setBgColor(getColor(card.getBackground()));
        List<TextItemData> textItemDataList = new ArrayList<>();
        data.setTextDataList(textItemDataList);
        for (PosterItem item : card.getItems()) {
            JigsawItemData itemData = getJigsawItemData(item, "metro", width, height, metroWeatherLocation);
            if (itemData instanceof IconItemData) {
                data.setIconItemData(((IconItemData) itemData));
            } else if (itemData instanceof TextItemData) {
                textItemDataList.add(((TextItemData) itemData));
            }
        }
        data.setId(card.getId());
        return data;
    }


    /**
     * Parses a frame with equal unit sizes, so the 3:4 widening never applies.
     */
    public static RectF getRectF(String bound) {
        return getRectF(bound, 1, 1);
    }

    /**
     * The frame string is "left,top,width,height", and right and bottom are found by adding width
     * and height. Only when unitWidth/unHeight is exactly 0.75 are left and right multiplied by
     * 4/3: "0.3,0.1,0.3,0.2" gives left 0.4, top 0.1, right 0.8 and bottom 0.3. Fewer than four
     * parts throws ArrayIndexOutOfBoundsException.
     */
    public static RectF getRectF(String bound, float unitWidth, float unHeight) {
        String boundArray[] = bound.split(",");
        RectF rectF = new RectF();
        rectF.left = Float.parseFloat(boundArray[0]);
        rectF.top = Float.parseFloat(boundArray[1]);
        rectF.right = rectF.left + Float.parseFloat(boundArray[2]);
        rectF.bottom = rectF.top + Float.parseFloat(boundArray[3]);
        if (unitWidth / unHeight == 3f / 4) {
            rectF.left = rectF.left * 4 / 3;
            rectF.right = rectF.right * 4 / 3;
        }
        return rectF;
    }

    /**
     * Default zoom text item with the edit-prompt string and fixed size and translation values.
     */
    public static ZoomItemData getZoomItemData(Context context) {
        ZoomItemData zoomItemData = new ZoomItemData();
        zoomItemData.setText(context.getResources().getString(R.string.edit_modify_text));
        zoomItemData.setTextSize(0.1f);
        zoomItemData.setTranslateX(0.5f);
        zoomItemData.setTranslateY(0.1f);
        return zoomItemData;
    }

    /**
     * Shape item built from the given path data, placed with fixed zoom, translation and maximum
     * length.
     */
    public static ShapeItemData getNormalShapeItemData(String data) {
        ShapeItemData shapeItemData = new ShapeItemData();
        shapeItemData.setZoom(1f);
        shapeItemData.setTranslateX(0.4f);
        shapeItemData.setTranslateY(0.4f);
        shapeItemData.setPath(data);
        shapeItemData.setMaxLength(0.4f);
        return shapeItemData;
    }

    public static WatermarkTextItemData getNormalWatermarkTextItemData(Context context, int watermarkCount) {
        // Each further watermark is moved by 10 divided by the screen width on both axes, starting
        // from 0.5. A screen width of 1000 and a count of 2 give 0.52.
        float translateXAndY = 0.5f + watermarkCount * (10f / ViewTools.getInstance().getScreenWidth());
        float translateX = translateXAndY, translateY = translateXAndY;
        WatermarkTextItemData watermarkTextItemData = new WatermarkTextItemData();
        watermarkTextItemData.setZoom(1f);
        watermarkTextItemData.setTranslateX(translateX);
        watermarkTextItemData.setTranslateY(translateY);
        watermarkTextItemData.setTextSize(0.07f);
        // -1 is the int value of opaque white (0xFFFFFFFF).
        watermarkTextItemData.setTextColor(-1);
        watermarkTextItemData.setText(context.getResources().getString(R.string.edit_modify_text));
        watermarkTextItemData.setDirection(0);
        return watermarkTextItemData;
    }

    /**
     * Linear search by exact name. Returns null when nothing matches, including when fontFamily is
     * null.
     */
    public static Font getFont(String fontFamily) {
        FontLib fontLib = FontManager.getInstance().getFontLib();
        for (Font font : fontLib.getFonts()) {
            if (font.getName().equals(fontFamily)) {
                return font;
            }
        }
        return null;
    }

    /**
     * Collects photo URIs in view order; non-photo views are skipped, and null URIs are added as
     * they are.
     */
    public static List<Uri> getUriList(List<JigsawItemView> jigsawItemViewList) {
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < jigsawItemViewList.size(); i++) {
            if (jigsawItemViewList.get(i).getJigsawItemData() instanceof PhotoItemData) {
                uriList.add(((PhotoItemData) jigsawItemViewList.get(i).getJigsawItemData()).getUri());
            }
        }
        return uriList;
    }

    /**
     * A null layout counts as 0 photos.
     */
    public static int getPhotoCount(JigsawData jigsawData) {
        int photoCount = 0;
        if (jigsawData != null) {
            for (JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    photoCount++;
                }
            }
        }
        return photoCount;
    }

    /**
     * A layout counts as framed when the inner or edge spacing is positive or the corner rounding
     * is above 0.3.
     */
    public static boolean hasFrame(JigsawData jigsawData) {
        return jigsawData.getInSideRate() > 0 || jigsawData.getEdgeRate() > 0
                || jigsawData.getRoundedRate() > 0.3f;
    }

    /**
     * Returns the first metro item in list order, or null when there is none.
     */
    public static MetroItemData getMetroItemData(JigsawData jigsawData) {
        MetroItemData itemData = null;
        for (JigsawItemData jigsawItemData : jigsawData.getJigsawItemDataList()) {
            if (jigsawItemData instanceof MetroItemData) {
                itemData = ((MetroItemData) jigsawItemData);
                break;
            }
        }
        return itemData;
    }

    /**
     * Every later photo URI is compared only with the first non-null one. The result is true if
     * any later photo repeats it: URIs A, B, A give true, while A, B, B give false. While the
     * first URIs are null, the next photo becomes the reference.
     */
    public static boolean isSame(JigsawData jigsawData) {
        Uri lastUri = null;
        boolean isSame = false;
        for (JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) itemData;
                if (lastUri == null) {
                    lastUri = photoItemData.getUri();
                } else if (lastUri.equals(photoItemData.getUri())) {
                    isSame = true;
                }
            }
        }
        return isSame;
    }

    /**
     * Returns the first photo's URI, or null when the layout has no photo.
     */
    public static Uri getFirstUri(JigsawData jigsawData) {
        Uri uri = null;
        for (JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) itemData;
                uri = photoItemData.getUri();
                break;
            }
        }
        return uri;
    }

    /**
     * Returns the index of the first metro item, or -1 when there is none.
     */
    public static int getMetroPosition(JigsawData jigsawData) {
        int position = -1;
        for (int i = 0; i < jigsawData.getJigsawItemDataList().size(); i++) {
            if (jigsawData.getJigsawItemDataList().get(i) instanceof MetroItemData) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns the photo URIs in item order, null entries included.
     */
    public static List<Uri> getUriList(JigsawData jigsawData) {
        List<Uri> uriList = new ArrayList<>();
        for (JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = ((PhotoItemData) itemData);
                uriList.add(photoItemData.getUri());
            }
        }
        return uriList;
    }

    /**
     * A non-static inner class, so onPostExecute writes the outer manager's mStoreLib.
     */
    private class LoadAsyncTask extends AsyncTask<Void, Void, StoreLib> {

        /**
         * Held weakly so the task does not keep the context alive. If the context is gone when the
         * task runs, the result is null.
         */
        private WeakReference<Context> mContextReference;

        private LoadAsyncTask(Context context) {
            mContextReference = new WeakReference<Context>(context);
        }

        @Override
        protected synchronized StoreLib doInBackground(Void[] params) {
            Context context = mContextReference.get();
            StoreLib storeLib;
            if (context != null) {
                long startTime, dbTime, filterTime;
                startTime = SystemClock.elapsedRealtime();
                ensureDB(context);
                PosterBeanDao.getInstance().init(context);
                PosterItemsDao.getInstance().init(context);
                HistoryBeanDao.getInstance().init(context);
                List<PosterBean> beanArray = PosterBeanDao.getInstance().queryAll();
                List<PosterItem> posterItems = PosterItemsDao.getInstance().queryAll();
                List<HistoryBean> historyBeanList = HistoryBeanDao.getInstance().queryAll();
                dbTime = SystemClock.elapsedRealtime();
                L.i("StoreManager :doInBackground: dbTime = " + (dbTime - startTime));
                storeLib = StoreTools.sortStoreLib(beanArray, posterItems);
                storeLib = StoreTools.insertHistoryToStoreLib(historyBeanList, storeLib);
                filterTime = SystemClock.elapsedRealtime();
                L.i("StoreManager :doInBackground: useTime = " + (filterTime - dbTime));
            } else {
                L.i("context is null !!!");
                storeLib = null;
            }

            return storeLib;
        }


        @Override
        protected void onPostExecute(StoreLib storeLib) {
            mStoreLib = storeLib;
        }

        /**
         * Copies pg_store.db from assets when no file exists at the database path or a directory
         * sits there. Copy errors are printed, and loading carries on.
         */
        private void ensureDB(Context context) {
            File dbFile = context.getDatabasePath("pg_store.db");
            if (!dbFile.exists() || dbFile.isDirectory()) {
                try {
                    FileTools.copyAssetsFileTo(context, "pg_store.db", dbFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
