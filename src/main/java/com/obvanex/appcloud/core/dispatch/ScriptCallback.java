/*
 * Holds one pending JavaScript call: a function name, an argument string, and the activity to run
 * it in. Callers set the public fields before a dispatch, and the call is opened through that
 * activity's activity_api.
 */
package com.obvanex.appcloud.core.dispatch;

import com.obvanex.appcloud.activity.AppcloudActivity;

import org.json.JSONObject;

public final class ScriptCallback implements ActivityHandler {
    public String script;
    public String args;
    public AppcloudActivity activity;

    // Calls the pending JavaScript function once, then forgets it.
    @Override
    public final void onActivity(AppcloudActivity activity) {
        if (this.activity != null && this.script != null) {
            if (this.args == null) {
                this.args = "";
            }
            // Example: script "load" with args "1,'a'" gives javascript:load(1,'a'); null args
            // give an empty argument list.
            String href = "javascript:" + this.script + "(" + this.args + ")";
            JSONObject url = new JSONObject();
            try {
                url.put("href", href);
                url.put("target", "");
                this.activity.uiController.activity_api.open(url.toString());
            } catch (Exception e) { }

            // The fields are reset even when building the JSON or open throws, so each arming
            // leads to at most one attempt.
            this.activity = null;
            this.script = null;
            this.args = null;
        }
    }
}
