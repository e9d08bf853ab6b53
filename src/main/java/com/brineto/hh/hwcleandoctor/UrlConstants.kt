/*
 * Exposes two fixed page URLs through a companion object, readable without an instance.
 */
package com.brineto.hh.hwcleandoctor

class UrlConstants {
    companion object{
        val userUrl = "https://content.example/Clean_Doctor_user.html"
        val privacyUrl = "https://content.example/Clean_Doctor_privacy.html"
    }
}
