package com.sysanor.jsp;

/**
 * Contains data that describes a tab in the tabpane tag
 */
public class TabInfo {
    // public variables for use by JSP file
    public String name;
    public String anchor;
    public int index;
    public String content;
    public int width;

    /**
     * Default Constructor - needed for JavaBean Compliance
     */
    public TabInfo() {
    }


    /**
     * Constructor that sets all attributes
     *
     * @param name    Name for the tab
     * @param anchor  the anchor in the tabs
     * @param index   Index of the tab
     * @param content The content of the tab
     * @param width   The percentage of the width of the tab
     */
    public TabInfo(String name, String anchor, int index, String content, int width) {
        // All five values are stored as given, with no check on the range of index or width.
        this.name = name;
        this.anchor = anchor;
        this.index = index;
        this.content = content;
        this.width = width;
    }


    /**
     * Constructor that sets all attributes except the width, which is set to -1
     *
     * @param name    Name for the tab
     * @param anchor  the anchor in the tabs
     * @param index   Index of the tab
     * @param content The content of the tab
     */
    public TabInfo(String name, String anchor, int index, String content) {
        this.name = name;
        this.anchor = anchor;
        this.index = index;
        this.content = content;
        // A width of -1 marks that no width percentage was supplied.
        width = -1;
    }
}
