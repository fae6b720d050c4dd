/*
 * Static logging helpers that write messages to Android's Log or to System.out, gated by the
 * shared enabled flag. Nearly every method does nothing while enabled is false; infoAlways,
 * printStackTrace and printlnAlways ignore the flag. The many alias methods pass into
 * debug(Object), info(String) or debugWithTag. Their output therefore lands at debug or info
 * level, under AppLog.tag or, when that is null, "AppLog". printChunked and printAll split long
 * text into 2000-character pieces before printing it to standard output.
 */
package cn.valririo.www.log;

import android.util.Log;

public class AppLog {
    /**
     * Default tag for the one-argument forms; when it is null they fall back to "AppLog".
     */
    public static String tag;
    /**
     * A static boolean starts false, so nothing gated is logged until a caller sets it to true.
     */
    public static boolean enabled;

    public static String prefix = "";

    public static void debug(String title, Object msg) {
        if (enabled) {
            // msg.toString() is called directly, so a null msg throws NullPointerException when
            // enabled; the one-argument forms use String.valueOf and print "null" instead.
            Log.d(title, msg.toString());
        }
    }

    public static void info(String title, Object msg) {
        if (enabled) {
            Log.i(title, msg.toString());
        }
    }

    public static void infoAlways(String title, Object msg) {
        Log.i(title, msg.toString());
    }

    public static void error(String title, Object msg) {
        if (enabled) {
            Log.e(title, msg.toString());
        }
    }

    public static void errorWithThrowable(String title, String msg, Throwable throwable) {
        if (enabled) {
            Log.e(title, msg, throwable);
        }
    }

    public static void printException(Exception e) {
        if (enabled) {
            e.printStackTrace();
        }
    }

    public static void printStackTrace(Exception e) {
        e.printStackTrace();
    }

    public static void printChunked(Object object) {
        if (enabled) {
            String str = object.toString();
            // For a 4500-character string the loop prints the ranges [0,2000), [2000,4000) and
            // [4000,4500), with the last end clamped to the length.
            if (str.length() > 2000) {
                for (int i = 0; i < str.length(); i = i + 2000) {
                    int end = i + 2000 > str.length() ? str.length() : i + 2000;
                    System.out.println(str.substring(i, end));
                }
            } else {
                System.out.println(object);
            }
        }
    }

    /**
     * 打印超长的日志。
     *
     * @param objects 要打印的内容
     */
    public static void printAll(Object... objects) {
        // Each argument is appended with StringBuilder.append, so null becomes "null" and no
        // separator is added; the joined text is then split into 2000-character lines just as in
        // printChunked.
        if (enabled) {
            StringBuilder builder = new StringBuilder(1024);
            for (Object obj : objects) {
                builder.append(obj);
            }

            String str = builder.toString();
            if (str.length() > 2000) {
                for (int i = 0; i < str.length(); i = i + 2000) {
                    int end = i + 2000 > str.length() ? str.length() : i + 2000;
                    System.out.println(str.substring(i, end));
                }
            } else {
                System.out.println(str);
            }
        }
    }

    /**
     * 始终打印，不受 enabled 控制。
     *
     * @param object 要打印的内容
     */
    public static void printlnAlways(Object object) {
        System.out.println(object);
    }

    private static String defaultTag() {
        // tag is read on every call, so a change to it applies to the next message.
        return tag != null ? tag : "AppLog";
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    /** One-argument forms: the message under the default tag (AppLog.tag, else "AppLog"). */
    public static void debug(Object msg) {
        if (enabled) {
            Log.d(defaultTag(), text(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(defaultTag(), text(msg));
        }
    }

    public static void e(String title, String msg) {
        if (enabled) {
            Log.e(title, text(msg));
        }
    }

    public static void verbose(String msg) {
        if (enabled) {
            Log.v(defaultTag(), text(msg));
        }
    }

    public static void trace(String msg) {
        if (enabled) {
            Log.v(defaultTag(), text(msg));
        }
    }

    public static void log(String msg) {
        debug(msg);
    }

    /** The title followed by the value. */
    public static void log(String title, Object value) {
        // title + value joins the two with no separator, so log("count=", 3) writes "count=3" at
        // debug level under the default tag.
        debug(title + value);
    }

    /** A message under its own tag: title, then the value. */
    public static void log(String logTag, String title, Object value) {
        // Passing through debugWithTag makes logTag replace the default tag for this one message.
        debugWithTag(logTag, title + value);
    }

    /** The parts written one after the other. */
    public static void log(Object... parts) {
        // The parts are joined with no separator; a call with a single String argument resolves to
        // log(String) instead, with the same output.
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        debug(sb.toString());
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void printDebug(String msg) {
        debug(msg);
    }

    public static void debugPrint(String msg) {
        debug(msg);
    }

    public static void printInfo(String msg) {
        // Goes to info(String), so this alias logs at info level rather than debug.
        info(msg);
    }

    public static void logMessage(String msg) {
        debug(msg);
    }

    public static void logMessage(String logTag, String title, Object value) {
        debugWithTag(logTag, title + value);
    }

    public static void print(String msg) {
        debug(msg);
    }

    public static void print(String title, Object value) {
        debug(title + value);
    }

    public static void logValue(String title, Object value) {
        debug(title + value);
    }

    public static void printValue(String title, Object value) {
        debug(title + value);
    }

    public static void logKeyValue(String key, Object value) {
        debug(key + value);
    }

    public static void debugWithTag(String logTag, String msg) {
        if (enabled) {
            Log.d(logTag, text(msg));
        }
    }

    public static void logWithTag(String logTag, String msg) {
        debugWithTag(logTag, msg);
    }
}
