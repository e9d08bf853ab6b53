package com.brineto.hh.hwcleandoctor

/**
 * Row data for SettingAdapter, which reads only funName and iconS.
 */
data class FunctionBean2(
        val funName: String,
        val funDes: String,
        val iconS: Int
)

typealias SettingItem = FunctionBean2
