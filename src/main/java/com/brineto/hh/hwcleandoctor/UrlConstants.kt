package com.brineto.hh.hwcleandoctor

/**
 * Fixed page addresses, held in the companion so no instance is needed.
 */
class UrlConstants {
    companion object{
        val userUrl = "https://content.example/Clean_Doctor_user.html"
        val privacyUrl = "https://content.example/Clean_Doctor_privacy.html"
    }
}

/**
 * The getters the pages call; the addresses are those in UrlConstants.
 */
object UrlConfig {
    fun getUserUrl() = UrlConstants.userUrl
    fun getPrivacyUrl() = UrlConstants.privacyUrl
}
