/*
 * Listener that only logs each ad event callback under the AdsView tag and, when asked for a
 * Context, returns the activity of the AdBanner given to its constructor. The owner reference is
 * its only state.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.util.Log;

import cn.domob.android.ads.h;

/**
 * AdsView事件监听。
 * 
 */
final class AdsViewListener implements h {
	final AdBanner owner;

	AdsViewListener(AdBanner ad_banner) {
		this.owner = ad_banner;
	}

	/**
	 * 广告返回
	 * 
	 */
	@Override
	public final void a() {
		Log.i("AdsView", "onDomobAdReturned");
	}

	/**
	 * 广告请求失败
	 * 
	 */
	@Override
	public final void b() {
		Log.i("AdsView", "onDomobAdFailed");
	}

	/**
	 * 展示 ads
	 * 
	 */
	@Override
	public final void c() {
		Log.i("AdsView", "overlayPresented");
	}

	/**
	 * 关闭 ads
	 * 
	 */
	@Override
	public final void d() {
		Log.i("AdsView", "Overrided be dismissed");
	}

	/**
	 * 用户点击 ads 跳出 应用
	 * 
	 */
	@Override
	public final void e() {
		Log.i("AdsView", "onDomobLeaveApplication");
	}

	/**
	 * 点击广告
	 * 
	 */
	@Override
	public final void f() {
		Log.i("AdsView", "onDomobAdClicked");
	}

	/**
	 * 返回一个context实例。
	 * 
	 */
	@Override
	public final Context g() {
		// The activity field is read at call time, so this returns whatever the banner holds then,
		// which may be null.
		return this.owner.activity;
	}
}
