package com.obvanex.appcloud.bridge;

import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.BaseAPI;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.appui.api.SideMenuAPI;
import com.obvanex.appcloud.core.appui.api.ToolPanelAPI;
import com.obvanex.appcloud.core.appui.beans.KeyValuePair;
import com.obvanex.appcloud.core.appui.clazz.UiApiManager;
import com.obvanex.appcloud.core.appui.clazz.UiModule;
import com.obvanex.appcloud.core.layout.LocalNodeWrapper;
import com.obvanex.appcloud.core.layout.VideoPlaylist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LayoutStyle {
    public static String attributesKey;
    public static String audioKey;
    public static String bgImageKey;
    public static String buttonKey;
    public static String maskKey;
    public static String contentKey;
    public static String labelKey;
    public static String galleryKey;
    public static String webviewKey;
    public static String videoKey;
    public static String configKey;
    public static String adsViewKey;
    public static String commentBarKey;
    public static String downloaderViewKey;
    /**
     * Shared by every instance and filled by loadArrayAsync.
     */
    private static Map sharedStyles;
    /**
     * Matches identifiers, optionally separated by dots, such as cb or app.onProps.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    private static String singletonKey;
    public static String slideKey;
    public static String toolbarKey;
    AppcloudActivity activity;
    private final String logTag = "LayoutStyle";
    private DataLoadTask pendingTask;
    Map styles;
    UiApiManager uiComponents;
    LayoutStyle lock;
    
    static {
        LayoutStyle.attributesKey = "attributes";
        LayoutStyle.buttonKey = "button";
        LayoutStyle.toolbarKey = "toolbar";
        LayoutStyle.contentKey = "content";
        LayoutStyle.labelKey = "label";
        LayoutStyle.audioKey = "audio";
        LayoutStyle.galleryKey = "gallery";
        LayoutStyle.bgImageKey = "bgimage";
        LayoutStyle.maskKey = "mask";
        LayoutStyle.webviewKey = "webview";
        LayoutStyle.adsViewKey = "adsview";
        LayoutStyle.videoKey = "video";
        LayoutStyle.configKey = "config";
        LayoutStyle.singletonKey = "singleton";
        LayoutStyle.slideKey = "slide";
        LayoutStyle.commentBarKey = "commentBar";
        LayoutStyle.downloaderViewKey = "downloaderview";
        LayoutStyle.sharedStyles = new HashMap();
    }
    
    public LayoutStyle(final AppcloudActivity appcloudActivity) {
        this.styles = new HashMap();
        // Styles are read and written under this monitor.
        this.lock = this;
        this.pendingTask = null;
        this.activity = appcloudActivity;
        this.uiComponents = appcloudActivity.uiController;
    }
    
    /**
     * Contexts other than the five toolbar and menu contexts give null.
     */
    private UiModule getViewByContext(final int n) {
        BaseAPI baseAPI = null;
        if (n == AppConstants.CONTEXT_MAIN_TOOLBAR) {
            baseAPI = this.uiComponents.header_panel;
        }
        else if (n == AppConstants.CONTEXT_SUB_TOOLBAR) {
            baseAPI = this.uiComponents.footer_panel;
        }
        else if (n == AppConstants.CONTEXT_TOP_PANEL) {
            baseAPI = this.uiComponents.menu_panel;
        }
        else if (n == AppConstants.CONTEXT_BOTTOM_PANEL) {
            baseAPI = this.uiComponents.share_panel;
        }
        else if (n == AppConstants.CONTEXT_SIDE_MENU) {
            baseAPI = this.uiComponents.side_menu;
        }
        return baseAPI;
    }
    
    /**
     * Each ViewState is cloned, so callers can edit the result without touching the stored map. A
     * null map gives an empty map. If a clone fails, the entries copied so far are returned. Keys
     * are expected to be Integer.
     */
    private static Map cloneStyles(final Map map) {
        HashMap<Object, Object> hashMap;
        if (map != null) {
            hashMap = new HashMap<Object, Object>();
            try {
                for (final Integer key : (Set<Integer>) map.keySet()) {
                    hashMap.put(key, ((ViewState) map.get(key)).clone());
                }
                return hashMap;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return hashMap;
            }
        }
        else {
            hashMap = new HashMap<Object, Object>();
        }
        return hashMap;
    }
    
    static Map mergeStylesFromArray(final Map map, final JSONArray jsonArray) {
        return mergeStyleArray(map, jsonArray);
    }
    
    /**
     * Fills jo with every key of obj that jo lacks and returns jo itself, so jo is changed in
     * place and its values win. The merge is one level deep: a nested object in jo replaces obj's
     * whole nested object. Example: obj {a:1,b:2}, jo {b:3} gives jo {b:3,a:1}. If either side is
     * null the other is returned unchanged.
     */
    private static JSONObject mergeJson(JSONObject obj, JSONObject jo) {
        if (obj == null) {
            return jo;
        }
        if (jo == null) {
            return obj;
        }
        final JSONArray names = obj.names();
        for (int i = 0; i < names.length(); ++i) {
            try {
                if (!jo.has(names.getString(i))) {
                    jo.put(names.getString(i), obj.get(names.getString(i)));
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return jo;
    }
    
    /**
     * Applies button changes to the given style map and then redraws the toolbars.
     */
    static void updateButtons(final LayoutStyle layoutStyle, final JSONArray jsonArray, final Map map) {
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject jsonObject = JsonUtil.getJSONObjectAt(jsonArray, i);
            try {
                if (jsonObject != null) {
                    final int context = JsonUtil.optInt(jsonObject, "context", 0);
                    final int viewId = JsonUtil.optInt(jsonObject, "viewId", 0);
                    // A numeric text on this button is the praise count of the current picture.
                    if (context == AppConstants.CONTEXT_MAIN_TOOLBAR && viewId == 2) {
                        final String text = jsonObject.optString("text");
                        // Empty or non-numeric text leaves the praise display untouched. In
                        // single-picture view the count is set directly; otherwise the content
                        // panel reloads.
                        if (text.length() > 0 && AppConstants.isNumeric(text)) {
                            if (layoutStyle.activity.uiController.gallery.isViewSinglePicFlag()) {
                                layoutStyle.activity.uiController.gallery.mGalleryManager.setPraiseNum(text);
                            }
                            else {
                                layoutStyle.activity.uiController.webview.refresh();
                            }
                        }
                    }
                    JSONObject merged;
                    // The precedence is the same as in mergeButtons: an existing button is updated
                    // in place of its style template, whatever its buttonType.
                    if (!((ViewState) map.get(context)).getButtons().containsKey(viewId)) {
                        final int buttonType = JsonUtil.optInt(jsonObject, "buttonType", 1);
                        if (buttonType == 0) {
                            merged = mergeJson(((ViewState) map.get(context)).getLabelStyle(), jsonObject);
                        }
                        else if (buttonType == 2) {
                            merged = mergeJson(((ViewState) map.get(AppConstants.CONTEXT_COMMON)).getButtonStyle(), jsonObject);
                        }
                        else {
                            merged = mergeJson(((ViewState) map.get(context)).getButtonStyle(), jsonObject);
                        }
                    }
                    else {
                        merged = mergeJson((JSONObject) ((ViewState) map.get(context)).getButtons().get(viewId), jsonObject);
                    }
                    ((ViewState) map.get(context)).getButtons().put(viewId, merged);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Widgets may only be changed on the UI thread, so each redraw is posted there with the
        // content as it is after this merge.
        for (int i = AppConstants.CONTEXT_MAIN_TOOLBAR; i < AppConstants.CONTEXT_SIDE_MENU; ++i) {
            if (map.containsKey(i)) {
                final JSONArray content = ((ViewState) map.get(i)).getContent();
                final UiModule viewByContext = layoutStyle.getViewByContext(i);
                layoutStyle.activity.runOnUiThread(new ToolPanelContentTask(layoutStyle, viewByContext, content));
            }
        }
    }
    
    /**
     * Buttons already stored under their viewId take the new fields over their old ones. A new
     * button starts from the label style for buttonType 0, from the CONTEXT_COMMON button style
     * for buttonType 2, and from the context's button style otherwise (the default is 1). The map
     * must already hold n, and CONTEXT_COMMON as well when type 2 is used. A non-object element
     * throws JSONException and stops the rest of the array.
     */
    private static void mergeButtons(final Map map, final int n, final JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                // Without a viewId, the position counted from 1 is used, so the first entry
                // becomes button 1.
                final int optInt = JsonUtil.optInt(jsonObject, "viewId", i + 1);
                final int optInt2 = JsonUtil.optInt(jsonObject, "buttonType", 1);
                JSONObject mergeJson;
                if (((ViewState) map.get(n)).getButtons().containsKey(optInt)) {
                    mergeJson = mergeJson((JSONObject) ((ViewState) map.get(n)).getButtons().get(optInt), jsonObject);
                }
                else if (optInt2 == 0) {
                    mergeJson = mergeJson(((ViewState) map.get(n)).getLabelStyle(), jsonObject);
                }
                else if (optInt2 == 2) {
                    mergeJson = mergeJson(((ViewState) map.get(AppConstants.CONTEXT_COMMON)).getButtonStyle(), jsonObject);
                }
                else {
                    mergeJson = mergeJson(((ViewState) map.get(n)).getButtonStyle(), jsonObject);
                }
                ((ViewState) map.get(n)).getButtons().put(optInt, mergeJson);
            }
        }
    }
    
    static void mergeLayout(final Map map, final KeyValuePair keyValuePair) {
        mergeKeyValue(map, keyValuePair);
    }
    
    /**
     * Each entry under the toolbar key is keyed by identifier, or by type when identifier is
     * negative or absent. Toolbar contexts from CONTEXT_MAIN_TOOLBAR to CONTEXT_SIDE_MENU that the
     * layout does not list are removed. With no toolbar key, all of them are removed.
     */
    private static void updateAttriToolbar(final Map map, final JSONObject jsonObject) {
        if (jsonObject.has(LayoutStyle.toolbarKey)) {
            try {
                final List list = new ArrayList();
                final JSONObject optJSONObject = JsonUtil.optJSONObject(jsonObject, LayoutStyle.toolbarKey);
                final Iterator keys = optJSONObject.keys();
                while (keys.hasNext()) {
                    final JSONObject optJSONObject2 = JsonUtil.optJSONObject(optJSONObject, keys.next().toString());
                    int n;
                    if ((n = JsonUtil.optInt(optJSONObject2, "identifier", -1)) < 0) {
                        n = JsonUtil.optInt(optJSONObject2, "type", -1);
                    }
                    Log.i("LayoutStyle", "identifier:" + n);
                    list.add(n);
                    if (!map.containsKey(n)) {
                        map.put(n, new ViewState());
                    }
                    final JSONArray optJSONArray = JsonUtil.optJSONArray(optJSONObject2, LayoutStyle.contentKey);
                    // The content array becomes buttons and is taken out before the merge, so it
                    // does not also end up in the attributes.
                    if (optJSONObject2.has(LayoutStyle.contentKey) && optJSONArray != null) {
                        mergeButtons(map, n, optJSONArray);
                        optJSONObject2.remove(LayoutStyle.contentKey);
                    }
                    ((ViewState) map.get(n)).setAttributes(mergeJson(((ViewState) map.get(n)).getAttributes(), optJSONObject2));
                }
                for (int i = AppConstants.CONTEXT_MAIN_TOOLBAR; i < AppConstants.CONTEXT_SIDE_MENU + 1; ++i) {
                    if (map.containsKey(i) && !list.contains(i)) {
                        map.remove(i);
                    }
                }
            }
            catch (Exception ex) {
                Log.i("LayoutStyle", "updateAttriToolbar \u5f02\u5e38");
            }
        }
        else {
            for (int j = AppConstants.CONTEXT_MAIN_TOOLBAR; j < AppConstants.CONTEXT_SIDE_MENU + 1; ++j) {
                if (map.containsKey(j)) {
                    map.remove(j);
                }
            }
        }
    }
    
    /**
     * An entry is keyed by identifier, or by type, which defaults to 0, when identifier is -1. An
     * exception stops the remaining entries, but the ones already merged stay. The same map is
     * returned.
     */
    private static Map mergeStyleArray(final Map map, final JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    final JSONObject jsonObjectAt = JsonUtil.getJSONObjectAt(jsonArray, i);
                    int optInt;
                    if ((optInt = JsonUtil.optInt(jsonObjectAt, "identifier", -1)) == -1) {
                        optInt = JsonUtil.optInt(jsonObjectAt, "type", 0);
                    }
                    if (!map.containsKey(optInt)) {
                        map.put(optInt, new ViewState());
                    }
                    // Content is turned into buttons and removed before the attribute merge, so it
                    // does not stay in the attributes.
                    if (jsonObjectAt.has(LayoutStyle.contentKey)) {
                        mergeButtons(map, optInt, JsonUtil.optJSONArray(jsonObjectAt, LayoutStyle.contentKey));
                        jsonObjectAt.remove(LayoutStyle.contentKey);
                    }
                    ((ViewState) map.get(optInt)).setAttributes(mergeJson(((ViewState) map.get(optInt)).getAttributes(), jsonObjectAt));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return map;
    }
    
    private static void mergeKeyValue(final Map map, KeyValuePair keyValuePair) {
        JSONArray array = null;
        JSONObject jsonObject;
        // Retries until some JSON parses. A null pair throws inside the try, so it also falls back
        // to the default layout.
        while (true) {
            Log.i("LayoutStyle", "start merge attri");
            try {
                jsonObject = new JSONObject(keyValuePair.getValue());
            }
            catch (Exception ex) {
                ex.printStackTrace();
                Log.e("LayoutStyle", "parse error:" + (keyValuePair == null ? "null" : keyValuePair.getValue()));
                jsonObject = null;
            }
            if (jsonObject != null) {
                break;
            }
            // Fall back to the default layout when the given one can't be parsed.
            keyValuePair = LocalNodeWrapper.wrap("default_layout");
        }
        // Button and label styles are merged before the toolbar, because mergeButtons builds each
        // new toolbar button on top of the context's label style, button style or the
        // CONTEXT_COMMON button style. Reordering these steps would make new buttons miss styles
        // from the same layout.
        mergeButtonsObject(map, jsonObject);
        try {
            if (jsonObject.has(LayoutStyle.labelKey)) {
                final JSONObject optJSONObject = JsonUtil.optJSONObject(jsonObject, LayoutStyle.labelKey);
                if (optJSONObject != null) {
                    int n;
                    if ((n = JsonUtil.optInt(optJSONObject, "identifier", -1)) < 0) {
                        n = JsonUtil.optInt(optJSONObject, "context", -1);
                    }
                    if (!map.containsKey(n)) {
                        map.put(n, new ViewState());
                    }
                    ((ViewState) map.get(n)).setLabelStyle(mergeJson(((ViewState) map.get(n)).getLabelStyle(), optJSONObject));
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        updateAttriToolbar(map, jsonObject);
        try {
            // Without an audio key, the audio context is removed, not hidden.
            if (!jsonObject.has(LayoutStyle.audioKey)) {
                map.remove(AppConstants.CONTEXT_AUDIO);
                Log.i("LayoutStyle", "no player, not singleton, remove");
            }
            else {
                Log.i("LayoutStyle", "has player");
                final JSONObject audioObject = jsonObject.getJSONObject(LayoutStyle.audioKey);
                JSONArray array2;
                // The content list is taken out of the player attributes and stored separately as
                // content data wrapped under attributesKey.
                if (audioObject.has(LayoutStyle.contentKey)) {
                    array2 = JsonUtil.optJSONArrayOrDefault(audioObject, LayoutStyle.contentKey, null);
                    audioObject.remove(LayoutStyle.contentKey);
                }
                else {
                    array2 = null;
                }
                if (!map.containsKey(AppConstants.CONTEXT_AUDIO)) {
                    map.put(AppConstants.CONTEXT_AUDIO, new ViewState());
                }
                final JSONObject mergeJson = mergeJson(((ViewState) map.get(AppConstants.CONTEXT_AUDIO)).getAttributes(), audioObject);
                ((ViewState) map.get(AppConstants.CONTEXT_AUDIO)).setAttributes(mergeJson);
                if (array2 != null) {
                    final JSONObject array3 = new JSONObject();
                    array3.put(LayoutStyle.attributesKey, array2);
                    ((ViewState) map.get(AppConstants.CONTEXT_AUDIO)).setContentData(array3);
                }
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
            Log.i("LayoutStyle", "parse player exception");
        }
        try {
            // Without a gallery key, the gallery state is kept and marked visible false rather
            // than removed.
            if (!jsonObject.has(LayoutStyle.galleryKey)) {
                hideObject(((ViewState) map.get(AppConstants.CONTEXT_GALLERY)).getAttributes());
                Log.i("LayoutStyle", "no gallery, not singleton, remove");
            }
            else {
                Log.i("LayoutStyle", "has gallery");
                if (!map.containsKey(AppConstants.CONTEXT_GALLERY)) {
                    map.put(AppConstants.CONTEXT_GALLERY, new ViewState());
                }
                final JSONObject galleryObject = jsonObject.getJSONObject(LayoutStyle.galleryKey);
                // A fresh ViewState replaces the old one. Only the attributes carry over, with the
                // new values winning, and earlier buttons or content data are dropped.
                final ViewState value = new ViewState();
                value.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_GALLERY)).getAttributes(), galleryObject));
                map.put(AppConstants.CONTEXT_GALLERY, value);
            }
        }
        catch (Exception ex13) {
            Log.i("LayoutStyle", "parse gallery exception");
            ex13.printStackTrace();
        }
        try {
            if (!jsonObject.has(LayoutStyle.maskKey)) {
                map.remove(AppConstants.CONTEXT_MASK);
                Log.i("LayoutStyle", "no Mask, not singleton, remove");
            }
            else {
                Log.i("LayoutStyle", "has Mask");
                if (!map.containsKey(AppConstants.CONTEXT_MASK)) {
                    map.put(AppConstants.CONTEXT_MASK, new ViewState());
                }
                // The mask is a plain value. It is wrapped with visible true so applyStyles can
                // merge it with the background attributes.
                final String optString2 = JsonUtil.optString(jsonObject, LayoutStyle.maskKey, null);
                final JSONObject jsonObject10 = new JSONObject();
                jsonObject10.put(LayoutStyle.maskKey, optString2);
                jsonObject10.put("visible", true);
                final ViewState viewState5 = new ViewState();
                viewState5.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_MASK)).getAttributes(), jsonObject10));
                map.put(AppConstants.CONTEXT_MASK, viewState5);
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            Log.i("LayoutStyle", "parse mask exception");
        }
        try {
            if (!jsonObject.has(LayoutStyle.bgImageKey)) {
                map.remove(AppConstants.CONTEXT_BG_IMAGE);
                Log.i("LayoutStyle", "no bgImage, not singleton, remove");
            }
            else {
                Log.i("LayoutStyle", "has bgImage");
                if (!map.containsKey(AppConstants.CONTEXT_BG_IMAGE)) {
                    map.put(AppConstants.CONTEXT_BG_IMAGE, new ViewState());
                }
                // A bgimage that cannot be read as text is stored as "".
                final String optString = JsonUtil.optString(jsonObject, LayoutStyle.bgImageKey, "");
                final JSONObject jsonObject9 = new JSONObject();
                jsonObject9.put(LayoutStyle.bgImageKey, optString);
                jsonObject9.put("visible", true);
                final ViewState viewState4 = new ViewState();
                viewState4.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_BG_IMAGE)).getAttributes(), jsonObject9));
                map.put(AppConstants.CONTEXT_BG_IMAGE, viewState4);
            }
        }
        catch (Exception ex12) {
            ex12.printStackTrace();
            Log.i("LayoutStyle", "parse bgImage exception");
        }
        try {
            if (!jsonObject.has(LayoutStyle.webviewKey)) {
                map.remove(AppConstants.CONTEXT_WEBVIEW);
                Log.i("LayoutStyle", "no webview, not singleton, remove");
            }
            else {
                if (!map.containsKey(AppConstants.CONTEXT_WEBVIEW)) {
                    map.put(AppConstants.CONTEXT_WEBVIEW, new ViewState());
                }
                final JSONObject webviewObject = JsonUtil.optJSONObject(jsonObject, LayoutStyle.webviewKey);
                final ViewState viewState3 = new ViewState();
                viewState3.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_WEBVIEW)).getAttributes(), webviewObject));
                map.put(AppConstants.CONTEXT_WEBVIEW, viewState3);
                Log.i("LayoutStyle", "has webview");
            }
        }
        catch (Exception ex11) {
            ex11.printStackTrace();
            Log.i("LayoutStyle", "parse webview exception");
        }
        try {
            // Without a video key, a video whose attributes have singleton true stays in the map,
            // hidden. Any other video state is removed.
            if (!jsonObject.has(LayoutStyle.videoKey)) {
                if (map.containsKey(AppConstants.CONTEXT_VIDEO)) {
                    final ViewState videoState = (ViewState) map.get(AppConstants.CONTEXT_VIDEO);
                    JSONObject videoAttributes;
                    Boolean singleton;
                    if (videoState != null && (videoAttributes = videoState.getAttributes()) != null) {
                        singleton = videoAttributes.optBoolean(LayoutStyle.singletonKey);
                    }
                    else {
                        singleton = false;
                    }
                    if (singleton) {
                        hideObject(((ViewState) map.get(AppConstants.CONTEXT_VIDEO)).getAttributes());
                        Log.i("LayoutStyle", "no video, is singleton, set to false");
                    }
                    else {
                        map.remove(AppConstants.CONTEXT_VIDEO);
                    }
                }
            }
            else {
                if (!map.containsKey(AppConstants.CONTEXT_VIDEO)) {
                    map.put(AppConstants.CONTEXT_VIDEO, new ViewState());
                }
                final JSONObject videoObject = jsonObject.getJSONObject(LayoutStyle.videoKey);
                // Content is optional. When it is absent, the existing ViewState keeps its earlier
                // content data, because here the state is updated rather than replaced.
                if (videoObject.has(LayoutStyle.contentKey)) {
                    array = JsonUtil.optJSONArrayOrDefault(videoObject, LayoutStyle.contentKey, null);
                    videoObject.remove(LayoutStyle.contentKey);
                }
                if (!map.containsKey(AppConstants.CONTEXT_VIDEO)) {
                    map.put(AppConstants.CONTEXT_VIDEO, new ViewState());
                }
                final JSONObject mergeJson = mergeJson(((ViewState) map.get(AppConstants.CONTEXT_VIDEO)).getAttributes(), videoObject);
                ((ViewState) map.get(AppConstants.CONTEXT_VIDEO)).setAttributes(mergeJson);
                // Content data is wrapped as {attributes: [...]}, the same shape used for audio.
                if (array != null) {
                    final JSONObject contentData = new JSONObject();
                    contentData.put(LayoutStyle.attributesKey, array);
                    ((ViewState) map.get(AppConstants.CONTEXT_VIDEO)).setContentData(contentData);
                }
                Log.i("LayoutStyle", "has video");
            }
        }
        catch (Exception ex5) {
            ex5.printStackTrace();
        }
        try {
            if (!jsonObject.has(LayoutStyle.adsViewKey)) {
                map.remove(AppConstants.CONTEXT_ADS);
                Log.i("LayoutStyle", "no adsview, not singleton, remove");
            }
            else {
                if (!map.containsKey(AppConstants.CONTEXT_ADS)) {
                    map.put(AppConstants.CONTEXT_ADS, new ViewState());
                }
                final JSONObject adsObject = JsonUtil.optJSONObject(jsonObject, LayoutStyle.adsViewKey);
                final ViewState viewState = new ViewState();
                final JSONObject jsonObject11 = new JSONObject();
                // Ads attributes are nested under attributesKey, and applyStyles unwraps that key
                // again. The downloader view uses the same shape.
                jsonObject11.put(LayoutStyle.attributesKey, adsObject);
                viewState.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_ADS)).getAttributes(), jsonObject11));
                map.put(AppConstants.CONTEXT_ADS, viewState);
                Log.i("LayoutStyle", "has adsview");
            }
        }
        catch (Exception ex10) {
            ex10.printStackTrace();
            Log.i("LayoutStyle", "parse adsview exception");
        }
        try {
            // Config replaces the earlier config wholesale instead of merging. A layout without
            // config leaves the previous one in place.
            if (jsonObject.has(LayoutStyle.configKey)) {
                final JSONObject jsonObject5 = jsonObject.getJSONObject(LayoutStyle.configKey);
                if (!map.containsKey(AppConstants.CONTEXT_CONFIG)) {
                    map.put(AppConstants.CONTEXT_CONFIG, new ViewState());
                }
                ((ViewState) map.get(AppConstants.CONTEXT_CONFIG)).setAttributes(jsonObject5);
                Log.i("LayoutStyle", "has config");
            }
            else {
                Log.i("LayoutStyle", "no config");
            }
        }
        catch (Exception ex9) {
            ex9.printStackTrace();
            Log.i("LayoutStyle", "parse config exception");
        }
        try {
            if (!jsonObject.has(LayoutStyle.commentBarKey)) {
                map.remove(AppConstants.CONTEXT_COMMENT_BAR);
            }
            else {
                if (!map.containsKey(AppConstants.CONTEXT_COMMENT_BAR)) {
                    map.put(AppConstants.CONTEXT_COMMENT_BAR, new ViewState());
                }
                final JSONObject commentBarObject = JsonUtil.optJSONObject(jsonObject, LayoutStyle.commentBarKey);
                final ViewState viewState = new ViewState();
                final JSONObject mergeJson = mergeJson(((ViewState) map.get(AppConstants.CONTEXT_COMMENT_BAR)).getAttributes(), commentBarObject);
                final JSONObject jsonObject8 = new JSONObject();
                // The comment bar is stored nested under commentBarKey, which is the key
                // applyStyles reads back.
                jsonObject8.put(LayoutStyle.commentBarKey, mergeJson);
                viewState.setAttributes(jsonObject8);
                map.put(AppConstants.CONTEXT_COMMENT_BAR, viewState);
            }
        }
        catch (Exception ex8) {
            ex8.printStackTrace();
            Log.i("LayoutStyle", "parse adsview exception");
        }
        try {
            if (!jsonObject.has(LayoutStyle.downloaderViewKey)) {
                map.remove(AppConstants.CONTEXT_DOWNLOADER);
            }
            else {
                if (!map.containsKey(AppConstants.CONTEXT_DOWNLOADER)) {
                    map.put(AppConstants.CONTEXT_DOWNLOADER, new ViewState());
                }
                final JSONObject downloaderObject = JsonUtil.optJSONObject(jsonObject, LayoutStyle.downloaderViewKey);
                final ViewState viewState2 = new ViewState();
                final JSONObject jsonObject7 = new JSONObject();
                jsonObject7.put(LayoutStyle.attributesKey, downloaderObject);
                viewState2.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_DOWNLOADER)).getAttributes(), jsonObject7));
                map.put(AppConstants.CONTEXT_DOWNLOADER, viewState2);
                Log.i("LayoutStyle", "has downloader");
            }
        }
        catch (Exception ex7) {
            ex7.printStackTrace();
            Log.i("LayoutStyle", "parse downloader exception");
        }
    }
    
    /**
     * Only entries with a non-negative identifier, or a non-negative context when the identifier
     * is missing, are merged. The rest are skipped.
     */
    private static void mergeButtonsObject(final Map map, final JSONObject jsonObject) {
        try {
            if (jsonObject.has(LayoutStyle.buttonKey)) {
                final JSONArray optJSONArray = JsonUtil.optJSONArray(jsonObject, LayoutStyle.buttonKey);
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    for (int i = 0; i < optJSONArray.length(); ++i) {
                        final JSONObject buttonObject = JsonUtil.getJSONObjectAt(optJSONArray, i);
                        int n;
                        if ((n = JsonUtil.optInt(buttonObject, "identifier", -1)) < 0) {
                            n = JsonUtil.optInt(buttonObject, "context", -1);
                        }
                        if (n >= 0) {
                            if (!map.containsKey(n)) {
                                map.put(n, new ViewState());
                            }
                            final JSONObject mergeJson = mergeJson(((ViewState) map.get(n)).getButtonStyle(), buttonObject);
                            ((ViewState) map.get(n)).setButtonStyle(mergeJson);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * New player fields override the shared audio attributes. If no audio context exists, or
     * anything else fails, the call does nothing.
     */
    public static void mergePlayer(final JSONObject jsonObject) {
        try {
            final JSONObject mergeJson = mergeJson(((ViewState) LayoutStyle.sharedStyles.get(AppConstants.CONTEXT_AUDIO)).getAttributes(), jsonObject);
            ((ViewState) LayoutStyle.sharedStyles.get(AppConstants.CONTEXT_AUDIO)).setAttributes(mergeJson);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Sets visible false in place and returns the same object. A null input gives null.
     */
    private static JSONObject hideObject(final JSONObject jsonObject) {
        JSONObject jsonObject2;
        if (jsonObject == null) {
            jsonObject2 = null;
        }
        else {
            try {
                jsonObject.put("visible", false);
                return jsonObject;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return jsonObject;
            }
        }
        return jsonObject2;
    }
    
    /**
     * Runs on the calling thread for contexts CONTEXT_MAIN_TOOLBAR through CONTEXT_SIDE_MENU
     * inclusive. The side menu takes attributes and content in one call. Every other context here
     * is treated as a ToolPanelAPI.
     */
    final void applyToolbar() {
        Log.i("setStyleToolbar", "setStyleToolbar start");
        for (int i = AppConstants.CONTEXT_MAIN_TOOLBAR; i < AppConstants.CONTEXT_SIDE_MENU + 1; ++i) {
            if (this.styles.containsKey(i)) {
                final ViewState viewState = (ViewState) this.styles.get(i);
                if (viewState != null) {
                    final UiModule viewByContext = this.getViewByContext(i);
                    final JSONObject attributes = viewState.getAttributes();
                    final JSONArray content = viewState.getContent();
                    if (viewByContext instanceof SideMenuAPI) {
                        ((SideMenuAPI)viewByContext).setAttrAndContent(attributes, content);
                    }
                    else {
                        ((ToolPanelAPI)viewByContext).setAttribute(attributes);
                        ((ToolPanelAPI)viewByContext).setContent(content);
                    }
                }
            }
        }
    }
    
    /**
     * Returns "" when the request has no gps object, gps lacks viewId or context, or props is
     * missing or empty. Otherwise it returns the requested props of the stored button as a JSON
     * text, which is {} if that button is unknown. A prop the button lacks is left out.
     */
    public final String getProps(final JSONObject jsonObject) {
        JSONObject loadXPath = new JSONObject();
        String string;
        if (jsonObject == null) {
            string = "";
        }
        else {
            final JSONObject optJSONObject = JsonUtil.optJSONObject(jsonObject, "gps");
            final JSONArray optJSONArrayOrDefault = JsonUtil.optJSONArrayOrDefault(jsonObject, "props", null);
            final String optString = JsonUtil.optString(jsonObject, "onSuccess", null);
            if (optJSONObject == null || optJSONObject.isNull("viewId") || optJSONObject.isNull("context") || optJSONArrayOrDefault == null || optJSONArrayOrDefault.length() == 0) {
                string = "";
            }
            else {
                final int optInt = JsonUtil.optInt(optJSONObject, "context", 0);
                final int optInt2 = JsonUtil.optInt(optJSONObject, "viewId", 0);
                if (this.styles.containsKey(optInt) && ((ViewState) this.styles.get(optInt)).getButtons().containsKey(optInt2)) {
                    final JSONObject jsonObject2 = (JSONObject) ((ViewState) this.styles.get(optInt)).getButtons().get(optInt2);
                    for (int i = 0; i < optJSONArrayOrDefault.length(); ++i) {
                        final String optString2 = optJSONArrayOrDefault.optString(i);
                        if (optString2.length() > 0) {
                            try {
                                loadXPath.put(optString2, jsonObject2.opt(optString2));
                                // For button 2 of the main toolbar in single-picture view, text is
                                // replaced by the live praise count of the current picture.
                                if (optString2.equals("text") && optInt == AppConstants.CONTEXT_MAIN_TOOLBAR && optInt2 == 2 && this.activity.uiController.gallery.isViewSinglePicFlag()) {
                                    loadXPath.put("text", this.activity.uiController.gallery.getViewPicPraiseNum());
                                }
                            }
                            catch (Exception ex) {}
                        }
                    }
                }
                // Only a plain or dotted identifier such as app.onProps is accepted here. Because
                // of this, the text spliced into the javascript: URL is a function call and
                // nothing else.
                if (optString != null && optString.length() > 0 && CALLBACK_NAME.matcher(optString).matches()) {
                    // The result object becomes the call's argument. Example: onSuccess "cb" and
                    // props ["text"] give javascript:cb({"text":"12"}).
                    final String href = "javascript:" + optString + "(" + loadXPath + ")";
                    final JSONObject jsonObject3 = new JSONObject();
                    try {
                        jsonObject3.put("href", href);
                        jsonObject3.put("target", "");
                        this.activity.uiController.activity_api.open(jsonObject3.toString());
                    }
                    catch (Exception ex2) {}
                }
                // The JSON text is returned whether or not a callback was opened.
                string = loadXPath.toString();
            }
        }
        return string;
    }
    
    /**
     * Applies each stored context to its view. Most steps are posted to the UI thread; the toolbar
     * and web view are set directly.
     */
    public final void applyStyles() {
        this.activity.runOnUiThread(new ViewRefreshTask(this));
        this.applyToolbar();
        if (this.styles.containsKey(AppConstants.CONTEXT_GALLERY)) {
            final ViewState galleryState = (ViewState) this.styles.get(AppConstants.CONTEXT_GALLERY);
            final Gallery_API gallery = this.uiComponents.gallery;
            final JSONObject galleryAttributes = galleryState.getAttributes();
            this.activity.runOnUiThread(new GalleryStyleTask(this, gallery, galleryAttributes));
        }
        ViewState viewState;
        if (this.styles.containsKey(AppConstants.CONTEXT_BG_IMAGE)) {
            viewState = (ViewState) this.styles.get(AppConstants.CONTEXT_BG_IMAGE);
        }
        else {
            viewState = null;
        }
        ViewState viewState2;
        if (this.styles.containsKey(AppConstants.CONTEXT_MASK)) {
            viewState2 = (ViewState) this.styles.get(AppConstants.CONTEXT_MASK);
        }
        else {
            viewState2 = null;
        }
        JSONObject e;
        if (viewState != null) {
            e = viewState.getAttributes();
        }
        else {
            e = null;
        }
        JSONObject jsonObject;
        if (viewState2 != null) {
            jsonObject = viewState2.getAttributes();
        }
        else {
            jsonObject = null;
        }
        // The background attributes are copied first and the mask attributes second, so on a
        // shared key such as visible the mask value wins. The object is posted even when both are
        // absent, as {}.
        final JSONObject jsonObject2 = new JSONObject();
        JSONArray names;
        int i;
        if (e != null) {
            names = e.names();
            for (i = 0; i < names.length(); ++i) {
                try {
                    jsonObject2.put(names.getString(i), e.get(names.getString(i)));
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (jsonObject != null) {
            names = jsonObject.names();
            for (i = 0; i < names.length(); ++i) {
                try {
                    jsonObject2.put(names.getString(i), jsonObject.get(names.getString(i)));
                }
                catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        this.activity.runOnUiThread(new SetBackgroundTask(this, jsonObject2));
        if (this.styles.containsKey(AppConstants.CONTEXT_WEBVIEW)) {
            final JSONObject webviewAttributes = ((ViewState) this.styles.get(AppConstants.CONTEXT_WEBVIEW)).getAttributes();
            this.activity.uiController.webview.set(webviewAttributes.toString());
        }
        if (this.styles.containsKey(AppConstants.CONTEXT_VIDEO)) {
            final ViewState videoState = (ViewState) this.styles.get(AppConstants.CONTEXT_VIDEO);
            final VideoPlaylist mVideoManager = this.uiComponents.video.mVideoManager;
            VideoPlaylist.parsePlaylist(videoState.getContentData());
        }
        final Audio_API d = this.activity.uiController.audio;
        if (this.styles.containsKey(AppConstants.CONTEXT_AUDIO)) {
            final ViewState viewState3 = (ViewState) this.styles.get(AppConstants.CONTEXT_AUDIO);
            final JSONObject audioAttributes = viewState3.getAttributes();
            final JSONObject audioContent = viewState3.getContentData();
            this.activity.runOnUiThread(new AudioStyleTask(this, d, audioAttributes, audioContent));
        }
        Log.i("LayoutStyle", "start setAds");
        if (this.styles.containsKey(AppConstants.CONTEXT_ADS)) {
            this.activity.runOnUiThread(new ViewAttributeTask(this, JsonUtil.optJSONObject(((ViewState) this.styles.get(AppConstants.CONTEXT_ADS)).getAttributes(), LayoutStyle.attributesKey)));
        }
        else {
            // With no ads context, a runnable is still posted so that any shown ads are cleared.
            this.activity.runOnUiThread(new HideAdsTask(this));
        }
        if (this.styles.containsKey(AppConstants.CONTEXT_COMMENT_BAR)) {
            this.activity.runOnUiThread(new PanelAttributeTask(this, JsonUtil.optJSONObject(((ViewState) this.styles.get(AppConstants.CONTEXT_COMMENT_BAR)).getAttributes(), LayoutStyle.commentBarKey)));
        }
        Log.i("LayoutStyle", "start setDownloaderView");
        if (this.styles.containsKey(AppConstants.CONTEXT_DOWNLOADER)) {
            this.activity.runOnUiThread(new SecondaryAttributeTask(this, JsonUtil.optJSONObject(((ViewState) this.styles.get(AppConstants.CONTEXT_DOWNLOADER)).getAttributes(), LayoutStyle.attributesKey)));
        }
    }
    
    /**
     * Rebuilds the static sharedStyles from scratch. It is cleared and merged under lock, and
     * getSharedStyles reads under the same lock, so a reader there never sees a half-built map.
     */
    public final void loadArrayAsync(final KeyValuePair keyValuePair) {
        if (keyValuePair != null) {
            synchronized (this.lock) {
                LayoutStyle.sharedStyles.clear();
                mergeKeyValue(LayoutStyle.sharedStyles, keyValuePair);
            }
        }
    }
    
    /**
     * A running load is cancelled before a new one starts, so only the latest request delivers its
     * result.
     */
    public final void applyArrayAsync(final JSONArray jsonArray) {
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            this.pendingTask = null;
        }
        (this.pendingTask = new DataLoadTask(1, this, new StyleArrayCallback(this, jsonArray))).execute();
    }
    
    /**
     * Returns a deep copy, so later merges do not show through to the caller.
     */
    public final Map getSharedStyles() {
        synchronized (this.lock) {
            return cloneStyles(LayoutStyle.sharedStyles);
        }
    }
    
    /**
     * The progress bar is set to 90 before the layout load starts. Any pending load is cancelled
     * first.
     */
    public final void loadLayoutAsync(final KeyValuePair keyValuePair) {
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            this.pendingTask = null;
        }
        this.activity.uiController.splash.setProgress(90);
        (this.pendingTask = new DataLoadTask(0, this, new MapLoadCallback(this, keyValuePair))).execute();
    }
    
    /**
     * A null array is ignored and does not cancel the pending task.
     */
    public final void mergeArray(final JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            this.pendingTask = null;
        }
        (this.pendingTask = new DataLoadTask(1, this, new MapResultCallback(this, jsonArray))).execute();
    }
    
    /**
     * Returns a deep copy of this instance's styles, taken under lock.
     */
    public final Map getStyles() {
        synchronized (this.lock) {
            return cloneStyles(this.styles);
        }
    }
}
