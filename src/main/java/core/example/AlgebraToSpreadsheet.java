/*
 * Reads a relational algebra term from an XStream XML file, executes it, and writes the resulting
 * relation and formulas to a spreadsheet through ExcelFileFormulas. The constructor sets up one
 * XStream instance, and storeAlgebra and readAlgebra both use it, so every term is written and
 * read under the same aliases and type permissions. main takes an input XML path and an output
 * spreadsheet path, then runs Utils.reset, readAlgebra, Term.execute and writeExcel in that order.
 * With --genExamples it instead runs examples, which builds a series of terms, saves each one as
 * XML and as xlsx, and reads each XML back to print it.
 */
package core.example;

import com.google.common.io.Closeables;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.formula.FormulaParseException;

import output.ExcelFileFormulas;

import ra.OneArgTerm;
import ra.Result;
import ra.Term;
import ra.TwoArgTerm;
import ra.Utils;
import ra.operators.AggregT;
import ra.operators.CartProdT;
import ra.operators.DiffBag;
import ra.operators.DiffSet;
import ra.operators.DupRemT;
import ra.operators.EqJoinT;
import ra.operators.FilterT;
import ra.operators.GenJoinT;
import ra.operators.ProjectT;
import ra.operators.ReferenceT;
import ra.operators.RelationT;
import ra.operators.SelectT;
import ra.operators.SemiJoinT;
import ra.operators.SortAscT;
import ra.operators.SortDescT;
import ra.operators.StandT;
import ra.operators.UnionT;
import ra.operators.aggregationextenders.AggregationExtenderTermRepresentation;
import ra.operators.aggregationextenders.AvgExtenderRepresentation;
import ra.operators.aggregationextenders.CountDistinctExtenderRepresentation;
import ra.operators.aggregationextenders.CountExtenderRepresentation;
import ra.operators.aggregationextenders.ListOfIntsExtenderRepresentation;
import ra.operators.aggregationextenders.ListOfListsOfIntsExtenderRepresentation;
import ra.operators.aggregationextenders.MaxExtenderRepresentation;
import ra.operators.aggregationextenders.MinExtenderRepresentation;
import ra.operators.aggregationextenders.SumExtenderRepresentation;

public class AlgebraToSpreadsheet {
    /**
     * storeAlgebra and readAlgebra both use this instance, and it is configured once in the
     * constructor. A file written by an instance set up with different annotations or permissions
     * may not map back to the same classes when read here.
     */
    XStream xstream = new XStream();

    public AlgebraToSpreadsheet() {
        // Starts from XStream's default security, which refuses to deserialize types that have not
        // been permitted. The next line therefore has to name the packages that term files may
        // contain.
        XStream.setupDefaultSecurity(xstream);
        // The ** wildcard admits every class in ra and in all of its subpackages, which covers
        // ra.operators and ra.operators.aggregationextenders. A term class placed in any other
        // package would be rejected when a file is read back.
        xstream.allowTypesByWildcard(new String[]{"ra.**"});
        // Lets XStream pick up annotations on classes it meets while serializing, in addition to
        // the classes registered on the next statement.
        xstream.autodetectAnnotations(true);

        // Registers annotations for each term class and aggregation-extender class up front.
        // Reading depends on this, because during fromXML XStream only knows aliases from classes
        // it has already processed. An aliased element whose class is missing from this list would
        // not resolve unless this instance had already met that class.
        xstream.processAnnotations(new Class[]{
                OneArgTerm.class,
                Term.class,
                TwoArgTerm.class,
                AggregT.class,
                CartProdT.class,
                DiffBag.class,
                DiffSet.class,
                DupRemT.class,
                EqJoinT.class,
                FilterT.class,
                GenJoinT.class,
                ProjectT.class,
                ReferenceT.class,
                RelationT.class,
                SelectT.class,
                SemiJoinT.class,
                SortAscT.class,
                SortDescT.class,
                StandT.class,
                UnionT.class,
                AggregationExtenderTermRepresentation.class,
                AvgExtenderRepresentation.class,
                CountDistinctExtenderRepresentation.class,
                CountExtenderRepresentation.class,
                ListOfIntsExtenderRepresentation.class,
                ListOfListsOfIntsExtenderRepresentation.class,
                MaxExtenderRepresentation.class,
                MinExtenderRepresentation.class,
                SumExtenderRepresentation.class
        });
    }

