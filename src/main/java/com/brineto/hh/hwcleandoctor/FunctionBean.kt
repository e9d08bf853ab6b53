/*
 * Holds one function row's texts and the drawable ids FunctionAdapter binds.
 */
package com.brineto.hh.hwcleandoctor

data class FunctionBean(
        val funName: String,
        val funDes: String,
        val iconS: Int,
        val bgS: Int,
        val bgT: String
)
