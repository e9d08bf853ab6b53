package com.brineto.hh.hwcleandoctor

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Every screen's base: AppCompatActivity shows the given layout in onCreate.
 */
open class BaseActivity(@LayoutRes layoutRes: Int) : AppCompatActivity(layoutRes)
