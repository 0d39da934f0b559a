// Stand-in for the AdFalcon ad service, which is not rebuilt here: its error codes, none of which
// a stand-in ever reports.
package com.noqoush.adfalcon.android.sdk.constant;

public enum ADFErrorCode {
}
