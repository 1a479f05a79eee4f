/*
 * Activity subclass that adds no behaviour to BaseActivity.
 */
package com.obbetia.ad.UI.Activity;

import com.obbetia.ad.UI.BaseActivity;

public class MoneyActivity extends BaseActivity {
}
