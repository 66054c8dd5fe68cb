/*
 * Reduces a name to a letter and three digits: it uppercases the name, skips anything outside A–Z,
 * maps each letter through a 26-character table by its offset from 'A', and drops zero digits and
 * adjacent repeats.
 */
package com.sysanor.util;

/**
 * American Soundex: the first letter of a name followed by three digits for the consonant
 * sounds that follow (for example "Robert" and "Rupert" give "R163").
 */
public class Soundex
{
    //                                    ABCDEFGHIJKLMNOPQRSTUVWXYZ
    private static final String s_codes = "01230120022455012623010202";

    private Soundex()
    {
    }

    /**
     * Returns the Soundex code of a name, or null when the name holds no letter.
     */
    public static String getSoundexValue(String name)
    {
        if (name == null)
        {
            return null;
        }
        // Only ASCII A–Z count after uppercasing, so "O'Brien" is read as OBRIEN.
        String upper = name.toUpperCase();
        StringBuffer code = new StringBuffer();
        // Holds the previous letter's digit; the initial char 0 matches no table digit.
        char last = 0;
        // Stops as soon as four characters are collected, so the rest of a long name is never
        // read.
        for (int i = 0; i < upper.length() && code.length() < 4; i++)
        {
            char c = upper.charAt(i);
            if (c < 'A' || c > 'Z')
            {
                continue;
            }
            // A '0' entry marks a letter that is never written as a digit.
            char digit = s_codes.charAt(c - 'A');
            if (code.length() == 0)
            {
                // The first letter is kept as a letter, but its digit still reaches last below, so
                // a following letter with the same digit is dropped.
                code.append(c);
            }
            else if (digit != '0' && digit != last)
            {
                code.append(digit);
            }
            // H and W do not separate two letters of the same code; vowels do.
            if (c != 'H' && c != 'W')
            {
                last = digit;
            }
        }
        // Only reached when the name held no A–Z letter at all.
        if (code.length() == 0)
        {
            return null;
        }
        // Short codes are padded with zeros: "A" gives "A000".
        while (code.length() < 4)
        {
            code.append('0');
        }
        return code.toString();
    }
}
