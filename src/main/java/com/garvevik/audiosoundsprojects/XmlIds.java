/*
 * A single static final int constant for callers to reference by name.
 */
package com.garvevik.audiosoundsprojects;

public final class XmlIds {
  public static final int xmlResource = 2131623936;
}
