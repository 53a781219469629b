/*
 * Shows playback progress on AudioPanel when it receives message what=1. arg1 is the current
 * position and arg2 the duration, both in milliseconds.
 */
package com.obvanex.appcloud.core.appui;

import android.os.Handler;
import android.os.Message;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

final class ProgressHandler extends Handler {
	
	final AudioPanel owner;
	
	// 时长格式化定义
	SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	
	ProgressHandler(AudioPanel owner) { this.owner = owner; }
	
	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // UTC removes any zone offset, so a millisecond count formats as elapsed time. For
            // example, 125000 gives "02:05". Only mm:ss is shown, so 3725000 also gives "02:05".
            this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            int current = msg.arg1;
            owner.progressBar.setProgress(current);
            String curTime = this.timeFormat.format(new java.sql.Date(current));
            owner.timeText.setText(curTime);
            this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            int duration = msg.arg2;
            String totTime = this.timeFormat.format(new java.sql.Date(duration));
            // periodText may be absent in some layouts, so the duration text is optional.
            if(owner.periodText!=null)
            {
            	owner.periodText.setText(totTime);
            }
            break;
        }
    }
}
