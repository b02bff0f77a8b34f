package ra.operators;

import core.Column;
import core.example.AlgebraToSpreadsheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellCopyPolicy;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ra.Result;
import ra.Term;

/**
 * A term's sheet as a user works it: written by writeExcel, rows typed into the input relations'
 * columns in place of NA(), NA() kept below them, row 2's formulas filled down, and then computed
 * by POI's evaluator.
 */
class UserSheet {

	static final int ROWS = 12;

	private final Result result;
	private final XSSFWorkbook wb;
	private final XSSFSheet sheet;

	UserSheet(Term term) throws IOException {
		result = term.execute();
		File file = File.createTempFile("sheet", ".xlsx");
		file.deleteOnExit();
		new AlgebraToSpreadsheet().writeExcel(file.getPath(), result);
		try (FileInputStream in = new FileInputStream(file)) {
			wb = new XSSFWorkbook(in);
		}
		sheet = wb.getSheet("RelAlg result");
		for (int row = 2; row < ROWS; row++) {
			sheet.createRow(row).copyRowFrom(sheet.getRow(1), new CellCopyPolicy());
		}
	}

	/**
	 * Types the rows into the input's columns from row 1 on; a null value keeps the NA() there.
	 */
	UserSheet type(RelationT input, Object[]... rows) {
		for (int row = 0; row < rows.length; row++) {
			int i = 0;
			for (Column c : input.relation) {
				Object value = rows[row][i++];
				if (value instanceof Number) {
					sheet.getRow(row).createCell(c.getNumber() - 1).setCellValue(((Number) value).doubleValue());
				} else if (value != null) {
					sheet.getRow(row).createCell(c.getNumber() - 1).setCellValue((String) value);
				}
			}
		}
		return this;
	}

	/**
	 * The result relation's rows, each its values joined by commas, up to the last row that holds
	 * more than NA().
	 */
	List<String> result() {
		FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
		List<String> rows = new ArrayList<>();
		int last = 0;
		for (int row = 0; row < ROWS; row++) {
			StringBuilder sb = new StringBuilder();
			for (Column c : result.getResultRelation()) {
				CellValue v = evaluator.evaluate(sheet.getRow(row).getCell(c.getNumber() - 1));
				String s;
				switch (v.getCellTypeEnum()) {
				case NUMERIC:
					double d = v.getNumberValue();
					s = d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
					break;
				case ERROR:
					s = FormulaError.forInt(v.getErrorValue()).getString();
					break;
				default:
					s = v.formatAsString().replace("\"", "");
				}
				sb.append(sb.length() == 0 ? "" : ",").append(s);
				if (!s.equals("#N/A")) {
					last = row + 1;
				}
			}
			rows.add(sb.toString());
		}
		return rows.subList(0, last);
	}

	static Object[] row(Object... values) {
		return values;
	}
}
