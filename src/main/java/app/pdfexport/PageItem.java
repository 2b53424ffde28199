/*
 * A page to export: its image file path and the name shown in its grid cell.
 */
package app.pdfexport;

public class PageItem {
    public String path;
    public String name;
}
