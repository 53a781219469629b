/*
 * Dialog-style activity that starts a download as soon as it is created and shows its progress. It
 * reads url, fileName and fileSize from the intent, shows the size and 0%, then runs a
 * HandlerDownloadTask that reports through DownloadProgressHandler; that handler is given this
 * activity and can reach the package-visible progressText and progressBar.
 */
package com.obvanex.appcloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanex.appmill_s239.R;

import com.obvanex.appcloud.bridge.StatisticsReporter;
import com.obvanex.appcloud.download.HandlerDownloadTask;

public class DownloadDialog extends Activity{

	private TextView sizeText;
     TextView progressText;
     ProgressBar progressBar;
	/**
	 * Created at field initialisation, so it exists before onCreate hands it to the download task.
	 */
	private Handler handler = new DownloadProgressHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warn_newversion_loading);
		
		sizeText = (TextView)findViewById(R.id.tv_filesize);
		progressText = (TextView)findViewById(R.id.tv_progress);
		LinearLayout seekbarLayout = (LinearLayout)findViewById(R.id.seekbar_layout);
		progressBar = (ProgressBar)seekbarLayout.findViewById(R.id.progress_bar);
		progressBar.setProgress(0);
		String url = this.getIntent().getStringExtra("url");
		String fileName = this.getIntent().getStringExtra("fileName");
		String fileSize = this.getIntent().getStringExtra("fileSize");
		
		// fileSize is appended as given, so a missing extra shows as the text null.
		sizeText.setText("\u5b89\u88c5\u5305\u5927\u5c0f"+fileSize);
		progressText.setText("0%");
		new HandlerDownloadTask(this,fileName,handler).execute(new String[]{url});
		// Reported with type 2 and a label made of down_ plus the file name.
		StatisticsReporter.reportAction(this, null, 2, "down_"+fileName);
	}
}
