package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A test opened from an interactivity (Gson).
 */
public class Test implements Serializable {

    private int id;
    private String name;
    // The answers offered for the test's question (name); one or more are correct
    private List<Answer> answers;

    public Test() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    /** One answer of a test (Gson). */
    public static class Answer implements Serializable {

        private int id;
        private String text;
        private boolean is_correct;

        public Answer() {
        }

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public boolean is_correct() {
            return is_correct;
        }
    }
}
