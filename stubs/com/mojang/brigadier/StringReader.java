// Stand-in for brigadier's StringReader: a string with a cursor.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return this.string;
    }

    public int getCursor() {
        return this.cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return this.cursor < this.string.length();
    }

    public void skip() {
        this.cursor++;
    }

    public String readWord() {
        int start = this.cursor;
        while (canRead() && this.string.charAt(this.cursor) != ' ') {
            this.cursor++;
        }
        return this.string.substring(start, this.cursor);
    }

    public String readRemaining() {
        String rest = this.string.substring(this.cursor);
        this.cursor = this.string.length();
        return rest;
    }
}
