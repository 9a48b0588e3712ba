package table;

// One row of the client's purchases and payments table (OplataTableActivity): the reply's col1..col7.
public final class TableRow {
    public final String col1, col2, col3, col4, col5, col6, col7;

    public TableRow(String col1, String col2, String col3, String col4, String col5, String col6, String col7) {
        this.col1 = col1;
        this.col2 = col2;
        this.col3 = col3;
        this.col4 = col4;
        this.col5 = col5;
        this.col6 = col6;
        this.col7 = col7;
    }

    /** The text of a body column: the first column holds col1 (the date), columns 0..5 hold col2..col7. */
    public String cell(int column) {
        switch (column) {
            case -1: return col1;
            case 0: return col2;
            case 1: return col3;
            case 2: return col4;
            case 3: return col5;
            case 4: return col6;
            default: return col7;
        }
    }
}
