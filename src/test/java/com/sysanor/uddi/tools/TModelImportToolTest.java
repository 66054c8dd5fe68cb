/*
 * Runs TModelImportTool as a separate process on one input file per format, then parses the XML
 * file it writes into the working folder. run writes input.txt into a fresh folder, calls the tool
 * with the file name and the format, and requires exit status 0. parse and all then read the
 * result, with all joining one attribute of every matching element. The tests cover the code-tree
 * formats, two UNSPSC codings, the country and language lists, and the failure cases.
 */
package com.sysanor.uddi.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysanor.TestSupport;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.junit.Test;

/**
 * J16: each input format becomes its XML file in the working directory.
 */
public class TModelImportToolTest
{
    private static final String TOOL = "com.sysanor.uddi.tools.TModelImportTool";

    /**
     * Each call uses a new folder, so any file found afterwards can only have come from this run.
     */
    private File run(String input, String format) throws Exception
    {
        File dir = TestSupport.newFolder("import");
        TestSupport.write(dir, "input.txt", input);
        TestSupport.Run run = TestSupport.runMain(dir, new String[0], TOOL,
            new String[] { "input.txt", format });
        assertEquals(run.output, 0, run.status);
        return dir;
    }

    private static Element parse(File dir, String name) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File(dir, name)).getDocumentElement();
    }

    /** The attribute attr of every element named tag below root, joined by "|". */
    private static String all(Element root, String tag, String attr)
    {
        // getElementsByTagName searches all descendants in document order, so elements at every
        // nesting depth end up in the result.
        NodeList list = root.getElementsByTagName(tag);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.getLength(); i++)
        {
            // Every value, even an empty one, is followed by '|'; for example, the values 1111 and
            // 31 give "1111|31|".
            sb.append(((Element)list.item(i)).getAttribute(attr)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void naicsAndSicBuildTheCodeTree() throws Exception
    {
        // The first line is a comment. The range 31-33 is expected to expand into the three codes
        // 31, 32 and 33, each carrying the Manufacturing name.
        String input = "# sample\n11\tAgriculture & Fishing\n111\tCrop Production\n"
            + "1111\tOilseed Farming\n31-33\tManufacturing\n";
        // Both formats are expected to write the same file name with the same key.
        String[] formats = { "naics", "sic" };
        for (int f = 0; f < formats.length; f++)
        {
            Element root = parse(run(input, formats[f]), "listNAICSTModel.xml");
            assertEquals("uuid:C0B9FE13-179F-413D-8A5B-5004DB8E5BB2", root.getAttribute("key"));
            Element level1 = (Element)root.getElementsByTagName("level1").item(0);
            assertEquals("Agriculture & Fishing", level1.getAttribute("name"));
            // Stripping the separators leaves the plain name only when level1 holds exactly one
            // level2 entry.
            assertEquals("Crop Production", all(level1, "level2", "name").replace("|", ""));
            // Only the leaf codes carry keyedReference values: 11 and 111 are absent, while 1111
            // and the expanded range are present.
            assertEquals("1111|31|32|33|", all(root, "keyedReference", "value"));
            assertEquals("Oilseed Farming|Manufacturing|Manufacturing|Manufacturing|",
                all(root, "keyedReference", "name"));
        }
    }

    @Test
    public void unspscVersionsCodeTheirValues() throws Exception
    {
        // The header row and the comment line are skipped, and only the two rows with a non-zero
        // commodity column become references.
        String input = "Segment\tFamily\tClass\tCommodity\tTitle\n# a comment\n"
            + "10\t00\t00\t00\tLive Plant and Animal Material\n10\t10\t00\t00\tLive animals\n"
            + "10\t10\t15\t00\tLivestock\n10\t10\t15\t01\tCats\n10\t10\t15\t02\tDogs\n";
        Element root = parse(run(input, "unspsc3.1"), "listUNSPSC31TModel.xml");
        assertEquals("uuid:DB77450D-9FA8-45D4-A7BC-04411D14E384", root.getAttribute("key"));
        assertEquals("Live Plant and Animal Material|", all(root, "level2", "name"));
        assertEquals("Livestock|", all(root, "level4", "name"));
        // Version 3.1 joins the four two-digit columns, so 10, 10, 15 and 01 give 10101501. Here
        // the element name is KeyedReference, with a capital K.
        assertEquals("10101501|10101502|", all(root, "KeyedReference", "value"));

        root = parse(run(input, "unspsc7.3"), "listUNSPSC73TModel.xml");
        // Version 7.3 puts dots between the columns and appends .00, so the same row gives
        // 10.10.15.01.00.
        assertEquals("10.10.15.01.00|10.10.15.02.00|", all(root, "KeyedReference", "value"));
    }

    @Test
    public void countriesAndLanguages() throws Exception
    {
        // Each line has the form NAME;CODE, and the line starting with # is skipped even though it
        // contains a semicolon.
        Element root = parse(run("FRANCE;FR\n# a comment; not a country\nJAPAN;JP\n",
            "iso3166"), "listISO3166TModel.xml");
        assertEquals("FR|JP|", all(root, "keyedReference", "value"));

        // The first line is a header. The name is the words before the two-letter code, in title
        // case, and the words after the code become the value with a leading space; when there are
        // none, the value is empty.
        root = parse(run("ISO 639\nENGLISH EN INDO-EUROPEAN GERMANIC\nNEW GREEK EL\n", "iso369"),
            "listISO369Languages.xml");
        assertEquals("EN|EL|", all(root, "lang", "key"));
        assertEquals("English|New Greek|", all(root, "lang", "name"));
        assertEquals(" Indo-european Germanic||", all(root, "lang", "value"));
    }

    @Test
    public void stdWritesNoFileAndUnknownFormatsExit() throws Exception
    {
        // For std the folder holds only input.txt, so its one entry minus one gives zero.
        assertEquals(0, run("x\n", "std").list().length - 1);

        File dir = TestSupport.newFolder("import");
        TestSupport.write(dir, "input.txt", "x\n");
        TestSupport.Run run = TestSupport.runMain(dir, new String[0], TOOL,
            new String[] { "input.txt", "dewey" });
        // An unknown format makes the tool exit with status 1 and report it in the output.
        assertEquals(1, run.status);
        assertTrue(run.output.indexOf("undetermined data format") >= 0);

        // Without a format argument, the run also exits with status 1 and writes no NAICS file.
        run = TestSupport.runMain(dir, new String[0], TOOL, new String[] { "input.txt" });
        assertEquals(1, run.status);
        assertFalse(new File(dir, "listNAICSTModel.xml").exists());
    }
}
