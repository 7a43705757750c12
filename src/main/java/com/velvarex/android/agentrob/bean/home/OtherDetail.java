/*
 * Result bean whose only own field is styled Spanned text.
 */
package com.velvarex.android.agentrob.bean.home;

import android.text.Spanned;

import com.velvarex.android.agentrob.bean.BaseBean;

public class OtherDetail extends BaseBean {

    public Spanned content;
}
