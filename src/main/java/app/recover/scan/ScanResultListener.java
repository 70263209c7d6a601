package app.recover.scan;

import android.os.Bundle;

/**
 * Receives RecoverManager's progress messages: "msgtype" (2 progress, 3 done, 4 read error, 5 start
 * failed, 6 folder being scanned) and an optional "message".
 */
public interface ScanResultListener {
    void onProgress(Bundle bundle);
}
