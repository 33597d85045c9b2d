/*
 * Holds a single data-binding constant, _all, fixed at zero.
 */
package com.norrarix.bapp;

public class BR {
  public static final int _all = 0;
}
