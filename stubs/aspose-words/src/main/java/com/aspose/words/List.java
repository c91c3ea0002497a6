/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** A list made by HTML import: one level, bulleted (ul) or numbered (ol). */
public class List {
    private final ListLevelCollection listLevels = new ListLevelCollection();

    List(boolean numbered) {
        ListLevel level = new ListLevel(numbered ? "%1." : "\u2022");
        listLevels.levels.add(level);
    }

    public ListLevelCollection getListLevels() {
        return listLevels;
    }

    ListLevel level() {
        return listLevels.levels.get(0);
    }
}
