package com.tormevo.activity;

import com.tormevo.activity.webview.MyWebActivity;

/**
 * 推广、公众号等页面：与MyWebActivity相同，打开 extra "url"
 */
public class BonusesActivity extends MyWebActivity {
}
