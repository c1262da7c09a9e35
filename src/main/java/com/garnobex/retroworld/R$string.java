package com.garnobex.retroworld;

/**
 * String resource IDs under type 0x0f, resolved through the app's resources.
 */
public abstract class R$string {

  public static int app_name = 0x7f0f0020;

  public static int gdpr_button_about = 0x7f0f003d;

  public static int gdpr_text = 0x7f0f003e;
}
