/*
 * Activity whose behaviour all comes from AppcloudMainActivity; it adds no members.
 */
package com.obvanex.appmill_s239;

import com.obvanex.appcloud.activity.AppcloudMainActivity;

public class AppMain extends AppcloudMainActivity{
    
}
