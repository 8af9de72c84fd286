// Stand-in for the framework's PageDTO, which can't be had here: written from this library's calls.
package com.triplice.seriet10.common.types;

import java.util.List;

public class PageDTO<T> {
    public int pageIndex;
    public int pageLength;
    public long totalCount;
    public List<T> items;
}
