package output;

import com.google.common.annotations.VisibleForTesting;

import core.Column;
import core.ColumnLabels;
import core.Formulas;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.apache.poi.ss.formula.FormulaParseException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FontFormatting;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ra.Result;
import ra.Utils;

/** Produces an Excel (xlsx) file with a single sheet that is filled with
 * cell formulas.
 */
public class ExcelFileFormulas implements Closeable  {

    private final OutputStream out;
    private final XSSFWorkbook wb;
    private final Sheet s;
    private boolean fileClosed;
    
    /** Allows others to access the workbook internals for testing purposes.
     */
    @VisibleForTesting
    public XSSFWorkbook getWorkbookForTestPurposes() {
	return wb;
    }

    /** Creates a new XLSX file in the given output stream, which has only one
     * sheet which is filled with cell formulas.
     * 	
     * @param os Output stream
     */
    public ExcelFileFormulas(OutputStream os) {
	out = os;
	fileClosed = false;
	wb = new XSSFWorkbook();
	s = wb.createSheet();
	// Only rows 1 and 2 exist. The layouts index rows as getRow()-1, so a formula in any other row
	// fails with ArrayIndexOutOfBoundsException.
	s.createRow(0);
	s.createRow(1);
	wb.setSheetName(0, "RelAlg result");	
    }
    
    /** This is where the various ExcelFile modes are implemented.
     */
    public interface SpreadsheetLayout {
	/**
	 * The main call to the internals of the ExcelFile 
	 * @param eff The file that we are currently filling in
	 * @param result Result to be filled in
	 */
	public void populateSheet(ExcelFileFormulas eff, Result result);
    }

    public ExcelFileFormulas addResult(Result result, SpreadsheetLayout layout)
    throws IOException, FormulaParseException {
	// After close() the workbook has already been written to the stream, so later additions could
	// not reach the file.
	if (fileClosed) {
	    throw new IOException("Cannot write Formulas while in closed state!");
	}
	layout.populateSheet(this, result);
	return this;
    }

    private void addAllCommentsToOneCell(Drawing drawing, 
	    CreationHelper factory, Cell c, String... texts) {
	ClientAnchor anchor = factory.createClientAnchor();
	// Counts one line per text plus one per embedded newline. For example, texts "a" and "b\nc"
	// give 3 lines, and the anchor spans 3 rows.
	int commentLines = 0;
	for (int i = 0; i < texts.length; i++) {
	    commentLines++;
	    commentLines += texts[i].length()-texts[i].replace("\n", "").length();
	}
	anchor.setCol1(c.getColumnIndex());
	// The comment box is 7 columns wide.
	anchor.setCol2(c.getColumnIndex() + 7);
	anchor.setRow1(c.getRowIndex());
	anchor.setRow2(c.getRowIndex() + commentLines);

	Comment comment = drawing.createCellComment(anchor);
	StringBuilder sb = new StringBuilder();
	String separator = "";
	for (String str : texts) {
	    sb.append(separator);
	    sb.append(str);
	    // Joining with "\n" matches the one-line-per-text count used for the anchor height.
	    separator = "\n";
	}
	RichTextString str = factory.createRichTextString(sb.toString());
	comment.setString(str);
	comment.setVisible(Boolean.FALSE);
	comment.setAuthor("AlgebraToSpreadsheet");
	c.setCellComment(comment);

    }

    /** Two layouts - the basic that will simply convert the Formulas and Labels
     * to a spreadsheet. The second one will implement some useful transformations,
     * which are heuristics depending on semantics of manipulations in classes
     * Result, Formulas and ColumnLabels (such as: muting results that are not
     * Cells in a complete relation)
     */
    public static final SpreadsheetLayout BASIC_LAYOUT = new BasicSpreadsheetLayout();
    /**
     * This single shared instance keeps per-call state in its fields. It can serve only one
     * populateSheet call at a time.
     */
    public static final SpreadsheetLayout QUIET_LAYOUT= new QuietSpreadsheetLayout(); 

    /**
     * Currently the expected behaviour: precondition: each column that contains
     * a label is a full member of a relation that had more columns
     */
    private static final class QuietSpreadsheetLayout implements SpreadsheetLayout {
	private ColumnLabels labels;
	private Sheet s;
	private Row[] rows;
	private ExcelFileFormulas eff;
	private Result result;

	/** Convertor of stored formulas into Excel file will try to be very quiet
	 * by doing the following:<br/>
	 * hide all the columns that contain the labels that contain the word
	 * "is a".
	 */
	private Column firstIntermediateColV;

	/** Convertor of stored formulas into excel will hide all cells (or do
	 * another means of concealing them) to all (row, col) pairs, whose row is
	 * beyond the last row that has a label in the column 1 .. maxColumn where
	 * maxColumn is such that there is no label in any of columns maxColumn+1 .. ZZ
	 *  - presumably we have that the column maxColumn+1 is not materialized. 
	 */

	private int firstResultColumn() {return result.getResultRelation().getFirstCol().getNumber()-1;}

	/**
	 * Cached until populateSheet resets it. It finds the lowest-numbered column with a label
	 * containing "is a", or null if there is none.
	 */
	private Column firstIntermediateColumn() {
	    if (firstIntermediateColV == null) {
		for (Column col: labels) {
		    if (firstIntermediateColV == null || 
			    firstIntermediateColV.getNumber()>col.getNumber()) {
			for (String label: labels.get(col)) {
			    if (label.contains("is a")) {
				firstIntermediateColV = col;
				break;
			    }
			}
		    }
		}
	    }
	    return firstIntermediateColV;
	}
	private Column maxColV;
	/**
	 * Cached until populateSheet resets it. It finds the highest-numbered labelled column, or null
	 * when there are no labels.
	 */
	private Column maxCol() {
	    if (maxColV == null) {
		for (Column col: labels) {
		    if (maxColV == null || 
			    maxColV.getNumber()<col.getNumber()) {
			maxColV = col;
		    }
		}
	    }
	    return maxColV;
	}



