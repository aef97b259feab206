/*
 * Activity that only inflates the activity_shouye layout as its content view when it is created.
 */
package com.talriro.qisl;

import android.app.Activity;
import android.os.Bundle;

public class QislActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouye);  //加载布局文件
    }
    
}
