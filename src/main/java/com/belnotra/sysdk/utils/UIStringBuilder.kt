package com.belnotra.sysdk.utils

typealias UIStringBuilder = StringBuilder
