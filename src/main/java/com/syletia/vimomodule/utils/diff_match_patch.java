package com.syletia.vimomodule.utils;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.util.LinkedList;

// The served diff-match-patch library (org.bitbucket.cowwoc) under the name the text engine calls.
// Diff and Operation are declared here so that Kotlin callers reach them through this class too.
public class diff_match_patch {
    public enum Operation {
        DELETE, INSERT, EQUAL
    }

    public static class Diff {
        public Operation operation;
        public String text;

        public Diff(Operation operation, String text) {
            this.operation = operation;
            this.text = text;
        }
    }

    public LinkedList<Diff> diff_main(String text1, String text2) {
        LinkedList<Diff> diffs = new LinkedList<>();
        for (DiffMatchPatch.Diff d : new DiffMatchPatch().diffMain(text1, text2)) {
            diffs.add(new Diff(Operation.valueOf(d.operation.name()), d.text));
        }
        return diffs;
    }
}
