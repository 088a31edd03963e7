/*
 * The pay call's answer: an order id and a page address, either possibly null.
 */
package com.belnotra.sysdk.entity

class PayEntity(val orderID: String?, val url: String?)
