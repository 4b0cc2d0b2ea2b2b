/*
 * Pairs a caption string with an integer count; both default to null and zero.
 */
package app.models;

public class Counter {
    public String caption;
    public int count;


}
