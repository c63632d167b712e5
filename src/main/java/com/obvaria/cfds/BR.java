/*
 * Data-binding field ID table, here holding only the catch-all _all.
 */
package com.obvaria.cfds;

/**
 * A convenient access for generated DataBinder.
 */
@SuppressWarnings("unused")
public class BR {
  public static final int _all = 0;

}
