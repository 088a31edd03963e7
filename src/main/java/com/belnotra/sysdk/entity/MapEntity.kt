package com.belnotra.sysdk.entity

/**
 * The server's addresses: the H5 pay centre, the pay query and the role report.
 */
class MapEntity(val h5_MOBILE_PAY1: String, val PAY_QUERY: String, val REPORT_DATA: String)
