package com.obvanex.appcloud.core.options;

/**
 * Enabled with auto load by default. url and key start null.
 */
public final class PullRefreshOptions {
    public boolean enabled = true;
    public boolean autoLoad = true;
    public int mode = 1;
    public String url = null;
    public String key = null;
    public String pullText = "上拉刷新";
    public String refreshingText = "正在刷新";
    public String releaseText = "松开刷新";
    public int style = 0;
}
