/*
 * Turns a plain-text code listing into a nested XML taxonomy file, with the format picked by the
 * second command-line argument. main opens the input file and hands the reader to one format
 * method. The NAICS, SIC and UNSPSC paths group codes into nested HashMaps by code digits or code
 * segments. They then rebuild that tree as TreeMaps keyed by NodeItem and ordered by
 * NodeItemComparator on item names, and write it as nested tags through NodeItem's tag methods.
 * The ISO 3166 and language paths write one element per input line without a tree. The UNSPSC path
 * reads static state that main sets first: s_unspsc_version selects the tModel key, header and
 * output file name.
 */
package com.sysanor.uddi.tools;

import com.sysanor.uddi.util.NodeItem;
import com.sysanor.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * All members are static, so the UNSPSC version and file name live in class fields and are shared
 * by every call in one run.
 */
public class TModelImportTool {

	/**
	 * Keywords compared against args[1]; only the UNSPSC keyword is matched as a substring rather
	 * than by equals.
	 */
	private static final String s_NAICS = "naics";
	private static final String s_UNSPSC = "unspsc";
	private static final String s_ISO3166 = "iso3166";
	private static final String s_SIC = "sic";
	private static final String s_STD = "std";
	private static final String s_ISO369 = "iso369";

	/**
	 * Output names are relative paths, so FileWriter creates or overwrites them in the working
	 * directory.
	 */
	private static final String s_STDBaseFile = "listBaseTypeTModel.xml";
	private static final String s_STDDefinedFile = "listDefinedTModel.xml";
	private static final String s_NAICSFile = "listNAICSTModel.xml";
	/**
	 * Not final because createSaveUNSPSCTModel reassigns it according to the selected version.
	 */
	private static String s_UNSPSCFile = "listUNSPSCTModel.xml";
	private static final String s_ISO3166File = "listISO3166TModel.xml";
	private static final String s_ISO369File = "listISO369Languages.xml";

	
	private static final String s_xmlHead = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";


	private static final String s_head = 
		"<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
		"<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
		"<Body><save_tModel generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\">\n" +
		"<authInfo>$$auth_token$$</authInfo>\n" +
		"<tModel tModelKey=\"\">\n";

	private static final String s_footer = 
		"</tModel></save_tModel>\n" +
		"</Body>\n" +
		"</Envelope>";


	/**
	 * These two strings are the only versions createSaveUNSPSCTModel recognises when choosing its
	 * key, output name and code layout.
	 */
	private static final String s_UNSPSC_V73 = "unspsc7.3";
	private static final String s_UNSPSC_V31 = "unspsc3.1";

	/**
	 * Defaults to 7.3; main replaces it with the full argument whenever that argument contains
	 * "unspsc".
	 */
	private static String s_unspsc_version = s_UNSPSC_V73;
	
	public static void main(String args[]) throws Exception {
		// Both the input file name and the format keyword are required; with fewer arguments the
		// usage text is printed and the process exits with status 1.
		if (args.length < 2) {
			System.out.println("Usage: TModelImportTool <file-name> [" + s_NAICS + 
			" | unspsc3.1 | unspsc7.3" + " | " + s_ISO3166 + " | " + s_STD +
			" | " + s_SIC + " | " + s_ISO369 + "]");
			System.exit(1);
		}
		BufferedReader reader = null;

		String dir = System.getProperty("uddi_root");
		dir = "";

		reader = new BufferedReader(new FileReader(dir + args[0]));
	
		// Dispatch runs in order, so a keyword containing "unspsc" is caught by the substring test
		// before any later equals test.
		if (args[1].equals(s_NAICS)) {
			TModelImportTool.createSaveNAICSTModel(reader);

		} else if (args[1].indexOf(s_UNSPSC) != -1) {
			// The whole argument is stored, for example "unspsc3.1", because the UNSPSC method
			// compares it against the exact version constants.
			s_unspsc_version = args[1];
			TModelImportTool.createSaveUNSPSCTModel(reader);
	
		} else if (args[1].equals(s_ISO3166)) {
			TModelImportTool.createSaveISO3166TModel(reader);

		} else if (args[1].equals(s_STD)) {
			TModelImportTool.createSTD(reader);

		} else if (args[1].equals(s_SIC)) {
			TModelImportTool.createSIC(reader);

		} else if (args[1].equals(s_ISO369)) {
			TModelImportTool.createISO369(reader);

		} else {
			System.out.println("undetermined data format. Exiting...");
			System.exit(1);
		}		
	}

