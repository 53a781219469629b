/*
 * A comment input bar that inflates comment_ui and, when the send button is pressed, passes the
 * typed text to a page JavaScript function through the activity's root layout. applyConfig must
 * run first, because it sets visibility, the function name, the default comments and the button
 * listener. After each send, the input is refilled with a randomly chosen default comment.
 */
package com.obvanex.appcloud.core.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.bridge.JsonUtil;
import com.obvanex.appmill_s239.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentBar extends LinearLayout {
	/**
	 * Controls only the inner commentList, not the bar itself.
	 */
	public boolean visible = false;	
	public AppcloudActivity activity;
	public LayoutInflater inflater;	
	public LinearLayout commentList;
	public EditText inputText;
	public Button sendButton; 
	/**
	 * Name of the page function that sendComment calls; it comes from the commentBar object in
	 * applyConfig and falls back to an empty string.
	 */
	public String commentJs;
	/**
	 * Every applyConfig call appends to this list. setRandomComment needs it non-empty, and both
	 * of its callers make sure of that.
	 */
	public List defaultComments = new ArrayList();
	public CommentBar(AppcloudActivity c) {
		super(c);		
		activity = c;
		inflater = LayoutInflater.from(activity);
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.comment_ui, null);
		commentList = (LinearLayout)ll.findViewById(R.id.comment_mlayout);				
		inputText =(EditText)ll.findViewById(R.id.comment_input);
		sendButton = (Button)ll.findViewById(R.id.comment_send);
		LayoutParams param0 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		commentList.setLayoutParams(param);
		ll.setLayoutParams(param0);
		addView(ll);
	}
	/**
	 * Picks an index in [0, size); with three comments, nextInt(3) returns 0, 1 or 2.
	 */
	private void setRandomComment()
	{
		Random rand = new Random();
		int randstr = rand.nextInt(defaultComments.size());
		inputText.setText(defaultComments.get(randstr).toString());
	}
	public final void sendComment()
	{					 
		// Round-tripping through URL encoding turns each newline into three spaces: a, newline, b
		// encodes to a%0Ab, becomes a   b, and decodes to a   b.
		String inputTxt = URLDecoder.decode(URLEncoder.encode(inputText.getEditableText().toString()).toString().replace("%0A", "   ")); 
		// Input that is empty or only whitespace shows a toast and sends nothing.
		if(inputTxt.trim().equals(""))
		{
			Toast.makeText(activity, "\u8bf7\u8f93\u5165\u5185\u5bb9", 1500).show();
		}
		else
		{
			// 转义反斜杠和单引号,避免破坏JS字符串
			String escaped = inputTxt.replace("\\", "\\\\").replace("'", "\\'");
			// The text is passed as a single-quoted JavaScript argument. Backslashes are doubled
			// before quotes are escaped, so the backslash added for a quote is not doubled again:
			// it's becomes it\'s.
			activity.rootLayout.loadScript("javascript:" + commentJs + "('" + escaped + "')");
			if (defaultComments.size() > 0) {
				setRandomComment();
			}
		}
	}
	public final void applyConfig(JSONObject jsonObj)	{
		if(jsonObj!=null){
			visible = JsonUtil.optBoolean(jsonObj, "visible", visible);	
			String[] commentlist = null;
			try {
				// Strips brackets, backslashes and double quotes from the raw value, then splits
				// on commas: ["hi","ok"] gives hi and ok. A missing key throws, which leaves
				// commentlist null, so no default text is set.
				commentlist =jsonObj.getString("defaultComments").replace("[","").replace("]","").replace("\\","").replace("\"","").split(",");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			commentList.setVisibility(visible ? View.VISIBLE : View.GONE);			
			JSONObject oobj = JsonUtil.optJSONObject(jsonObj, "commentBar");
			commentJs = JsonUtil.optString(oobj, "commentJs", "");
			if(commentlist!=null){
				for(int i=0;i<commentlist.length;i++){
					defaultComments.add(commentlist[i]);
				}
				setRandomComment();
			}
			// The listener is installed only here, so the send button does nothing until
			// applyConfig receives a non-null object.
			sendButton.setOnClickListener(new CommentSendListener(this));
		}
	}
}