    /**
     * Serializes the whole term tree to XML at path, creating the file or truncating an existing
     * one. Failures are rethrown as unchecked RuntimeExceptions, so callers such as examples and
     * main see no checked exception from storing.
     */
    public void storeAlgebra(String path, Term t) {
        OutputStream os;
        try {
            os = new FileOutputStream(path);
        } catch (FileNotFoundException ex) {
            throw new RuntimeException("Cannot write to file " + path + ". Check if this is a directory or protected file.");
        }
        // Writes the term together with every object it references; the stream is closed only
        // after this call returns.
        xstream.toXML(t, os);
        try {
            // A failure while closing is also turned into an unchecked RuntimeException, with a
            // shorter message than the one used for open failures.
            os.close();
        } catch (IOException ex) {
            throw new RuntimeException("Cannot write to file " + path + ".");
        }
    }

    /**
     * Deserializes the object stored at path and returns it as a Term. Utils.reset runs before the
     * objects are rebuilt, which matches examples, where reset comes before each term is built.
     */
    public Term readAlgebra(String path) {
        Utils.reset();
        InputStream is;
        try {
            is = new FileInputStream(path);
        } catch (FileNotFoundException ex) {
            // A missing or unopenable file is reported as an unchecked exception. No stream is
            // open at this point, so nothing needs closing.
            throw new RuntimeException("File not found: " + path);
        }

        Object o;
        try {
            // Parse and conversion errors from XStream propagate unchanged, after the finally
            // block has closed the stream.
            o = xstream.fromXML(is);
        } finally {
            // Guava's closeQuietly swallows any IOException from close, so a close failure cannot
            // replace an exception thrown by fromXML.
            Closeables.closeQuietly(is);
        }
        Term t = null;

        try {
            // A file that holds some other object type fails at this cast. A null object passes
            // the cast and is returned as null.
            t = (Term) o;
        } catch (ClassCastException ex) {
            throw new RuntimeException("The serialized file did not include an algebra term");
        }

        return t;
    }

    /**
     * Lets main open the output file before the term is read and executed, so an unwritable target
     * is detected before any work is done. The caller hands over the stream here and cannot write
     * to it afterwards.
     */
    public void writeExcel(FileOutputStream file, Result r) throws FormulaParseException, IOException {
        // The stream is handed in already open; closing the ExcelFileFormulas closes it too.
        try ( ExcelFileFormulas excel = new ExcelFileFormulas(file)) {
            // BASIC_LAYOUT is the only layout used in this class, so both overloads produce the
            // same sheet arrangement.
            excel.addResult(r, ExcelFileFormulas.BASIC_LAYOUT);
        }
    }

    /**
     * Opens fileName itself. Try-with-resources closes the two resources in reverse order: excel
     * first, then out. If closing excel has already closed out, the second close has no effect
     * under the Closeable contract.
     */
    public void writeExcel(String fileName, Result r) throws FormulaParseException, IOException {
        try (FileOutputStream out = new FileOutputStream(fileName); ExcelFileFormulas excel = new ExcelFileFormulas(out)) {
            excel.addResult(r, ExcelFileFormulas.BASIC_LAYOUT);
        }
    }