	/**
	 * Capitalises the first character and lower-cases the rest, for example "ENGLISH" becomes
	 * "English"; strings of length 0 or 1 come back unchanged.
	 */
	private static String toCamelCase(String name) {
		if (name.length() > 1) {
			String f = name.substring(0,1);
			String r = name.substring(1);
			return f.toUpperCase() + r.toLowerCase();
		} else {
			return name;
		}
	}

	private static void createISO369(BufferedReader reader) throws IOException  {
		System.out.println("Doing iso 369...");
		PrintWriter writer = new PrintWriter(new FileWriter(s_ISO369File));
		// The first line is read and then replaced by the next read, so it never reaches the loop.
		String inline = reader.readLine();
		
		inline = reader.readLine(); // skip status line

		writer.println(s_xmlHead);
		writer.println("<languages key=\"\" name=\"ISO 369 Languages With Family (1989)\" value=\"\">");

		while (inline != null) {
			inline = inline.trim();
			if (!inline.equals("")) {
				// Each line holds name words, then a two-character code, then family words; "OLD
				// NORSE NO GERMANIC" gives the name "Old Norse", the code "NO" kept as written,
				// and the family " Germanic" with a leading space.
				StringTokenizer st = new StringTokenizer(inline, " ");
				String langName = toCamelCase(st.nextToken());
				// join multi word names until the two letter code is reached
				String langCode = st.nextToken();

				// Any two-character token ends the name, even if it is part of the name; a line
				// with no such token runs out of tokens and nextToken throws
				// NoSuchElementException.
				while (langCode.length() != 2) {
					langName += (" " + toCamelCase(langCode));
					langCode = st.nextToken();
				}
				
				String langFamily = "";
				while (st.hasMoreTokens()) {
					langFamily += (" " + toCamelCase(st.nextToken()));
				}
				// write adds no newline, so every lang element lands on a single output line.
				writer.write("<lang key=\"" + langCode + "\" name=\"" + langName + "\" value=\"" + langFamily + "\" />");
			}
			inline = reader.readLine();
		}

		writer.write("</languages>");
		writer.close();
	}
		
	
	/**
	 * Follows the same parse, sort and write steps as the NAICS method and writes to the same
	 * s_NAICSFile under a naics root element.
	 */
	private static void createSIC(BufferedReader reader) throws IOException  {
	
		String name = "Standard Industrial Classification";
		BufferedWriter writer = null;
	
		String inline = "";
		String outline = "";
	
	
		String tModelKey = "uuid:C0B9FE13-179F-413D-8A5B-5004DB8E5BB2";
		System.out.println("Parsing data into maps....");
		HashMap top = new HashMap();	
	
		inline = reader.readLine();
	
		while (inline != null) {
			// Lines starting with "#" and empty lines are skipped; every other line must be "code
			// TAB name", since a missing tab makes substring(0, -1) throw.
			if (!inline.startsWith("#") && !inline.equals("")) {
				int idx = inline.indexOf("\t");
				Map map = null;
				NodeItem item = null;
				String keyValue = inline.substring(0, idx);
				String keyName = inline.substring(idx).trim();
	
				// A code like "31-33" expands to codes 31, 32 and 33, each named "<name>_31" and
				// so on; the suffix keeps the names distinct, because the sorted maps compare
				// names only and equal names would collapse into one entry.
				idx = keyValue.indexOf("-");
				if (idx != -1) {
					int start = Integer.parseInt(keyValue.substring(0,idx));
					int end = Integer.parseInt(keyValue.substring(idx+1));
					int i;
					for (i = start; i <= end; i++) {
						keyValue = String.valueOf(i);
						map = (Map)getDepthItem(top, keyValue);
						item = new ExtendedNodeItem("", keyName + "_" + i, keyValue);
						((ExtendedNodeItem)item).setHasFakeName(true, keyName);
						map.put(keyValue, item);
					}
				} else {
						map = (Map)getDepthItem(top, keyValue);
						item = new NodeItem("", keyName, keyValue);
						map.put(keyValue, item);
				}
			}
			inline = reader.readLine();	
		}
	
		Iterator it = top.keySet().iterator();
	
		HashMap root = null;
		NodeItem rootNode = null;
	
		// ascending gives the comparator a multiplier of 1, so siblings are ordered by
		// String.compareTo on their names.
		boolean ascending = true;
		TreeMap topTree = null;
	
		topTree = new TreeMap(new NodeItemComparator(ascending));
		System.out.println("Creating sorted maps....");
	
	
		getSortedMap(topTree, top, 0, ascending);
	
		System.out.println("Writing to file....");
		writer = new BufferedWriter(new FileWriter(s_NAICSFile));
		writer.write("<naics key=\"" + tModelKey + "\" name=\"" + name + "\" value=\"\">\n");
	
	
		writeMapToFile(writer, topTree, 1);
	
		writer.write("</naics>\n");
	
		writer.flush();
		writer.close();
	
	}
	
	
	private static void createSTD(BufferedReader reader) {
			
		String name = "North American Industry Classification System";
		BufferedWriter writer = null;
	
		System.out.println("Parsing data into maps....");
	}
	
