/*
 * Keeps a static registry from a class index to an AsmTestInterface handler. The static block
 * registers one handler under index 0 that claims function index 3 and, when run with it, writes a
 * debug log line and returns null. getInterface hands back a handler only when that handler claims
 * the function index.
 */
package ctrip.android.publicproduct;

import android.util.Log;

import java.util.HashMap;

public class ASMUtils {
    public static HashMap<Integer, AsmTestInterface> mInterface = new HashMap<>();

    static {
        // Handler for class index 0. needFixFunc is true only for 3, and accessFunc does work only
        // for 3.
        mInterface.put(0, new AsmTestInterface() {
            @Override
            public Object accessFunc(int i, Object[] arg, Object object) {
                switch (i) {
                    case 3:
                        Log.d("------asmUtil-------", "asm test success");
                        return null;
                    default:
                        return null;
                }
            }

            @Override
            public boolean needFixFunc(int i) {
                boolean b = false;
                switch (i) {
                    case 3:
                        b = true;
                        break;
                    default:
                        break;
                }
                return b;
            }
        });
    }


    public static AsmTestInterface getInterface(int calssIndex, int functionIndex) {
        // Example: getInterface(0, 3) returns the index-0 handler, while getInterface(0, 2) and
        // getInterface(1, 3) return null.
        return mInterface != null && mInterface.get(calssIndex) != null && mInterface.get(calssIndex).needFixFunc(functionIndex) ? mInterface.get(calssIndex) : null;
    }

}
