/*
 * Single-method callback that receives an int count of bytes so far.
 */
package com.ctrip.izuche.reactnative.util.download;

public interface Callback {
  void callback(int soFarBytes);
}
