/*
 * A single static final int constant for callers to reference by name.
 */
package com.garvevik.audiosoundsprojects;

public final class MipmapIds {
  public static final int mipmapIcon = 2131558401;
}
