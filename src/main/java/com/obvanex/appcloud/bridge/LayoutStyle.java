/*
 * Turns layout JSON into one ViewState per integer context and pushes those states to the
 * activity's UI modules. mergeKeyValue reads a whole layout object section by section (buttons,
 * label, toolbar, audio, gallery, mask, background image, webview, video, ads, config, comment
 * bar, downloader). For each section it creates, merges, hides or removes that context's entry in
 * the map it is given. mergeStyleArray and updateButtons fold later JSON arrays into such a map.
 * applyStyles then reads this instance's map and hands each section to its module, mostly through
 * tasks posted with runOnUiThread. Loads go through one DataLoadTask held in pendingTask, which
 * each new request cancels first, and both map getters return copies taken under the instance
 * lock.
 */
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
     * Static map from context to ViewState, rebuilt by loadArrayAsync and patched by mergePlayer,
     * so every instance sees the same contents.
     */
    private static Map sharedStyles;
    /**
     * A whole-string match of one identifier or several joined by dots, so "app.onProps" passes
     * while "foo()" or "a b" fail; getProps uses it before building a javascript: link.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    private static String singletonKey;
    public static String slideKey;
    public static String toolbarKey;
    AppcloudActivity activity;
    private final String logTag = "LayoutStyle";
    /**
     * The one load task in flight; loadLayoutAsync, applyArrayAsync and mergeArray each cancel it
     * before starting another, so only the latest request is kept.
     */
    private DataLoadTask pendingTask;
    /**
     * Per-instance map from context to ViewState that applyStyles, applyToolbar and getProps read;
     * getStyles hands out copies of it.
     */
    Map styles;
    UiApiManager uiComponents;
    /**
     * Set to this instance in the constructor and used as the monitor for the map getters and
     * loadArrayAsync.
     */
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
        this.lock = this;
        this.pendingTask = null;
        this.activity = appcloudActivity;
        // The UI modules are taken from the activity once, so the activity's uiController must
        // already be set when this is constructed.
        this.uiComponents = appcloudActivity.uiController;
    }
    
    /**
     * Maps the five toolbar and panel contexts to their module and returns null for any other
     * context, so callers that cast the result rely on passing one of those five.
     */
    private UiModule getViewByContext(final int context) {
        BaseAPI baseAPI = null;
        if (context == AppConstants.CONTEXT_MAIN_TOOLBAR) {
            baseAPI = this.uiComponents.header_panel;
        }
        else if (context == AppConstants.CONTEXT_SUB_TOOLBAR) {
            baseAPI = this.uiComponents.footer_panel;
        }
        else if (context == AppConstants.CONTEXT_TOP_PANEL) {
            baseAPI = this.uiComponents.menu_panel;
        }
        else if (context == AppConstants.CONTEXT_BOTTOM_PANEL) {
            baseAPI = this.uiComponents.share_panel;
        }
        else if (context == AppConstants.CONTEXT_SIDE_MENU) {
            baseAPI = this.uiComponents.side_menu;
        }
        return baseAPI;
    }
    
    /**
     * Builds a new map whose values come from ViewState.clone, so callers get their own ViewState
     * objects; a null input gives an empty map.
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
    
    /**
     * Package-level entry point that folds a JSON array of style objects into the given map and
     * returns that same map.
     */
    static Map mergeStylesFromArray(final Map map, final JSONArray jsonArray) {
        return mergeStyleArray(map, jsonArray);
    }
    
    /**
     * Fills overrides with every key of base that overrides lacks and returns overrides itself, so
     * overrides is changed in place and its values win. The merge is one level deep: a nested
     * object in overrides replaces base's whole nested object. Example: base {a:1,b:2}, overrides
     * {b:3} gives overrides {b:3,a:1}. If either side is null the other is returned unchanged.
     */
    private static JSONObject mergeJson(JSONObject base, JSONObject overrides) {
        if (base == null) {
            return overrides;
        }
        if (overrides == null) {
            return base;
        }
        final JSONArray names = base.names();
        for (int i = 0; i < names.length(); ++i) {
            try {
                if (!overrides.has(names.getString(i))) {
                    overrides.put(names.getString(i), base.get(names.getString(i)));
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return overrides;
    }
    
    /**
     * For each button object in the array, merges it into the stored button for its context and
     * viewId, then posts every toolbar context's content to its module on the UI thread. The map
     * must already hold every context named in the array, or that element's exception is caught
     * and the loop goes on.
     */
    static void updateButtons(final LayoutStyle layoutStyle, final JSONArray jsonArray, final Map map) {
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject jsonObject = JsonUtil.getJSONObjectAt(jsonArray, i);
            try {
                if (jsonObject != null) {
                    // Missing context or viewId both default to 0, so such a button is stored
                    // under context 0, viewId 0.
                    final int context = JsonUtil.optInt(jsonObject, "context", 0);
                    final int viewId = JsonUtil.optInt(jsonObject, "viewId", 0);
                    // A numeric text on this button is the praise count of the current picture.
                    if (context == AppConstants.CONTEXT_MAIN_TOOLBAR && viewId == 2) {
                        final String text = jsonObject.optString("text");
                        // Only a non-empty numeric text triggers the refresh; for example "12"
                        // sets the praise count to 12 in single-picture mode and otherwise reloads
                        // the webview.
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
                    // Same seeding rule as mergeButtons: an existing button keeps its fields under
                    // the new ones, while a new one starts from the label style (type 0), the
                    // CONTEXT_COMMON button style (type 2) or this context's button style.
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
        // Runs from CONTEXT_MAIN_TOOLBAR up to but not including CONTEXT_SIDE_MENU and posts each
        // present context's current content array to its module.
        for (int i = AppConstants.CONTEXT_MAIN_TOOLBAR; i < AppConstants.CONTEXT_SIDE_MENU; ++i) {
            if (map.containsKey(i)) {
                final JSONArray content = ((ViewState) map.get(i)).getContent();
                final UiModule viewByContext = layoutStyle.getViewByContext(i);
                // The content is read here on the calling thread and only applied later on the UI
                // thread by the task.
                layoutStyle.activity.runOnUiThread(new ToolPanelContentTask(layoutStyle, viewByContext, content));
            }
        }
    }
    
    /**
     * Buttons already stored under their viewId take the new fields over their old ones. A new
     * button starts from the label style for buttonType 0, from the CONTEXT_COMMON button style
     * for buttonType 2, and from the context's button style otherwise (the default is 1). The map
     * must already hold context, and CONTEXT_COMMON as well when type 2 is used. A non-object element
     * throws JSONException and stops the rest of the array.
     */
    private static void mergeButtons(final Map map, final int context, final JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                // A button with no viewId takes its 1-based position, so the third element without
                // one is stored under viewId 3, and a later element with the same id merges into
                // it.
                final int viewId = JsonUtil.optInt(jsonObject, "viewId", i + 1);
                final int buttonType = JsonUtil.optInt(jsonObject, "buttonType", 1);
                JSONObject merged;
                if (((ViewState) map.get(context)).getButtons().containsKey(viewId)) {
                    merged = mergeJson((JSONObject) ((ViewState) map.get(context)).getButtons().get(viewId), jsonObject);
                }
                else if (buttonType == 0) {
                    merged = mergeJson(((ViewState) map.get(context)).getLabelStyle(), jsonObject);
                }
                else if (buttonType == 2) {
                    merged = mergeJson(((ViewState) map.get(AppConstants.CONTEXT_COMMON)).getButtonStyle(), jsonObject);
                }
                else {
                    merged = mergeJson(((ViewState) map.get(context)).getButtonStyle(), jsonObject);
                }
                ((ViewState) map.get(context)).getButtons().put(viewId, merged);
            }
        }
    }
    
    /**
     * Package-level entry point that parses a full layout pair into the given map through
     * mergeKeyValue.
     */
    static void mergeLayout(final Map map, final KeyValuePair keyValuePair) {
        mergeKeyValue(map, keyValuePair);
    }
    
    /**
     * Rebuilds the toolbar contexts from the toolbar object, whose values each describe one
     * toolbar keyed by identifier or type. Toolbar contexts the object no longer names are
     * removed, and when the key is absent every context from CONTEXT_MAIN_TOOLBAR through
     * CONTEXT_SIDE_MENU is removed.
     */
    private static void updateAttriToolbar(final Map map, final JSONObject jsonObject) {
        if (jsonObject.has(LayoutStyle.toolbarKey)) {
            try {
                final List contexts = new ArrayList();
                final JSONObject toolbars = JsonUtil.optJSONObject(jsonObject, LayoutStyle.toolbarKey);
                final Iterator keys = toolbars.keys();
                while (keys.hasNext()) {
                    final JSONObject toolbar = JsonUtil.optJSONObject(toolbars, keys.next().toString());
                    int context;
                    // A negative or missing identifier falls back to type; if both are missing the
                    // toolbar is kept under -1.
                    if ((context = JsonUtil.optInt(toolbar, "identifier", -1)) < 0) {
                        context = JsonUtil.optInt(toolbar, "type", -1);
                    }
                    Log.i("LayoutStyle", "identifier:" + context);
                    contexts.add(context);
                    if (!map.containsKey(context)) {
                        map.put(context, new ViewState());
                    }
                    final JSONArray content = JsonUtil.optJSONArray(toolbar, LayoutStyle.contentKey);
                    // The content array becomes the button map and is then removed from the
                    // toolbar object, so buttons are not also copied into the attributes by the
                    // merge below; this edits the caller's JSON.
                    if (toolbar.has(LayoutStyle.contentKey) && content != null) {
                        mergeButtons(map, context, content);
                        toolbar.remove(LayoutStyle.contentKey);
                    }
                    ((ViewState) map.get(context)).setAttributes(mergeJson(((ViewState) map.get(context)).getAttributes(), toolbar));
                }
                // Removing only after every toolbar is read keeps contexts that several toolbars
                // share. For example, toolbars naming contexts A and B drop a stale entry for C.
                for (int i = AppConstants.CONTEXT_MAIN_TOOLBAR; i < AppConstants.CONTEXT_SIDE_MENU + 1; ++i) {
                    if (map.containsKey(i) && !contexts.contains(i)) {
                        map.remove(i);
                    }
                }
            }
            catch (Exception ex) {
                // An exception here skips both the remaining toolbars and the cleanup loop,
                // leaving the map partly updated.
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
     * Folds each style object of the array into the map: its content becomes buttons and its other
     * fields merge into the context's attributes. Any exception stops the rest of the array, but
     * the map is still returned.
     */
    private static Map mergeStyleArray(final Map map, final JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    final JSONObject style = JsonUtil.getJSONObjectAt(jsonArray, i);
                    int context;
                    // Only an identifier of exactly -1 or a missing one falls back to type, and
                    // type itself defaults to 0.
                    if ((context = JsonUtil.optInt(style, "identifier", -1)) == -1) {
                        context = JsonUtil.optInt(style, "type", 0);
                    }
                    if (!map.containsKey(context)) {
                        map.put(context, new ViewState());
                    }
                    if (style.has(LayoutStyle.contentKey)) {
                        mergeButtons(map, context, JsonUtil.optJSONArray(style, LayoutStyle.contentKey));
                        style.remove(LayoutStyle.contentKey);
                    }
                    ((ViewState) map.get(context)).setAttributes(mergeJson(((ViewState) map.get(context)).getAttributes(), style));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return map;
    }
    
    /**
     * Parses the pair's value as a layout object and applies each section to the map in a fixed
     * order. Each section has its own try, so a bad section is logged and the later sections still
     * run. Absent sections mostly remove their context, while gallery and singleton video are
     * hidden instead.
     */
    private static void mergeKeyValue(final Map map, KeyValuePair keyValuePair) {
        JSONArray videoContent = null;
        JSONObject jsonObject;
        // A value that can't be parsed, including a null pair, is replaced by the bundled default
        // layout and parsing is tried again until an object results.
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
        // Button styles go first and the label before the toolbar, because mergeButtons, called
        // from updateAttriToolbar, seeds new buttons from these stored label and button styles.
        mergeButtonsObject(map, jsonObject);
        try {
            if (jsonObject.has(LayoutStyle.labelKey)) {
                final JSONObject label = JsonUtil.optJSONObject(jsonObject, LayoutStyle.labelKey);
                if (label != null) {
                    int context;
                    // A label with neither identifier nor context is stored under -1 as is.
                    if ((context = JsonUtil.optInt(label, "identifier", -1)) < 0) {
                        context = JsonUtil.optInt(label, "context", -1);
                    }
                    if (!map.containsKey(context)) {
                        map.put(context, new ViewState());
                    }
                    ((ViewState) map.get(context)).setLabelStyle(mergeJson(((ViewState) map.get(context)).getLabelStyle(), label));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        updateAttriToolbar(map, jsonObject);
        try {
            // With no audio section the audio context is dropped. Otherwise the new fields merge
            // over the existing attributes in place, keeping that context's buttons and content
            // data.
            if (!jsonObject.has(LayoutStyle.audioKey)) {
                map.remove(AppConstants.CONTEXT_AUDIO);
                Log.i("LayoutStyle", "no player, not singleton, remove");
            }
            else {
                Log.i("LayoutStyle", "has player");
                final JSONObject audioObject = jsonObject.getJSONObject(LayoutStyle.audioKey);
                JSONArray audioContent;
                // The playlist content is taken out before the merge so it lands only in
                // contentData, wrapped under attributesKey, for applyStyles to pass to the audio
                // module.
                if (audioObject.has(LayoutStyle.contentKey)) {
                    audioContent = JsonUtil.optJSONArrayOrDefault(audioObject, LayoutStyle.contentKey, null);
                    audioObject.remove(LayoutStyle.contentKey);
                }
                else {
                    audioContent = null;
                }
                if (!map.containsKey(AppConstants.CONTEXT_AUDIO)) {
                    map.put(AppConstants.CONTEXT_AUDIO, new ViewState());
                }
                final JSONObject merged = mergeJson(((ViewState) map.get(AppConstants.CONTEXT_AUDIO)).getAttributes(), audioObject);
                ((ViewState) map.get(AppConstants.CONTEXT_AUDIO)).setAttributes(merged);
                // When no content is given, any contentData from an earlier load stays as it was.
                if (audioContent != null) {
                    final JSONObject contentData = new JSONObject();
                    contentData.put(LayoutStyle.attributesKey, audioContent);
                    ((ViewState) map.get(AppConstants.CONTEXT_AUDIO)).setContentData(contentData);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.i("LayoutStyle", "parse player exception");
        }
        try {
            // An absent gallery is hidden by setting visible to false on its existing attributes
            // rather than removed, so that call needs a gallery entry already in the map.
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
                // The entry is replaced by a fresh ViewState holding only the merged attributes,
                // so any buttons or content on the old gallery state are dropped.
                final ViewState galleryState = new ViewState();
                galleryState.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_GALLERY)).getAttributes(), galleryObject));
                map.put(AppConstants.CONTEXT_GALLERY, galleryState);
            }
        }
        catch (Exception ex) {
            Log.i("LayoutStyle", "parse gallery exception");
            ex.printStackTrace();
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
                // If the lookup yields null, JSONObject.put drops the mask key, leaving only
                // visible=true to merge over the old mask attributes.
                final String mask = JsonUtil.optString(jsonObject, LayoutStyle.maskKey, null);
                final JSONObject maskObject = new JSONObject();
                maskObject.put(LayoutStyle.maskKey, mask);
                maskObject.put("visible", true);
                final ViewState maskState = new ViewState();
                maskState.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_MASK)).getAttributes(), maskObject));
                map.put(AppConstants.CONTEXT_MASK, maskState);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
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
                // An image value that can't be read is stored as an empty string, so the key is
                // still present for applyStyles.
                final String bgImage = JsonUtil.optString(jsonObject, LayoutStyle.bgImageKey, "");
                final JSONObject bgImageObject = new JSONObject();
                bgImageObject.put(LayoutStyle.bgImageKey, bgImage);
                bgImageObject.put("visible", true);
                final ViewState bgImageState = new ViewState();
                bgImageState.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_BG_IMAGE)).getAttributes(), bgImageObject));
                map.put(AppConstants.CONTEXT_BG_IMAGE, bgImageState);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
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
                // Like gallery, the webview entry is rebuilt from the merged attributes alone, and
                // applyStyles later sends these attributes to the webview as a JSON string.
                final JSONObject webviewObject = JsonUtil.optJSONObject(jsonObject, LayoutStyle.webviewKey);
                final ViewState webviewState = new ViewState();
                webviewState.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_WEBVIEW)).getAttributes(), webviewObject));
                map.put(AppConstants.CONTEXT_WEBVIEW, webviewState);
                Log.i("LayoutStyle", "has webview");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.i("LayoutStyle", "parse webview exception");
        }
        try {
            // An absent video section removes the entry, unless its stored attributes carry
            // singleton=true, in which case the state is kept and only marked visible=false.
            if (!jsonObject.has(LayoutStyle.videoKey)) {
                if (map.containsKey(AppConstants.CONTEXT_VIDEO)) {
                    final ViewState videoState = (ViewState) map.get(AppConstants.CONTEXT_VIDEO);
                    JSONObject videoAttributes;
                    Boolean singleton;
                    // A missing state or attributes counts as not singleton, so the entry is
                    // removed.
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
                // As with audio, content moves into contentData under attributesKey, and the
                // remaining fields merge in place into the existing video attributes.
                final JSONObject videoObject = jsonObject.getJSONObject(LayoutStyle.videoKey);
                if (videoObject.has(LayoutStyle.contentKey)) {
                    videoContent = JsonUtil.optJSONArrayOrDefault(videoObject, LayoutStyle.contentKey, null);
                    videoObject.remove(LayoutStyle.contentKey);
                }
                if (!map.containsKey(AppConstants.CONTEXT_VIDEO)) {
                    map.put(AppConstants.CONTEXT_VIDEO, new ViewState());
                }
                final JSONObject merged = mergeJson(((ViewState) map.get(AppConstants.CONTEXT_VIDEO)).getAttributes(), videoObject);
                ((ViewState) map.get(AppConstants.CONTEXT_VIDEO)).setAttributes(merged);
                if (videoContent != null) {
                    final JSONObject contentData = new JSONObject();
                    contentData.put(LayoutStyle.attributesKey, videoContent);
                    ((ViewState) map.get(AppConstants.CONTEXT_VIDEO)).setContentData(contentData);
                }
                Log.i("LayoutStyle", "has video");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The ads object is wrapped under attributesKey before merging, and applyStyles reads
            // it back from that same key.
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
                final JSONObject adsAttributes = new JSONObject();
                adsAttributes.put(LayoutStyle.attributesKey, adsObject);
                viewState.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_ADS)).getAttributes(), adsAttributes));
                map.put(AppConstants.CONTEXT_ADS, viewState);
                Log.i("LayoutStyle", "has adsview");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.i("LayoutStyle", "parse adsview exception");
        }
        try {
            // Config replaces the stored attributes outright instead of merging, and an absent
            // config leaves the earlier one untouched.
            if (jsonObject.has(LayoutStyle.configKey)) {
                final JSONObject configObject = jsonObject.getJSONObject(LayoutStyle.configKey);
                if (!map.containsKey(AppConstants.CONTEXT_CONFIG)) {
                    map.put(AppConstants.CONTEXT_CONFIG, new ViewState());
                }
                ((ViewState) map.get(AppConstants.CONTEXT_CONFIG)).setAttributes(configObject);
                Log.i("LayoutStyle", "has config");
            }
            else {
                Log.i("LayoutStyle", "no config");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.i("LayoutStyle", "parse config exception");
        }
        try {
            // The merged comment bar fields are stored under commentBarKey in a fresh state, which
            // is where applyStyles looks for them.
            if (!jsonObject.has(LayoutStyle.commentBarKey)) {
                map.remove(AppConstants.CONTEXT_COMMENT_BAR);
            }
            else {
                if (!map.containsKey(AppConstants.CONTEXT_COMMENT_BAR)) {
                    map.put(AppConstants.CONTEXT_COMMENT_BAR, new ViewState());
                }
                final JSONObject commentBarObject = JsonUtil.optJSONObject(jsonObject, LayoutStyle.commentBarKey);
                final ViewState viewState = new ViewState();
                final JSONObject merged = mergeJson(((ViewState) map.get(AppConstants.CONTEXT_COMMENT_BAR)).getAttributes(), commentBarObject);
                final JSONObject commentBarAttributes = new JSONObject();
                commentBarAttributes.put(LayoutStyle.commentBarKey, merged);
                viewState.setAttributes(commentBarAttributes);
                map.put(AppConstants.CONTEXT_COMMENT_BAR, viewState);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.i("LayoutStyle", "parse adsview exception");
        }
        try {
            // Same wrapping as ads: the downloader object sits under attributesKey in a fresh
            // state that replaces the old one.
            if (!jsonObject.has(LayoutStyle.downloaderViewKey)) {
                map.remove(AppConstants.CONTEXT_DOWNLOADER);
            }
            else {
                if (!map.containsKey(AppConstants.CONTEXT_DOWNLOADER)) {
                    map.put(AppConstants.CONTEXT_DOWNLOADER, new ViewState());
                }
                final JSONObject downloaderObject = JsonUtil.optJSONObject(jsonObject, LayoutStyle.downloaderViewKey);
                final ViewState downloaderState = new ViewState();
                final JSONObject downloaderAttributes = new JSONObject();
                downloaderAttributes.put(LayoutStyle.attributesKey, downloaderObject);
                downloaderState.setAttributes(mergeJson(((ViewState) map.get(AppConstants.CONTEXT_DOWNLOADER)).getAttributes(), downloaderAttributes));
                map.put(AppConstants.CONTEXT_DOWNLOADER, downloaderState);
                Log.i("LayoutStyle", "has downloader");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.i("LayoutStyle", "parse downloader exception");
        }
    }
    
    /**
     * Merges each object of the button array into the stored button style of its context, creating
     * the context when needed. Objects with no usable identifier or context resolve to -1 and are
     * skipped by the check below.
     */
    private static void mergeButtonsObject(final Map map, final JSONObject jsonObject) {
        try {
            if (jsonObject.has(LayoutStyle.buttonKey)) {
                final JSONArray buttons = JsonUtil.optJSONArray(jsonObject, LayoutStyle.buttonKey);
                if (buttons != null && buttons.length() > 0) {
                    for (int i = 0; i < buttons.length(); ++i) {
                        final JSONObject buttonObject = JsonUtil.getJSONObjectAt(buttons, i);
                        int context;
                        if ((context = JsonUtil.optInt(buttonObject, "identifier", -1)) < 0) {
                            context = JsonUtil.optInt(buttonObject, "context", -1);
                        }
                        // Only contexts of 0 or above are kept, unlike the label and toolbar
                        // sections, which store -1.
                        if (context >= 0) {
                            if (!map.containsKey(context)) {
                                map.put(context, new ViewState());
                            }
                            final JSONObject merged = mergeJson(((ViewState) map.get(context)).getButtonStyle(), buttonObject);
                            ((ViewState) map.get(context)).setButtonStyle(merged);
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
     * Merges the given fields over the shared audio attributes; if there is no shared audio entry
     * the exception is swallowed and nothing changes.
     */
    public static void mergePlayer(final JSONObject jsonObject) {
        try {
            final JSONObject merged = mergeJson(((ViewState) LayoutStyle.sharedStyles.get(AppConstants.CONTEXT_AUDIO)).getAttributes(), jsonObject);
            ((ViewState) LayoutStyle.sharedStyles.get(AppConstants.CONTEXT_AUDIO)).setAttributes(merged);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Sets visible=false on the given object in place and returns it, or returns null for a null
     * input.
     */
    private static JSONObject hideObject(final JSONObject jsonObject) {
        JSONObject result;
        if (jsonObject == null) {
            result = null;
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
        return result;
    }
    
    /**
     * Pushes attributes and content of each toolbar context from CONTEXT_MAIN_TOOLBAR through
     * CONTEXT_SIDE_MENU to the module getViewByContext returns, running on the caller's thread.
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
                    // The side menu takes both parts in one call; every other module is treated as
                    // a ToolPanelAPI and gets them in two calls.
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
     * Reads the named properties of one stored button and returns them as a JSON string,
     * optionally also handing them to a JavaScript callback. Example:
     * {gps:{context:C,viewId:3},props:["text"],onSuccess:"app.cb"} returns {"text":...} and opens
     * "javascript:app.cb({...})".
     */
    public final String getProps(final JSONObject jsonObject) {
        JSONObject props = new JSONObject();
        String result;
        if (jsonObject == null) {
            result = "";
        }
        else {
            final JSONObject gps = JsonUtil.optJSONObject(jsonObject, "gps");
            final JSONArray propNames = JsonUtil.optJSONArrayOrDefault(jsonObject, "props", null);
            final String onSuccess = JsonUtil.optString(jsonObject, "onSuccess", null);
            // A null input, a missing gps, viewId or context, or an empty or missing props list
            // all give an empty string, and no callback is run.
            if (gps == null || gps.isNull("viewId") || gps.isNull("context") || propNames == null || propNames.length() == 0) {
                result = "";
            }
            else {
                final int context = JsonUtil.optInt(gps, "context", 0);
                final int viewId = JsonUtil.optInt(gps, "viewId", 0);
                // An unknown context or button skips the lookup, yet a valid callback still runs,
                // with an empty object "{}" that is also the return value.
                if (this.styles.containsKey(context) && ((ViewState) this.styles.get(context)).getButtons().containsKey(viewId)) {
                    final JSONObject button = (JSONObject) ((ViewState) this.styles.get(context)).getButtons().get(viewId);
                    for (int i = 0; i < propNames.length(); ++i) {
                        final String prop = propNames.optString(i);
                        if (prop.length() > 0) {
                            try {
                                // JSONObject.put with a null value removes the key, so a property
                                // the button lacks is left out of the result rather than sent as
                                // null.
                                props.put(prop, button.opt(prop));
                                // In single-picture mode the text of main-toolbar button 2 is
                                // replaced by the gallery's current praise count instead of the
                                // stored text.
                                if (prop.equals("text") && context == AppConstants.CONTEXT_MAIN_TOOLBAR && viewId == 2 && this.activity.uiController.gallery.isViewSinglePicFlag()) {
                                    props.put("text", this.activity.uiController.gallery.getViewPicPraiseNum());
                                }
                            }
                            catch (Exception ex) {}
                        }
                    }
                }
                // The callback name must pass CALLBACK_NAME, so only a dotted identifier is placed
                // in front of the argument list.
                if (onSuccess != null && onSuccess.length() > 0 && CALLBACK_NAME.matcher(onSuccess).matches()) {
                    final String href = "javascript:" + onSuccess + "(" + props + ")";
                    final JSONObject openParams = new JSONObject();
                    try {
                        openParams.put("href", href);
                        openParams.put("target", "");
                        this.activity.uiController.activity_api.open(openParams.toString());
                    }
                    catch (Exception ex) {}
                }
                result = props.toString();
            }
        }
        return result;
    }
    
    /**
     * Applies this instance's map to the UI: most modules get a task posted with runOnUiThread,
     * while applyToolbar, the webview update and the video playlist parse run on the calling
     * thread. Ads are always touched, being set when present and hidden when absent.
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
        ViewState bgImageState;
        if (this.styles.containsKey(AppConstants.CONTEXT_BG_IMAGE)) {
            bgImageState = (ViewState) this.styles.get(AppConstants.CONTEXT_BG_IMAGE);
        }
        else {
            bgImageState = null;
        }
        ViewState maskState;
        if (this.styles.containsKey(AppConstants.CONTEXT_MASK)) {
            maskState = (ViewState) this.styles.get(AppConstants.CONTEXT_MASK);
        }
        else {
            maskState = null;
        }
        JSONObject bgImageAttributes;
        if (bgImageState != null) {
            bgImageAttributes = bgImageState.getAttributes();
        }
        else {
            bgImageAttributes = null;
        }
        JSONObject maskAttributes;
        if (maskState != null) {
            maskAttributes = maskState.getAttributes();
        }
        else {
            maskAttributes = null;
        }
        // Background image fields are copied first and mask fields after, so on a shared key the
        // mask wins. For example, {bgimage:x,visible:true} and {mask:y,visible:true} give
        // {bgimage:x,visible:true,mask:y}.
        final JSONObject background = new JSONObject();
        JSONArray names;
        int i;
        if (bgImageAttributes != null) {
            names = bgImageAttributes.names();
            for (i = 0; i < names.length(); ++i) {
                try {
                    background.put(names.getString(i), bgImageAttributes.get(names.getString(i)));
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (maskAttributes != null) {
            names = maskAttributes.names();
            for (i = 0; i < names.length(); ++i) {
                try {
                    background.put(names.getString(i), maskAttributes.get(names.getString(i)));
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The combined object is posted even when both parts are missing, in which case it is
        // empty.
        this.activity.runOnUiThread(new SetBackgroundTask(this, background));
        if (this.styles.containsKey(AppConstants.CONTEXT_WEBVIEW)) {
            final JSONObject webviewAttributes = ((ViewState) this.styles.get(AppConstants.CONTEXT_WEBVIEW)).getAttributes();
            // The webview attributes are passed as one JSON string.
            this.activity.uiController.webview.set(webviewAttributes.toString());
        }
        if (this.styles.containsKey(AppConstants.CONTEXT_VIDEO)) {
            final ViewState videoState = (ViewState) this.styles.get(AppConstants.CONTEXT_VIDEO);
            final VideoPlaylist mVideoManager = this.uiComponents.video.mVideoManager;
            // Only the stored contentData, the content array wrapped under attributesKey, is
            // handed to the static playlist parser.
            VideoPlaylist.parsePlaylist(videoState.getContentData());
        }
        final Audio_API audio = this.activity.uiController.audio;
        if (this.styles.containsKey(AppConstants.CONTEXT_AUDIO)) {
            final ViewState audioState = (ViewState) this.styles.get(AppConstants.CONTEXT_AUDIO);
            final JSONObject audioAttributes = audioState.getAttributes();
            final JSONObject audioContent = audioState.getContentData();
            // Both the attributes and the content data go to the audio module in one UI task.
            this.activity.runOnUiThread(new AudioStyleTask(this, audio, audioAttributes, audioContent));
        }
        Log.i("LayoutStyle", "start setAds");
        // Only the object under attributesKey is passed on, matching how mergeKeyValue wrapped the
        // ads section.
        if (this.styles.containsKey(AppConstants.CONTEXT_ADS)) {
            this.activity.runOnUiThread(new ViewAttributeTask(this, JsonUtil.optJSONObject(((ViewState) this.styles.get(AppConstants.CONTEXT_ADS)).getAttributes(), LayoutStyle.attributesKey)));
        }
        else {
            this.activity.runOnUiThread(new HideAdsTask(this));
        }
        // The comment bar task gets the inner object stored under commentBarKey.
        if (this.styles.containsKey(AppConstants.CONTEXT_COMMENT_BAR)) {
            this.activity.runOnUiThread(new PanelAttributeTask(this, JsonUtil.optJSONObject(((ViewState) this.styles.get(AppConstants.CONTEXT_COMMENT_BAR)).getAttributes(), LayoutStyle.commentBarKey)));
        }
        Log.i("LayoutStyle", "start setDownloaderView");
        // The downloader task gets the inner object stored under attributesKey.
        if (this.styles.containsKey(AppConstants.CONTEXT_DOWNLOADER)) {
            this.activity.runOnUiThread(new SecondaryAttributeTask(this, JsonUtil.optJSONObject(((ViewState) this.styles.get(AppConstants.CONTEXT_DOWNLOADER)).getAttributes(), LayoutStyle.attributesKey)));
        }
    }
    
    /**
     * Runs on the calling thread and rebuilds the shared map from scratch under the lock; a null
     * pair leaves the shared map untouched.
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
     * Cancels any pending load before starting one that carries this array through
     * StyleArrayCallback.
     */
    public final void applyArrayAsync(final JSONArray jsonArray) {
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            this.pendingTask = null;
        }
        (this.pendingTask = new DataLoadTask(1, this, new StyleArrayCallback(this, jsonArray))).execute();
    }
    
    /**
     * Returns a copy of the shared map, taken under the lock, so callers don't change the shared
     * entries through the map they receive.
     */
    public final Map getSharedStyles() {
        synchronized (this.lock) {
            return cloneStyles(LayoutStyle.sharedStyles);
        }
    }
    
    /**
     * Cancels any pending load, moves the splash progress to 90 and starts a load of the given
     * layout pair through MapLoadCallback.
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
     * A null array is ignored before any cancel, so a pending load keeps running in that case.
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
     * Returns a copy of this instance's map, built under the lock.
     */
    public final Map getStyles() {
        synchronized (this.lock) {
            return cloneStyles(this.styles);
        }
    }
}
