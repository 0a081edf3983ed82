// Stand-in for the native meeting engine: the messenger's search, which this stand-in has not (PTApp hands out
// none); a search gives no request id, so no answer is awaited.
package com.belrozo.videobox.ptapp;

public class SearchMgr {
    public String searchFilesContent(IMProtos.FileSearchFilter filter) { return null; }
}
