package com.obvanex.appcloud.core.options;

/**
 * Visible with pull to refresh enabled by default. The pull-down and pull-up scripts start null.
 */
public final class PullRefreshOptions {
    public boolean visible = true;
    public boolean pullEnabled = true;
    public int mode = 1;
    public String pullDownScript = null;
    public String pullUpScript = null;
    public String pullText = "上拉刷新";
    public String refreshingText = "正在刷新";
    public String releaseText = "松开刷新";
    public int bgColor = 0;
}
