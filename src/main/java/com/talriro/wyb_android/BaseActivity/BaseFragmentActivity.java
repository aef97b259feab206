package com.talriro.wyb_android.BaseActivity;

/**
 * Base of the app's screens that hold fragments: BaseActivity, whose AppCompatActivity is a
 * FragmentActivity, registers each one with ActivityCollectorUtil and gives it context.
 */
public class BaseFragmentActivity extends BaseActivity {
}
