/*
 * Marks an upload parameter as a plain string or as a file path.
 */
package ctrip.android.search.http;

public enum  ParamType {
  STRING(0),
  FILE(1);
  private int intMethod = 0;
  private ParamType(int method)
  {
    this.intMethod = method;
  }

  public int getIntMethod()
  {
    return intMethod;
  }
}
