/*
 * Shows a share picker whose layout depends on whether the "weixin_id" extra is set; every button
 * and blank filler area is wired to this activity. Any tap ends the activity with RESULT_OK and an
 * integer "choice": 0–6 for the share targets and -1 for the filler areas, which lets a tap
 * outside the buttons close the picker.
 */
package com.obvanex.appcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvanex.appmill_s239.R;

public class UmengShareBoardCustomActivity extends Activity implements View.OnClickListener {
	private View shareWeixin, shareFriends, shareQzone, shareSinaWeibo,
			shareTxWeibo, shareRenren, shareMore, shareEmpty, shareEmpty1,shareEmpty2,shareEmpty3;

	/**
	 * This layout has no weixin buttons, so shareWeixin and shareFriends stay null here; it has
	 * four filler views in their place.
	 */
	private void initDefaultView() {
		setContentView(R.layout.umeng_shareboard_custom);
		shareQzone = findViewById(R.id.share_qqzone);
		shareSinaWeibo = findViewById(R.id.share_sinaweibo);
		shareTxWeibo = findViewById(R.id.share_txweibo);
		shareRenren = findViewById(R.id.share_renren);
		shareMore = findViewById(R.id.share_more);

		shareEmpty = findViewById(R.id.empty);
		shareEmpty1 = findViewById(R.id.share_empty1);
		shareEmpty2 = findViewById(R.id.share_empty2);
		shareEmpty3 = findViewById(R.id.share_empty3);

		shareQzone.setOnClickListener(this);
		shareSinaWeibo.setOnClickListener(this);
		shareTxWeibo.setOnClickListener(this);
		shareRenren.setOnClickListener(this);
		shareMore.setOnClickListener(this);

		shareEmpty.setOnClickListener(this);
		shareEmpty1.setOnClickListener(this);
		shareEmpty2.setOnClickListener(this);
		shareEmpty3.setOnClickListener(this);
	}

	/**
	 * The weixin layout adds the two weixin buttons and keeps only two filler views.
	 */
	private void initWeixinView() {
		setContentView(R.layout.umeng_shareboard_custom_weixin);

		shareWeixin = findViewById(R.id.share_weixin);
		shareFriends = findViewById(R.id.share_friends);
		shareQzone = findViewById(R.id.share_qqzone);
		shareSinaWeibo = findViewById(R.id.share_sinaweibo);
		shareTxWeibo = findViewById(R.id.share_txweibo);
		shareRenren = findViewById(R.id.share_renren);
		shareMore = findViewById(R.id.share_more);
		shareEmpty = findViewById(R.id.empty);
		shareEmpty1 = findViewById(R.id.share_empty1);

		shareWeixin.setOnClickListener(this);
		shareFriends.setOnClickListener(this);
		shareQzone.setOnClickListener(this);
		shareSinaWeibo.setOnClickListener(this);
		shareTxWeibo.setOnClickListener(this);
		shareRenren.setOnClickListener(this);
		shareMore.setOnClickListener(this);
		shareEmpty.setOnClickListener(this);
		shareEmpty1.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		int choiceId;
		switch (v.getId()){
			case R.id.share_weixin:choiceId = 0;break;
			case R.id.share_friends:choiceId = 1;break;
			case R.id.share_qqzone:choiceId = 2;break;
			case R.id.share_sinaweibo:choiceId = 3;break;
			case R.id.share_txweibo:choiceId = 4;break;
			case R.id.share_renren:choiceId = 5;break;
			case R.id.share_more:choiceId = 6;break;
			// Filler areas map to -1, and the caller still gets RESULT_OK, so it must check for
			// -1.
			default:choiceId = -1;break;
		}
		Intent intent = new Intent();
		// The caller reads the result under the "choice" key.
		intent.putExtra("choice", choiceId);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String weixinId = getIntent().getStringExtra("weixin_id");//如果没有微信,则取消微信分享布局
		// A missing or empty id falls back to the default layout.
		if(weixinId==null || weixinId.length()<=0){
			initDefaultView();
		}else{
			initWeixinView();
		}
	}
}
