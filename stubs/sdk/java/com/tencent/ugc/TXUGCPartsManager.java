// Stand-in for the Tencent short-video SDK's parts manager: the recorder's part files in its parts folder.
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    final List<String> parts = new ArrayList<String>();

    public List<String> getPartsPathList() {
        return new ArrayList<String>(parts);
    }

    public void deleteAllParts() {
        for (String p : parts) new File(p).delete();
        parts.clear();
    }
}
