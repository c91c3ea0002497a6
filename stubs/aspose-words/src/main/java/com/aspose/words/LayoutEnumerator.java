/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

import java.awt.geom.Rectangle2D;

/** No page layout model: the enumerator has no entity, no parent and no rectangle. */
public class LayoutEnumerator {
    public LayoutEnumerator(Document doc) {
    }

    public void setCurrent(Object entity) {
    }

    public int getType() {
        return 0;
    }

    public boolean moveParent() {
        return false;
    }

    public Rectangle2D.Float getRectangle() {
        return null;
    }
}
