/*
 * Static helpers that map the active network to a NetworkState and that write or read a
 * Serializable object at a file path. Both file methods catch their errors and report them through
 * the return value instead of throwing.
 */
package ctrip.android.qrcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Utils {

    public static NetworkState obtainNetworkState(Context context) {
        ConnectivityManager connManger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManger.getActiveNetworkInfo();
        NetworkState networkState;
        // No active network, or one reported as unavailable, counts as NOTHING. Mobile and Wi-Fi
        // map directly, and any other type, such as ethernet, is UNKNOW.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            networkState = NetworkState.NOTHING;
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkState = NetworkState.MOBILE;
            } else {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkState = NetworkState.WIFI;
                } else {
                    networkState = NetworkState.UNKNOW;
                }
            }
        }
        return networkState;
    }

    /**
     * 序列化serializable对象到path路径
     **/
    public static boolean serialize(Serializable serializable, String path) {
        // Overwrites any existing file and returns false on any failure; an error while closing is
        // ignored once the write and flush have succeeded.
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(serializable);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Unlike readHistory, this applies no class filter. It returns null on any failure and deletes
     * the file when a class in it does not match the local version.
     */
    public static Serializable deserialize(String path) {
        ObjectInput input = null;
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(path);
            input = new ObjectInputStream(fileInput);
            return (Serializable) input.readObject();
        } catch (Exception e) {
            if (e instanceof InvalidClassException) {
                File f = new File(path);
                f.delete();
            }
            e.printStackTrace();
            return null;
        } finally {
            // Closing the object stream closes the underlying file stream too, so the file stream
            // is closed separately only when the object stream was never created.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private Utils() {
    }

    public enum NetworkState {
        NOTHING, MOBILE, WIFI, UNKNOW;

    }
}
