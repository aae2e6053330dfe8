// Stand-in for NatCorder's com.yusufolokoba.natcorder.Recorder (Unity recording plugin, not available here):
// only the static documentsPath that the bridge writes and reads.
package com.yusufolokoba.natcorder;

public class Recorder {

    public static String documentsPath;
}
