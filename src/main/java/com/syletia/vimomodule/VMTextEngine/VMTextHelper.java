/*
 * Splits a string into alternating runs of whitespace and non-whitespace characters, each
 * described by a StringComp holding its start, length and substring. splitText first collects the
 * start index of every run with a three-state scan. It then cuts the string between consecutive
 * starts and adds the final run separately. Only space, newline and tab count as whitespace, so a
 * carriage return counts as a character.
 */
package com.syletia.vimomodule.VMTextEngine;

import java.util.LinkedList;
import java.util.List;

public class VMTextHelper {

    /**
     * Describes one run: its start offset in the source string, its length, and a copy of its
     * text.
     */
    public static class StringComp {
        public int mStartIndex = 0;
        public int mLength = 0;
        public String mSubString = "";

        public StringComp() {}

        public StringComp(int startIndex, int length, String subString) {
            mStartIndex = startIndex;
            mLength = length;
            mSubString = subString;
        }


        /**
         * Appends "[start, length, 'text']" and a newline. A null buffer is ignored.
         */
        public void debugString(StringBuilder buffer) {
            if (buffer == null) { return; }

            buffer.append("[");
            buffer.append(mStartIndex);
            buffer.append(", ");
            buffer.append(mLength);
            buffer.append(", '");
            buffer.append(mSubString);
            buffer.append("']");
            buffer.append("\n");
        }

    }


    /**
     * Splits given _string into [StringComp], alternating runs of
     * whitespace (space, newline, tab) and non-whitespace characters.
     */
    public static List<StringComp> splitText(String _string) {
        final int STATE_INIT = 0;
        final int STATE_SPACE = 1;
        final int STATE_CHARACTER = 2;
        int state = STATE_INIT;

        // Holds the start index of each run in ascending order. The first entry, when present, is
        // always 0.
        List<Integer> separators = new LinkedList<>();

        for(int curentIndex = 0; curentIndex < _string.length(); ++curentIndex) {
            char charAtIndex = _string.charAt(curentIndex);
            switch (state) {
                case STATE_INIT:
                    // The INIT state runs only for the first character. It records index 0 and
                    // picks the state from that character.
                    separators.add(curentIndex);

                    if (charAtIndex == ' ' || charAtIndex == '\n' || charAtIndex == '\t' ) {
                        state = STATE_SPACE;
                    } else {
                        state = STATE_CHARACTER;
                    }
                    break;
                case STATE_SPACE:
                    if (charAtIndex != ' ' && charAtIndex != '\n'  && charAtIndex != '\t' ) {
                        separators.add(curentIndex);
                        state = STATE_CHARACTER;
                    }
                    break;
                case STATE_CHARACTER:
                    if (charAtIndex == ' ' || charAtIndex == '\n'  || charAtIndex == '\t' ) {
                        separators.add(curentIndex);
                        state = STATE_SPACE;
                    }
                    break;
            }
        }

        int currentStartIndex = 0;
        List<StringComp> resultArray = new LinkedList<>();

        // With iterator starting at index 1, stringComp created will start at <iterator> - 1
        for(int iterator = 1; iterator < separators.size(); ++iterator) {
            // For "ab  c", the starts are [0, 2, 4]. This loop yields (0, 2, "ab") and (2, 2, "
            // "), and the tail step adds (4, 1, "c").
            int subLength = separators.get(iterator) - currentStartIndex;
            String subString = _string.substring(currentStartIndex, currentStartIndex + subLength);
            StringComp stringComp = new StringComp(currentStartIndex, subLength, subString);
            resultArray.add(stringComp);

            currentStartIndex = separators.get(iterator);
        }

        // Add the last run, which has no separator after it
        if (currentStartIndex < _string.length()) {
            String subString = _string.substring(currentStartIndex, _string.length());
            StringComp stringComp = new StringComp(currentStartIndex, _string.length() - currentStartIndex, subString);
            resultArray.add(stringComp);
        }

        return resultArray;
    }

}
