package com.gallenor.trade;

/**
 * Holds XML resource ids. For example, 2131820545 is 0x7F110001: type 0x11, entry 1. The values
 * must match the resource table.
 */
public final class R$xml {
  public static final int keyboard_letter;
  
  public static final int keyboard_number;
  
  public static final int keyboard_quick_order_amount;
  
  public static final int keyboard_quick_order_price;
  
  // Assigned at class initialization so these ids are not inlined as compile-time constants
  static {
    keyboard_letter = 2131820545;
    keyboard_number = 2131820546;
    keyboard_quick_order_amount = 2131820547;
    keyboard_quick_order_price = 2131820548;
  }
  
  /**
   * Private, so this holder class is never instantiated from outside.
   */
  private R$xml() {}
}
