/*
 * Static entry point that hands the Android context to native code.
 */
package com.evrizo.engine;

public class enginesdk {
  public static void setAndroidContext(Object context) {
    enginesdkJNI.setAndroidContext(context);
  }

}
