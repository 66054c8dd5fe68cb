/*
 * Wraps a buffered file reader for reading line by line; open, or the path constructor, must run
 * before read or close.
 */
package com.sysanor.uddi.persistence.file;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileProcessor {
    private BufferedReader reader = null;
    private String currentLine = null;

    public FileProcessor() {
    }
    public FileProcessor(String s) throws java.io.IOException  {
        open(s);
    }
    public void close()  throws java.io.IOException {
        reader.close();
    }
    public void open(String s)  throws java.io.IOException {
        reader = new BufferedReader(new FileReader(s));
    }
    public String read() throws java.io.IOException {
        // Keeps the last line read in currentLine; readLine returns null once the end of the file
        // is reached.
        currentLine = reader.readLine();
        return currentLine;
    }

}
