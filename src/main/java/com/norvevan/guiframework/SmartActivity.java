package com.norvevan.guiframework;

import proguard.annotation.Keep;

/**
 * Public class, which used as base android.support.v7.app.AppCompatActivity<br>
 */
@Keep
public abstract class SmartActivity extends SmartInternalActivity {


}
