/*
 * Inherits all behaviour from XSWXEntryActivity, declaring it under this wxapi package.
 */
package com.valrera.android.wykct.wxapi;

import com.valrera.android.sdk.XSWXEntryActivity;

public class WXEntryActivity extends XSWXEntryActivity {

}
