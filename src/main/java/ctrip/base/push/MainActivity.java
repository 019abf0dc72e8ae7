package ctrip.base.push;

/**
 * Whether the screen that shows custom push messages is in front; the receiver forwards custom
 * messages only then. No screen of this app sets it.
 */
class MainActivity {

    static boolean isForeground = false;
}