	/**
	 * Finds or creates the map that holds a code's own item: the first two characters pick the
	 * top-level map, and each further character descends one level. For example, "31" resolves to
	 * top["31"], "311" to top["31"]["1"] and "3112" to top["31"]["1"]["2"]. A two-character code
	 * must come before its longer codes; otherwise the longer code gets a new top-level map under
	 * its full code.
	 */
	private static Object getDepthItem(Map top, String val) {
		String key = val;
		if (val.length() > 2) {
			key = val.substring(0,2);
		}
		Map ret = (Map)top.get(key);
		if (ret != null) {
	
			for (int i = 2; i < val.length(); i++) {
				String theKey = String.valueOf(val.charAt(i));
				Map next = (Map)ret.get(theKey);
				if (next == null) {
					next = new HashMap();
					ret.put(theKey, next);
				}
				ret = next;
			}
	
			return ret;
	
		} else {
			ret = new HashMap();
			top.put(val, ret);
			return ret;
		}
	}
	
	/**
	 * Prints the raw HashMap tree recursively, indenting two spaces per level; every non-map value
	 * must be a NodeItem or the cast fails.
	 */
	private static void printMap(Map map, String indent) {
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object obj = map.get(key);
			if (obj instanceof Map) {
				System.out.println(indent + "(" + obj.getClass().getName() + ") " + obj.hashCode());
				printMap((Map)obj, indent + "  ");
			} else {
				System.out.print(indent + obj + " [" + ((NodeItem)obj).getValue() + "]");
				System.out.println("   (" + obj.getClass().getName() + ")");
			}
	
		}
	}
	
	/**
	 * Returns the first non-map value, which for maps built by getDepthItem is the single item for
	 * that map's code; it returns null when a map holds only child maps.
	 */
	private static NodeItem getLeaf(HashMap map) {
		Iterator it = map.keySet().iterator();
	
		while (it.hasNext()) {
			Object key = it.next();
			Object obj = map.get(key);
			if (!(obj instanceof Map)) {
				return ((NodeItem)obj);
			}
		}
		return null;
	}
	
	/**
	 * Mirrors the HashMap tree as TreeMaps: each child map becomes an entry keyed by its own item,
	 * and its subtree is built recursively. Items stored directly in top are skipped here, since
	 * they are already keys one level up. Two siblings with equal names compare as equal, so the
	 * later one keeps the earlier key and replaces its subtree.
	 */
	private static void getSortedMap(TreeMap parent, HashMap top, int level, boolean ascending) {
	
		HashMap m2;
		TreeMap second;
		NodeItem item;
	
		Iterator it = top.keySet().iterator();
	
		while (it.hasNext()) {
			Object key = it.next();
			Object obj = top.get(key.toString());
			if (obj instanceof HashMap) {
				m2 = (HashMap)obj;
				second = new TreeMap(new NodeItemComparator(ascending));
				item = getLeaf(m2);
				parent.put(item, second);
				getSortedMap(second, m2, level+1, ascending);
			}
		}
	
	}
	
	/**
	 * Entries with children get the tag "level<n>" and are written as head, children, tail.
	 * Childless entries are written as a single asTagString without their tag being changed, so a
	 * node becomes a leaf only when its map has no children. The value level*2 passed to
	 * Util.space sets the indent width.
	 */
	private static void writeMapToFile(BufferedWriter writer, TreeMap parent, int level) throws IOException {
	
		Iterator it = parent.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object obj = parent.get(key);
			TreeMap map = (TreeMap)obj;
	
			String indent = Util.space(level*2);
	
			if (map.size() > 0) {
				NodeItem item = (NodeItem)key;
				item.setTag("level" + level);
				writer.write(indent + item.asTagHead() + "\n");
				writeMapToFile(writer, map, level+1);
				writer.write(indent + item.asTagTail() + "\n");
			} else {
				writer.write(indent + ((NodeItem)key).asTagString() + "\n");
			}
	
		}
	}
	
	/**
	 * Parses tab-separated NAICS lines into the digit tree built by getDepthItem, sorts it by name
	 * and writes it under a naics root element carrying tModelKey.
	 */
	private static void createSaveNAICSTModel(BufferedReader reader) throws IOException {
		String name = "North American Industry Classification System";
		BufferedWriter writer = null;
	
		String inline = "";
		String outline = "";
		
		String tModelKey = "uuid:C0B9FE13-179F-413D-8A5B-5004DB8E5BB2";
		System.out.println("Parsing data into maps....");
		HashMap top = new HashMap();
	
		inline = reader.readLine();
	
		while (inline != null) {
			if (!inline.startsWith("#") && !inline.equals("")) {
				int idx = inline.indexOf("\t");
				Map map = null;
				NodeItem item = null;
				String keyValue = inline.substring(0, idx);
				String keyName = inline.substring(idx).trim();
	
				// A hyphen marks a code range that is expanded to one item per integer, as in the
				// SIC method.
				idx = keyValue.indexOf("-");
				if (idx != -1) {
					int start = Integer.parseInt(keyValue.substring(0,idx));
					int end = Integer.parseInt(keyValue.substring(idx+1));
					int i;
					for (i = start; i <= end; i++) {
						keyValue = String.valueOf(i);
						map = (Map)getDepthItem(top, keyValue);
						item = new ExtendedNodeItem("", keyName + "_" + i, keyValue);
						((ExtendedNodeItem)item).setHasFakeName(true, keyName);
						map.put(keyValue, item);
					}
				} else {
						map = (Map)getDepthItem(top, keyValue);
						item = new NodeItem("", keyName, keyValue);
						map.put(keyValue, item);
				}
			}
			inline = reader.readLine();	
		}
	
		Iterator it = top.keySet().iterator();
	
		HashMap root = null;
		NodeItem rootNode = null;
	
		boolean ascending = true;
		TreeMap topTree = null;
	
		topTree = new TreeMap(new NodeItemComparator(ascending));
		System.out.println("Creating sorted maps....");
	
	
		getSortedMap(topTree, top, 0, ascending);
	
		System.out.println("Writing to file....");
		writer = new BufferedWriter(new FileWriter(s_NAICSFile));
		writer.write("<naics key=\"" + tModelKey + "\" name=\"" + name + "\" value=\"\">\n");
	
	
		writeMapToFile(writer, topTree, 1);
	
		writer.write("</naics>\n");
	
		writer.flush();
		writer.close();
	}
	
	/**
	 * Input lines are tab-separated: four two-character segments followed by a name. Items are
	 * stored four HashMap levels deep under those segments. A segment of "00" marks the heading
	 * row of its level, so top[seg]["00"]["00"]["00"] is the segment item itself. The output file
	 * is opened before parsing starts.
	 */
	private static void createSaveUNSPSCTModel(BufferedReader reader) throws IOException {
		BufferedWriter writer = null;
		String inline = "";
		String outline = "";
		String keyValue = "";
		String keyName = "";
		String tModelKey =  null;
		String headerName = "";
		
		if (s_unspsc_version.equals(s_UNSPSC_V31)) {
			tModelKey = "uuid:DB77450D-9FA8-45D4-A7BC-04411D14E384";
			s_UNSPSCFile = "listUNSPSC31TModel.xml";
			headerName = "Universal Standard Products and Services Codes (UNSPSC 3.1)";
		
		} else if (s_unspsc_version.equals(s_UNSPSC_V73)) {
			tModelKey = "uuid:CD153257-086A-4237-B336-6BDCBDCC6634";
			s_UNSPSCFile = "listUNSPSC73TModel.xml";
			headerName = "Universal Standard Products and Services Codes (UNSPSC 7.3)";
		}
		
		HashMap top = new HashMap();
		System.out.println("Parsing data into maps....");
		HashMap second ;
		HashMap third;
		HashMap fourth;

		
		int lines = 0;
		writer = new BufferedWriter(new FileWriter(s_UNSPSCFile));
		
		inline = reader.readLine();
		
		// The first line is overwritten before the loop, so it is never parsed.
		inline = reader.readLine();
	
		while (inline != null) {
			// Lines starting with "#" or a space are skipped; a data line with fewer than five
			// tokens makes nextToken throw.
			if (!inline.startsWith("#") && !inline.startsWith(" ")) {
				StringTokenizer token = new StringTokenizer(inline, "\t");
				int index = 0;
				keyValue = "";
	
				if (token.hasMoreTokens()) {
					String val1 = token.nextToken();
					second = (HashMap)top.get(val1);
					if (second == null) {
						second = new HashMap();
						top.put(val1, second);
					}
	
					String val2 = token.nextToken();
					third = (HashMap)second.get(val2);
					if (third == null) {
						third = new HashMap();
						second.put(val2, third);
					}
	
					String val3 = token.nextToken();
					fourth = (HashMap)third.get(val3);
					if (fourth == null) {
						fourth = new HashMap();
						third.put(val3, fourth);
					}
	
					String val4 = token.nextToken();
					// Segments "10", "11", "15", "01" give the value "10111501" for 3.1 and
					// "10.11.15.01.00" for 7.3.
					if (s_unspsc_version.equals(s_UNSPSC_V31)) {
						keyValue = val1 + val2 + val3 + val4;
					} else if (s_unspsc_version.equals(s_UNSPSC_V73)) {
						keyValue = val1 + "." + val2 + "." + val3 + "." + val4 + ".00";
					}
	
					keyName = token.nextToken();
	
					NodeItem node = null;
					if (keyValue.endsWith("00")) {
						node = new NodeItem("", keyName, keyValue);
					} else {
						node = new NodeItem("", keyName, keyValue);
					}
					fourth.put(val4, node);
				}
			}
			inline = reader.readLine();
		}
	
		Iterator it = top.keySet().iterator();
	
		HashMap root;
		NodeItem rootNode = null;
	
		NodeItem item;
		NodeItem item1;
		NodeItem item2;
		NodeItem item3;
		NodeItem item4;
	
		boolean ascending = true;
		TreeMap topTree = null;
		TreeMap second1;
		TreeMap third1;
		TreeMap fourth1;
	
		topTree = new TreeMap(new NodeItemComparator(ascending));
		System.out.println("Creating sorted maps....");
	
	
		while (it.hasNext()) {
			String KEY1 = it.next().toString();
			HashMap m2 = (HashMap)top.get(KEY1);
	
			Iterator it2 = m2.keySet().iterator();
	
			// Every segment must have its "00/00/00" heading row, and every family its "00/00"
			// row, or the cast chain hits null; a missing class heading is instead skipped at the
			// rootNode null check.
			root = (HashMap)m2.get("00");
			root = (HashMap)root.get("00");

			rootNode = (NodeItem)root.get("00");
	
			item1 = new NodeItem("level2", rootNode.getKey(), rootNode.getName(), rootNode.getValue());
			second1 = (TreeMap)topTree.get(item1);
	
			if (second1 == null) {
				second1 = new TreeMap(new NodeItemComparator(ascending));
				topTree.put(item1, second1);
			}
	
			while (it2.hasNext()) {
				String KEY2 = it2.next().toString();
				if (!KEY2.equals("00")) {
					HashMap m3 = (HashMap)m2.get(KEY2);
					Iterator it3 = m3.keySet().iterator();
					root = (HashMap)m3.get("00");
					rootNode = (NodeItem)root.get("00");
					
					item2 = new NodeItem("level3", rootNode.getKey(), rootNode.getName(), rootNode.getValue());
	
					third1 = (TreeMap)second1.get(item2);
					if (third1 == null) {
						third1 = new TreeMap(new NodeItemComparator(ascending));
						second1.put(item2, third1);
					}
	
					while (it3.hasNext()) {
					
						String KEY3 = it3.next().toString();
						if (!KEY3.equals("00")) {
	
							HashMap m4 = (HashMap)m3.get(KEY3);
							Iterator it4 = m4.keySet().iterator();
		
							rootNode = (NodeItem)m4.get("00");
							if(rootNode!=null) {
								
							item3 = new NodeItem("level4", rootNode.getKey(), rootNode.getName(), rootNode.getValue());		
			
							fourth1 = (TreeMap)third1.get(item3);
							if (fourth1 == null) {
								fourth1 = new TreeMap(new NodeItemComparator(ascending));
								third1.put(item3, fourth1);
							}
		
							while (it4.hasNext()) {
								String KEY4 = it4.next().toString();
								if (!KEY4.equals("00")) {
									item = (NodeItem)m4.get(KEY4);
									// Each commodity maps to a copy labelled KeyedReference, and
									// that copy is what the writer emits; commodities with equal
									// names in one class collapse into one entry.
									NodeItem item5 = new NodeItem("KeyedReference", item.getKey(), item.getName(), item.getValue());
									fourth1.put(item, item5);
								}
							}
						 }
						}
					}
					
				}
			}
		}
	
	
	
	
		System.out.println("Writing to file....");
		
		writer.write("<unspsc key=\"" + tModelKey + "\" name=\"" + headerName + "\" value=\"\">\n");
	
	
		// The output always has four nesting levels, indented by 2, 4, 6 and 8 spaces, with
		// commodities written as single tags.
		it = topTree.keySet().iterator();
		while (it.hasNext()) {
			item1 = (NodeItem)it.next();
			TreeMap m2 = (TreeMap)topTree.get(item1);
			Iterator it2 = m2.keySet().iterator();
			writer.write("  " + item1.asTagHead() + "\n");
			
			while (it2.hasNext()) {
				item2 = (NodeItem)it2.next();
				TreeMap m3 = (TreeMap)m2.get(item2);
	
				Iterator it3 = m3.keySet().iterator();
				writer.write("    " + item2.asTagHead() + "\n");
			
				while (it3.hasNext()) {
					item3 = (NodeItem)it3.next();
					TreeMap m4 = (TreeMap)m3.get(item3);
		
					Iterator it4 = m4.keySet().iterator();
					writer.write("      " + item3.asTagHead() + "\n");
			
					while (it4.hasNext()) {
						item4 = (NodeItem)it4.next();
						item = (NodeItem)m4.get(item4);
						writer.write("        " + item.asTagString() + "\n");
					}
	
					writer.write("      " + item3.asTagTail() + "\n");
				}
	
			
				writer.write("    " + item2.asTagTail() + "\n");
			}
	
			writer.write("  " + item1.asTagTail() + "\n");
		}
		
		writer.write("</unspsc>\n");
		
		
		writer.flush();
		writer.close();
	}
	
	/**
	 * Writes entries in input order with no sorting; each line splits at its first semicolon, so
	 * "FRANCE;FR" gives the name FRANCE and the value FR. Lines without a semicolon, comment lines
	 * and indented lines are ignored, and the first line is parsed like any other.
	 */
	private static void createSaveISO3166TModel(BufferedReader reader) throws IOException {
		BufferedWriter writer = null;
		String inline = "";
		String outline = "";
		String keyValue = "";
		String keyName = "";
		String tModelKey = "uuid:4E49A8D6-D5A2-4FC2-93A0-0411D8D19E88";
		writer = new BufferedWriter(new FileWriter(s_ISO3166File));
	
		inline = reader.readLine();
	
		writer.write("<iso3166 key=\"" + tModelKey + "\" name=\"IS0 3166 Geographic Taxonomy\" value=\"\">\n");
		
		while (inline != null) {
			if (!inline.startsWith("#") && !inline.startsWith(" ")) {
				int index = inline.indexOf(";");
	
				if (index != -1) {
					keyName = inline.substring(0, index).trim();
					keyValue = inline.substring(index+1).trim();
	
					outline = "<keyedReference key=\"\" name=\"" + keyName +
								"\" value=\"" + keyValue + "\"/>\n";
					writer.write(outline, 0, outline.length());
				}
			}
			inline = reader.readLine();
		}
		
		writer.write("</iso3166>\n");
	
		writer.flush();
		writer.close();
	}
	
	/**
	 * Comparator Object based on the entry name
	 */
	private static class NodeItemComparator implements Comparator {
	
	    /**
	     * Multiplier applied to the name comparison: 1 keeps String order, and -1 reverses it.
	     */
	    private int asc = 1;
	
	    /**
	     * Create new comparator
	     * @param ascending the sort ORDER -- true = ASC; false = DESC
	     */
	    public NodeItemComparator(boolean ascending) {
	
	        if (!ascending) {
	            this.asc = -1;
	        }
	    }
	
	    /**
	     * Only names are compared, so two different NodeItems with the same name return 0 and
	     * occupy a single TreeMap key. Any argument that is not a NodeItem returns 1.
	     */
	    public int compare(Object o1, Object o2) {
			if ((o1 instanceof NodeItem) && (o2 instanceof NodeItem)) {
				NodeItem entr1 = (NodeItem) o1;
				NodeItem entr2 = (NodeItem) o2;
				return this.asc * entr1.getName().compareTo(entr2.getName());
			} else {
				return 1;
			}
        }


        /**
         * Implementation of abstract method
         */
        public boolean equals(Object obj) {
            // Comparators count as equal whatever their direction, even when one is ascending and
            // the other descending.
            return (obj instanceof NodeItemComparator);
        }
    }
}
