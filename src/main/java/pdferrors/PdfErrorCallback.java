package pdferrors;

/** What the PDF pager does when the file cannot be opened: nothing (the page count stays 0). */
public class PdfErrorCallback {
}
