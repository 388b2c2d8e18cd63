/*
 * Response extending BaseRespBean whose public data field carries the WithdrawalBean; it stays
 * null when not set.
 */
package com.valrera.android.xsbusi.module;

public class WithdrawalConfig extends BaseRespBean {

    public WithdrawalBean data;

}
