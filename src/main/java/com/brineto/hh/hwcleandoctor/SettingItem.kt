/*
 * Holds a settings row's name, description and icon resource id.
 */
package com.brineto.hh.hwcleandoctor

data class SettingItem(
        val funName: String,
        val funDes: String,
        val iconS: Int
)