    /**
     * Generates files for examples
     * @throws FormulaParseException
     * @throws IOException 
     */
    public static void examples() throws FormulaParseException, IOException {
        // This line is printed before the redirect below, so it still appears on the original
        // console.
        System.out.println("generating examples...");
        try {
			// From here on, every println in examples goes to examples/output.txt instead of the
			// console, including the dumps of terms, relations and formulas. The examples
			// directory must already exist for this to succeed. System.out is never restored
			// afterwards.
			System.setOut(new PrintStream("examples/output.txt"));
		} catch (FileNotFoundException e1) {
			// If the redirect fails, the error is logged and output stays on the console. When the
			// cause is a missing examples directory, the first storeAlgebra call below throws as
			// well.
			Logger.getLogger(AlgebraToSpreadsheet.class.getName()).log(Level.SEVERE, null, e1);
		}
        // One instance handles every example, so all generated XML files share the same XStream
        // setup.
        AlgebraToSpreadsheet ats = new AlgebraToSpreadsheet();
        // group by
        Utils.reset();
        // Every example repeats the same steps: reset, build a term, print it, execute it, and
        // print the result relation and formulas. It then saves the term as XML and the result as
        // xlsx, reads the XML back, and prints the rebuilt term next to the original print.
        Term t = Utils.groupBy(Utils.rel(1), 1);
        System.out.println(t);

        // execute returns a Result that carries both the computed relation and its formulas. The
        // later writeExcel call takes this same Result, not the term read back from XML.
        Result r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_groupBy1.xml", t);
        ats.writeExcel("examples/excel_groupBy1.xlsx", r);
        // The term assigned here is only printed; the next example overwrites t before anything is
        // executed again.
        t = ats.readAlgebra("examples/test_groupBy1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // The ints after the relation are the grouping arguments. The variant below passes none of
        // them, and its files are named no_columns_to_group_over.
        t = Utils.groupBy(Utils.rel(2), 1, 2).countDistinct(new int[]{1});
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_groupBy2.xml", t);
        ats.writeExcel("examples/excel_groupBy2.xlsx", r);
        t = ats.readAlgebra("examples/test_groupBy2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");
        
        Utils.reset();
        // The same distinct count as the previous example, but with an empty grouping list.
        t = Utils.groupBy(Utils.rel(2)).countDistinct(new int[]{1});
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_groupBy2_no_columns_to_group_over.xml", t);
        ats.writeExcel("examples/excel_groupBy2_no_columns_to_group_over.xlsx", r);
        t = ats.readAlgebra("examples/test_groupBy2_no_columns_to_group_over.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.groupBy(Utils.rel(10), 1, 2);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_groupBy3.xml", t);
        ats.writeExcel("examples/excel_groupBy3.xlsx", r);
        t = ats.readAlgebra("examples/test_groupBy3.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");


        Utils.reset();
        // Chains one aggregation of each kind onto the grouping term, with count and countDistinct
        // taking two arguments each. The stored term therefore holds several extender classes, and
        // each of them must be registered in the constructor for the XML to read back.
        t = Utils.groupBy(Utils.rel(10), 1, 2).min(3).max(4).sum(5).count(6, 7).avg(8).countDistinct(9, 10);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_groupBy4.xml", t);
        ats.writeExcel("examples/excel_groupBy4.xlsx", r);
        t = ats.readAlgebra("examples/test_groupBy4.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");
        
        Utils.reset();
        // The same aggregation chain as the previous example, with no grouping arguments.
        t = Utils.groupBy(Utils.rel(10)).min(3).max(4).sum(5).count(6, 7).avg(8).countDistinct(9, 10);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_groupBy4_no_columns_to_group_over.xml", t);
        ats.writeExcel("examples/excel_groupBy4_no_columns_to_group_over.xlsx", r);
        t = ats.readAlgebra("examples/test_groupBy4_no_columns_to_group_over.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        // Cartesian product
        Utils.reset();
        // Cartesian products of two relations built by identical calls, repeated with the
        // arguments 1, 2 and 3.
        t = Utils.cartProd(Utils.rel(1), Utils.rel(1));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_cartProd1.xml", t);
        ats.writeExcel("examples/excel_cartProd1.xlsx", r);
        t = ats.readAlgebra("examples/test_cartProd1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.cartProd(Utils.rel(2), Utils.rel(2));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_cartProd2.xml", t);
        ats.writeExcel("examples/excel_cartProd2.xlsx", r);
        t = ats.readAlgebra("examples/test_cartProd2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.cartProd(Utils.rel(3), Utils.rel(3));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_cartProd3.xml", t);
        ats.writeExcel("examples/excel_cartProd3.xlsx", r);
        t = ats.readAlgebra("examples/test_cartProd3.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");


        // difference by bag
        Utils.reset();
        // Bag difference of two relations built by identical calls; the set-difference examples
        // below use the same pairs.
        t = Utils.diffBag(Utils.rel(1), Utils.rel(1));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_difference_bag1.xml", t);
        ats.writeExcel("examples/excel_difference_bag1.xlsx", r);
        t = ats.readAlgebra("examples/test_difference_bag1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.diffBag(Utils.rel(2), Utils.rel(2));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_difference_bag2.xml", t);
        ats.writeExcel("examples/excel_difference_bag2.xlsx", r);
        t = ats.readAlgebra("examples/test_difference_bag2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        // difference by set
        Utils.reset();
        t = Utils.diffSet(Utils.rel(1), Utils.rel(1));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_difference_set1.xml", t);
        ats.writeExcel("examples/excel_difference_set1.xlsx", r);
        t = ats.readAlgebra("examples/test_difference_set1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.diffSet(Utils.rel(2), Utils.rel(2));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_difference_set2.xml", t);
        ats.writeExcel("examples/excel_difference_set2.xlsx", r);
        t = ats.readAlgebra("examples/test_difference_set2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // Duplicate removal on a single relation, run once with argument 1 and once with argument
        // 3.
        t = Utils.dupRem(Utils.rel(1));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_duprem1.xml", t);
        ats.writeExcel("examples/excel_duprem1.xlsx", r);
        t = ats.readAlgebra("examples/test_duprem1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.dupRem(Utils.rel(3));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_duprem2.xml", t);
        ats.writeExcel("examples/excel_duprem2.xlsx", r);
        t = ats.readAlgebra("examples/test_duprem2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // Equality joins. The first two examples pass 1,1 as the trailing ints, and the third
        // passes 2,3 on larger relations.
        t = Utils.eqJoin(Utils.rel(1), Utils.rel(1), 1, 1);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_eqjoin1.xml", t);
        ats.writeExcel("examples/excel_eqjoin1.xlsx", r);
        t = ats.readAlgebra("examples/test_eqjoin1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.eqJoin(Utils.rel(2), Utils.rel(2), 1, 1);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_eqjoin2.xml", t);
        ats.writeExcel("examples/excel_eqjoin2.xlsx", r);
        t = ats.readAlgebra("examples/test_eqjoin2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.eqJoin(Utils.rel(4), Utils.rel(4), 2, 3);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_eqjoin3.xml", t);
        ats.writeExcel("examples/excel_eqjoin3.xlsx", r);
        t = ats.readAlgebra("examples/test_eqjoin3.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // Filter conditions are passed as strings. These examples use a function call TRUE(), a
        // constant comparison 1=1, and #-prefixed references compared with a quoted string or a
        // number; the same # notation appears in genJoin and select below.
        t = Utils.filter(Utils.rel(1), "TRUE()");
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_filter1.xml", t);
        ats.writeExcel("examples/excel_filter1.xlsx", r);
        t = ats.readAlgebra("examples/test_filter1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.filter(Utils.rel(1), "1=1");
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_filter2.xml", t);
        ats.writeExcel("examples/excel_filter2.xlsx", r);
        t = ats.readAlgebra("examples/test_filter2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.filter(Utils.rel(1), "#1=\"X\"");
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_filter3.xml", t);
        ats.writeExcel("examples/excel_filter3.xlsx", r);
        t = ats.readAlgebra("examples/test_filter3.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.filter(Utils.rel(3), "#2=2");
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_filter4.xml", t);
        ats.writeExcel("examples/excel_filter4.xlsx", r);
        t = ats.readAlgebra("examples/test_filter4.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // A general join takes its condition as a string, either always true or a comparison
        // between two # references.
        t = Utils.genJoin(Utils.rel(1), Utils.rel(1), "TRUE()");
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_genJoin1.xml", t);
        ats.writeExcel("examples/excel_genJoin1.xlsx", r);
        t = ats.readAlgebra("examples/test_genJoin1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.genJoin(Utils.rel(2), Utils.rel(2), "#2<#4");
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_genJoin2.xml", t);
        ats.writeExcel("examples/excel_genJoin2.xlsx", r);
        t = ats.readAlgebra("examples/test_genJoin2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // Projection, first with one kept argument and then with three out of a larger relation.
        t = Utils.project(Utils.rel(1), 1);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_projection1.xml", t);
        ats.writeExcel("examples/excel_projection1.xlsx", r);
        t = ats.readAlgebra("examples/test_projection1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.project(Utils.rel(5), 2, 3, 5);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_projection2.xml", t);
        ats.writeExcel("examples/excel_projection2.xlsx", r);
        t = ats.readAlgebra("examples/test_projection2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // Semi-joins that take the same trailing int pair shape as eqJoin.
        t = Utils.semiJoin(Utils.rel(1), Utils.rel(1), 1, 1);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_semijoin1.xml", t);
        ats.writeExcel("examples/excel_semijoin1.xlsx", r);
        t = ats.readAlgebra("examples/test_semijoin1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.semiJoin(Utils.rel(2), Utils.rel(2), 1, 2);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_semijoin2.xml", t);
        ats.writeExcel("examples/excel_semijoin2.xlsx", r);
        t = ats.readAlgebra("examples/test_semijoin2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // Ascending sort on argument 1; the example after it repeats this with sortDesc.
        t = Utils.sortAsc(Utils.rel(3), 1);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_sortAsc1.xml", t);
        ats.writeExcel("examples/excel_sortAsc1.xlsx", r);
        t = ats.readAlgebra("examples/test_sortAsc1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        t = Utils.sortDesc(Utils.rel(3), 1);
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());

        ats.storeAlgebra("examples/test_sortDesc1.xml", t);
        ats.writeExcel("examples/excel_sortDesc1.xlsx", r);
        t = ats.readAlgebra("examples/test_sortDesc1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // Single-operand standardisation applied to one relation.
        t = Utils.stand(Utils.rel(3));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());
        
        ats.storeAlgebra("examples/test_standarization1.xml", t);
        ats.writeExcel("examples/excel_standarization1.xlsx", r);
        t = ats.readAlgebra("examples/test_standarization1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // Union of two relations built by identical calls.
        t = Utils.union(Utils.rel(2), Utils.rel(2));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());
        
        ats.storeAlgebra("examples/test_union1.xml", t);
        ats.writeExcel("examples/excel_union1.xlsx", r);
        t = ats.readAlgebra("examples/test_union1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");

        Utils.reset();
        // rel gives the relation the name tab, and ref refers back to it by that name. The second
        // operand is therefore a reference to the first rather than a second freshly built
        // relation.
        t = Utils.union(Utils.rel("tab", 1), Utils.ref("tab"));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());
        
        ats.storeAlgebra("examples/test_reference1.xml", t);
        ats.writeExcel("examples/excel_reference1.xlsx", r);
        t = ats.readAlgebra("examples/test_reference1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");
        
        Utils.reset();
        // Combined example: an eqJoin of the named relation tab with a reference to it is
        // projected to 2 and 4, and its set difference is taken with the projection of tab to 1
        // and 2. The named relation is built once but used three times.
        t = Utils.diffSet(Utils.project(Utils.eqJoin(Utils.rel("tab", 3), Utils.ref("tab"), 2, 1), 2,4), Utils.project(Utils.ref("tab"),1,2));
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());
        
        ats.storeAlgebra("examples/test_example1.xml", t);
        ats.writeExcel("examples/excel_example1.xlsx", r);
        t = ats.readAlgebra("examples/test_example1.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");
        
        Utils.reset();
        // The deepest nesting in examples. An eqJoin feeds a genJoin with an And(...) condition,
        // then a select whose arguments include the expression #3+#5. That result is grouped over
        // 1, 2 and 4 with a min over 3, and finally filtered by #3>#4.
        t = Utils.filter(Utils.groupBy(Utils.select(Utils.genJoin(Utils.eqJoin(Utils.rel("tab", 3), Utils.ref("tab"), 2, 1), Utils.ref("tab"),"And(#2=#6,#4=#7)"), "#2","#4","#3+#5","#8") ,1,2,4).min(3),"#3>#4");
        System.out.println(t);
        r = t.execute();
        System.out.println(r.getResultRelation());
        System.out.println(r.getFormulas());
        
        ats.storeAlgebra("examples/test_example2.xml", t);
        ats.writeExcel("examples/excel_example2.xlsx", r);
        t = ats.readAlgebra("examples/test_example2.xml");
        System.out.println(t);
        System.out.println("----------------------------------------------------");
        
        
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws RuntimeException, FormulaParseException, IOException {
        // --genExamples is checked before the argument count, so any extra arguments are ignored
        // in that mode. After examples finishes, the process exits with status -1, the same status
        // used for every error below.
        if (args.length >= 1 && args[0].equals("--genExamples")) {
            examples();
            System.exit(-1);
        } else if (args.length != 2) {
            System.out.println("Expecting two parameters: filename with xml description of the relational algebra term and file name where to save the resulting spreadsheet.");
            System.exit(-1);
        }
        File in = new File(args[0]);
        // canRead returns false both for a missing file and for one without read permission, so
        // one message covers both cases.
        if (!in.canRead()) {
            System.out.println("Cannot read from: " + args[0]);
            System.out.println("Check if the file exists!");
            System.exit(-1);
        }
        File out = new File(args[1]);
        // A target that does not exist yet passes this check. Whether its directory can be written
        // to is only discovered when the stream is opened below.
        if (out.exists() && !out.canWrite()) {
            System.out.println("Cannot write to: " + args[1]);
            System.out.println("Check if the path is correct and that the file is not write protected!");
            System.exit(-1);
        }
        FileOutputStream fos;
        try {
            // The output file is created or truncated here, before the term is read. If
            // readAlgebra or execute fails later, an empty or truncated file is left behind.
            fos = new FileOutputStream(args[1]);
        } catch (FileNotFoundException ex) {
            // Unlike the checks above, this failure ends the program with an exception rather than
            // through System.exit.
            throw new RuntimeException("Cannot create file: " + args[1], ex);
        }
        AlgebraToSpreadsheet ats = new AlgebraToSpreadsheet();
        // readAlgebra calls Utils.reset again on its own, so this call keeps the reset, read,
        // execute order without being the only reset.
        Utils.reset();
        Term t = ats.readAlgebra(args[0]);

        // Execution starts only after the whole term has been deserialized and cast. A file that
        // did not hold a Term has already stopped the program in readAlgebra.
        Result r = t.execute();
        // fos is opened above and passed to writeExcel, whose ExcelFileFormulas closes it.
        ats.writeExcel(fos, r);
    }

}
