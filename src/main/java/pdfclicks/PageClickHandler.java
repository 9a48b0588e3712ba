package pdfclicks;

/** What a tap on a PDF page does: nothing. */
public class PageClickHandler {
}