	public void populateSheet(ExcelFileFormulas eff, Result result) {
	    labels = result.getLabels();
	    this.result = result;
	    this.eff = eff;
	    s = eff.s;
	    rows = new Row[] { s.getRow(0), s.getRow(1) };
	    // Clears the caches so this shared instance does not reuse columns from an earlier result.
	    firstIntermediateColV = null;
	    maxColV = null;

	    // Must run first. The later steps fetch cells with getCell, which returns null for cells
	    // this step did not create.
	    writeCellFormulas();
	    addCommentsToColumns();
	    addBorderToTheLeftOfResults();
	    doNotDisplayIntermediateResults();
	    applyColorsThatConcealTheEmptyRows();

	}

	private void writeCellFormulas() {
	    Formulas forms = result.getFormulas();
	    for (Map.Entry<core.Cell, String> entry : forms.entrySet()) {
		// Core cells number rows and columns from 1, while POI numbers them from 0.
		Row row = rows[entry.getKey().getRow() - 1];
		int columnNo = entry.getKey().getColumn() - 1;
		Cell c = row.getCell(columnNo);
		// Reuses a cell that already exists so its style and comment are kept.
		if (c == null) {
		    c = row.createCell(columnNo);
		}
		c.setCellType(Cell.CELL_TYPE_FORMULA);
		c.setCellFormula(entry.getValue());			
	    }
	}

	private void addCommentsToColumns() {
	    Drawing drawing = s.createDrawingPatriarch();
	    CreationHelper creationHelper = eff.wb.getCreationHelper();
	    for (Column col : labels) {
		// A labelled column needs a formula in row 1. Otherwise getCell returns null here.
		int columnIndex = col.getNumber() - 1;
		eff.addAllCommentsToOneCell(drawing,
			creationHelper,
			rows[0].getCell(columnIndex),
			labels.get(col).toArray(new String[0]));
	    }
	}


	private void addBorderToTheLeftOfResults() {
	    CellStyle style = eff.wb.createCellStyle();
	    style.setBorderLeft(CellStyle.BORDER_THIN);
	    // Results starting in column A have nothing to their left to separate them from.
	    if (firstResultColumn() != 0) {
		rows[0].getCell(firstResultColumn()).setCellStyle(style);
		rows[1].getCell(firstResultColumn()).setCellStyle(style);
	    }

	}

	private void doNotDisplayIntermediateResults() {
	    // Groups the columns from the first intermediate one up to the column just before the
	    // results. For example, intermediate column 3 and results at column 6 group indexes 2..4.
	    // Nothing happens when there is no intermediate label or it lies at or after the results.
	    if (firstIntermediateColumn() != null 
		    && firstResultColumn() >= 1) {
		int fromColumn = firstIntermediateColumn().getNumber()-1;
		int toColumn = firstResultColumn()-1;
		if (toColumn >= fromColumn) {
		    s.groupColumn(fromColumn,
			    toColumn);
		    s.setColumnGroupCollapsed(fromColumn,
			    true);
		}
	    }
	}

	private void applyColorsThatConcealTheEmptyRows() {
	    SheetConditionalFormatting cf = s.getSheetConditionalFormatting();
	    ConditionalFormattingRule rule = cf.createConditionalFormattingRule(
		    "ISNA(A1)");
	    FontFormatting fontFmt = rule.createFontFormatting();
	    fontFmt.setFontColorIndex(IndexedColors.GREY_25_PERCENT.index);

	    String range;
	    if (maxCol() != null) {
		// Row 1048576 is the last row of an xlsx sheet. Without any labels the range falls back to
		// ZZ.
		range = String.format("A1:%s1048576",
			maxCol().toString(Utils.getCaf()));
	    } else {
		range = "A1:ZZ1048576";
	    }

	    CellRangeAddress[] dataRange = new CellRangeAddress[] { 
		CellRangeAddress.valueOf(range) };

	    cf.addConditionalFormatting(dataRange,
		    rule);
	}
    }
    
    /** The predefined ways in which results are put on the spreadsheet. 
     */
    private static final class BasicSpreadsheetLayout 
    implements SpreadsheetLayout {

	public void populateSheet(ExcelFileFormulas eff, Result result) {
	    Formulas forms = result.getFormulas();
	    ColumnLabels labels = result.getLabels();
	    Sheet s = eff.s;
	    Row[] row = new Row[] { s.getRow(0), s.getRow(1) };

	    for (Map.Entry<core.Cell, String> entry : forms.entrySet()) {
		Cell c = row[entry.getKey().getRow() - 1].
			createCell(entry.getKey().getColumn() - 1);
		c.setCellType(Cell.CELL_TYPE_FORMULA);
		c.setCellFormula(entry.getValue());
	    }

	    Drawing drawing = s.createDrawingPatriarch();
	    CreationHelper creationHelper = eff.wb.getCreationHelper();
	    for (Column col : labels) {
		eff.addAllCommentsToOneCell(drawing,
			creationHelper,
			row[0].getCell(col.getNumber() - 1),
			labels.get(col).toArray(new String[0]));
	    }
	}
    }

    public void close() throws IOException {
	if (fileClosed) {
	    return;
	} else {
	    // The flag is set before writing, so later calls return at once even if this write throws.
	    fileClosed = true;
	}
	try {
	    wb.write(out);
	} finally {
	    out.close();
	}
    }
	
  
}
