/* Stand-in (stubs/aspose-words) for the commercial com.aspose.words engine, which no registry serves: only what 005_convert calls. */
package com.aspose.words;

/** Page size, margins and numbering of a section, in points (defaults: Letter, 72/72/90/90). */
public class PageSetup {
    double pageWidth;
    double pageHeight;
    double topMargin;
    double bottomMargin;
    double leftMargin;
    double rightMargin;
    double headerDistance;
    double footerDistance;
    int sectionStart;
    boolean restartPageNumbering;
    int pageStartingNumber;

    PageSetup() {
        clearFormatting();
    }

    public void clearFormatting() {
        pageWidth = 612;
        pageHeight = 792;
        topMargin = 72;
        bottomMargin = 72;
        leftMargin = 90;
        rightMargin = 90;
        headerDistance = 36;
        footerDistance = 36;
        sectionStart = 2;
        restartPageNumbering = false;
        pageStartingNumber = 1;
    }

    /**
     * This stub only stores the section start, and its PDF writer begins every section on a new
     * page, whereas Aspose.Words lets a section with a continuous start go on from the same page.
     */
    public void setSectionStart(int sectionStart) {
        this.sectionStart = sectionStart;
    }

    public void setRestartPageNumbering(boolean restartPageNumbering) {
        this.restartPageNumbering = restartPageNumbering;
    }

    public void setPageStartingNumber(int pageStartingNumber) {
        this.pageStartingNumber = pageStartingNumber;
    }

    public void setPageWidth(double pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(double pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setTopMargin(double topMargin) {
        this.topMargin = topMargin;
    }

    public void setBottomMargin(double bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setLeftMargin(double leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(double rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setHeaderDistance(double headerDistance) {
        this.headerDistance = headerDistance;
    }

    public void setFooterDistance(double footerDistance) {
        this.footerDistance = footerDistance;
    }

    PageSetup copy() {
        PageSetup setup = new PageSetup();
        setup.pageWidth = pageWidth;
        setup.pageHeight = pageHeight;
        setup.topMargin = topMargin;
        setup.bottomMargin = bottomMargin;
        setup.leftMargin = leftMargin;
        setup.rightMargin = rightMargin;
        setup.headerDistance = headerDistance;
        setup.footerDistance = footerDistance;
        setup.sectionStart = sectionStart;
        setup.restartPageNumbering = restartPageNumbering;
        setup.pageStartingNumber = pageStartingNumber;
        return setup;
    }
}
