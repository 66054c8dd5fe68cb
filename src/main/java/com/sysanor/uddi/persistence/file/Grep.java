/*
 * Finds which files contain text matching an org.apache.regexp pattern, searching either a given
 * list of paths or the files in one directory whose names end in Constants.FILES_EXTENSION. Both
 * search methods compile the pattern once and pass each file to isMatch, which reads it piece by
 * piece through FileProcessor and stops at the first match. Pattern syntax errors and I/O failures
 * are rethrown as FileDataSourceException.
 */
package com.sysanor.uddi.persistence.file;

import com.sysanor.uddi.UDDIException;
import com.sysanor.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Grep is a utility class that finds the files with matching text. The directory
 * to be searched is in the UDDI server's file system hierarchy.
 */
public class Grep {

    ////////////////////////////////////////////////////////////////////////////////
    // Static Methods
    public static List search(List filesToSearchList, String searchPattern) throws UDDIException {
        Logger.info("searchPattern = " + searchPattern);

        ArrayList result = new ArrayList();
        try {
            Iterator files = filesToSearchList.iterator();
            // The pattern is compiled before any file is opened, so a malformed pattern fails even
            // when the list is empty.
            RE re = new RE(searchPattern);
            while (files.hasNext()) {
                String fileName = (String)files.next();
                Logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                Logger.debug("checking : " + fileName + " ...");
                FileProcessor file = new FileProcessor(fileName);
                if (isMatch(file, re)) {
                    Logger.debug(fileName + " >>> MATCHED ");
                    // Names are kept exactly as passed in, in list order.
                    result.add(fileName);
                } else {
                    Logger.debug(fileName + " >>> NOT MATCHED ");
                }
            }
        } catch (RESyntaxException e) {
            throw new FileDataSourceException(e);
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
        return result;
    }

    public static List search(String directoryName, String searchPattern) throws UDDIException {
        Logger.info("directoryName = " + directoryName);
        Logger.info("searchPattern = " + searchPattern);

        ArrayList result = new ArrayList();
        try {
            RE re = new RE(searchPattern);
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(Constants.FILES_EXTENSION);
                }
            };
            // listFiles returns null rather than an empty array when the path is not a directory
            // or cannot be read; that case becomes an exception, while an existing directory with
            // no matching files gives an empty list.
            File[] files = new File(directoryName).listFiles(filter);
            if (files == null) {
                throw new FileDataSourceException("cannot read directory " + directoryName);
            }
            for (int i = 0; i < files.length; i++) {
                // The name filter also admits subdirectories whose names carry the extension, so
                // only regular files are searched.
                if(files[i].isFile()) {
                    FileProcessor f = new FileProcessor(files[i].getPath());
                    if (isMatch(f, re)) {
                        // Unlike the list overload, this one returns absolute paths, in whatever
                        // order listFiles produced, which Java does not guarantee.
                        result.add(new String(files[i].getAbsolutePath()));
                    }
                }
            }
        } catch (RESyntaxException e) {
            throw new FileDataSourceException(e);
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
        return result;
    }

    private static boolean isMatch(FileProcessor file, RE re) throws FileDataSourceException {
        Logger.trace("+Grep.isMatch()");
        try {
            String s;
            // Each string from read is tested on its own, so the pattern can only match text
            // within a single returned piece; the file is closed as soon as one piece matches.
            while ( (s = file.read()) != null ) {
                if (re.match(s)) {
                    file.close();
                    Logger.trace("-Grep.isMatch()");
                    return true;
                }
            }
            file.close();
            Logger.trace("-Grep.isMatch()");
            return false;
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }

    /**
     * Counts by running the full directory search, so it costs as much as search and throws the
     * same exceptions.
     */
    public static int getMatchedFilesNo(String directoryName, String searchPattern) throws UDDIException {
        return search(directoryName, searchPattern).size();
    }
}
