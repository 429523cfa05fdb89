/*
 * Holds this app's C2D_MESSAGE permission name as a string constant.
 */
package com.ralretix.heroww;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.ralretix.heroww.permission.C2D_MESSAGE";
  }

}
