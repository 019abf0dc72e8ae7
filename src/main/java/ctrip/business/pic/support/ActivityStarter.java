/*
 * Routes activity results to a callback given at launch time, instead of one shared request-code
 * switch. startActivityForResult stores the callback and the caller's request code in a singleton
 * registry under a freshly generated key, then launches with that key as the real request code.
 * The hosting activity must call onActivityResult from its own result handler for any callback to
 * fire. That method looks up the key, calls the callback with the caller's original code, then
 * drops the entry; it returns false for codes the registry does not hold.
 */
package ctrip.business.pic.support;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Random;

public class ActivityStarter {
    private static final String TAG = "ActivityStarter";

    private ActivityStarter() {
    }

    public static void startActivityForResult(FragmentActivity from, Intent intent,
            OnActivityResultCallback callback) {
        // The caller sees 0 as its request code; the code sent to the platform is still a
        // generated key.
        startActivityForResult(from, intent, 0, callback);
    }

    public static void startActivityForResult(FragmentActivity from, Intent intent,
            int requestCode, OnActivityResultCallback callback) {
        // Rejected up front because onActivityResult dereferences the stored callback when the
        // result arrives.
        if (callback == null) {
            throw new IllegalArgumentException("callback can not be null");
        }
        int realRequestCode = Register.getInstance().put(callback, requestCode);
        from.startActivityForResult(intent, realRequestCode);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Register register = Register.getInstance();
        boolean bHandled = false;
        if (register.containsKey(requestCode)) {
            Pair<OnActivityResultCallback, Integer> pair = register.get(requestCode);
            pair.first.onActivityResult(pair.second, resultCode, data);
            // Removing the entry after dispatch makes each registration one-shot, so a second
            // result with the same code returns false.
            register.remove(requestCode);
            bHandled = true;
        }
        return bHandled;
    }

    private static class Register {
        private SparseArray<Pair<OnActivityResultCallback, Integer>> mMap = new SparseArray<>();

        private static Register instance;

        /**
         * Lazily created and synchronized so two threads cannot end up with separate registries.
         */
        synchronized static Register getInstance() {
            if (instance == null) {
                instance = new Register();
            }
            return instance;
        }

        synchronized int put(OnActivityResultCallback callback, int requestCode) {
            int key = genKey();
            mMap.put(key, new Pair<>(callback, requestCode));
            // Entries leave only when their result is dispatched, so more than two pending entries
            // shows callbacks whose results never came back.
            if (mMap.size() > 2) {
                LogUtil.e(TAG, String.format("ActivityStarter has %d callbacks, make sure it's not leaking.", mMap.size()));
                if (Env.isTestEnv()) {
                    Toast.makeText(FoundationContextHolder.getContext(),
                            String.format(
                                    "ActivityStarter has %d callbacks, make sure it's not leaking.",
                                    mMap.size()), Toast.LENGTH_LONG).show();
                }
            }
            return key;
        }

        boolean containsKey(int key) {
            return mMap.indexOfKey(key) >= 0;
        }

        Pair<OnActivityResultCallback, Integer> get(int key) {
            return mMap.get(key);
        }

        void remove(int key) {
            mMap.remove(key);
        }

        /**
         * The first draw lies in 0 to 99999, and any redraw spans the whole int range; the loop
         * ends only on a key accepted by isValidKey.
         */
        Integer genKey() {
            Random r = new Random();
            int randomInt = r.nextInt(100000);
            while (!isValidKey(randomInt)) {
                randomInt = r.nextInt();
            }
            return randomInt;
        }

        boolean isValidKey(int key) {
            // Keys must be 1 to 32767 so they fit the 16 bits FragmentActivity accepts as a
            // request code, and must not collide with a pending entry; a first draw of 40000 fails
            // and forces a redraw.
            return key > 0 && key <= 0x7FFF && !containsKey(key);
        }
    }

    public interface OnActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
