/*
 * Mipmap resource IDs, consecutive from 0x7F0D0000, with type byte 0x0D.
 */
package com.brineto.hh.hwcleandoctor;

public final class R$mipmap {
  public static final int icon = 2131558400;
  
  public static final int qrcode_default_grid_scan_line = 2131558401;
  
  public static final int qrcode_default_scan_line = 2131558402;
  
  private R$mipmap() {}
}
